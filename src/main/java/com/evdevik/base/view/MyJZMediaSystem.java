/*
 * Media engine that remembers the last seek target and never reports a playback position below it,
 * which keeps a progress bar from jumping back after a seek; release clears the target.
 */
package com.evdevik.base.view;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class MyJZMediaSystem extends JZMediaSystem {

    public MyJZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    private long seekTime = 0;

    @Override
    public void seekTo(long time) {
        super.seekTo(time);
        seekTime = time;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            long currentPos = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                //滑动条有时候会回退一点点 这里强制当锁定点大于原位置时 用锁定点并耗时补
                if (currentPos < seekTime) {
                    // Example: after a seek to 5000, the player reports 4900 while playing, so
                    // 5100 is returned and stored, then 5200 on the next poll, until the real
                    // position passes it.
                    currentPos = seekTime + 100;
                    seekTime = currentPos;
                }
                // The added 100 can run past the end, so the result is capped at the duration.
                if (currentPos > getDuration()) {
                    currentPos = getDuration();
                }
            } else {
                if (currentPos < seekTime) {
                    // While paused the position is held at the target without adding time.
                    currentPos = seekTime;
                }
            }
            return currentPos;
        } else {
            return 0;
        }
    }

    @Override
    public void release() {
        super.release();
        seekTime=0;
    }
}

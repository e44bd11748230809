/*
 * Stand-in for IjkPlayer of DKVideoPlayer's ijk module, which no registry serves (its decoder is
 * native). It holds the IjkMediaPlayer that initPlayer creates, so subclasses can set options on
 * it after calling super.initPlayer(); it plays nothing.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayer {

    protected IjkMediaPlayer mMediaPlayer;

    /**
     * The context is not needed by this stand-in.
     */
    public IjkPlayer(Context context) {
    }

    public void initPlayer() {
        mMediaPlayer = new IjkMediaPlayer();
    }
}

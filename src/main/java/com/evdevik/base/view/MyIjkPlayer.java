/*
 * Ijk player that, after the normal initPlayer setup, sets the player option enable-accurate-seek
 * to 1 on the underlying media player.
 */
package com.evdevik.base.view;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import xyz.doikki.videoplayer.ijk.IjkPlayer;

public class MyIjkPlayer extends IjkPlayer {
    public MyIjkPlayer(Context context) {
        super(context);
    }

    @Override
    public void initPlayer() {
        super.initPlayer();
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
    }
}

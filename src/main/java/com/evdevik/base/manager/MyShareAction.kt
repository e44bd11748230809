/*
 * Wraps the share SDK's ShareAction so chained setup calls keep returning MyShareAction, turns a
 * list of ShareButton entries into custom board buttons, and forces a fixed title and colour
 * scheme onto whatever board config open receives.
 */
package com.evdevik.base.manager

import android.app.Activity

import com.evdevik.base.BaseApplication
import com.evdevik.base.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.ShareBoardConfig

class MyShareAction constructor(activity: Activity?) : ShareAction(activity) {

    /**
     * Overridden only to narrow the return type, so setDisplayList can sit in a chain before
     * addButtons.
     */
    override fun setDisplayList(vararg platforms: SHARE_MEDIA?): MyShareAction {
        super.setDisplayList(*platforms)
        return this
    }

    fun addButtons(buttons: MutableList<ShareButton>?):MyShareAction{
        buttons?.forEach {
            // Each button passes its name twice and its icon twice; a null list adds nothing.
            addButton(it.name, it.name, it.icon, it.icon)
        }
        return this
    }

    /**
     * The title, board background and item background are always overwritten, even on a caller's
     * config, so only its other fields take effect.
     */
    override fun open(config: ShareBoardConfig ?) {
        if (config == null) {
            val boardConfig = ShareBoardConfig();
            boardConfig.titleText = "分享至"
            boardConfig.setShareboardBackgroundColor(BaseApplication.getApp().resources.getColor(R.color.white));
            boardConfig.menuItemBackgroundColor =
                BaseApplication.getApp().resources.getColor(R.color.color_transparent);
            super.open(boardConfig)
        } else {
            config.titleText = "分享至"
            config.shareboardBackgroundColor =
                BaseApplication.getApp().resources.getColor(R.color.white);
            config.menuItemBackgroundColor =
                BaseApplication.getApp().resources.getColor(R.color.color_transparent);
            super.open(config)
        }
    }

    class ShareButton(var name: String?, var icon: String?)
}

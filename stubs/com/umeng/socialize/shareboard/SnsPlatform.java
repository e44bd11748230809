/*
 * Stand-in for the Umeng share SDK's share board entry: the keyword that identifies it, the word
 * and icon (drawable name) shown on the board, and the platform it shares to, which is null for
 * a custom button added with ShareAction.addButton.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public String mIcon;
    public SHARE_MEDIA mPlatform;
}

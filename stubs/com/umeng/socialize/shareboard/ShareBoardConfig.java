/*
 * Stand-in for the Umeng share SDK's share board look: the title shown above the entries, the
 * board's background colour and each entry's background colour. A null title shows no title.
 */
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {

    private String titleText;
    private int shareboardBackgroundColor = Color.WHITE;
    private int menuItemBackgroundColor = Color.TRANSPARENT;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getShareboardBackgroundColor() {
        return shareboardBackgroundColor;
    }

    public void setShareboardBackgroundColor(int shareboardBackgroundColor) {
        this.shareboardBackgroundColor = shareboardBackgroundColor;
    }

    public int getMenuItemBackgroundColor() {
        return menuItemBackgroundColor;
    }

    public void setMenuItemBackgroundColor(int menuItemBackgroundColor) {
        this.menuItemBackgroundColor = menuItemBackgroundColor;
    }
}

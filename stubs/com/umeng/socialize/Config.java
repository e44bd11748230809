/*
 * Stand-in for the Umeng share SDK's global settings, limited to the WeChat mini-program build a
 * mini-program share opens: the release build unless setMiniTest or setMiniPreView was called.
 * Shares never reach WeChat here, so the choice is only recorded.
 */
package com.umeng.socialize;

public class Config {

    private static final int MINI_RELEASE = 0;
    private static final int MINI_TEST = 1;
    private static final int MINI_PREVIEW = 2;

    private static int miniType = MINI_RELEASE;

    public static void setMiniTest() {
        miniType = MINI_TEST;
    }

    public static void setMiniPreView() {
        miniType = MINI_PREVIEW;
    }
}

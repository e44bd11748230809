/*
 * Screen-metric helpers. Status bar height comes from the platform dimen resource, screen width
 * and height from the activity's display metrics, and dp/sp conversions from the application's
 * density. initAfterSetContentView grows a view and its top padding by the status bar height so
 * its background can extend under the status bar while its content stays below it.
 * resetAfterSetContentView subtracts the same amount, so one call of each restores the view.
 */
package com.evdevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.base.BaseApplication;

/**
 * 适配沉浸式状态栏
 */
public class DisplayUtils {

    /**
     * 初始化沉浸式状态栏
     * @param act 一段View，LinearLayout或者RelativeLayout
     */
    public static void initAfterSetContentView(Context context,View act) {
        if(null == context){
            return;
        }
        if(null == act){
            return;
        }
        int height = getStatusBarHeight(context);
        // Zero specs are UNSPECIFIED, so this measures the view's natural height including padding
        // and ignores its current layout height.
        act.measure(0, 0);
        int topHeight = act.getMeasuredHeight();
        // The view must already have layout params, for example from being inflated into a parent.
        ViewGroup.LayoutParams params = act.getLayoutParams();
        params.height = topHeight + height;
        act.setLayoutParams(params);
        // The top padding grows by the same amount as the height, keeping the content clear of the
        // status bar.
        act.setPadding(act.getPaddingLeft(), act.getPaddingTop() + height, act.getPaddingRight(), act.getPaddingBottom());
    }

    public static void resetAfterSetContentView(Context context,View act) {
        if(null == context){
            return;
        }
        if(null == act){
            return;
        }
        int height = getStatusBarHeight(context);
        act.measure(0, 0);
        int topHeight = act.getMeasuredHeight();
        ViewGroup.LayoutParams params = act.getLayoutParams();
        // The fresh measure includes the padding added by init, so subtracting once returns to the
        // original height. On a view that was never initialized, it shrinks the view below its
        // natural height.
        params.height = topHeight - height;
        act.setLayoutParams(params);
        act.setPadding(act.getPaddingLeft(), act.getPaddingTop() - height, act.getPaddingRight(), act.getPaddingBottom());
    }



    /**
     * 获取状态栏高度
     * @param context 上下文
     * @return 高度值
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕的宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = BaseApplication.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28. A negative input truncates toward zero instead, so -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = BaseApplication.getApp().getResources().getDisplayMetrics().density;
        // 100 px at density 2.75 is 36.36 + 0.5, which truncates to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue){
        // scaledDensity includes the user's font-size setting, so the result changes with that
        // setting.
        final float scale = BaseApplication.getApp().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}

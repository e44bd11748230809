/*
 * Bootstraps the process before the real application class runs: at attach time it installs
 * MultiDex, starts the crash and log service, and configures the Sophix patch manager with the
 * installed version name. The nested stub marked with @SophixEntry names BaseApplication as the
 * application Sophix loads once patching is set up. Patch-load results arrive through the status
 * listener. When a patch needs a restart, a dialog that cannot be cancelled is posted, and
 * confirming it kills the process.
 */
package com.evdevik.patient;

import android.content.Context;
import android.view.View;

import androidx.multidex.MultiDex;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.dialog.HotFixDialog;
import com.evdevik.base.manager.ActivityManager;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.LogUtils;
import com.evdevik.base.util.SPUtils;
import com.base.exceptionlog.log.CatchService;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before initSophix so that classes in secondary dex files can be
        // loaded when the log and patch SDKs start.
        MultiDex.install(this);
        initSophix();
    }
        
    @SophixEntry(BaseApplication.class)
    static class RealApplicationStub {
    }

    private void initSophix() {

        // Fallback version string handed to Sophix if the package lookup below throws.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // This call shares a try block with the version lookup, so if the lookup throws, the
            // log service is never started. If this call throws, appVersion has already been set.
            CatchService.Companion.getInstance().init(this, "APP_ID_PLACEHOLDER",
                    1599, 1600,
                    1601,
                    1602, true);
        } catch (Exception e) {
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(true)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        //补丁加载回调通知
                        try {
                            if (code == 1) {
                                //表明补丁加载成功
                                LogUtils.e( "热跟新 成功");
                            } else if (code == 12) {
                                //表明新补丁生效需要重启
                                LogUtils.e( "热跟新 成功 " + handlePatchVersion + " -- 需要重启生效！");
                                //让用户选择重启应用，每个补丁版本只提示一次
                                if(handlePatchVersion != SPUtils.getInteger("APP_HOTFIX_VERSION", 0)) {
                                    // The prompt appears only when handlePatchVersion differs from
                                    // the stored APP_HOTFIX_VERSION, which defaults to 0. For
                                    // example, two callbacks for version 5 prompt once, because 5
                                    // is stored at the next line.
                                    showHotfixDialog();
                                    SPUtils.setInteger("APP_HOTFIX_VERSION", handlePatchVersion);
                                }

                            } else {
                                // 其它错误信息
                                LogUtils.e( "热跟新 失败 code = " + code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).initialize();
    }

    private void showHotfixDialog(){
        // The dialog is built after a delay of 1000 ms and needs a current activity. If there is
        // none at that moment, nothing is shown, and the version has already been recorded.
        AppUtils.postDelayed(() -> {
            try {
                if (ActivityManager.getInstance().getCurrentActivity() != null) {
                    new HotFixDialog(ActivityManager.getInstance().getCurrentActivity()).builder().setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Ends the process so the patch that is waiting takes effect on
                                // the next launch.
                                SophixManager.getInstance().killProcessSafely();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, 1000L);
    }
}

/*
 * Counts started activities through the application's lifecycle callbacks and tells registered
 * OnLifecycleListeners when the app as a whole comes to the foreground or goes to the background.
 * initGlobeActivity must be called with the Application for the count to run at all. Listeners get
 * onLifeCycle(1, activity) when the count goes from 0 to 1, and onLifeCycle(0, activity) when it
 * falls back to 0. The current activity is not tracked here but asked of ServiceManager.
 */
package com.evdevik.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evdevik.base.listener.OnLifecycleListener;
import com.base.servicemanager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {



    private static ActivityManager instance;

    private int current; // number of currently started activities
    /**
     * Notified in registration order; a listener added twice is called twice, and unregistering
     * removes only the first copy, since ArrayList.remove drops the first match.
     */
    private List<OnLifecycleListener> lifecycleListeners;

    private ActivityManager() {
        lifecycleListeners = new ArrayList<>();
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }


    /**
     * Looked up from ServiceManager on every call rather than cached in this class.
     */
    public synchronized Activity getCurrentActivity() {
        return ServiceManager.Companion.getInstance().getCurrentActivity();
    }


    public void registerLifecycleListener(OnLifecycleListener lifecycleListener) {
        lifecycleListeners.add(lifecycleListener);
    }

    public void unRegisterLifecycleListener(OnLifecycleListener lifecycleListener) {
        lifecycleListeners.remove(lifecycleListener);
    }

    public void initGlobeActivity(Application application) {
        // Each call registers another callback object, and each one changes the same counter, so
        // calling this twice would count every start twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                try {
                    current++;
                    // Moving between activities starts the new one before the old one stops, so
                    // the count goes 1→2→1 and nothing fires; only the first start after all
                    // activities have stopped does.
                    if (current == 1) {
                        if (!lifecycleListeners.isEmpty()) {
                            for (OnLifecycleListener listener : lifecycleListeners
                                    ) {
                                if (listener != null) {
                                    listener.onLifeCycle(1, activity);
                                }
                            }

                        }


                    }


                } catch (Exception e) {
                    // The loop sits inside the try, so an exception from one listener also skips
                    // the listeners after it for this event.
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                try {
                    current--;
                    // Zero means no activity is started any more, so listeners get 0 together with
                    // the activity that stopped last.
                    if (current == 0) {
                        if (!lifecycleListeners.isEmpty()) {
                            for (OnLifecycleListener listener : lifecycleListeners
                                    ) {
                                if (listener != null) {
                                    listener.onLifeCycle(0, activity);
                                }
                            }

                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}

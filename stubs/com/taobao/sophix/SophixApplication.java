/*
 * Stand-in for the Sophix hot-fix SDK's stub application. The manifest names a subclass of it as
 * the process's Application; that subclass sets up SophixManager in attachBaseContext and holds a
 * nested class marked @SophixEntry naming the real application. In onCreate this stand-in does
 * what the SDK does: it creates the named application, makes it the process's Application object
 * (the loaded package's application, the main thread's initial and listed applications, and the
 * outer context of the shared base context, so getApplicationContext() anywhere answers the real
 * application), attaches it to the base context, which runs its attachBaseContext, and then runs
 * its onCreate. Activities that an environment attached to this stub instead of the real
 * application (Robolectric attaches every activity to the Application it created) have their
 * lifecycle events relayed to the real application's registered callbacks. Without an entry the
 * stub stays the application.
 */
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class SophixApplication extends Application {

    private static final String TAG = "Sophix";

    @Override
    public void onCreate() {
        super.onCreate();
        Class<? extends Application> entry = findEntry();
        if (entry == null) {
            Log.w(TAG, "no @SophixEntry class in " + getClass().getName() + ", it stays the application");
            return;
        }
        Application real;
        try {
            real = entry.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create the real application " + entry.getName(), e);
        }
        Context base = getBaseContext();
        replaceApplication(base, real);
        attach(real, base);
        registerActivityLifecycleCallbacks(lifecycleRelay(real));
        real.onCreate();
    }

    /** The class named by @SophixEntry on a nested class of this application or of its parents. */
    private Class<? extends Application> findEntry() {
        for (Class<?> c = getClass(); c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        return null;
    }

    /**
     * Points the loaded package, the main thread and the base context at the real application,
     * wherever they point at this stub.
     */
    private void replaceApplication(Context base, Application real) {
        try {
            Method setOuterContext = base.getClass().getDeclaredMethod("setOuterContext", Context.class);
            setOuterContext.setAccessible(true);
            setOuterContext.invoke(base, real);
        } catch (Exception e) {
            Log.w(TAG, "outer context not replaced", e);
        }
        try {
            Object loadedApk = readField(base, "mPackageInfo");
            if (loadedApk == null) {
                return;
            }
            if (readField(loadedApk, "mApplication") == this) {
                writeField(loadedApk, "mApplication", real);
            }
            Object thread = readField(loadedApk, "mActivityThread");
            if (thread == null) {
                return;
            }
            if (readField(thread, "mInitialApplication") == this) {
                writeField(thread, "mInitialApplication", real);
            }
            @SuppressWarnings("unchecked")
            List<Application> all = (List<Application>) readField(thread, "mAllApplications");
            if (all != null) {
                int index = all.indexOf(this);
                if (index >= 0) {
                    all.set(index, real);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "application references not replaced", e);
        }
    }

    /** Application.attach(Context) when present, else ContextWrapper.attachBaseContext. */
    private static void attach(Application real, Context base) {
        try {
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(real, base);
            return;
        } catch (NoSuchMethodException e) {
            // falls through to attachBaseContext
        } catch (Exception e) {
            throw new RuntimeException("cannot attach the real application", e);
        }
        try {
            Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(real, base);
        } catch (Exception e) {
            throw new RuntimeException("cannot attach the real application", e);
        }
    }

    /**
     * Callbacks that hand each onActivityXxx event of this stub to the real application's
     * dispatchActivityXxx, which calls the callbacks registered on it.
     */
    private static ActivityLifecycleCallbacks lifecycleRelay(final Application real) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(name)) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(name)) {
                        return System.identityHashCode(proxy);
                    }
                    return "SophixApplication lifecycle relay";
                }
                if (name.startsWith("onActivity")) {
                    try {
                        Method dispatch = Application.class.getDeclaredMethod(
                                "dispatchActivity" + name.substring("onActivity".length()),
                                method.getParameterTypes());
                        dispatch.setAccessible(true);
                        dispatch.invoke(real, args);
                    } catch (NoSuchMethodException e) {
                        // this platform has no such event
                    }
                }
                return null;
            }
        };
        return (ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                ActivityLifecycleCallbacks.class.getClassLoader(),
                new Class<?>[]{ActivityLifecycleCallbacks.class}, handler);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the parent class
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object readField(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    private static void writeField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }
}

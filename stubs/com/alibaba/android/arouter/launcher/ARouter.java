/*
 * Stand-in for ARouter, the path router. The library finds its route tables, written by an
 * annotation processor, by scanning the app's dex files; this stand-in instead reads the run-time
 * @Route annotations from the app's own classes on the class path (directories or jars under the
 * packages com.evdevik, com.welbevel, com.base and com.starfish), once, on the first navigation
 * after init. build(path) gives a Postcard; its navigation() starts a routed activity from the
 * application with FLAG_ACTIVITY_NEW_TASK and the extras, or returns a new instance of a routed
 * fragment with the extras as its arguments. An unknown path is logged ("no route matched") and
 * gives null. As in the library, getInstance() before init(Application) is an error.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {

    private static final String TAG = "ARouter::";

    /**
     * Class-path folders of the app's own packages, the only places scanned for @Route.
     */
    private static final String[] APP_PACKAGES = {"com/evdevik", "com/welbevel", "com/base", "com/starfish"};

    private static final ARouter instance = new ARouter();

    private static Application application;

    /**
     * Path to routed class, filled by the first lookup; the classes do not change while the
     * process lives, so a later init keeps it.
     */
    private Map<String, Class<?>> routes;

    private ARouter() {
    }

    /**
     * Keeps the application as the context routed activities are started from. A second call
     * (e.g. a new Application in the same process) replaces it.
     */
    public static void init(Application app) {
        application = app;
        Log.i(TAG, "ARouter init success!");
    }

    public static ARouter getInstance() {
        if (application == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Carries out a Postcard: an activity route starts the activity and returns null, a fragment
     * route returns the new fragment, and a path no class carries returns null.
     */
    public Object navigation(Postcard postcard) {
        Class<?> target = routes().get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There is no route matched! Path = [" + postcard.getPath() + "]");
            return null;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(application, target);
            intent.putExtras(postcard.getExtras());
            // The application is not an activity, so the start needs its own task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            return null;
        }
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.getConstructor().newInstance();
                fragment.setArguments(postcard.getExtras());
                return fragment;
            } catch (Exception e) {
                Log.e(TAG, "Fetch fragment instance error, path = [" + postcard.getPath() + "]", e);
                return null;
            }
        }
        Log.w(TAG, "Route " + postcard.getPath() + " is neither an activity nor a fragment: " + target.getName());
        return null;
    }

    private synchronized Map<String, Class<?>> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            ClassLoader loader = ARouter.class.getClassLoader();
            Set<String> names = new TreeSet<>();
            for (String pkg : APP_PACKAGES) {
                try {
                    Enumeration<URL> roots = loader.getResources(pkg);
                    while (roots.hasMoreElements()) {
                        listClasses(roots.nextElement(), pkg, names);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Cannot list the classes of " + pkg, e);
                }
            }
            for (String name : names) {
                addRoute(loader, name);
            }
            Log.i(TAG, "Found " + routes.size() + " routes in " + names.size() + " classes");
        }
        return routes;
    }

    /**
     * Adds the names of the top-level classes under pkg in one class-path root, a directory
     * (file: URL) or a jar (jar: URL); nested classes ($) are left out.
     */
    private static void listClasses(URL root, String pkg, Set<String> names) throws IOException {
        if ("file".equals(root.getProtocol())) {
            listDirectory(new File(URLDecoder.decode(root.getPath(), "UTF-8")), pkg, names);
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            JarFile jar = connection.getJarFile();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement().getName();
                if (entry.startsWith(pkg + "/")) {
                    addClassName(entry, names);
                }
            }
        }
    }

    private static void listDirectory(File dir, String path, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String child = path + "/" + file.getName();
            if (file.isDirectory()) {
                listDirectory(file, child, names);
            } else {
                addClassName(child, names);
            }
        }
    }

    private static void addClassName(String entry, Set<String> names) {
        if (entry.endsWith(".class") && !entry.contains("$")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }

    /**
     * Loads the class without running its static initialisers and records its @Route path; a
     * class that cannot be loaded (for example one whose superclass is absent) is skipped.
     */
    private void addRoute(ClassLoader loader, String name) {
        try {
            Class<?> cls = Class.forName(name, false, loader);
            Route route = cls.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), cls);
            }
        } catch (Exception | LinkageError e) {
            Log.d(TAG, "Skipped " + name + ": " + e);
        }
    }
}

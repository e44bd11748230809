/*
 * Caches the feed's videos ahead of playback. addPreloadTask downloads a video in the background
 * into the app's cache folder (video-cache, one file per URL), at most two at a time and only on
 * Wi-Fi, so no mobile data is spent on videos that may never be watched. getPlayUrl gives the path
 * of the cached file once the whole video is there, and the original URL otherwise.
 */
package com.evdevik.base.util.precache;

import android.content.Context;
import android.text.TextUtils;

import com.evdevik.base.util.LogUtils;
import com.evdevik.base.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PreloadManager {

    private static PreloadManager instance;

    private final File cacheDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final OkHttpClient client = new OkHttpClient();
    /**
     * URLs queued or downloading, so one video is fetched once.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    private PreloadManager(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    /**
     * Queues the download of one video; position is the video's place in the feed, logged with
     * the task.
     */
    public void addPreloadTask(final String url, final int position) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("m3u8")) {
            return;
        }
        if (!"wifi".equals(NetworkUtils.getAPNType())) {
            return;
        }
        final File file = cacheFile(url);
        if (file.exists() || !running.add(url)) {
            return;
        }
        LogUtils.e("preload " + position + " " + url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
                running.remove(url);
            }
        });
    }

    /**
     * The cached file's path when the video is fully cached, else the URL itself.
     */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = cacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    private void download(String url, File file) {
        File temp = new File(file.getPath() + ".tmp");
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return;
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            // Renamed only when complete, so a half-written file is never played.
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(cacheDir, name);
    }
}

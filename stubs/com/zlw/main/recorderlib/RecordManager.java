/*
 * Stand-in for the recorder library's manager, one per process. Recording needs the device's
 * microphone, which is not available here. start and stop run the recorder's steps honestly
 * otherwise: start reports the RECORDING state; stop reports STOP, creates the result file in
 * the record directory (named record_yyyyMMdd_HH_mm_ss with the format's extension) and, as no
 * audio was captured, leaves it empty, then hands it to the result listener and reports FINISH.
 * These answers are posted to the main thread, where the library delivers them. No data, FFT or
 * loudness frames arrive, since nothing is captured. Each listener may be set to null.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static RecordManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig recordConfig = new RecordConfig();
    private String recordDir;
    private boolean recording;
    private RecordDataListener recordDataListener;
    private RecordFftDataListener recordFftDataListener;
    private RecordResultListener recordResultListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordStateListener recordStateListener;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /** Files go to the application's cache directory unless changeRecordDir names another. */
    public void init(Application application, boolean showLog) {
        if (recordDir == null) {
            recordDir = new File(application.getCacheDir(), "Record").getPath();
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(RecordHelper.RecordState.RECORDING);
            }
        });
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        final File result = new File(recordDir, "record_"
                + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE).format(new Date())
                + recordConfig.getFormat().getExtension());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(RecordHelper.RecordState.STOP);
                try {
                    result.getParentFile().mkdirs();
                    result.createNewFile();
                } catch (IOException e) {
                    if (recordStateListener != null) {
                        recordStateListener.onError("cannot create " + result + ": " + e.getMessage());
                    }
                    notifyState(RecordHelper.RecordState.IDLE);
                    return;
                }
                if (recordResultListener != null) {
                    recordResultListener.onResult(result);
                }
                notifyState(RecordHelper.RecordState.FINISH);
            }
        });
    }

    private void notifyState(RecordHelper.RecordState state) {
        if (recordStateListener != null) {
            recordStateListener.onStateChange(state);
        }
    }

    public void setRecordDataListener(RecordDataListener recordDataListener) {
        this.recordDataListener = recordDataListener;
    }

    public void setRecordFftDataListener(RecordFftDataListener recordFftDataListener) {
        this.recordFftDataListener = recordFftDataListener;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        this.recordSoundSizeListener = recordSoundSizeListener;
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }
}

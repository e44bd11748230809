/*
 * Stand-in for the recorder library's callback for the current loudness while recording.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}

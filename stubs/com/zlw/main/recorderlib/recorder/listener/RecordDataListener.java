/*
 * Stand-in for the recorder library's callback for raw recorded audio data.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordDataListener {
    void onData(byte[] data);
}

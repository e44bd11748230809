/*
 * Stand-in for the recorder library's callback for FFT frames of the recorded audio, used to
 * draw a wave while recording.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}

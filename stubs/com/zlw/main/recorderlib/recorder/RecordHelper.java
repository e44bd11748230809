/*
 * Stand-in for the recorder library's recording helper, of which only the recorder states are
 * used: idle, recording, stopped (the file is being finished) and finished.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, STOP, FINISH
    }
}

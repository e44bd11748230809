/*
 * Transcoding state of an uploaded video: its id and, once transcoded, the play address per
 * quality ("OD", "SD", "LD", "FD").
 */
package com.evdevik.base.bean;

import java.util.Map;

public class VideoTranslateFinishBean {
    public String videoId;
    public Map<String, PlayInfo> playInfoModelMap;

    public static class PlayInfo {
        public String playUrl;
    }
}

/*
 * Stand-in for the Alibaba mobile analytics (MAN) hit builders. A custom hit builder collects an
 * event label and its properties, and build() returns them as the map a tracker sends; the event
 * label goes under the key "_field_event".
 */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANHitBuilders {

    public static class MANCustomHitBuilder {

        private final Map<String, String> properties = new HashMap<>();

        public MANCustomHitBuilder(String eventLabel) {
            properties.put("_field_event", eventLabel);
        }

        public MANCustomHitBuilder setProperties(Map<String, String> values) {
            if (values != null) {
                properties.putAll(values);
            }
            return this;
        }

        public MANCustomHitBuilder setProperty(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(properties);
        }
    }
}

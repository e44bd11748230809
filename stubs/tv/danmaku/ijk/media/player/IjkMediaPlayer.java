/*
 * Stand-in for IjkMediaPlayer of ijkplayer, whose video decoding is native code that no registry
 * serves. It only keeps the options set on it, per category and name; it plays nothing.
 */
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Long> options = new HashMap<>();

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }
}

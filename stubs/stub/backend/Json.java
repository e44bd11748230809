/*
 * Small JSON helpers shared by the backend stand-in: building objects from name/value pairs,
 * turning Java values into JSON through Gson, the page shape the app reads as HttpList
 * (records, current, size, total, pages), slicing a list into such a page, and the time format
 * the app parses ("yyyy-MM-dd HH:mm:ss"). Part of the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from alternating names and values; a null value is left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                object.add(String.valueOf(pairs[i]), tree(pairs[i + 1]));
            }
        }
        return object;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    /** The HttpList shape around records already cut to one page. */
    static JsonObject page(JsonArray records, int current, int size, int total) {
        int pages = size <= 0 ? 0 : (total + size - 1) / size;
        return obj("records", records, "current", current, "size", size, "total", total, "pages", pages);
    }

    /** Page `current` (from 1) of `size` items of the whole list, in the HttpList shape. */
    static JsonObject slice(List<? extends JsonElement> all, int current, int size) {
        int page = Math.max(1, current);
        int per = size <= 0 ? 10 : size;
        int from = Math.min(all.size(), (page - 1) * per);
        int to = Math.min(all.size(), from + per);
        return page(array(all.subList(from, to)), page, per, all.size());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}

/*
 * The content the backend owns rather than computes - app version, protocol version, menus and
 * banners, ads, popups, tips, the service map, the schema table, dictionaries, doctors, products,
 * coupon kinds, community diaries - read once from the data file content.json (as the class path
 * resource /stub/backend/content.json, else the file stubs/stub/backend/content.json under the
 * working directory). Every string value "{baseUrl}" in it is replaced, when served, with the
 * address the request came to, so addresses in the file point at this server whatever port it
 * got. Part of the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Content {

    static final String RESOURCE = "/stub/backend/content.json";
    static final String FILE = "stubs/stub/backend/content.json";

    private final JsonObject root;

    private Content(JsonObject root) {
        this.root = root;
    }

    static Content load() {
        try (InputStream in = open()) {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Content(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("backend content file unreadable: " + e, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = Content.class.getResourceAsStream(RESOURCE);
        if (in != null) {
            return in;
        }
        File file = new File(FILE);
        if (!file.isFile()) {
            throw new IOException("neither resource " + RESOURCE + " nor file " + file.getAbsolutePath());
        }
        return new FileInputStream(file);
    }

    /** A copy of the named entry with {baseUrl} filled in; JSON null when the file lacks it. */
    JsonElement get(String key, String baseUrl) {
        JsonElement value = root.get(key);
        return value == null ? JsonNull.INSTANCE : fill(value, baseUrl);
    }

    JsonArray array(String key, String baseUrl) {
        JsonElement value = get(key, baseUrl);
        return value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    JsonObject object(String key, String baseUrl) {
        JsonElement value = get(key, baseUrl);
        return value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    long number(String key, long fallback) {
        JsonElement value = root.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? value.getAsLong() : fallback;
    }

    private static JsonElement fill(JsonElement value, String baseUrl) {
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isString() && primitive.getAsString().contains("{baseUrl}")) {
                return new JsonPrimitive(primitive.getAsString().replace("{baseUrl}", baseUrl));
            }
            return primitive;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(fill(item, baseUrl));
            }
            return copy;
        }
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), fill(entry.getValue(), baseUrl));
            }
            return copy;
        }
        return value;
    }
}

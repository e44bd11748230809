/*
 * What the backend stand-in answers: either the app's envelope {code, msg, data} (HttpResult /
 * BaseModel), a bare JSON value for the one endpoint whose interface returns a plain String, or
 * the bytes of a stored file. ApiError carries a failure code and message out of a handler so
 * that it is answered as the envelope with that code. Part of the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class Reply {

    static final String SUCCESS = "SUCCESS";

    /** The envelope keeps "data": null, as the app's server writes it. */
    private static final com.google.gson.Gson ENVELOPE = Json.GSON.newBuilder().serializeNulls().create();

    final int status;
    final String contentType;
    final byte[] bytes;

    private Reply(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    static Reply ok(Object data) {
        return envelope(SUCCESS, "成功", data);
    }

    static Reply fail(String code, String msg) {
        return envelope(code, msg, null);
    }

    static Reply envelope(String code, String msg, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        JsonElement element = data == null ? JsonNull.INSTANCE : Json.tree(data);
        body.add("data", element);
        return json(200, ENVELOPE.toJson(body));
    }

    static Reply json(int status, String text) {
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, contentType == null ? "application/octet-stream" : contentType, bytes);
    }

    static Reply notFound(String path) {
        return json(404, Json.obj("code", "NOT_FOUND", "msg", "no such endpoint: " + path).toString());
    }

    /** A failure answered as the envelope with its code and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}

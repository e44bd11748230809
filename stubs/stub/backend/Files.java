/*
 * The files uploaded to the backend stand-in (record, chat, question, feedback and avatar
 * pictures), kept in memory under increasing ids and served back at /files/{id}, so the picture
 * addresses the server answers can be loaded by the app. Part of the stand-in for the app's
 * backend.
 */
package stub.backend;

import java.util.HashMap;
import java.util.Map;

final class Files {

    static final class Stored {
        final long id;
        final String name;
        final String contentType;
        final byte[] bytes;
        final String ownerId;
        final String source;
        final long created;

        Stored(long id, String name, String contentType, byte[] bytes, String ownerId, String source) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.ownerId = ownerId;
            this.source = source;
            this.created = System.currentTimeMillis();
        }

        String url(String baseUrl) {
            return baseUrl + "/files/" + id;
        }
    }

    private final Map<Long, Stored> stored = new HashMap<>();
    private long nextId = 1001;

    Stored put(Call.Part part, String ownerId, String source) {
        Stored file = new Stored(nextId++, part.fileName, part.contentType, part.bytes, ownerId, source);
        stored.put(file.id, file);
        BackendServer.log("stored file " + file.id + " (" + part.fileName + ", " + part.bytes.length + " bytes) for user " + ownerId);
        return file;
    }

    Stored get(String id) {
        try {
            return stored.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    Reply serve(Call call) {
        Stored file = get(call.path.substring("/files/".length()));
        if (file == null) {
            return Reply.notFound(call.path);
        }
        return Reply.file(file.contentType, file.bytes);
    }
}

/*
 * What a test needs from the backend stand-in beyond its HTTP face: the SMS code it last "sent" to
 * a phone (as a user would read it on the phone), another value for one of its content entries
 * (as the operators would publish a new app version, ad or popup), a count of the answers to one
 * path (to know that the app's request has been answered) or the queries it was asked with, and
 * the end of every login session (as when the server no longer accepts a token).
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendTestAccess {
    private BackendTestAccess() {
    }

    public static String sentCode(BackendServer server, String phone) {
        Object code = ((Map<?, ?>) read(server.accounts, "codes")).get(phone);
        return code == null ? null : (String) read(code, "code");
    }

    public static void setContent(BackendServer server, String key, String json) {
        ((JsonObject) read(server.content, "root")).add(key, JsonParser.parseString(json));
    }

    /** Counts the answers given to the path from now on. */
    @SuppressWarnings("unchecked")
    public static AtomicInteger countAnswers(BackendServer server, String path) {
        Map<String, BackendServer.Handler> routes = (Map<String, BackendServer.Handler>) read(server, "routes");
        BackendServer.Handler handler = routes.get(path);
        AtomicInteger answers = new AtomicInteger();
        routes.put(path, call -> {
            Object answer = handler.handle(call);
            answers.incrementAndGet();
            return answer;
        });
        return answers;
    }

    private static Object read(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends every login session, as tokens that the server no longer accepts. */
    public static void endSessions(BackendServer server) {
        ((Map<?, ?>) read(server.accounts, "sessions")).clear();
    }

    /** Keeps the query parameters of each request to the path from now on, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> queries(BackendServer server, String path) {
        Map<String, BackendServer.Handler> routes = (Map<String, BackendServer.Handler>) read(server, "routes");
        BackendServer.Handler handler = routes.get(path);
        List<Map<String, String>> queries = new CopyOnWriteArrayList<>();
        routes.put(path, call -> {
            queries.add(call.query);
            return handler.handle(call);
        });
        return queries;
    }

    /** Puts pictures into the user's medical record, as if the user had uploaded them on another phone. */
    @SuppressWarnings("unchecked")
    public static void addRecordPictures(BackendServer server, String userId, int count) {
        Long recordId = server.records.recordIdOf(userId);
        for (int i = 0; i < count; i++) {
            Call.Part part = new Call.Part("files", "record" + i + ".png", "image/png", Png.square(8, 0x3366cc));
            ((java.util.List<Records.Picture>) read(server.records, "pictures"))
                    .add(new Records.Picture(server.files.put(part, userId, "mrNote"), recordId == null ? 0 : recordId));
        }
    }

    /** A new system message for the user, as the server sends one (listed by mine/listV2, counted unread). */
    public static void sendSysMessage(BackendServer server, String userId, String title, String schema) {
        try {
            java.lang.reflect.Method send = Services.class.getDeclaredMethod("sysMessage", String.class, String.class, String.class, String.class);
            send.setAccessible(true);
            synchronized (read(server, "lock")) {
                send.invoke(server.services, userId, title, title, schema);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A text in the dialogue of the user and the partner (a doctor by doctorUserId, or another patient), sent by the
     * partner or (fromUser) by the user the given minutes ago, as if from their app.
     */
    @SuppressWarnings("unchecked")
    public static void chatText(BackendServer server, String userId, String partnerId, boolean doctor, boolean fromUser,
            int minutesAgo, String text) {
        synchronized (read(server, "lock")) {
            String key = doctor ? "doctor:" + userId + ":" + partnerId : userId.compareTo(partnerId) < 0
                    ? "user:" + userId + ":" + partnerId : "user:" + partnerId + ":" + userId;
            Chats.Dialogue dialogue = ((Map<String, Chats.Dialogue>) read(server.chats, "dialogues")).computeIfAbsent(key, Chats.Dialogue::new);
            try {
                Field next = Chats.class.getDeclaredField("nextMessageId");
                next.setAccessible(true);
                long id = next.getLong(server.chats);
                next.setLong(server.chats, id + 1);
                Chats.Message message = new Chats.Message(id, fromUser ? userId : partnerId,
                        doctor ? fromUser ? "patient" : "doctor" : null, 1, text);
                Field created = Chats.Message.class.getDeclaredField("created");
                created.setAccessible(true);
                created.setLong(message, message.created - minutesAgo * 60_000L);
                dialogue.messages.add(message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Gives the user a medical record, as if it had been filled in and real-name verified on another phone. */
    @SuppressWarnings("unchecked")
    public static void addRecord(BackendServer server, String userId, String name, String idCard, int cancerTypeId) {
        synchronized (read(server, "lock")) {
            try {
                Field next = Records.class.getDeclaredField("nextRecordId");
                next.setAccessible(true);
                Records.Record record = new Records.Record(next.getLong(server.records), userId);
                next.setLong(server.records, record.id + 1);
                record.name = name;
                record.idCard = idCard;
                record.cancerTypeId = cancerTypeId;
                record.height = "170";
                record.weight = "65";
                record.address = "110108";
                record.verified = true;
                ((Map<String, Records.Record>) read(server.records, "records")).put(userId, record);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Marks the user's order as paid, as the payment service would report it once the user paid; only a test can,
     * the stand-in's orders stay unpaid otherwise.
     */
    public static void payOrder(BackendServer server, String payNo) {
        Object order = ((Map<?, ?>) read(server.services, "orders")).get(payNo);
        try {
            Field status = order.getClass().getDeclaredField("status");
            status.setAccessible(true);
            status.setInt(order, Services.STATUS_PAID);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user of the phone (its login phones also the others, as if bound on another phone); the user's id. */
    public static String addUser(BackendServer server, String phone, String... others) {
        try {
            java.lang.reflect.Method create = Accounts.class.getDeclaredMethod("createUser", String.class);
            create.setAccessible(true);
            Accounts.User user = (Accounts.User) create.invoke(server.accounts, phone);
            for (String other : others) {
                user.phones.put(other, "");
            }
            return user.userId;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

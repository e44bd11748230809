/*
 * Dialogues of the backend stand-in. With a doctor: sendRecordToDoctor appends the patient's text,
 * picture or record message to the dialogue of (user, doctorUserId); queryDialogue pages back
 * through it from a message id; queryNewMsg answers the messages after the given id ("add") and
 * those changed since the last poll ("modify", e.g. withdrawn ones); withdrawRecord turns the
 * user's own message of the last 2 minutes into a withdrawal notice; closeDialogue ends the
 * session, which mineDoctorDetail reports with the doctor's card from the content file, and
 * findSlideshowItem shows the session as a text consultation in progress until then; a dialogue
 * that names no doctor is the one with the user's dietitian (content "dietitian"). Between
 * patients: sendMsg appends to the pair's dialogue (the other one a user or a community user of
 * the content), findRecord / findNewRecord read it the same way, and messages not yet read by the
 * other side count as unread for the message centre. Chat pictures and voice clips are stored by
 * uploadDialoguePic and private/batchUpload; getAudioByAudioId answers the address of a clip.
 * Part of the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chats {

    static final long WITHDRAW_WINDOW = 2 * 60 * 1000L;

    static final class Message {
        final long id;
        final String senderId;
        /** "patient" or "doctor" in a doctor dialogue; null between patients. */
        final String source;
        int contentType;
        String content;
        final long created = System.currentTimeMillis();

        Message(long id, String senderId, String source, int contentType, String content) {
            this.id = id;
            this.senderId = senderId;
            this.source = source;
            this.contentType = contentType;
            this.content = content;
        }
    }

    static final class Dialogue {
        final String key;
        final List<Message> messages = new ArrayList<>();
        /** Per reader: ids changed since that reader last polled. */
        final Map<String, Set<Long>> modified = new HashMap<>();
        /** Per reader: the last message id read. */
        final Map<String, Long> read = new HashMap<>();
        boolean closed;
        final long created = System.currentTimeMillis();

        Dialogue(String key) {
            this.key = key;
        }

        Message find(long id) {
            for (Message message : messages) {
                if (message.id == id) {
                    return message;
                }
            }
            return null;
        }
    }

    private final BackendServer server;
    private final Map<String, Dialogue> dialogues = new LinkedHashMap<>();
    private long nextMessageId = 900001;

    Chats(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("/oh/api/dialogue/sendRecordToDoctor", this::sendToDoctor);
        server.on("/oh/api/dialogue/queryDialogue", call -> history(call, doctorDialogue(call)));
        server.on("/oh/api/dialogue/queryNewMsg", call -> news(call, doctorDialogue(call)));
        server.on("/oh/api/dialogue/withdrawRecord", this::withdraw);
        server.on("/oh/api/dialogue/closeDialogue", this::close);
        server.on("/oh/api/relationship/mineDoctorDetail", this::doctorDetail);
        server.on("/oh/api/service/order/findSlideshowItem", this::consultations);
        server.on("/oh/api/audio/patient/getAudioByAudioId", this::audio);
        server.on("/oh/api/attachment/uploadDialoguePic", call -> upload(call, "dialogue"));
        server.on("/oh/api/attachment/private/batchUpload", call -> upload(call, "private"));
        server.on("/oh/api/chat/sendMsg", this::sendToUser);
        server.on("/oh/api/chat/findRecord", call -> history(call, userDialogue(call)));
        server.on("/oh/api/chat/findNewRecord", call -> news(call, userDialogue(call)));
    }

    // ---- dialogues

    private Dialogue dialogue(String key) {
        return dialogues.computeIfAbsent(key, Dialogue::new);
    }

    private Dialogue doctorDialogue(Call call) {
        Accounts.User user = server.accounts.requireUser(call);
        String doctor = call.param("doctorUserId", call.param("doctorId", ""));
        return dialogue("doctor:" + user.userId + ":" + doctor);
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? "user:" + a + ":" + b : "user:" + b + ":" + a;
    }

    private Dialogue userDialogue(Call call) {
        Accounts.User user = server.accounts.requireUser(call);
        return dialogue(pairKey(user.userId, call.param("userId", "")));
    }

    /** The dialogues that involve the user, for the message centre. */
    List<Dialogue> dialoguesOf(String userId) {
        List<Dialogue> list = new ArrayList<>();
        for (Dialogue dialogue : dialogues.values()) {
            String[] parts = dialogue.key.split(":");
            boolean mine = dialogue.key.startsWith("doctor:") ? parts[1].equals(userId)
                    : parts[1].equals(userId) || parts[2].equals(userId);
            if (mine && !dialogue.messages.isEmpty()) {
                list.add(dialogue);
            }
        }
        return list;
    }

    /** The other party of a dialogue seen from the user: the doctor's id or the other patient's. */
    static String partner(Dialogue dialogue, String userId) {
        String[] parts = dialogue.key.split(":");
        if (dialogue.key.startsWith("doctor:")) {
            return parts[2];
        }
        return parts[1].equals(userId) ? parts[2] : parts[1];
    }

    int unread(Dialogue dialogue, String userId) {
        long read = dialogue.read.getOrDefault(userId, 0L);
        int count = 0;
        for (Message message : dialogue.messages) {
            if (message.id > read && !userId.equals(message.senderId)) {
                count++;
            }
        }
        return count;
    }

    void markRead(Dialogue dialogue, String userId) {
        if (!dialogue.messages.isEmpty()) {
            dialogue.read.put(userId, dialogue.messages.get(dialogue.messages.size() - 1).id);
        }
    }

    JsonObject chatBean(Message message) {
        return Json.obj("dialogueId", String.valueOf(message.id), "dialogueSource", message.source,
                "sourceUserId", message.senderId, "contentType", message.contentType,
                "content", message.content, "gmtCreate", Json.time(message.created), "opened", false);
    }

    private Message append(Dialogue dialogue, String senderId, String source, Call call) {
        int contentType = call.intParam("contentType", 1);
        JsonElement raw = call.jsonMember("content");
        String content = raw == null || raw.isJsonNull() ? call.param("content", "")
                : raw.isJsonPrimitive() ? raw.getAsString() : raw.toString();
        if (contentType == 1 && content.trim().isEmpty()) {
            throw new Reply.ApiError("CONTENT_EMPTY", "消息内容不能为空");
        }
        Message message = new Message(nextMessageId++, senderId, source, contentType, content);
        dialogue.messages.add(message);
        markRead(dialogue, senderId);
        return message;
    }

    private Object sendToDoctor(Call call) {
        Accounts.User user = server.accounts.requireUser(call);
        Dialogue dialogue = doctorDialogue(call);
        if (dialogue.closed) {
            return Reply.fail("DIALOGUE_CLOSED", "本次咨询已结束");
        }
        Message message = append(dialogue, user.userId, "patient", call);
        return chatBean(message);
    }

    private Object sendToUser(Call call) {
        Accounts.User user = server.accounts.requireUser(call);
        String other = call.param("userId");
        if (server.accounts.user(other) == null && server.accounts.communityUser(other, call.baseUrl()) == null) {
            return Reply.fail("USER_NOT_EXIST", "用户不存在");
        }
        Message message = append(userDialogue(call), user.userId, null, call);
        return chatBean(message);
    }

    /** Up to `size` messages before msgId (the newest ones when msgId is empty), oldest first. */
    private Object history(Call call, Dialogue dialogue) {
        Accounts.User user = server.accounts.requireUser(call);
        long before = parseId(call.param("msgId"), Long.MAX_VALUE);
        int size = call.intParam("size", 20);
        List<Message> older = new ArrayList<>();
        for (Message message : dialogue.messages) {
            if (message.id < before) {
                older.add(message);
            }
        }
        JsonArray list = new JsonArray();
        for (Message message : older.subList(Math.max(0, older.size() - size), older.size())) {
            list.add(chatBean(message));
        }
        if (before == Long.MAX_VALUE) {
            markRead(dialogue, user.userId);
            dialogue.modified.remove(user.userId);
        }
        return list;
    }

    private Object news(Call call, Dialogue dialogue) {
        Accounts.User user = server.accounts.requireUser(call);
        long after = parseId(call.param("msgId"), 0L);
        JsonArray add = new JsonArray();
        for (Message message : dialogue.messages) {
            if (message.id > after) {
                add.add(chatBean(message));
            }
        }
        JsonArray modify = new JsonArray();
        Set<Long> changed = dialogue.modified.remove(user.userId);
        if (changed != null) {
            for (Long id : changed) {
                Message message = dialogue.find(id);
                if (message != null && message.id <= after) {
                    modify.add(chatBean(message));
                }
            }
        }
        markRead(dialogue, user.userId);
        return Json.obj("add", add.size() > 0 ? add : null, "modify", modify.size() > 0 ? modify : null);
    }

    private static long parseId(String id, long fallback) {
        if (id == null || id.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Object withdraw(Call call) {
        Accounts.User user = server.accounts.requireUser(call);
        long id = parseId(call.param("msgId"), -1);
        for (Dialogue dialogue : dialogues.values()) {
            Message message = dialogue.find(id);
            if (message == null) {
                continue;
            }
            if (!user.userId.equals(message.senderId)) {
                return Reply.fail("NO_PERMISSION", "只能撤回自己的消息");
            }
            if (System.currentTimeMillis() - message.created > WITHDRAW_WINDOW) {
                return Reply.fail("WITHDRAW_TIMEOUT", "消息发送超过2分钟，无法撤回");
            }
            message.contentType = 97;
            message.content = Json.obj("patient", Json.obj("content", "你撤回了一条消息", "visible", true),
                    "doctor", Json.obj("content", "对方撤回了一条消息", "visible", true)).toString();
            for (String reader : new HashSet<>(dialogue.read.keySet())) {
                dialogue.modified.computeIfAbsent(reader, k -> new HashSet<>()).add(message.id);
            }
            return null;
        }
        return Reply.fail("MSG_NOT_EXIST", "消息不存在");
    }

    private Object close(Call call) {
        Dialogue dialogue = doctorDialogue(call);
        dialogue.closed = true;
        return null;
    }

    private JsonObject doctor(String doctorUserId, String baseUrl) {
        if (doctorUserId.isEmpty()) {
            return server.content.object("dietitian", baseUrl);
        }
        for (JsonElement item : server.content.array("doctors", baseUrl)) {
            JsonObject doctor = item.getAsJsonObject();
            if (doctorUserId.equals(Json.str(doctor, "doctorUserId")) || doctorUserId.equals(Json.str(doctor, "id"))) {
                return doctor;
            }
        }
        return null;
    }

    private Object doctorDetail(Call call) {
        Dialogue dialogue = doctorDialogue(call);
        String doctorUserId = call.param("doctorUserId", "");
        JsonObject doctor = doctor(doctorUserId, call.baseUrl());
        if (doctor == null) {
            return Reply.fail("DOCTOR_NOT_EXIST", "医生不存在");
        }
        JsonObject product = doctor.has("product") ? doctor.getAsJsonObject("product") : Json.obj("skuModels", new JsonArray());
        return Json.obj("doctorUserInfo", Json.obj("name", Json.str(doctor, "name"), "avatarUrl", Json.str(doctor, "avatarUrl"),
                        "hospital", Json.str(doctor, "hospital"), "jobTitle", Json.str(doctor, "jobTitle")),
                "privateServiceStatus", product.getAsJsonArray("skuModels").size() > 0, "remainderCount", 0, "product", product,
                "sessionModel", Json.obj("isActive", !dialogue.closed));
    }

    /** The consultation in progress with the doctor: a day's text consultation, until the session is closed. */
    private Object consultations(Call call) {
        Dialogue dialogue = doctorDialogue(call);
        JsonObject doctor = doctor(call.param("doctorUserId", ""), call.baseUrl());
        JsonArray list = new JsonArray();
        if (!dialogue.closed && doctor != null && doctor.has("product")) {
            long left = Math.max(0, 24 * 3600 - (System.currentTimeMillis() - dialogue.created) / 1000);
            list.add(Json.obj("serviceType", "graphic_consultation", "currentStatus", "IN_SERVICE",
                    "timeDesc", "图文咨询进行中", "guide", "医生将在24小时内回复您", "countDownSeconds", left));
        }
        return list;
    }

    private Object audio(Call call) {
        server.accounts.requireUser(call);
        Files.Stored clip = server.files.get(call.param("audioId"));
        if (clip == null) {
            return Reply.fail("AUDIO_NOT_EXIST", "语音不存在");
        }
        return Json.obj("audioId", String.valueOf(clip.id), "audioUrl", clip.url(call.baseUrl()));
    }

    private Object upload(Call call, String source) {
        Accounts.User user = server.accounts.requireUser(call);
        List<Call.Part> files = call.files();
        if (files.isEmpty()) {
            return Reply.fail("FILE_EMPTY", "请选择图片");
        }
        JsonArray answer = new JsonArray();
        for (Call.Part part : files) {
            Files.Stored stored = server.files.put(part, user.userId, source);
            String url = stored.url(call.baseUrl());
            answer.add(Json.obj("picId", String.valueOf(stored.id), "picUrl", url, "url", url, "photoUrl", url,
                    "logicalName", stored.name));
        }
        return answer;
    }
}

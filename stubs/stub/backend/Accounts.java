/*
 * Accounts of the backend stand-in: SMS codes, users, their login phones and login tokens.
 * sendAuthCode / sendSmsCode make a 6-digit code per phone and keep it for a few minutes, printing
 * it to the log as an SMS gateway would send it. loginV2 / login check the code; the first login
 * of a phone creates its user. When the phone is a login phone of several users the answer lists
 * them with a one-time loginCode, which selectUserLogin takes to log one of them in. A login
 * answers userId, phone and a new token, which stays live until logout, deletion of the phone it
 * logged in with, or its lifetime ends. WeChat login knows an openId only once a login bound it,
 * so an unknown one answers just the openId; a carrier one-key login token cannot be checked here
 * and is refused. The user endpoints (selectOne, updateUserInfo,
 * uploadAvatar, getQrCode) and the login-phone endpoints (getLoginPhones, bindPhone,
 * bindPhoneByUserId, deletePhone, updatePhoneRemark, the checked phone change, switch) work on the
 * user of the request's loginToken; selectByUserId also knows the community users the content
 * names. Part of the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    static final class User {
        final String userId;
        String registerPhone;
        String alias;
        String avatarUrl = "";
        String profile = "";
        String openId;
        /** Login phones with their remark, the register phone first. */
        final Map<String, String> phones = new LinkedHashMap<>();
        final long created = System.currentTimeMillis();

        User(String userId, String phone) {
            this.userId = userId;
            this.registerPhone = phone;
            // no nickname yet: the alias is the phone until the user sets one
            this.alias = phone;
            phones.put(phone, "");
        }
    }

    static final class Session {
        final String token;
        final String userId;
        String phone;
        final long expires;
        /** Set by smsCode/verify: the old phone was confirmed, so phone/update may follow. */
        boolean phoneChangeAllowed;

        Session(String token, String userId, String phone, long expires) {
            this.token = token;
            this.userId = userId;
            this.phone = phone;
            this.expires = expires;
        }
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** loginCode -> the phone that proved itself and may now pick one of its users. */
    private final Map<String, String> loginCodes = new HashMap<>();
    private long nextUserId = 100001;

    Accounts(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("/oh/api/auth/sendAuthCode", call -> sendCode(call.param("phone")));
        server.on("/oh/api/user/account/sendSmsCode", this::sendSmsCode);
        server.on("/oh/api/auth/loginV2", call -> login(call, false));
        server.on("/oh/api/auth/login", call -> login(call, true));
        server.on("/oh/api/auth/selectUserLogin", this::selectUserLogin);
        server.on("/oh/api/login/user/wechat/login", this::wechatLogin);
        // The carrier's one-key token can only be checked by the carrier, which this server is not.
        server.on("/oh/api/auth/flash/Login", call -> Reply.fail("FLASH_LOGIN_FAILED", "一键登录失败，请使用验证码登录"));
        server.on("/oh/api/auth/logout", this::logout);
        server.on("/oh/api/auth/switch", this::switchAccounts);
        server.on("/oh/api/user/selectOne", this::selectOne);
        server.on("/oh/api/user/selectByUserId", this::selectByUserId);
        server.on("/oh/api/user/updateUserInfo", this::updateUserInfo);
        server.on("/oh/api/attachment/uploadAvatar", this::uploadAvatar);
        server.on("/oh/api/user/getQrCode", this::qrCode);
        server.on("/oh/api/user/account/getLoginPhones", call -> loginPhones(requireSession(call)));
        server.on("/oh/api/user/account/bindPhone", this::bindPhone);
        server.on("/oh/api/user/account/bindPhoneByUserId", this::bindPhoneByUserId);
        server.on("/oh/api/user/account/deletePhone", this::deletePhone);
        server.on("/oh/api/user/account/updatePhoneRemark", this::updatePhoneRemark);
        server.on("/oh/api/user/account/phone/update/allow", call -> {
            requireSession(call);
            return true;
        });
        server.on("/oh/api/user/account/smsCode/verify", this::verifyOldPhone);
        server.on("/oh/api/user/account/phone/update", this::updatePhone);
        server.on("/oh/api/login/user/wechat/checkBindAndAttention", call -> {
            User user = requireUser(call);
            return Json.obj("bind", user.openId != null, "finish", false);
        });
        server.on("/oh/api/login/user/wechat/binding", call -> {
            requireUser(call).openId = openIdOf(call.param("code"));
            return null;
        });
        server.on("/oh/api/login/user/wechat/untying", call -> {
            requireUser(call).openId = null;
            return null;
        });
    }

    // ---- sessions

    /** The live session of a token; an expired one is dropped. */
    Session session(String token) {
        if (token == null) {
            return null;
        }
        Session session = sessions.get(token);
        if (session != null && session.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            log("token of user " + session.userId + " expired");
            return null;
        }
        return session;
    }

    Session requireSession(Call call) {
        Session session = session(call.header("loginToken"));
        if (session == null || !users.containsKey(session.userId)) {
            throw new Reply.ApiError("INVALID_TOKEN", "登录信息失效,请重新登录");
        }
        return session;
    }

    User requireUser(Call call) {
        return users.get(requireSession(call).userId);
    }

    /** The user of the request's live token, or null when it carries none. */
    User currentUser(Call call) {
        Session session = session(call.header("loginToken"));
        return session == null ? null : users.get(session.userId);
    }

    User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** A user of the community that the content names (its recommended users), or null. */
    JsonObject communityUser(String userId, String baseUrl) {
        for (JsonElement item : server.content.array("recommendUsers", baseUrl)) {
            if (item.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private Session openSession(User user, String phone) {
        long lifetime = server.content.number("tokenLifetimeMinutes", 7L * 24 * 60) * 60_000L;
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(token, user.userId, phone, System.currentTimeMillis() + lifetime);
        sessions.put(token, session);
        log("user " + user.userId + " logged in with " + phone);
        return session;
    }

    // ---- codes

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("INVALID_PHONE", "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        long lifetime = server.content.number("smsCodeLifetimeMinutes", 5) * 60_000L;
        codes.put(phone, new Code(code, System.currentTimeMillis() + lifetime));
        log("SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    /** sendSmsCode sends to the given phone, or with only a userId to that user's register phone. */
    private Object sendSmsCode(Call call) {
        String phone = call.param("phone");
        if ((phone == null || phone.isEmpty()) && call.param("userId") != null) {
            User user = users.get(call.param("userId"));
            if (user == null) {
                return Reply.fail("USER_NOT_EXIST", "用户不存在");
            }
            phone = user.registerPhone;
        }
        Object failed = sendCode(phone);
        return failed != null ? failed : true;
    }

    /** Checks and uses up the code sent to the phone; a wrong or stale code throws the error the app shows. */
    private void checkCode(String phone, String code) {
        Code sent = phone == null ? null : codes.get(phone);
        if (sent == null || code == null || !sent.code.equals(code.trim())) {
            throw new Reply.ApiError("INVALID_AUTH_CODE", "验证码错误");
        }
        if (sent.expires < System.currentTimeMillis()) {
            codes.remove(phone);
            throw new Reply.ApiError("AUTH_CODE_EXPIRED", "验证码已过期，请重新获取");
        }
        codes.remove(phone);
    }

    // ---- login

    private List<User> usersOfPhone(String phone) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (user.phones.containsKey(phone)) {
                found.add(user);
            }
        }
        return found;
    }

    private Object login(Call call, boolean withOpenId) {
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("INVALID_PHONE", "请输入正确的手机号");
        }
        checkCode(phone, call.param("authCode"));
        List<User> found = usersOfPhone(phone);
        if (found.size() > 1) {
            String loginCode = UUID.randomUUID().toString().replace("-", "");
            loginCodes.put(loginCode, phone);
            JsonArray list = new JsonArray();
            for (User user : found) {
                list.add(accountModel(user));
            }
            return Json.obj("phone", phone, "loginPhone", phone, "selectedUserList", list, "loginCode", loginCode);
        }
        User user = found.isEmpty() ? createUser(phone) : found.get(0);
        String openId = call.param("openId");
        if (withOpenId && openId != null && !openId.isEmpty()) {
            user.openId = openId;
        }
        return loginData(user, openSession(user, phone));
    }

    private User createUser(String phone) {
        User user = new User(String.valueOf(nextUserId++), phone);
        users.put(user.userId, user);
        log("created user " + user.userId + " for " + phone);
        server.services.welcome(user);
        return user;
    }

    private Object selectUserLogin(Call call) {
        String loginCode = call.param("loginCode");
        String phone = loginCode == null ? null : loginCodes.get(loginCode);
        User user = users.get(call.param("userId"));
        if (phone == null || user == null || !user.phones.containsKey(phone)) {
            return Reply.fail("INVALID_LOGIN_CODE", "登录已失效，请重新登录");
        }
        loginCodes.remove(loginCode);
        return loginData(user, openSession(user, phone));
    }

    private Object wechatLogin(Call call) {
        String openId = openIdOf(call.param("code"));
        for (User user : users.values()) {
            if (openId.equals(user.openId)) {
                return loginData(user, openSession(user, user.registerPhone));
            }
        }
        return Json.obj("openId", openId);
    }

    /** WeChat's openId for the app stands for the account behind the code; here derived from it. */
    private static String openIdOf(String code) {
        return "wx" + Signing.md5(code == null ? "" : code).substring(0, 24);
    }

    private JsonObject loginData(User user, Session session) {
        return Json.obj("userId", user.userId, "phone", session.phone, "loginPhone", session.phone,
                "token", session.token, "userName", user.alias, "openId", user.openId,
                "mrId", server.records.recordIdOf(user.userId));
    }

    private JsonObject accountModel(User user) {
        Records.Record record = server.records.recordOf(user.userId);
        return Json.obj("userId", user.userId, "phone", user.registerPhone,
                "patientName", record == null ? user.alias : record.name,
                "mrGmtModified", record == null ? "" : Json.time(record.modified),
                "mrImageCount", server.records.pictureCount(user.userId));
    }

    private Object logout(Call call) {
        Session session = requireSession(call);
        sessions.remove(session.token);
        log("user " + session.userId + " logged out");
        return null;
    }

    /** The users the session's phone may switch between, with a loginCode for selectUserLogin. */
    private Object switchAccounts(Call call) {
        Session session = requireSession(call);
        String loginCode = UUID.randomUUID().toString().replace("-", "");
        loginCodes.put(loginCode, session.phone);
        JsonArray list = new JsonArray();
        for (User user : usersOfPhone(session.phone)) {
            list.add(accountModel(user));
        }
        return Json.obj("selectedUserList", list, "loginPhone", session.phone, "loginCode", loginCode);
    }

    // ---- the user

    private Object selectOne(Call call) {
        User me = requireUser(call);
        User user = users.get(call.param("userId", me.userId));
        if (user == null) {
            return Reply.fail("USER_NOT_EXIST", "用户不存在");
        }
        return Json.obj("userId", user.userId, "alias", user.alias, "phone", user.registerPhone,
                "avatarUrl", user.avatarUrl, "profile", user.profile,
                "hasMr", server.records.recordOf(user.userId) != null);
    }

    private Object selectByUserId(Call call) {
        requireUser(call);
        User user = users.get(call.param("userId"));
        if (user == null) {
            JsonObject member = communityUser(call.param("userId"), call.baseUrl());
            return member != null ? member : Reply.fail("USER_NOT_EXIST", "用户不存在");
        }
        boolean hasMr = server.records.recordOf(user.userId) != null;
        return Json.obj("userId", user.userId, "alias", user.alias, "avatarUrl", user.avatarUrl,
                "hasMr", hasMr, "authorUserTypeDesc", hasMr ? "病友" : "");
    }

    private Object updateUserInfo(Call call) {
        User user = requireUser(call);
        String alias = call.param("alias");
        if (alias != null) {
            if (alias.trim().isEmpty()) {
                return Reply.fail("ALIAS_EMPTY", "昵称不能为空");
            }
            user.alias = alias.trim();
        }
        if (call.param("avatarUrl") != null) {
            user.avatarUrl = call.param("avatarUrl");
        }
        if (call.param("profile") != null) {
            user.profile = call.param("profile");
        }
        return null;
    }

    private Object uploadAvatar(Call call) {
        User user = requireUser(call);
        List<Call.Part> files = call.files();
        if (files.isEmpty()) {
            return Reply.fail("FILE_EMPTY", "请选择图片");
        }
        Files.Stored stored = server.files.put(files.get(0), user.userId, "avatar");
        user.avatarUrl = stored.url(call.baseUrl());
        return user.avatarUrl;
    }

    /** A QR code address for the user's card; a fresh nonce each time, as the screen refreshes it. */
    private Object qrCode(Call call) {
        User user = requireUser(call);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        return Json.obj("qrUrl", call.baseUrl() + "/share/user/" + user.userId + "?code=" + nonce,
                "userId", user.userId, "alias", user.alias, "avatarUrl", user.avatarUrl);
    }

    // ---- login phones

    private Object loginPhones(Session session) {
        User user = users.get(session.userId);
        JsonArray phones = new JsonArray();
        JsonArray accountPhones = new JsonArray();
        for (Map.Entry<String, String> phone : user.phones.entrySet()) {
            boolean register = phone.getKey().equals(user.registerPhone);
            phones.add(phone.getKey());
            accountPhones.add(Json.obj("phone", phone.getKey(), "accountType", register ? "register" : "login",
                    "remark", phone.getValue()));
        }
        return Json.obj("registerPhone", user.registerPhone, "currentPhone", session.phone,
                "loginPhones", phones, "accountPhones", accountPhones);
    }

    private Object bindPhone(Call call) {
        User user = requireUser(call);
        String phone = call.param("phone");
        checkCode(phone, call.param("authCode"));
        if (user.phones.containsKey(phone)) {
            return Reply.fail("PHONE_ALREADY_BOUND", "该手机号已绑定");
        }
        user.phones.put(phone, call.param("remark", ""));
        return null;
    }

    /** Adds the session's own phone to another user's login phones, with the code sent to that user. */
    private Object bindPhoneByUserId(Call call) {
        Session session = requireSession(call);
        User other = users.get(call.param("userId"));
        if (other == null) {
            return Reply.fail("USER_NOT_EXIST", "用户不存在");
        }
        checkCode(other.registerPhone, call.param("authCode"));
        if (other.phones.containsKey(session.phone)) {
            return Reply.fail("PHONE_ALREADY_BOUND", "该手机号已绑定");
        }
        other.phones.put(session.phone, call.param("remark", ""));
        return null;
    }

    private Object deletePhone(Call call) {
        User user = requireUser(call);
        String phone = call.param("phone");
        if (phone == null || !user.phones.containsKey(phone)) {
            return Reply.fail("PHONE_NOT_BOUND", "该手机号未绑定");
        }
        if (phone.equals(user.registerPhone)) {
            return Reply.fail("REGISTER_PHONE", "注册手机号不可删除");
        }
        user.phones.remove(phone);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session session = it.next();
            if (session.userId.equals(user.userId) && phone.equals(session.phone)) {
                it.remove();
            }
        }
        return null;
    }

    private Object updatePhoneRemark(Call call) {
        User user = requireUser(call);
        String phone = call.param("phone");
        if (phone == null || !user.phones.containsKey(phone)) {
            return Reply.fail("PHONE_NOT_BOUND", "该手机号未绑定");
        }
        user.phones.put(phone, call.param("remark", ""));
        return null;
    }

    private Object verifyOldPhone(Call call) {
        Session session = requireSession(call);
        User user = users.get(session.userId);
        String phone = call.param("phone", user.registerPhone);
        if (!phone.equals(user.registerPhone)) {
            return Reply.fail("PHONE_NOT_MATCH", "手机号与账号不符");
        }
        checkCode(phone, call.param("authCode"));
        session.phoneChangeAllowed = true;
        return true;
    }

    private Object updatePhone(Call call) {
        Session session = requireSession(call);
        User user = users.get(session.userId);
        if (!session.phoneChangeAllowed) {
            return Reply.fail("PHONE_NOT_VERIFIED", "请先验证原手机号");
        }
        String phone = call.param("phone");
        checkCode(phone, call.param("authCode"));
        if (!usersOfPhone(phone).isEmpty()) {
            return Reply.fail("PHONE_ALREADY_BOUND", "该手机号已绑定其他账号");
        }
        String remark = user.phones.remove(user.registerPhone);
        Map<String, String> rest = new LinkedHashMap<>(user.phones);
        user.phones.clear();
        user.phones.put(phone, remark == null ? "" : remark);
        user.phones.putAll(rest);
        if (user.registerPhone.equals(session.phone)) {
            session.phone = phone;
        }
        user.registerPhone = phone;
        session.phoneChangeAllowed = false;
        return true;
    }

    private static void log(String text) {
        BackendServer.log(text);
    }
}

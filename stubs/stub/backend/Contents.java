/*
 * The endpoints of the backend stand-in that serve what the server owns as content, each from its
 * key in content.json: the app version (guidestar/get, guidestar/version/new) and its package
 * (at the version's upgradeUrl), the protocol version, the configured resources by id
 * (resource/list, app/resource/info), popups, splash
 * screens, home and mine menus and banners, ads, the float icon, a logged-in user's home message
 * cards, notice count and sign-in reward, tips by configKey, the service map for ServiceConfig,
 * the schema table, the framework config, the expert doctors (filtered by cancer type, province
 * and keyword), the community tags and hot lists, and the videos of a smart report with the goods
 * of each video. It also answers the
 * server clock (/currentTime), takes the analytics upload (/api/log/upload, counted), keeps each
 * user's notification and recommendation settings, answers that a user has seen the H5 start guide
 * once it has been offered to them (checkSkip), and makes share codes. Part of the stand-in
 * for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Contents {

    private final BackendServer server;
    /** userId -> setting name -> value, for the notify and recommend switches. */
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private int events;
    /** The users the start guide has been offered to. */
    private final Set<String> guided = new HashSet<>();

    Contents(BackendServer server) {
        this.server = server;
    }

    void register() {
        serve("/oh/api/guidestar/get", "appVersion");
        serve("/oh/api/guidestar/version/new", "appVersion");
        serve("/oh/api/protocol/latestUserProtocol", "protocolVersion");
        serve("/oh/api/client/config/resource/popup", "popups");
        serve("/oh/api/activity/screen", "screens");
        serve("/oh/api/activity/newBannerV2", "homeBanner");
        serve("/oh/api/activity/newServiceV3", "homeMenu");
        serve("/oh/api/activity/commonV2", "userMenu");
        serve("/oh/api/activity/mineMenuV2", "mineMenu");
        serve("/oh/api/activity/firstPage/advertisement", "advertisements");
        serve("/oh/api/activity/float", "float");
        serve("/oh/api/home/activity", "homeActivity");
        serve("/oh/api/client/config/service/list", "services");
        serve("/sflc/api/sflc/schema/list", "schemas");
        serve("/front-release/html/F2022021619131319500003280.deploy.html", "frameworkConfig");
        serve("/oh/api/doctorMap/selectCancerList", "cancerTypes");
        serve("/oh/api/community/diary/home/tag", "diaryTags");
        serve("/oh/api/patient/diary/tag/list", "communityMenu");
        serve("/ps/api/poseidon/hot/getHotTopic", "hotTopics");
        serve("/ps/api/poseidon/hot/getHotCollection", "hotCollections");
        serveToUser("/oh/api/activity/newMessageCard", "messageCards", new JsonArray());
        serveToUser("/oh/api/dtx/notice/patient/noticeCount", "noticeCount", new JsonPrimitive(0));
        serveToUser("/ps/api/poseidon/user/integral/pickUpStatus", "pickUpStatus", new JsonPrimitive(false));
        server.on("/oh/api/client/config/resource/list", this::resources);
        server.on("/oh/api/app/resource/info", call ->
                server.content.object("resourceInfo", call.baseUrl()).get(call.param("resourceId", "")));
        server.on("/oh/api/oceanx/config/tips", call -> {
            JsonElement tip = server.content.object("tips", call.baseUrl()).get(call.param("configKey", ""));
            return tip == null ? "" : tip.isJsonPrimitive() ? tip.getAsString() : tip.toString();
        });
        server.on("/oh/api/doctorMap/selectExpertList", this::experts);
        server.on("/ai/api/patient/report/online/videoList", call ->
                server.content.object("reportVideos", call.baseUrl()).get(call.param("reportId", "")));
        server.on("/ai/api/patient/report/yz/shop/item/getItemInfoByVideoId", call ->
                server.content.object("videoGoods", call.baseUrl()).get(call.param("videoId", "")));
        server.on("/static/*", this::picture);
        server.on("/download/*", this::appPackage);
        server.on("/currentTime", call -> System.currentTimeMillis());
        server.on("/api/log/upload", call -> {
            events += call.json.isJsonArray() ? call.json.getAsJsonArray().size() : 0;
            BackendServer.log(events + " analytics events received so far");
            return Reply.json(200, Json.GSON.toJson(Reply.SUCCESS));
        });
        server.on("/oh/api/user/config/notify/query", call -> setting(call, "notify"));
        server.on("/oh/api/user/config/notify/save", call -> save(call, "notify"));
        server.on("/oh/api/user/config/recommend/query", call -> setting(call, "recommend"));
        server.on("/oh/api/user/config/recommend/save", call -> save(call, "recommend"));
        server.on("/oh/api/patient/activity/checkSkip", call -> !guided.add(server.accounts.requireUser(call).userId));
        server.on("/oh/api/share/createShareCode", call -> Signing.md5(call.json.toString() + System.nanoTime()).substring(0, 12));
    }

    /**
     * The pictures the content file names under /static/: a plain square in a colour taken from
     * the name, as PNG, so every configured icon and example picture loads.
     */
    private Object picture(Call call) {
        String name = call.path.substring("/static/".length());
        if (!name.endsWith(".png")) {
            return Reply.notFound(call.path);
        }
        int rgb = 0x4A90D9 ^ (name.hashCode() & 0x3F3F3F);
        return Reply.file("image/png", Png.square(96, rgb));
    }

    /**
     * The package of the version the server publishes, at the path of its upgradeUrl: a file of
     * packageBytes bytes (256 KiB unless content.json says otherwise) that stands for the APK.
     */
    private Object appPackage(Call call) {
        String published = Json.str(server.content.object("appVersion", call.baseUrl()), "upgradeUrl");
        if (!(call.baseUrl() + call.path).equals(published)) {
            return Reply.notFound(call.path);
        }
        return Reply.file("application/vnd.android.package-archive",
                new byte[(int) server.content.number("packageBytes", 256 * 1024)]);
    }

    private void serve(String path, String key) {
        server.on(path, call -> server.content.get(key, call.baseUrl()));
    }

    /** Content that belongs to a logged-in user (message cards, notices, a sign-in reward); others get none. */
    private void serveToUser(String path, String key, JsonElement none) {
        server.on(path, call -> server.accounts.currentUser(call) == null ? none : server.content.get(key, call.baseUrl()));
    }

    /** QJHToastBean: for each requested resource id, its configured entries. */
    private Object resources(Call call) {
        JsonObject all = server.content.object("resources", call.baseUrl());
        JsonObject answer = new JsonObject();
        if (call.json.isJsonArray()) {
            for (JsonElement id : call.json.getAsJsonArray()) {
                String name = id.getAsString();
                answer.add(name, all.has(name) ? all.get(name) : new JsonArray());
            }
        }
        return answer;
    }

    private Object experts(Call call) {
        String cancer = call.param("cancerType", "");
        String province = call.param("province", "");
        String keyword = call.param("keyWord", "");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : server.content.array("doctors", call.baseUrl())) {
            JsonObject doctor = item.getAsJsonObject();
            if (!cancer.isEmpty() && !contains(doctor.get("cancerTypes"), cancer)) {
                continue;
            }
            if (!province.isEmpty() && !province.equals(Json.str(doctor, "province"))) {
                continue;
            }
            if (!keyword.isEmpty() && !(Json.str(doctor, "name") + Json.str(doctor, "hospital")).contains(keyword)) {
                continue;
            }
            list.add(Json.obj("id", Json.str(doctor, "doctorUserId"), "name", Json.str(doctor, "name"),
                    "avatarUrl", Json.str(doctor, "avatarUrl"), "hospital", Json.str(doctor, "hospital"),
                    "jobTitle", Json.str(doctor, "jobTitle"), "mainTitle", Json.str(doctor, "name"),
                    "subTitle", Json.str(doctor, "hospital"), "otherTitle", Json.str(doctor, "department")));
        }
        return Json.slice(list, call.intParam("current", 1), call.intParam("size", 10));
    }

    private static boolean contains(JsonElement list, String value) {
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        for (JsonElement item : list.getAsJsonArray()) {
            if (value.equals(item.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Object setting(Call call, String name) {
        Accounts.User user = server.accounts.requireUser(call);
        return settings.getOrDefault(user.userId, new HashMap<>()).getOrDefault(name, "on");
    }

    private Object save(Call call, String name) {
        Accounts.User user = server.accounts.requireUser(call);
        settings.computeIfAbsent(user.userId, k -> new HashMap<>()).put(name, call.param("value", "on"));
        return null;
    }
}

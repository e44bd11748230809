/*
 * The user-facing services of the backend stand-in, each answered from what it keeps for the
 * request's user: paid questions (categoryList from the content file; add and addAdditional keep
 * threads, selectOne and selectMyList read them; a new question uses up one paid use, and the
 * only way to one here is useCard with a coupon that covers the whole price, as getBestCardAndBalance
 * offers it; the answered threads the server publishes come from the content file, which
 * selectOne shows and activity/article/data lists by menu as the experience articles; the
 * first share of a day earns the day's share reward), feedback (add, list), favourites (add, cancel,
 * status, list), messages (system messages listed by mine/listV2 and read by toReadById /
 * allToRead; the message centre viewList built from the system messages and the dialogues, with
 * isTop, isShow and allToRead; red points counted from what is unread), coupons (the kinds in the
 * content file; query / queryV2 list them by the app's status - unused, used, still to claim - get
 * claims one, newcount and the new-card counter count them), orders (pay/detail opens a pay number,
 * createV2 makes an order, less its coupons and the points used at the content's exchange rate,
 * that stays unpaid - this is a billing stand-in, so queryStatus always answers unpaid and
 * queryReward, the content's payReward for a paid order, nothing; the payment tips, the points
 * rule and product/detail read the content file, integral/query the user's points), the points
 * mall's record of the users who authorised it (getAuthStatus, saveAuthStatus), web pages' videos (an
 * upload auth, the VOD client stand-in's upload of the file to /vod/upload with it, addVideo, and the
 * stored file as the play address once uploaded) and the
 * community (diary lists and the video feed from the content file with this
 * server's view, like, favourite, reward and follow counts; interact add, operate (a reward spends the
 * user's points), follow/unfollow, one-key follow, isBlack (the content's blackUsers), addViewNum, the
 * day's viewing reward, not-interested marks, new diary ids, the owner's delete and recall,
 * recommended users and closing them, the user's community card). Part of the stand-in for the app's
 * backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Services {

    /** The product a question is paid with. */
    static final String FAQ_PRODUCT = "P0002";

    /** Order status the app polls for: 1 waits for payment, 10 would be paid (which only a test sets here). */
    static final int STATUS_UNPAID = 1;
    static final int STATUS_PAID = 10;

    private static final class Topic {
        final String topicId;
        final String userId;
        final String parentId;
        final String category;
        final String content;
        final List<String> picUrls;
        final long created = System.currentTimeMillis();

        Topic(String topicId, String userId, String parentId, String category, String content, List<String> picUrls) {
            this.topicId = topicId;
            this.userId = userId;
            this.parentId = parentId;
            this.category = category;
            this.content = content;
            this.picUrls = picUrls;
        }
    }

    /** A web page's video: the auth its upload was granted and, once the VOD client posted it, the stored file. */
    private static final class Video {
        final String auth = UUID.randomUUID().toString();
        final String ownerId;
        Files.Stored file;

        Video(String ownerId) {
            this.ownerId = ownerId;
        }
    }

    private static final class SysMessage {
        final long id;
        final String userId;
        final String title;
        final String content;
        final String schema;
        final long created = System.currentTimeMillis();
        boolean read;

        SysMessage(long id, String userId, String title, String content, String schema) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.content = content;
            this.schema = schema;
        }
    }

    private static final class Coupon {
        final String cardId;
        final String kind;
        final String userId;
        final long received = System.currentTimeMillis();
        /** 1 unused, 2 used (the app's cardStatus 0 and 1; 2 is a kind not yet claimed). */
        int status = 1;
        long consumed;
        boolean seen;

        Coupon(String cardId, String kind, String userId) {
            this.cardId = cardId;
            this.kind = kind;
            this.userId = userId;
        }
    }

    private static final class Order {
        final String payNo;
        final String userId;
        String productId;
        String skuId;
        String channel;
        int amount;
        int status = STATUS_UNPAID;
        final long created = System.currentTimeMillis();

        Order(String payNo, String userId) {
            this.payNo = payNo;
            this.userId = userId;
        }
    }

    private final BackendServer server;
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /** userId -> "bizType:bizKey" -> time. */
    private final Map<String, Map<String, Long>> favourites = new HashMap<>();
    private final List<SysMessage> sysMessages = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** userId -> the users they follow. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** userId -> the recommendation kinds (1 the strip, 2 the dialog) they closed. */
    private final Map<String, Set<String>> rejected = new HashMap<>();
    /** diaryId -> the users who liked it. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> rewards = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    /** userId -> "diary:id" / "user:id" they marked not interesting; diaries their authors deleted; changed statuses. */
    private final Map<String, Set<String>> hates = new HashMap<>();
    private final Set<String> deleted = new HashSet<>();
    private final Map<String, String> statuses = new HashMap<>();
    /** userId -> starfish points (the content's integralOnRegister to begin with); the diaries viewed for today's reward. */
    private final Map<String, Integer> integral = new HashMap<>();
    private final Map<String, Set<String>> viewRewarded = new HashMap<>();
    /** Message-centre entries a user pinned, and hid (with the time they hid them). */
    private final Map<String, Set<String>> pinned = new HashMap<>();
    private final Map<String, Map<String, Long>> hidden = new HashMap<>();
    /** userId -> the day the user's share was last rewarded. */
    private final Map<String, String> shareRewards = new HashMap<>();
    /** userId -> productId -> uses bought with a card that covered the price. */
    private final Map<String, Map<String, Integer>> credits = new HashMap<>();
    /** The users who authorised the points mall to have their details. */
    private final Set<String> mallAuthorised = new HashSet<>();
    private long nextId = 70001;
    private final Map<String, Video> videos = new HashMap<>();

    Services(BackendServer server) {
        this.server = server;
    }

    private Accounts.User user(Call call) {
        return server.accounts.requireUser(call);
    }

    private Object videoUploadAuth(Call call) {
        String videoId = "vod" + nextId++;
        Video video = new Video(user(call).userId);
        videos.put(videoId, video);
        return Json.obj("uploadVideoId", videoId, "uploadAuth", video.auth, "uploadAddress", call.baseUrl() + "/vod/upload?videoId=" + videoId);
    }

    /** The VOD client's upload of a video to its address: the file part, with the auth the video was granted. */
    private Object vodUpload(Call call) {
        Video video = videos.get(call.param("videoId", ""));
        if (video == null || !video.auth.equals(call.param("uploadAuth")) || call.files().isEmpty()) {
            return Reply.fail("InvalidUploadAuth", "上传凭证无效");
        }
        video.file = server.files.put(call.files().get(0), video.ownerId, "video");
        return true;
    }

    private Object videoPlayInfo(Call call) {
        String videoId = call.param("videoId", "");
        Video video = videos.get(videoId);
        if (video == null) {
            return Reply.fail("VIDEO_NOT_FOUND", "视频不存在");
        }
        return video.file == null ? Json.obj("videoId", videoId) : Json.obj("videoId", videoId,
                "playInfoModelMap", Json.obj("OD", Json.obj("playUrl", video.file.url(call.baseUrl()))));
    }

    void register() {
        // questions
        server.on("/oh/api/v2/patientFaq/categoryList", call -> server.content.array("faqCategories", call.baseUrl()));
        server.on("/oh/api/v2/patientFaq/add", call -> addTopic(call, null));
        server.on("/oh/api/v2/patientFaq/addAdditional", call -> addTopic(call, call.param("parentId")));
        server.on("/oh/api/v2/patientFaq/selectOne", this::topic);
        server.on("/oh/api/patientFaq/selectMyList", this::myTopics);
        server.on("/oh/api/v2/patientFaq/useCard", this::useCard);
        server.on("/oh/api/attachment/batchUploadFaqPic", call -> upload(call, "faq"));
        server.on("/oh/api/activity/article/data", this::articles);
        // true when this share earns the day's reward
        server.on("/oh/api/patient/integral/dayReward/share", call -> {
            String today = Json.day(System.currentTimeMillis());
            return !today.equals(shareRewards.put(user(call).userId, today));
        });
        // feedback
        server.on("/oh/api/attachment/uploadPic", call -> upload(call, call.param("modelsName", "feedback")));
        server.on("/oh/api/feedback/add", this::addFeedback);
        // a web page's video: an upload auth for the VOD client stand-in, which posts the file to /vod/upload here;
        // addVideo names the uploaded video, and isTranslateFinish gives its play address once it is uploaded
        server.on("/ps/api/poseidon/videocenter/getVideoUploadAuth", this::videoUploadAuth);
        server.on("/vod/upload", this::vodUpload);
        server.on("/ps/api/poseidon/videocenter/addVideo", call -> videos.containsKey(call.param("uploadVideoId", ""))
                ? call.param("uploadVideoId") : Reply.fail("VIDEO_NOT_FOUND", "视频不存在"));
        server.on("/ps/api/poseidon/videocenter/isTranslateFinish", this::videoPlayInfo);
        server.on("/oh/api/feedback/list", this::feedbackList);
        // favourites
        server.on("/oh/api/favorite/add", call -> favourite(call, true));
        server.on("/oh/api/favorite/cancel", call -> favourite(call, false));
        server.on("/oh/api/favorite/status", call -> favouritesOf(user(call).userId)
                .containsKey(call.param("bizType") + ":" + call.param("bizKey")));
        server.on("/oh/api/favorite/list", this::favouriteList);
        // messages
        server.on("/oh/api/message/mine/listV2", this::sysMessageList);
        server.on("/oh/api/message/mine/toReadById", this::readSysMessage);
        server.on("/oh/api/message/mine/allToRead", call -> {
            readAllSys(user(call).userId);
            return null;
        });
        server.on("/oh/api/patient/message/viewList", this::messageCentre);
        server.on("/oh/api/patient/message/isTop", this::pin);
        server.on("/oh/api/patient/message/isShow", this::hide);
        server.on("/oh/api/patient/message/allToRead", this::readAll);
        server.on("/oh/api/patient/message/readPoint", call -> points(user(call).userId));
        server.on("/oh/api/patient/message/mineRedPoint", this::minePoints);
        // asked on every tab tap, logged in or not
        server.on("/oh/api/patient/message/communityRedPoint", call -> {
            JsonArray list = new JsonArray();
            list.add(Json.obj("messageType", "community", "messageRedPointCount", 0));
            return list;
        });
        // coupons
        server.on("/oh/api/user/card/query", call -> couponList(call, true));
        server.on("/oh/api/user/card/queryV2", call -> couponList(call, false));
        server.on("/oh/api/user/card/get", this::claimCoupon);
        server.on("/oh/api/user/card/newcount", this::couponCount);
        server.on("/order/api/open/card/user/count/newCard", call -> {
            int count = 0;
            for (Coupon coupon : couponsOf(user(call).userId)) {
                count += coupon.seen ? 0 : 1;
            }
            return count;
        });
        server.on("/order/api/open/card/user/reset/newCardCount", call -> {
            for (Coupon coupon : couponsOf(user(call).userId)) {
                coupon.seen = true;
            }
            return true;
        });
        server.on("/oh/api/user/card/getBestCardAndBalance", this::bestCard);
        // orders
        server.on("/oh/api/product/detail", this::product);
        server.on("/oh/api/user/pay/detail", this::payDetail);
        server.on("/oh/api/user/pay/createV2", this::createOrder);
        server.on("/oh/api/user/pay/queryStatus", this::orderStatus);
        server.on("/oh/api/advice/generateai", call -> {
            user(call);
            return Reply.fail("ADVICE_NEED_PAY", "请先购买服务");
        });
        // a paid order earns the content's payReward points
        server.on("/oh/api/user/pay/queryReward", call ->
                orderOf(call).status == STATUS_PAID ? (int) server.content.number("payReward", 0) : 0);
        server.on("/oh/api/famous/doctor/order/paySuccessTips", call -> server.content.get("paySuccessTips", call.baseUrl()));
        server.on("/oh/api/patient/integral/query", call -> integralOf(user(call).userId));
        server.on("/oh/api/patient/integral/pay/rule", call -> server.content.get("integralPayRule", call.baseUrl()));
        // the points mall: 1 once the user has authorised it to have the user's details
        server.on("/oh/api/youzan/auth/getAuthStatus", call -> mallAuthorised.contains(user(call).userId) ? 1 : 0);
        server.on("/oh/api/youzan/auth/saveAuthStatus", call -> {
            mallAuthorised.add(user(call).userId);
            return null;
        });
        // community
        server.on("/oh/api/community/diary/recommend/list", call -> diaryPage(call, null, false));
        server.on("/oh/api/community/diary/followed/list", call -> diaryPage(call, null, true));
        server.on("/ps/api/poseidon/diary/videoRecommend/list", call -> diaryPage(call, "video", false));
        server.on("/ps/api/poseidon/diary/videoRecommend/videoDiaryList", this::videoDiaries);
        server.on("/oh/api/user/community/interact/add", this::interact);
        server.on("/oh/api/user/community/interact/operate", this::operate);
        server.on("/oh/api/community/relation/followUser", call -> follow(call, true));
        server.on("/oh/api/community/relation/unFollowUser", call -> follow(call, false));
        server.on("/ps/api/poseidon/community/relation/oneKeyFollowUsers", this::followAll);
        server.on("/oh/api/community/relation/isBlack", call -> {
            user(call);
            return server.content.array("blackUsers", call.baseUrl()).contains(new JsonPrimitive(call.param("userId", "")));
        });
        server.on("/ps/api/poseidon/diary/info/addViewNum", call -> {
            String diaryId = call.param("diaryId", "");
            views.put(diaryId, views.getOrDefault(diaryId, 0) + 1);
            return true;
        });
        server.on("/oh/api/community/my/getUserInfo", this::communityCard);
        server.on("/oh/api/community/user/recommend/getList", this::recommendUsers);
        server.on("/oh/api/community/user/recommend/rejectRecommendUser", call -> {
            rejected.computeIfAbsent(user(call).userId, k -> new HashSet<>()).add(call.param("type", "1"));
            return true;
        });
        server.on("/ps/api/poseidon/community/user/recommend/getProfessionalList", call -> recommended(call, "professionalUsers", "2"));
        server.on("/ps/api/poseidon/community/user/recommend/getRecommendClosedDesc", call ->
                Json.str(server.content.object("recommendClosedDesc", call.baseUrl()), call.param("type", "1")));
        server.on("/ps/api/poseidon/community/interact/flow/hate", call -> {
            String kind = "hateUser".equals(call.param("operationType")) ? "user:" : "diary:";
            hates.computeIfAbsent(user(call).userId, k -> new HashSet<>()).add(kind + call.param("bizId", ""));
            return null;
        });
        server.on("/oh/api/community/tip-off/queryLast", call -> {
            user(call);
            return null;
        });
        server.on("/oh/api/patient/diary/generate/diaryId", call -> {
            user(call);
            return "d" + id();
        });
        server.on("/oh/api/patient/diary/delete", call -> {
            deleted.add(ownDiary(call));
            return true;
        });
        server.on("/oh/api/patient/diary/recall", call -> {
            statuses.put(ownDiary(call), "draft");
            return true;
        });
        server.on("/oh/api/patient/integral/dayReward/viewDiaryRule", call -> {
            boolean done = viewRewarded.computeIfAbsent(user(call).userId, k -> new HashSet<>()).contains(call.param("diaryId", ""));
            return done ? Json.obj("durationTime", 0, "score", 0) : server.content.get("viewDiaryRule", call.baseUrl());
        });
        server.on("/oh/api/patient/integral/dayReward/finishViewDiary", call -> {
            Accounts.User user = user(call);
            if (viewRewarded.computeIfAbsent(user.userId, k -> new HashSet<>()).add(call.param("diaryId", ""))) {
                integral.put(user.userId, integralOf(user.userId) + server.content.object("viewDiaryRule", "").get("score").getAsInt());
            }
            return null;
        });
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private JsonArray upload(Call call, String source) {
        Accounts.User user = user(call);
        JsonArray answer = new JsonArray();
        for (Call.Part part : call.files()) {
            Files.Stored stored = server.files.put(part, user.userId, source);
            String url = stored.url(call.baseUrl());
            answer.add(Json.obj("picId", String.valueOf(stored.id), "picUrl", url, "url", url, "photoUrl", url,
                    "logicalName", stored.name));
        }
        if (answer.size() == 0) {
            throw new Reply.ApiError("FILE_EMPTY", "请选择图片");
        }
        return answer;
    }

    // ---- questions

    /** picIds may be a JSON array or a comma list of stored file ids, or already addresses. */
    private List<String> pictureUrls(Call call) {
        List<String> urls = new ArrayList<>();
        JsonElement raw = call.jsonMember("picIds");
        List<String> ids = new ArrayList<>();
        if (raw != null && raw.isJsonArray()) {
            for (JsonElement item : raw.getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    ids.add(item.getAsString());
                }
            }
        } else {
            String text = call.param("picIds", "");
            if (text.startsWith("[")) {
                for (JsonElement item : JsonParser.parseString(text).getAsJsonArray()) {
                    if (!item.isJsonNull()) {
                        ids.add(item.getAsString());
                    }
                }
            } else {
                for (String id : text.split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        for (String id : ids) {
            Files.Stored stored = server.files.get(id);
            urls.add(stored != null ? stored.url(call.baseUrl()) : id);
        }
        return urls;
    }

    private Object addTopic(Call call, String parentId) {
        Accounts.User user = user(call);
        String content = call.param("topicContent", "").trim();
        if (content.length() < 10) {
            return Reply.fail("CONTENT_TOO_SHORT", "提问内容不能少于10个字");
        }
        if (parentId != null && !topics.containsKey(parentId)) {
            return Reply.fail("TOPIC_NOT_EXIST", "该话题不存在或者已被删除");
        }
        String category = call.param("category", parentId == null ? "" : topics.get(parentId).category);
        if (parentId == null && category.isEmpty()) {
            return Reply.fail("CATEGORY_EMPTY", "请先选择分类");
        }
        if (parentId == null) {
            Map<String, Integer> mine = credits.computeIfAbsent(user.userId, k -> new HashMap<>());
            int left = mine.getOrDefault(FAQ_PRODUCT, 0);
            if (left <= 0) {
                return Reply.fail("FAQ_NEED_PAY", "请先购买提问次数");
            }
            mine.put(FAQ_PRODUCT, left - 1);
        }
        Topic topic = new Topic(id(), user.userId, parentId, category, content, pictureUrls(call));
        topics.put(topic.topicId, topic);
        return Json.obj("topicId", parentId == null ? topic.topicId : parentId, "itemId", topic.topicId);
    }

    private JsonObject topicBean(Topic topic) {
        Accounts.User author = server.accounts.user(topic.userId);
        return Json.obj("topicId", topic.topicId, "userId", topic.userId, "alias", author == null ? "" : author.alias,
                "topicContent", topic.content, "category", topic.category, "gmtCreate", Json.time(topic.created),
                "picUrls", topic.picUrls);
    }

    /** A published thread of the content file (faqThreads): topicId, menus, category and its items. */
    private JsonObject published(String topicId, String baseUrl) {
        for (JsonElement item : server.content.array("faqThreads", baseUrl)) {
            if (item.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items of a thread asked here or published, the question first; null when there is none. */
    private JsonArray threadItems(String topicId, String baseUrl) {
        Topic root = topics.get(topicId);
        if (root == null || root.parentId != null) {
            JsonObject thread = published(topicId, baseUrl);
            return thread == null ? null : thread.getAsJsonArray("items");
        }
        JsonArray items = new JsonArray();
        items.add(topicBean(root));
        for (Topic topic : topics.values()) {
            if (root.topicId.equals(topic.parentId)) {
                items.add(topicBean(topic));
            }
        }
        return items;
    }

    private Object topic(Call call) {
        Accounts.User user = server.accounts.currentUser(call);
        String topicId = call.param("topicId", "");
        JsonArray items = threadItems(topicId, call.baseUrl());
        if (items == null) {
            return Reply.fail("TOPIC_NOT_EXIST", "该话题不存在或者已被删除");
        }
        boolean favourite = user != null && favouritesOf(user.userId).containsKey("faq:" + topicId);
        return Json.obj("isFavorite", favourite, "items", items);
    }

    /** The published threads of a menu as articles: the question as title, the last answer as subtitle. */
    private Object articles(Call call) {
        String rootMenu = call.param("rootMenu");
        String childMenu = call.param("childMenu");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement element : server.content.array("faqThreads", call.baseUrl())) {
            JsonObject thread = element.getAsJsonObject();
            if ((rootMenu != null && !rootMenu.equals(Json.str(thread, "rootMenu")))
                    || (childMenu != null && !childMenu.equals(Json.str(thread, "childMenu")))) {
                continue;
            }
            JsonArray items = thread.getAsJsonArray("items");
            JsonObject question = items.get(0).getAsJsonObject();
            JsonObject answer = items.get(items.size() - 1).getAsJsonObject();
            String topicId = Json.str(thread, "topicId");
            list.add(Json.obj("recordId", topicId,
                    "category", Json.obj("rootMenu", Json.str(thread, "rootMenu"), "childMenu", Json.str(thread, "childMenu")),
                    "body", Json.obj("title", Json.str(question, "topicContent"), "subTitle", Json.str(answer, "topicContent"),
                            "alias", Json.str(question, "alias"), "publishDate", Json.str(answer, "gmtCreate"),
                            "scheme", "starfish://patientFaq?topicId=" + topicId)));
        }
        return Json.slice(list, call.intParam("current", 1), call.intParam("size", 10));
    }

    private Object myTopics(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> mine = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.parentId == null && topic.userId.equals(user.userId)) {
                mine.add(0, topicBean(topic));
            }
        }
        return Json.slice(mine, call.intParam("current", 1), call.intParam("size", 10));
    }

    // ---- feedback

    private Object addFeedback(Call call) {
        Accounts.User user = user(call);
        String category = call.param("category", "");
        String text = call.param("feedbackContent", "");
        List<String> pics = new ArrayList<>();
        String picUrls = call.param("picUrls", "[]");
        if (picUrls.startsWith("[")) {
            for (JsonElement item : JsonParser.parseString(picUrls).getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    pics.add(item.getAsString());
                } else if (item.isJsonObject()) {
                    String url = Json.str(item.getAsJsonObject(), "picUrl");
                    pics.add(url == null ? Json.str(item.getAsJsonObject(), "url") : url);
                }
            }
        }
        if (category.isEmpty()) {
            return Reply.fail("CATEGORY_EMPTY", "请选择你想反馈的问题点");
        }
        if (text.trim().isEmpty() && pics.isEmpty()) {
            return Reply.fail("CONTENT_EMPTY", "请填写反馈内容");
        }
        feedback.add(Json.obj("id", id(), "userId", user.userId, "category", category, "feedbackContent", text,
                "picUrls", pics, "replyContent", "", "gmtCreate", Json.time(System.currentTimeMillis())));
        return null;
    }

    private Object feedbackList(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> mine = new ArrayList<>();
        for (JsonObject item : feedback) {
            if (user.userId.equals(Json.str(item, "userId"))) {
                mine.add(0, item);
            }
        }
        return Json.slice(mine, call.intParam("current", 1), call.intParam("size", 10));
    }

    // ---- favourites

    private Map<String, Long> favouritesOf(String userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Object favourite(Call call, boolean add) {
        Accounts.User user = user(call);
        String key = call.param("bizType", "") + ":" + call.param("bizKey", "");
        if (add) {
            favouritesOf(user.userId).put(key, System.currentTimeMillis());
        } else {
            favouritesOf(user.userId).remove(key);
        }
        return null;
    }

    private Object favouriteList(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : favouritesOf(user.userId).entrySet()) {
            String type = entry.getKey().substring(0, entry.getKey().indexOf(':'));
            String bizKey = entry.getKey().substring(type.length() + 1);
            JsonObject item = Json.obj("bizKey", bizKey, "favoriteType", type, "gmtCreate", Json.time(entry.getValue()),
                    "gmtModified", Json.time(entry.getValue()));
            JsonArray thread = threadItems(bizKey, call.baseUrl());
            JsonObject diary = diary(bizKey, call.baseUrl());
            if ("faq".equals(type) && thread != null) {
                JsonObject bean = thread.get(0).getAsJsonObject();
                for (String name : new String[]{"topicContent", "category", "alias", "userId"}) {
                    item.add(name, bean.get(name));
                }
                item.addProperty("topicId", bizKey);
                item.addProperty("scheme", "starfish://patientFaq?topicId=" + bizKey);
                if (thread.size() > 1) {
                    JsonObject reply = thread.get(1).getAsJsonObject();
                    item.add("firstReplyContent", reply.get("topicContent"));
                    item.add("gmtFirstReply", reply.get("gmtCreate"));
                }
            } else if (diary != null) {
                item.addProperty("title", Json.str(diary, "diaryTitle"));
                item.addProperty("alias", Json.str(diary, "nickName"));
                item.addProperty("userName", Json.str(diary, "nickName"));
                item.addProperty("avatarUrl", Json.str(diary, "avatarUrl"));
                // the row's cover: the first size of the diary's cover picture, under the key the row reads
                JsonObject sizes = diary.getAsJsonObject("coverPic").getAsJsonObject("resolution");
                item.add("resolution", Json.obj("200", sizes.entrySet().iterator().next().getValue()));
                item.addProperty("scheme", Json.str(diary, "scheme"));
                item.addProperty("userId", Json.str(diary, "userId"));
            }
            list.add(0, item);
        }
        return Json.slice(list, call.intParam("current", 1), call.intParam("size", 10));
    }

    // ---- messages

    /** The first messages of a new user, from the content file's welcomeMessages. */
    void welcome(Accounts.User user) {
        for (JsonElement item : server.content.array("welcomeMessages", "")) {
            JsonObject message = item.getAsJsonObject();
            sysMessages.add(new SysMessage(nextId++, user.userId, Json.str(message, "messageTitle"),
                    Json.str(message, "messageContent"), Json.str(message, "schema")));
        }
        for (JsonElement item : server.content.array("coupons", "")) {
            JsonObject kind = item.getAsJsonObject();
            if (kind.has("grantOnRegister") && kind.get("grantOnRegister").getAsBoolean()) {
                coupons.add(new Coupon(id(), Json.str(kind, "cardId"), user.userId));
            }
        }
    }

    private void sysMessage(String userId, String title, String content, String schema) {
        sysMessages.add(new SysMessage(nextId++, userId, title, content, schema));
    }

    private List<SysMessage> sysMessagesOf(String userId) {
        List<SysMessage> list = new ArrayList<>();
        for (SysMessage message : sysMessages) {
            if (message.userId.equals(userId)) {
                list.add(0, message);
            }
        }
        return list;
    }

    private int unreadSys(String userId) {
        int count = 0;
        for (SysMessage message : sysMessagesOf(userId)) {
            count += message.read ? 0 : 1;
        }
        return count;
    }

    private void readAllSys(String userId) {
        for (SysMessage message : sysMessagesOf(userId)) {
            message.read = true;
        }
    }

    private Object sysMessageList(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> list = new ArrayList<>();
        for (SysMessage message : sysMessagesOf(user.userId)) {
            list.add(Json.obj("id", message.id, "messageTitle", message.title, "messageContent", message.content,
                    "caseDesc", message.content, "gmtCreateStr", Json.time(message.created), "schema", message.schema,
                    "isRead", message.read));
        }
        return Json.slice(list, call.intParam("current", 1), call.intParam("size", 10));
    }

    private Object readSysMessage(Call call) {
        Accounts.User user = user(call);
        String id = call.param("messageId", call.param("id", ""));
        for (SysMessage message : sysMessagesOf(user.userId)) {
            if (String.valueOf(message.id).equals(id)) {
                message.read = true;
                return null;
            }
        }
        return Reply.fail("MSG_NOT_EXIST", "消息不存在");
    }

    private String doctorName(String doctorUserId, String baseUrl, String field) {
        for (JsonElement item : server.content.array("doctors", baseUrl)) {
            JsonObject doctor = item.getAsJsonObject();
            if (doctorUserId.equals(Json.str(doctor, "doctorUserId"))) {
                return Json.str(doctor, field);
            }
        }
        return null;
    }

    private static String summary(Chats.Message message) {
        switch (message.contentType) {
            case 1:
                return message.content;
            case 2:
                return "[图片]";
            case 97:
                return "[消息已撤回]";
            default:
                return "[消息]";
        }
    }

    private Object messageCentre(Call call) {
        Accounts.User user = user(call);
        Set<String> top = pinned.getOrDefault(user.userId, new HashSet<>());
        Map<String, Long> hiddenAt = hidden.getOrDefault(user.userId, new HashMap<>());
        List<JsonObject> entries = new ArrayList<>();
        List<SysMessage> sys = sysMessagesOf(user.userId);
        if (!sys.isEmpty() && sys.get(0).created > hiddenAt.getOrDefault("system", -1L)) {
            entries.add(Json.obj("recordId", "system", "type", "system", "headTitle", "系统消息",
                    "content", sys.get(0).title, "scheme", "starfish://sysMsg", "unreadCount", unreadSys(user.userId),
                    "gmtModified", Json.time(sys.get(0).created), "top", top.contains("system") ? 1 : 0));
        }
        for (Chats.Dialogue dialogue : server.chats.dialoguesOf(user.userId)) {
            Chats.Message last = dialogue.messages.get(dialogue.messages.size() - 1);
            if (last.created <= hiddenAt.getOrDefault(dialogue.key, -1L)) {
                continue;
            }
            String partner = Chats.partner(dialogue, user.userId);
            boolean doctor = dialogue.key.startsWith("doctor:");
            Accounts.User other = doctor ? null : server.accounts.user(partner);
            entries.add(Json.obj("recordId", dialogue.key, "type", doctor ? "doctor" : "private",
                    "userId", partner, "sourceId", partner,
                    "headTitle", doctor ? doctorName(partner, call.baseUrl(), "name") : other == null ? "" : other.alias,
                    "icon", doctor ? doctorName(partner, call.baseUrl(), "avatarUrl") : other == null ? "" : other.avatarUrl,
                    "content", summary(last), "unreadCount", server.chats.unread(dialogue, user.userId),
                    "scheme", doctor ? "starfish://docChat?docUserId=" + partner : "starfish://privateChat?userId=" + partner,
                    "hasMr", !doctor && server.records.recordOf(partner) != null,
                    "gmtModified", Json.time(last.created), "top", top.contains(dialogue.key) ? 1 : 0));
        }
        entries.sort((a, b) -> {
            int pin = Integer.compare(b.get("top").getAsInt(), a.get("top").getAsInt());
            return pin != 0 ? pin : Json.str(b, "gmtModified").compareTo(Json.str(a, "gmtModified"));
        });
        return Json.slice(new ArrayList<JsonElement>(entries), call.intParam("current", 1), call.intParam("size", 20));
    }

    private Object pin(Call call) {
        Accounts.User user = user(call);
        Set<String> top = pinned.computeIfAbsent(user.userId, k -> new HashSet<>());
        if (call.intParam("top", 0) == 1) {
            top.add(call.param("recordId", ""));
        } else {
            top.remove(call.param("recordId", ""));
        }
        return null;
    }

    private Object hide(Call call) {
        Accounts.User user = user(call);
        hidden.computeIfAbsent(user.userId, k -> new HashMap<>()).put(call.param("recordId", ""), System.currentTimeMillis());
        return null;
    }

    private Object readAll(Call call) {
        Accounts.User user = user(call);
        readAllSys(user.userId);
        for (Chats.Dialogue dialogue : server.chats.dialoguesOf(user.userId)) {
            server.chats.markRead(dialogue, user.userId);
        }
        return null;
    }

    private JsonArray points(String userId) {
        int doctor = 0;
        int patient = 0;
        for (Chats.Dialogue dialogue : server.chats.dialoguesOf(userId)) {
            if (dialogue.key.startsWith("doctor:")) {
                doctor += server.chats.unread(dialogue, userId);
            } else {
                patient += server.chats.unread(dialogue, userId);
            }
        }
        JsonArray list = new JsonArray();
        list.add(Json.obj("messageType", "system", "messageRedPointCount", unreadSys(userId)));
        list.add(Json.obj("messageType", "doctor", "messageRedPointCount", doctor));
        list.add(Json.obj("messageType", "private", "messageRedPointCount", patient));
        return list;
    }

    /** Mine-menu badges, keyed by the resourceCode of the menu entry they belong to. */
    private Object minePoints(Call call) {
        Accounts.User user = user(call);
        int newCoupons = 0;
        for (Coupon coupon : couponsOf(user.userId)) {
            newCoupons += coupon.seen ? 0 : 1;
        }
        JsonArray list = new JsonArray();
        list.add(Json.obj("messageType", "sysMsg", "messageRedPointCount", unreadSys(user.userId)));
        list.add(Json.obj("messageType", "myCoupon", "messageRedPointCount", newCoupons));
        list.add(Json.obj("messageType", "myFeedBack", "messageRedPointCount", 0));
        return list;
    }

    // ---- coupons

    private List<Coupon> couponsOf(String userId) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.userId.equals(userId)) {
                list.add(0, coupon);
            }
        }
        return list;
    }

    private JsonObject kind(String cardId, String baseUrl) {
        for (JsonElement item : server.content.array("coupons", baseUrl)) {
            if (cardId.equals(Json.str(item.getAsJsonObject(), "cardId"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean fits(JsonObject kind, String skuId) {
        if (skuId == null || skuId.isEmpty() || !kind.has("skuIds")) {
            return true;
        }
        for (JsonElement sku : kind.getAsJsonArray("skuIds")) {
            if (skuId.equals(sku.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject couponBean(JsonObject kind, Coupon coupon) {
        return Json.obj("cardId", coupon == null ? Json.str(kind, "cardId") : coupon.cardId,
                "cardCategory", Json.str(kind, "cardCategory"), "title", Json.str(kind, "title"),
                "desc", Json.str(kind, "desc"), "cardPrice", kind.has("cardPrice") ? kind.get("cardPrice").getAsInt() : 0,
                "cardStatus", coupon == null ? 2 : coupon.status == 1 ? 0 : 1, "picked", coupon != null,
                "gmtReceive", coupon == null ? null : Json.time(coupon.received),
                "gmtConsume", coupon == null || coupon.status == 1 ? null : Json.time(coupon.consumed),
                "userId", coupon == null ? null : coupon.userId, "isSuperposition", false);
    }

    /**
     * The user's coupons of one status as the app asks for them - cardStatus 0 unused, 1 used, 2 the
     * kinds still to claim - (with a skuId: those that fit it), the counts per status and the best
     * unused one. card/query pages the items (items.records); queryV2 lists them.
     */
    private Object couponList(Call call, boolean paged) {
        Accounts.User user = user(call);
        int status = call.intParam("cardStatus", 0);
        String skuId = call.param("skuId");
        List<JsonElement> items = new ArrayList<>();
        int unused = 0;
        int used = 0;
        String best = null;
        int bestPrice = 0;
        Set<String> owned = new HashSet<>();
        for (Coupon coupon : couponsOf(user.userId)) {
            JsonObject kind = kind(coupon.kind, call.baseUrl());
            owned.add(coupon.kind);
            if (kind == null || !fits(kind, skuId)) {
                continue;
            }
            if (coupon.status == 1) {
                unused++;
                int price = kind.has("cardPrice") ? kind.get("cardPrice").getAsInt() : 0;
                if (best == null || price > bestPrice) {
                    best = coupon.cardId;
                    bestPrice = price;
                }
            } else {
                used++;
            }
            if ((coupon.status == 1 ? 0 : 1) == status) {
                items.add(couponBean(kind, coupon));
            }
        }
        if (status == 2) {
            for (JsonElement item : server.content.array("coupons", call.baseUrl())) {
                JsonObject kind = item.getAsJsonObject();
                if (!owned.contains(Json.str(kind, "cardId")) && fits(kind, skuId)) {
                    items.add(couponBean(kind, null));
                }
            }
        }
        JsonArray count = new JsonArray();
        count.add(Json.obj("cardStatus", 0, "cnt", unused, "statusDesc", "未使用", "bestPrice", bestPrice));
        count.add(Json.obj("cardStatus", 1, "cnt", used, "statusDesc", "已使用", "bestPrice", 0));
        JsonArray bestIds = new JsonArray();
        if (best != null) {
            bestIds.add(best);
        }
        JsonElement list = paged ? Json.slice(items, call.intParam("current", 1), call.intParam("size", 10)) : Json.array(items);
        return Json.obj("count", count, "items", list, "bestCardIds", bestIds);
    }

    private Object claimCoupon(Call call) {
        Accounts.User user = user(call);
        String cardId = call.param("cardId", "");
        if (kind(cardId, call.baseUrl()) == null) {
            return Reply.fail("CARD_NOT_EXIST", "优惠券不存在");
        }
        for (Coupon coupon : couponsOf(user.userId)) {
            if (coupon.kind.equals(cardId)) {
                return Reply.fail("CARD_ALREADY_PICKED", "您已领取过该优惠券");
            }
        }
        coupons.add(new Coupon(id(), cardId, user.userId));
        return null;
    }

    private Object couponCount(Call call) {
        Accounts.User user = user(call);
        String skuId = call.param("skuId");
        int count = 0;
        int bestPrice = 0;
        for (Coupon coupon : couponsOf(user.userId)) {
            JsonObject kind = kind(coupon.kind, call.baseUrl());
            if (kind != null && coupon.status == 1 && fits(kind, skuId)) {
                count++;
                bestPrice = Math.max(bestPrice, kind.has("cardPrice") ? kind.get("cardPrice").getAsInt() : 0);
            }
        }
        return Json.obj("cardStatus", 1, "cnt", count, "statusDesc", "未使用", "bestPrice", bestPrice);
    }

    /** The price of a product's first sku (or its own price), and that sku's id. */
    private Object[] priceOf(JsonObject product) {
        int price = product.has("price") ? product.get("price").getAsInt() : 0;
        String skuId = null;
        JsonArray skus = product.has("skuModels") ? product.getAsJsonArray("skuModels") : new JsonArray();
        if (skus.size() > 0) {
            JsonObject sku = skus.get(0).getAsJsonObject();
            skuId = Json.str(sku, "skuId");
            price = sku.has("skuPrice") ? sku.get("skuPrice").getAsInt() : price;
        }
        return new Object[]{price, skuId};
    }

    /** An unused coupon of the user that pays the whole price of the product, or null. */
    private Coupon coveringCard(Accounts.User user, JsonObject product, String cardId, String baseUrl) {
        Object[] price = priceOf(product);
        for (Coupon coupon : couponsOf(user.userId)) {
            JsonObject kind = kind(coupon.kind, baseUrl);
            if (kind == null || coupon.status != 1 || (cardId != null && !cardId.equals(coupon.cardId))) {
                continue;
            }
            int value = kind.has("cardPrice") ? kind.get("cardPrice").getAsInt() : 0;
            if (fits(kind, (String) price[1]) && value >= (Integer) price[0]) {
                return coupon;
            }
        }
        return null;
    }

    /** The uses left for the product and the coupon that would pay for one more. */
    private Object bestCard(Call call) {
        Accounts.User user = user(call);
        String productId = call.param("productId", "");
        JsonObject product = productOf(productId, call.baseUrl());
        int left = credits.getOrDefault(user.userId, new HashMap<>()).getOrDefault(productId, 0);
        JsonObject best = null;
        Coupon card = product == null ? null : coveringCard(user, product, null, call.baseUrl());
        if (card != null) {
            JsonObject kind = kind(card.kind, call.baseUrl());
            best = Json.obj("cardId", card.cardId, "userId", user.userId, "productId", productId,
                    "skuId", priceOf(product)[1], "cardPrice", Json.str(kind, "cardPrice"), "title", Json.str(kind, "title"),
                    "desc", Json.str(kind, "desc"), "cardCategory", Json.str(kind, "cardCategory"));
        }
        return Json.obj("balance", Json.obj("productId", productId, "userId", user.userId, "balance", left),
                "bestCard", best);
    }

    /** Pays one use of the product with a coupon that covers its price. */
    private Object useCard(Call call) {
        Accounts.User user = user(call);
        String productId = call.param("productId", FAQ_PRODUCT);
        JsonObject product = productOf(productId, call.baseUrl());
        if (product == null) {
            return Reply.fail("PRODUCT_NOT_EXIST", "商品不存在");
        }
        Coupon card = coveringCard(user, product, call.param("cardId"), call.baseUrl());
        if (card == null) {
            return Reply.fail("CARD_NOT_AVAILABLE", "卡券不可用");
        }
        card.status = 2;
        card.consumed = System.currentTimeMillis();
        Map<String, Integer> mine = credits.computeIfAbsent(user.userId, k -> new HashMap<>());
        mine.put(productId, mine.getOrDefault(productId, 0) + 1);
        return Json.obj("productId", productId, "userId", user.userId, "balance", mine.get(productId));
    }

    // ---- orders

    private JsonObject productOf(String productId, String baseUrl) {
        for (JsonElement item : server.content.array("products", baseUrl)) {
            if (productId.equals(Json.str(item.getAsJsonObject(), "productId"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private Object product(Call call) {
        JsonObject product = productOf(call.param("productId", ""), call.baseUrl());
        return product != null ? product : Reply.fail("PRODUCT_NOT_EXIST", "商品不存在");
    }

    private Object payDetail(Call call) {
        Accounts.User user = user(call);
        Order order = new Order("P" + System.currentTimeMillis() + nextId++, user.userId);
        orders.put(order.payNo, order);
        return Json.obj("channelList", server.content.array("payChannels", call.baseUrl()),
                "payNo", order.payNo, "gmtCreate", Json.time(order.created));
    }

    private Object createOrder(Call call) {
        Accounts.User user = user(call);
        String payNo = call.param("payNo", "");
        Order order = orders.get(payNo);
        if (order == null || !order.userId.equals(user.userId)) {
            return Reply.fail("ORDER_NOT_EXIST", "订单不存在，请重新下单");
        }
        if (order.productId != null) {
            return Reply.fail("ORDER_REPEAT", "订单已创建，请勿重复提交");
        }
        JsonObject product = productOf(call.param("productId", ""), call.baseUrl());
        if (product == null) {
            return Reply.fail("PRODUCT_NOT_EXIST", "商品不存在");
        }
        int price = product.has("price") ? product.get("price").getAsInt() : 0;
        String skuId = call.param("skuId", "");
        for (JsonElement sku : product.getAsJsonArray("skuModels")) {
            if (skuId.equals(Json.str(sku.getAsJsonObject(), "skuId"))) {
                price = sku.getAsJsonObject().get("skuPrice").getAsInt();
            }
        }
        JsonElement cardIds = call.jsonMember("cardIds");
        if (cardIds != null && cardIds.isJsonArray()) {
            for (JsonElement cardId : cardIds.getAsJsonArray()) {
                for (Coupon coupon : couponsOf(user.userId)) {
                    JsonObject kind = kind(coupon.kind, call.baseUrl());
                    if (coupon.cardId.equals(cardId.getAsString()) && coupon.status == 1 && kind != null) {
                        price -= kind.has("cardPrice") ? kind.get("cardPrice").getAsInt() : 0;
                    }
                }
            }
        }
        order.productId = Json.str(product, "productId");
        order.skuId = skuId;
        order.channel = call.param("payChannel", "");
        JsonObject rule = server.content.object("integralPayRule", call.baseUrl());
        int rate = rule.has("exchangeRate") ? rule.get("exchangeRate").getAsInt() : 100;
        order.amount = Math.max(0, price - call.intParam("integralAmount", 0) * 100 / rate);
        sysMessage(user.userId, "订单待支付", Json.str(product, "title") + "，订单号 " + order.payNo, "starfish://myOrder");
        BackendServer.log("order " + order.payNo + " created for user " + user.userId + ", " + order.amount + ", unpaid");
        // WeChat Pay's app SDK expects these fields filled in and signed by the merchant, with
        // prepayid taken from WeChat's own prepay order. This stub sends empty appid, partnerid
        // and sign, and puts its own pay number in prepayid. The app's payment call to WeChat
        // therefore cannot succeed, as it could with a real server's signed parameters.
        if ("tenpay".equals(order.channel)) {
            return Json.obj("appid", "", "partnerid", "", "prepayid", order.payNo,
                    "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(order.created / 1000), "package", "Sign=WXPay", "sign", "").toString();
        }
        // Alipay's app SDK expects a signed order string that carries app_id, method, biz_content
        // and sign. This stub sends only out_trade_no and total_amount as plain pairs, so no
        // Alipay payment can start from it.
        if ("alipay".equals(order.channel)) {
            return "out_trade_no=" + order.payNo + "&total_amount=" + order.amount;
        }
        return Json.obj("payNo", order.payNo, "status", order.status);
    }

    private Order orderOf(Call call) {
        Accounts.User user = user(call);
        Order order = orders.get(call.param("payNo", ""));
        if (order == null || !order.userId.equals(user.userId)) {
            throw new Reply.ApiError("ORDER_NOT_EXIST", "订单不存在");
        }
        return order;
    }

    private Object orderStatus(Call call) {
        return orderOf(call).status;
    }

    // ---- community

    private JsonObject diary(String diaryId, String baseUrl) {
        for (JsonElement item : server.content.array("diaries", baseUrl)) {
            if (diaryId.equals(Json.str(item.getAsJsonObject(), "diaryId"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> followsOf(String userId) {
        return follows.computeIfAbsent(userId, k -> new HashSet<>());
    }

    /**
     * A content diary with this server's counts, status and the viewer's follow, like, favourite and
     * reward state. followStatus is "已关注" for an author the viewer follows, else "none".
     */
    private JsonObject liveDiary(JsonObject diary, Accounts.User viewer) {
        String diaryId = Json.str(diary, "diaryId");
        String author = Json.str(diary, "userId");
        int baseView = diary.has("view") ? diary.get("view").getAsInt() : 0;
        diary.addProperty("view", baseView + views.getOrDefault(diaryId, 0));
        Set<String> liked = likes.getOrDefault(diaryId, new HashSet<>());
        int basePraise = diary.has("praise") ? diary.get("praise").getAsInt() : 0;
        diary.addProperty("praise", basePraise + liked.size());
        int collected = diary.has("collect") ? diary.get("collect").getAsInt() : 0;
        for (Map<String, Long> marks : favourites.values()) {
            collected += marks.containsKey("communityDiary:" + diaryId) ? 1 : 0;
        }
        diary.addProperty("collect", collected);
        int baseReward = diary.has("reward") ? diary.get("reward").getAsInt() : 0;
        diary.addProperty("reward", baseReward + rewards.getOrDefault(diaryId, new HashSet<>()).size());
        if (statuses.containsKey(diaryId)) {
            diary.addProperty("status", statuses.get(diaryId));
        }
        diary.addProperty("followStatus", viewer != null && followsOf(viewer.userId).contains(author) ? "已关注" : "none");
        if (viewer != null) {
            diary.addProperty("viewUserId", viewer.userId);
            diary.addProperty("isPraise", liked.contains(viewer.userId));
            diary.addProperty("isFav", favouritesOf(viewer.userId).containsKey("communityDiary:" + diaryId));
            diary.addProperty("isReward", rewards.getOrDefault(diaryId, new HashSet<>()).contains(viewer.userId));
        }
        return diary;
    }

    /** The list cards show a follow text only for a followed author. */
    private Object diaryPage(Call call, String type, boolean followedOnly) {
        Accounts.User viewer = followedOnly ? user(call) : server.accounts.currentUser(call);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : server.content.array("diaries", call.baseUrl())) {
            JsonObject diary = item.getAsJsonObject();
            if (type != null && !type.equals(Json.str(diary, "diaryType")) || deleted.contains(Json.str(diary, "diaryId"))) {
                continue;
            }
            if (followedOnly && !followsOf(viewer.userId).contains(Json.str(diary, "userId"))) {
                continue;
            }
            JsonObject card = liveDiary(diary, viewer);
            if ("none".equals(Json.str(card, "followStatus"))) {
                card.remove("followStatus");
            }
            list.add(card);
        }
        return Json.slice(list, call.intParam("current", 1), call.intParam("size", 10));
    }

    /**
     * The video feed: from the diary it opened on (slideFlag 0), or the page after (1) or before (2)
     * the cursor, 10 at most, leaving out deleted diaries and what the viewer marked not interesting.
     * A diary this server does not hold comes first as its bare id, with no files.
     */
    private Object videoDiaries(Call call) {
        Accounts.User viewer = server.accounts.currentUser(call);
        Set<String> hated = viewer == null ? new HashSet<>() : hates.getOrDefault(viewer.userId, new HashSet<>());
        String source = call.param("sourceDiaryId", "");
        int slide = call.intParam("slideFlag", 0);
        String from = slide == 0 ? source : call.param("cursor", "");
        List<JsonObject> videos = new ArrayList<>();
        int at = -1;
        for (JsonElement item : server.content.array("diaries", call.baseUrl())) {
            JsonObject diary = item.getAsJsonObject();
            String id = Json.str(diary, "diaryId");
            if (!"video".equals(Json.str(diary, "diaryType")) || deleted.contains(id)) {
                continue;
            }
            if (!id.equals(from) && (hated.contains("diary:" + id) || hated.contains("user:" + Json.str(diary, "userId")))) {
                continue;
            }
            at = id.equals(from) ? videos.size() : at;
            videos.add(liveDiary(diary, viewer));
        }
        JsonArray list = new JsonArray();
        if (slide == 0 && at < 0) {
            list.add(Json.obj("diaryId", source));
        }
        int start = slide == 1 ? at + 1 : slide == 2 ? Math.max(0, at - 10) : Math.max(0, at);
        int end = slide == 2 ? at : slide == 1 && at < 0 ? 0 : videos.size();
        for (int i = start; i < end && list.size() < 10; i++) {
            list.add(videos.get(i));
        }
        return list;
    }

    /** A like on a diary or on a comment (bizId), undone by cancelPraise / unlike. */
    private Object interact(Call call) {
        Accounts.User user = user(call);
        String diaryId = call.param("bizId", call.param("diaryId", ""));
        String operation = call.param("operateType", "praise");
        Set<String> liked = likes.computeIfAbsent(diaryId, k -> new HashSet<>());
        boolean on = "praise".equals(operation) || "like".equals(operation);
        if (on) {
            liked.add(user.userId);
        } else {
            liked.remove(user.userId);
        }
        JsonObject diary = diary(diaryId, call.baseUrl());
        int base = diary != null && diary.has("praise") ? diary.get("praise").getAsInt() : 0;
        return Json.obj("status", on, "count", base + liked.size());
    }

    /** A reward of `value` points, once per diary and within the balance; a share is only taken note of. */
    private Object operate(Call call) {
        Accounts.User user = user(call);
        if (!"reward".equals(call.param("operateType"))) {
            return null;
        }
        String diaryId = call.param("diaryId", call.param("bizId", ""));
        int value = call.intParam("value", 0);
        Set<String> done = rewards.computeIfAbsent(diaryId, k -> new HashSet<>());
        if (done.contains(user.userId)) {
            return Reply.fail("REPEAT_REWARD", "您已赞赏过");
        }
        if (value <= 0 || value > integralOf(user.userId)) {
            return Reply.fail("INTEGRAL_NOT_ENOUGH", "海星不足");
        }
        done.add(user.userId);
        integral.put(user.userId, integralOf(user.userId) - value);
        return null;
    }

    private int integralOf(String userId) {
        return integral.computeIfAbsent(userId, k -> (int) server.content.number("integralOnRegister", 0));
    }

    /** The diary id of the call, which must be one of the caller's own diaries. */
    private String ownDiary(Call call) {
        String diaryId = call.param("diaryId", "");
        JsonObject diary = diary(diaryId, call.baseUrl());
        if (diary == null || deleted.contains(diaryId) || !user(call).userId.equals(Json.str(diary, "userId"))) {
            throw new Reply.ApiError("DIARY_NOT_OWN", "只能操作自己的日记");
        }
        return diaryId;
    }

    private Object follow(Call call, boolean on) {
        Accounts.User user = user(call);
        String target = call.param("followUserId", call.param("targetUserId", ""));
        if (target.equals(user.userId)) {
            return Reply.fail("FOLLOW_SELF", "不能关注自己");
        }
        if (on) {
            followsOf(user.userId).add(target);
        } else {
            followsOf(user.userId).remove(target);
        }
        return Json.obj("followStatus", on ? "1" : "0", "followUserId", target);
    }

    private Object followAll(Call call) {
        Accounts.User user = user(call);
        JsonElement ids = call.jsonMember("followUserIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                followsOf(user.userId).add(id.getAsString());
            }
        } else {
            for (String id : call.param("followUserIds", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    followsOf(user.userId).add(id.trim());
                }
            }
        }
        return true;
    }

    private Object communityCard(Call call) {
        Accounts.User user = user(call);
        int fans = 0;
        for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
            fans += entry.getValue().contains(user.userId) ? 1 : 0;
        }
        return Json.obj("userId", user.userId, "alias", user.alias, "avatarUrl", user.avatarUrl, "profile", user.profile,
                "fansNum", fans, "focusNum", followsOf(user.userId).size(), "integral", integralOf(user.userId),
                "hasMr", server.records.recordOf(user.userId) != null, "hasForbidden", false,
                "publishCount", 0, "draftDiaryCount", 0, "privateDiaryCount", 0);
    }

    private Object recommendUsers(Call call) {
        return recommended(call, "recommendUsers", "1");
    }

    /** The content's users to recommend, less those followed, unless the user closed this kind (1 strip, 2 dialog). */
    private Object recommended(Call call, String key, String kind) {
        Accounts.User user = user(call);
        JsonArray list = new JsonArray();
        if (rejected.getOrDefault(user.userId, new HashSet<>()).contains(kind)) {
            return list;
        }
        for (JsonElement item : server.content.array(key, call.baseUrl())) {
            String id = Json.str(item.getAsJsonObject(), "userId");
            if (!followsOf(user.userId).contains(id) && !user.userId.equals(id)) {
                list.add(item);
            }
        }
        return list;
    }
}

/*
 * Patient records of the backend stand-in. saveMrBasic / saveMrBasicV2 create or update the
 * record of the request's user (V2 is the real-name step and marks the record verified), and
 * queryMrInfoByUser, queryByUser, queryMrFull and mrAuthStatus read it back. queryByIdcard tells
 * the age and sex an ID number gives and whether another user's record already holds it (only then
 * with those users' ids and phones). Record
 * pictures uploaded by multipart (batchUploadListV2, with its source as the picture type) are kept
 * with ids and listed by upload day (hisListV2/V3, hisList), by type (mineBook, its selectByType,
 * the timeline lists), counted (pic/count) and deleted (pic/del). The boot page, outline and
 * outlineV2 are computed from the record and its pictures. The dictionaries (getAllCancer,
 * cancerType/selectAll, getAllAddress), the picture-type names and the example picture and text
 * come from the content file. Part of the stand-in for the app's backend. queryMrExt gives the
 * address of the record's PDF (a viewer outside the app opens it; the stand-in makes no PDF), and
 * handleAdvice the content file's advice for an indicator at a level.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Records {

    static final class Record {
        final long id;
        final String userId;
        String name = "";
        String idCard = "";
        String phone = "";
        String height = "";
        String weight = "";
        String address = "";
        int cancerTypeId;
        int guideMenopause;
        String menopauseDate = "";
        String userRole;
        boolean verified;
        final long created = System.currentTimeMillis();
        long modified = created;

        Record(long id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Picture {
        final Files.Stored file;
        final long recordId;

        Picture(Files.Stored file, long recordId) {
            this.file = file;
            this.recordId = recordId;
        }
    }

    private final BackendServer server;
    private final Map<String, Record> records = new LinkedHashMap<>();
    private final List<Picture> pictures = new ArrayList<>();
    private long nextRecordId = 5001;

    Records(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("/oh/api/medicalRecords/saveMrBasic", call -> save(call, false));
        server.on("/oh/api/medicalRecords/saveMrBasicV2", call -> save(call, true));
        server.on("/oh/api/medicalRecords/queryMrInfoByUser", call -> patientInfo(recordOf(user(call).userId)));
        server.on("/oh/api/medicalRecords/queryMrFull", call -> patientInfo(recordOf(user(call).userId)));
        server.on("/oh/api/medicalRecords/queryByUser", this::queryByUser);
        server.on("/oh/api/medicalRecords/mrAuthStatus", this::authStatus);
        server.on("/oh/api/user/mr/queryByIdcard", call -> queryByIdcard(call, true));
        server.on("/oh/api/user/mr/queryByIdcardV2", call -> queryByIdcard(call, false));
        server.on("/oh/api/medicalRecords/getAllCancer", call -> server.content.array("cancers", call.baseUrl()));
        server.on("/oh/api/dict/cancerType/selectAll", call -> server.content.array("cancerTypes", call.baseUrl()));
        server.on("/oh/api/medicalRecords/getAllAddress", call -> server.content.array("addresses", call.baseUrl()));
        server.on("/oh/api/mr/getExamplePic", call -> server.content.get("examplePic", call.baseUrl()));
        server.on("/oh/api/mr/getExampleText", call -> server.content.get("exampleText", call.baseUrl()));
        server.on("/oh/api/medicalRecords/queryMrExt", this::pdfAddress);
        server.on("/oh/api/check/indicator/handleAdvice", this::advice);
        server.on("/oh/api/boot/page", this::bootPage);
        server.on("/oh/api/attachment/batchUploadListV2", this::upload);
        server.on("/oh/api/mr/pic/hisListV2", this::byDay);
        server.on("/oh/api/mr/pic/hisListV3", this::byDay);
        server.on("/oh/api/mr/pic/hisList", call -> groups(call, null));
        server.on("/oh/api/mr/pic/mineBook/selectByType", call -> groups(call, call.param("type")));
        server.on("/oh/api/mr/pic/mineBook", this::mineBook);
        server.on("/oh/api/mr/pic/count", call -> picturesOf(user(call).userId).size());
        server.on("/oh/api/mr/pic/del", this::delete);
        server.on("/oh/api/mr/unocr", call -> new JsonArray());
        server.on("/oh/api/medicalRecords/outline", call -> outline(user(call).userId));
        server.on("/oh/api/medicalRecords/outlineV2", this::outlineV2);
        server.on("/oh/api/medicalRecords/getSubInfoTypeByUserV2", this::timeline);
        server.on("/oh/api/medicalRecords/queryCourseDiseaseByType", this::byType);
        server.on("/oh/api/medicalRecords/getSubInfoTypeByUser", this::subInfo);
    }

    private Accounts.User user(Call call) {
        return server.accounts.requireUser(call);
    }

    Record recordOf(String userId) {
        return records.get(userId);
    }

    /** The user's record id, or null when the user has none. */
    Long recordIdOf(String userId) {
        Record record = records.get(userId);
        return record == null ? null : record.id;
    }

    int pictureCount(String userId) {
        return picturesOf(userId).size();
    }

    // ---- the record

    private Object save(Call call, boolean realName) {
        Accounts.User user = user(call);
        String name = call.param("name");
        String idCard = call.param("idCard");
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail("PARAM_ERROR", "姓名不能为空");
        }
        if (idCard == null || idCard.trim().isEmpty()) {
            return Reply.fail("PARAM_ERROR", "身份证号不能为空");
        }
        Record record = records.get(user.userId);
        if (record == null) {
            record = new Record(nextRecordId++, user.userId);
            record.phone = user.registerPhone;
            records.put(user.userId, record);
        }
        record.name = name.trim();
        record.idCard = idCard.trim();
        record.height = call.param("height", record.height);
        record.weight = call.param("weight", record.weight);
        record.address = call.param("address", record.address);
        record.phone = call.param("phone", record.phone);
        record.cancerTypeId = call.intParam("cancerTypeId", record.cancerTypeId);
        record.guideMenopause = call.intParam("guideMenopause", record.guideMenopause);
        record.menopauseDate = call.param("menopauseDate", record.menopauseDate);
        record.userRole = call.param("userRole", record.userRole);
        if (realName) {
            record.verified = true;
        }
        record.modified = System.currentTimeMillis();
        BackendServer.log("record " + record.id + " saved for user " + user.userId);
        return record.id;
    }

    private JsonObject patientInfo(Record record) {
        if (record == null) {
            return null;
        }
        String[] person = person(record.idCard);
        return Json.obj("id", record.id, "medicalRecordId", record.id, "userId", record.userId,
                "name", record.name, "idCard", record.idCard, "sex", person[1], "age", person[0],
                "phone", record.phone, "height", record.height, "weight", record.weight,
                "address", placeName(record.address), "areaCode", record.address,
                "cancerTypeId", record.cancerTypeId, "mainStatus", String.valueOf(record.cancerTypeId),
                "guideMenopause", String.valueOf(record.guideMenopause), "menopauseDate", record.menopauseDate,
                "userRole", record.userRole, "gmtCreate", Json.time(record.created),
                "gmtModified", Json.time(record.modified));
    }

    /** The place an area code names, as the app's picker shows it ("province city"); else the code. */
    private String placeName(String code) {
        for (JsonElement item : server.content.array("addresses", "")) {
            JsonObject province = item.getAsJsonObject();
            if (code.equals(Json.str(province, "cityCode"))) {
                return Json.str(province, "cityName");
            }
            JsonElement children = province.get("child");
            for (JsonElement child : children != null && children.isJsonArray() ? children.getAsJsonArray() : new JsonArray()) {
                if (code.equals(Json.str(child.getAsJsonObject(), "cityCode"))) {
                    return Json.str(province, "cityName") + " " + Json.str(child.getAsJsonObject(), "cityName");
                }
            }
        }
        return code;
    }

    private Object queryByUser(Call call) {
        Accounts.User me = user(call);
        Record record = records.get(call.param("userId", me.userId));
        if (record == null) {
            return null;
        }
        String[] person = person(record.idCard);
        return Json.obj("id", record.id, "userId", record.userId, "name", record.name,
                "age", person[0].isEmpty() ? 0 : Integer.parseInt(person[0]), "sex", person[1],
                "idCard", record.idCard, "areaCode", record.address, "address", record.address,
                "cancerTypeId", record.cancerTypeId, "height", record.height, "weight", record.weight,
                "canUpdate", true, "updateWarning", false,
                "gmtCreate", Json.time(record.created), "gmtModified", Json.time(record.modified));
    }

    private Object authStatus(Call call) {
        Record record = records.get(user(call).userId);
        boolean verified = record != null && record.verified;
        return Json.obj("authStatus", verified, "hasMr", record != null,
                "name", verified ? record.name : null, "medicalRecordId", record == null ? null : record.id);
    }

    /**
     * The age and sex an 18-digit ID number gives (birth date at 7-14, odd 17th digit for a man);
     * empty strings for anything else.
     */
    private static String[] person(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return new String[]{"", ""};
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        String sex = (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        return new String[]{String.valueOf(Math.max(0, age)), sex};
    }

    /** The first version tells duplicate as the text "true" or "false", V2 as a boolean. */
    private Object queryByIdcard(Call call, boolean asText) {
        Accounts.User me = user(call);
        String idCard = call.param("idCard", call.param("idcard", ""));
        String[] person = person(idCard);
        JsonArray holders = new JsonArray();
        for (Record record : records.values()) {
            if (!record.userId.equals(me.userId) && record.idCard.equalsIgnoreCase(idCard)) {
                Accounts.User holder = server.accounts.user(record.userId);
                holders.add(Json.obj("userId", record.userId, "phone", holder == null ? record.phone : holder.registerPhone));
            }
        }
        boolean duplicate = holders.size() > 0;
        return Json.obj("duplicate", asText ? String.valueOf(duplicate) : duplicate, "age", person[0].isEmpty() ? 0 : Integer.parseInt(person[0]),
                "sex", person[1], "message", duplicate ? "该身份证号已在其他账号建档" : "",
                "phonesAndUserId", duplicate ? holders : null);
    }

    private Object bootPage(Call call) {
        Accounts.User user = user(call);
        Record record = records.get(user.userId);
        int pictures = picturesOf(user.userId).size();
        JsonArray steps = new JsonArray();
        steps.add(Json.obj("name", "basic", "status", record == null ? 1 : 2));
        steps.add(Json.obj("name", "subInfo", "status", record == null ? 0 : pictures > 0 ? 2 : 1));
        return steps;
    }

    /** The address of the user's record as a PDF, or null without a record. */
    private Object pdfAddress(Call call) {
        Long recordId = recordIdOf(user(call).userId);
        return recordId == null ? null : call.baseUrl() + "/files/record/" + recordId + ".pdf";
    }

    /** The advice of the content file for an indicator at a level ("" when there is none). */
    private Object advice(Call call) {
        user(call);
        JsonElement levels = server.content.object("indicatorAdvice", call.baseUrl()).get(call.param("indicatorKey", ""));
        JsonElement advice = levels == null || !levels.isJsonObject() ? null : levels.getAsJsonObject().get(call.param("lv", ""));
        return advice == null ? "" : advice.getAsString();
    }

    // ---- pictures

    private List<Picture> picturesOf(String userId) {
        List<Picture> list = new ArrayList<>();
        for (Picture picture : pictures) {
            if (picture.file.ownerId.equals(userId)) {
                list.add(picture);
            }
        }
        return list;
    }

    /** The user's pictures, newest first, of one type when type is given. */
    private List<Picture> newestFirst(String userId, String type) {
        List<Picture> list = new ArrayList<>();
        for (Picture picture : picturesOf(userId)) {
            if (type == null || type.isEmpty() || type.equals(picture.file.source)) {
                list.add(0, picture);
            }
        }
        return list;
    }

    private Object upload(Call call) {
        Accounts.User user = user(call);
        List<Call.Part> files = call.files();
        if (files.isEmpty()) {
            return Reply.fail("FILE_EMPTY", "请选择图片");
        }
        Long recordId = recordIdOf(user.userId);
        JsonArray answer = new JsonArray();
        for (Call.Part part : files) {
            Files.Stored stored = server.files.put(part, user.userId, call.param("source", "mrNote"));
            Picture picture = new Picture(stored, recordId == null ? 0 : recordId);
            pictures.add(picture);
            answer.add(picBean(picture, call.baseUrl()));
        }
        return answer;
    }

    JsonObject picBean(Picture picture, String baseUrl) {
        String url = picture.file.url(baseUrl);
        // the lists load each picture from its sizes: the upload lists from resolution.items, the folder
        // and the record's entries from imageItemList
        JsonArray sizes = new JsonArray();
        sizes.add(Json.obj("imageType", "100", "widthSize", 100, "cacheKey", String.valueOf(picture.file.id), "url", url));
        return Json.obj("picId", String.valueOf(picture.file.id), "mrSubId", picture.file.id,
                "mrId", picture.recordId, "picUrl", url, "url", url, "photoUrl", url,
                "logicalName", picture.file.name, "ocrStatus", 0, "classifiedStatus", picture.file.source,
                "uploadDate", Json.day(picture.file.created), "gmtCreate", Json.time(picture.file.created),
                "resolution", Json.obj("items", sizes), "imageItemList", sizes);
    }

    /** Upload-day groups, newest day first: [day, pictures...]. */
    private Map<String, JsonArray> daysOf(List<Picture> list, String baseUrl) {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (Picture picture : list) {
            String day = Json.day(picture.file.created);
            if (!days.containsKey(day)) {
                days.put(day, new JsonArray());
            }
            days.get(day).add(picBean(picture, baseUrl));
        }
        return days;
    }

    private Object byDay(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> groups = new ArrayList<>();
        for (Map.Entry<String, JsonArray> day : daysOf(newestFirst(user.userId, call.param("type")), call.baseUrl()).entrySet()) {
            groups.add(Json.obj("uploadDate", day.getKey(), "mrPicInfoModelList", day.getValue()));
        }
        JsonObject page = Json.slice(groups, call.intParam("current", 1), call.intParam("size", 10));
        return Json.obj("records", page.get("records"), "total", groups.size());
    }

    private String typeName(String type, String baseUrl) {
        JsonObject names = server.content.object("pictureTypes", baseUrl);
        String name = Json.str(names, type);
        return name == null ? type : name;
    }

    /** HttpList of RecordUploadBean: one entry per upload day (of one type when given). */
    private Object groups(Call call, String type) {
        Accounts.User user = user(call);
        List<JsonElement> groups = new ArrayList<>();
        for (Map.Entry<String, JsonArray> day : daysOf(newestFirst(user.userId, type), call.baseUrl()).entrySet()) {
            groups.add(Json.obj("title", type == null ? "病历资料" : typeName(type, call.baseUrl()),
                    "subTitle", day.getValue().size() + "张", "uploadDate", day.getKey(), "picList", day.getValue()));
        }
        return Json.slice(groups, call.intParam("current", 1), call.intParam("size", 10));
    }

    private Object mineBook(Call call) {
        Accounts.User user = user(call);
        Map<String, List<Picture>> types = new LinkedHashMap<>();
        for (Picture picture : newestFirst(user.userId, null)) {
            if (!types.containsKey(picture.file.source)) {
                types.put(picture.file.source, new ArrayList<>());
            }
            types.get(picture.file.source).add(picture);
        }
        JsonArray summaries = new JsonArray();
        for (Map.Entry<String, List<Picture>> type : types.entrySet()) {
            summaries.add(Json.obj("type", type.getKey(), "typeName", typeName(type.getKey(), call.baseUrl()),
                    "count", String.valueOf(type.getValue().size()),
                    "picUrl", type.getValue().get(0).file.url(call.baseUrl())));
        }
        List<JsonElement> items = new ArrayList<>();
        for (Picture picture : newestFirst(user.userId, call.param("type"))) {
            items.add(picBean(picture, call.baseUrl()));
        }
        return Json.obj("summarys", summaries,
                "items", Json.slice(items, call.intParam("current", 1), call.intParam("size", 30)));
    }

    private Object delete(Call call) {
        Accounts.User user = user(call);
        String picId = call.param("picId", call.param("mrSubId"));
        for (Picture picture : picturesOf(user.userId)) {
            if (String.valueOf(picture.file.id).equals(picId)) {
                pictures.remove(picture);
                BackendServer.log("deleted picture " + picId + " of user " + user.userId);
                return null;
            }
        }
        return Reply.fail("PIC_NOT_EXIST", "图片不存在或已删除");
    }

    // ---- summaries

    private String outline(String userId) {
        Record record = records.get(userId);
        if (record == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(record.name);
        String cancer = cancerName(record.cancerTypeId);
        if (cancer != null) {
            text.append("，").append(cancer);
        }
        text.append("，已上传病历资料").append(picturesOf(userId).size()).append("张");
        return text.toString();
    }

    private String cancerName(int id) {
        for (String key : new String[]{"cancers", "cancerTypes"}) {
            for (JsonElement item : server.content.array(key, "")) {
                JsonObject cancer = item.getAsJsonObject();
                String itemId = Json.str(cancer, "id");
                if (itemId != null && itemId.equals(String.valueOf(id))) {
                    return Json.str(cancer, "name");
                }
            }
        }
        return null;
    }

    private Object outlineV2(Call call) {
        Accounts.User user = user(call);
        int count = picturesOf(user.userId).size();
        return Json.obj("crOpen", count > 0, "caseRecordView", outline(user.userId),
                "message", count > 0 ? "" : "上传病历资料后生成病历概要");
    }

    private Object timeline(Call call) {
        Accounts.User user = user(call);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> day : daysOf(newestFirst(user.userId, null), call.baseUrl()).entrySet()) {
            list.add(Json.obj("date", day.getKey(), "time", day.getKey(), "type", "upload", "picModels", day.getValue()));
        }
        return list;
    }

    private Object byType(Call call) {
        Accounts.User user = user(call);
        Map<String, List<Picture>> types = new LinkedHashMap<>();
        for (Picture picture : newestFirst(user.userId, null)) {
            types.computeIfAbsent(picture.file.source, k -> new ArrayList<>()).add(picture);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<Picture>> type : types.entrySet()) {
            JsonArray days = new JsonArray();
            for (Map.Entry<String, JsonArray> day : daysOf(type.getValue(), call.baseUrl()).entrySet()) {
                days.add(Json.obj("uploadDate", day.getKey(), "mrPicInfoModelList", day.getValue()));
            }
            list.add(Json.obj("type", typeName(type.getKey(), call.baseUrl()), "hisListModel", days));
        }
        return list;
    }

    private Object subInfo(Call call) {
        Accounts.User user = user(call);
        List<JsonElement> details = new ArrayList<>();
        for (Picture picture : newestFirst(user.userId, call.param("subInfoType", call.param("type")))) {
            JsonArray pics = new JsonArray();
            pics.add(picBean(picture, call.baseUrl()));
            details.add(Json.obj("id", picture.file.id, "mrSubId", picture.file.id, "medicalRecordId", picture.recordId,
                    "title", typeName(picture.file.source, call.baseUrl()), "infoType", picture.file.source,
                    "date", Json.day(picture.file.created), "conclusion", "", "picUrl", pics));
        }
        return Json.obj("items", Json.slice(details, call.intParam("current", 1), call.intParam("size", 10)));
    }
}

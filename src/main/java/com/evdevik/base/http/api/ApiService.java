/*
 * Declares the app's HTTP contract for Retrofit, which builds the implementation at runtime: each
 * abstract method becomes one request whose verb, path and parameter style come only from its
 * annotations. Every call returns an RxJava 1 Observable that sends nothing until it is
 * subscribed, then emits the decoded response once. Most responses are wrapped in the HttpResult
 * envelope, and its type argument says how the payload is decoded. Requests carry data in four
 * ways: fastjson JSONObject bodies, query parameters or query maps, form fields, and multipart
 * parts. The interface holds no state, and no endpoint here depends on another having been called
 * first.
 */
package com.evdevik.base.http.api;

import com.evdevik.base.bean.CityBean;
import com.evdevik.base.bean.CommunityVideoListBean;
import com.evdevik.base.bean.FrameWorkConfigBean;
import com.evdevik.base.bean.HttpList;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.bean.PopupBean;
import com.evdevik.base.bean.QJHToastBean;
import com.evdevik.base.bean.RecordsOutlineBean;
import com.evdevik.base.bean.UploadEventBean;
import com.evdevik.base.bean.VideoAddInteractBean;
import com.evdevik.base.bean.VideoCollectionBean;
import com.evdevik.base.bean.VideoTranslateFinishBean;
import com.evdevik.base.bean.VideoUploadAuthBean;
import com.evdevik.base.bean.ViewDiaryRuleBean;
import com.evdevik.base.bean.chat.ChatBean;
import com.evdevik.base.bean.chat.ChatOrderBean;
import com.evdevik.base.bean.commun.CommunListBean;
import com.evdevik.base.bean.commun.HotCollectionBean;
import com.evdevik.base.bean.commun.HotCommentBean;
import com.evdevik.base.bean.commun.HotTopicBean;
import com.evdevik.base.bean.commun.RecommendBean;
import com.evdevik.base.bean.commun.UserRecommendListBean;
import com.evdevik.base.bean.faq.FaqBalanceBean;
import com.evdevik.base.bean.faq.FaqCategoryBean;
import com.evdevik.base.bean.faq.FaqDetailBean;
import com.evdevik.base.bean.faq.FaqItemBean;
import com.evdevik.base.bean.faq.FaqListBean;
import com.evdevik.base.bean.home.AdvertisementBean;
import com.evdevik.base.bean.home.ConfigBean;
import com.evdevik.base.bean.home.ContactBean;
import com.evdevik.base.bean.home.HomeMsgBean;
import com.evdevik.base.bean.home.RedPointBean;
import com.evdevik.base.bean.patient.CancerBean;
import com.evdevik.base.bean.patient.DoctorGroupBean;
import com.base.record.model.PatientInfoBean;
import com.evdevik.base.bean.patient.PicBean;
import com.evdevik.base.bean.patient.RecordDetailBean;
import com.evdevik.base.bean.patient.RecordUploadBean;
import com.evdevik.base.bean.patient.RecordUploadBeanV2;
import com.evdevik.base.bean.patient.RecordUploadBeanV2ByTime;
import com.evdevik.base.bean.patient.RecordUploadBeanV2ByType;
import com.evdevik.base.bean.user.CollectionBean;
import com.evdevik.base.bean.user.CommunityBean;
import com.evdevik.base.bean.user.CouponListBean;
import com.evdevik.base.bean.user.FeedbackBean;
import com.evdevik.base.bean.user.HxRuleBean;
import com.evdevik.base.bean.user.LoginBean;
import com.evdevik.base.bean.user.MaterialCollectionBean;
import com.evdevik.base.bean.user.MessageBean;
import com.evdevik.base.bean.user.OrderBean;
import com.evdevik.base.bean.user.PayBean;
import com.evdevik.base.bean.user.PointBean;
import com.evdevik.base.bean.user.RecordBean;
import com.evdevik.base.bean.user.SysMessageBean;
import com.evdevik.base.bean.user.UpdateBean;
import com.evdevik.base.bean.user.UserBean;
import com.evdevik.base.bean.user.VideoGoodBean;
import com.evdevik.base.bean.user.VideoListBean;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Every relative path starts with "/", so Retrofit resolves it against the host root of the base
 * URL and drops any path the base URL has. The /oh, /ps, /ai and /order prefixes therefore all go
 * to the same host, and one absolute URL below overrides the host. A response that cannot be
 * converted to the declared type reaches subscribers as onError, not as a value.
 */
public interface ApiService {
    /**
     * The converter configured on the Retrofit instance serializes the JSONObject body as-is. No
     * keys are fixed here, so the caller must build the exact field names the server expects. The
     * Object type argument means the payload is decoded with no target class.
     */
    @POST("/oh/api/mr/pic/del")
    Observable<HttpResult<Object>> deletePic(@Body JSONObject request);

    @POST("/oh/api/user/updateUserInfo")
    Observable<HttpResult<Object>> updateUserInfo(@Body JSONObject request);

    /**
     * The order payload has no declared class. A caller that needs its fields must convert the
     * decoded Object itself, unlike getProductDetail and getPayDetail, which get typed beans.
     */
    @POST("/oh/api/user/pay/createV2")
    Observable<HttpResult<Object>> createOrder(@Body JSONObject request);

    @POST("/oh/api/user/location/save")
    Observable<HttpResult<Object>> saveLocation(@Body JSONObject request);

    /**
     * Each map entry becomes one query parameter; for example, a two-entry map adds two name=value
     * pairs. Retrofit throws IllegalArgumentException when a key or value is null, so callers must
     * leave out absent values instead of storing null.
     */
    @GET("/oh/api/medicalRecords/getSubInfoTypeByUser")
    Observable<HttpResult<RecordDetailBean>> getSubInfoTypeByUser(@QueryMap Map<String, String> params);

    // 热门评论
    @GET("/ps/api/poseidon/hot/getHotComment")
    Observable<HttpResult<HttpList<HotCommentBean>>> getHotComment(@Query("current") int current,
                                                                   @Query("lastTime") String lastTime);

    // 不带时间参数的热门评论
    @GET("/ps/api/poseidon/hot/getHotComment")
    Observable<HttpResult<HttpList<HotCommentBean>>> getHotComment(@Query("current") int current);

    // 热门收藏
    @GET("/ps/api/poseidon/hot/getHotCollection")
    Observable<HttpResult<List<HotCollectionBean>>> getHotCollection();

    // 热门话题
    @GET("/ps/api/poseidon/hot/getHotTopic")
    Observable<HttpResult<List<HotTopicBean>>> getHotTopic();

    // 获取单个热门评论内容
    @GET("/ps/api/poseidon/hot/getOneHotComment")
    Observable<HttpResult<HotCommentBean>> getOneHotComment(@Query("commentId") String commentId);

    /**
     * The JSONObject payload has no schema here, so every key the caller reads is a contract with
     * the server that the compiler cannot check.
     */
    @GET("/oh/api/user/getQrCode")
    Observable<HttpResult<JSONObject>> getQrCode();

    @GET("/oh/api/video/meeting/getTokenInfo")
    Observable<HttpResult<JSONObject>> getTokenInfo(@Query("meetingType") String meetingType);


    // 视频私聊
    @GET("/oh/api/video/meeting/detail/oneToOne")
    Observable<HttpResult<JSONObject>> getOneToOneInfo(@Query("meetingId") String meetingId,
                                                       @Query("meetingType") String meetingType);
    // 群视频
    @GET("/oh/api/video/meeting/detail")
    Observable<HttpResult<JSONObject>> getMeetingInfo(@Query("meetingId") String meetingId,
                                                      @Query("meetingType") String meetingType);

    //  保存操作记录
    @POST("/oh/api/video/meeting/recordUserOperate")
    Observable<HttpResult<Object>> saveOperate(@Body JSONObject request);

    //  获取音视频会议用户信息
    @GET("/oh/api/doctor/video/meeting/member/info")
    Observable<HttpResult<JSONObject>> getMeetingUserInfo(@Query("meetingId") String meetingId);

    @GET("/oh/api/community/my/getUserInfo")
    Observable<HttpResult<CommunityBean>> getCommunityInfo();

    /**
     * Paging and filter values all come through the map, so this declaration does not fix the page
     * parameter names. HttpList wraps the returned CollectionBean items.
     */
    @GET("/oh/api/favorite/list")
    Observable<HttpResult<HttpList<CollectionBean>>> getCollectionList(@QueryMap Map<String, String> params);

    /**
     * This method works with collections and cancelCollections: the same bizType and bizKey pair
     * names one item in all three. This one sends the pair as query parameters, and the other two
     * send it as form fields.
     */
    @GET("/oh/api/favorite/status")
    Observable<HttpResult<Boolean>> getCollectionsState(@Query("bizType") String bizType,
                                                        @Query("bizKey") String bizKey);

    @GET("/oh/api/boot/page")
    Observable<HttpResult<JSONArray>> getBootPage();

    /**
     * queryV2 returns a typed CouponListBean, while getOldCouponList calls the older query path
     * with the same kind of map and gets back an untyped JSONObject.
     */
    @GET("/oh/api/user/card/queryV2")
    Observable<HttpResult<CouponListBean>> getCouponList(@QueryMap Map<String, String> params);

    /**
     * The payload type is the nested CouponListBean.CouponCountBean. If skuId is null, the request
     * carries no skuId parameter.
     */
    @GET("/oh/api/user/card/newcount")
    Observable<HttpResult<CouponListBean.CouponCountBean>> getCouponCount(@Query("skuId") String skuId);

    /**
     * HttpResult is used raw, with no type argument, so the payload is decoded with no target type
     * and callers get an unchecked raw result they must cast.
     */
    @GET("/oh/api/home/behavior")
    Observable<HttpResult> behavior();

    /**
     * This is the same bare, parameterless GET as behavior, but under the /ps prefix, so it
     * reaches a different service path on the same host.
     */
    @GET("/ps/api/poseidon/userActive/active")
    Observable<HttpResult> active();


    /**
     * Paged patient messages. allToRead marks this list as read, separately from the system
     * message list.
     */
    @GET("/oh/api/patient/message/viewList")
    Observable<HttpResult<HttpList<MessageBean>>> getMessageList(@QueryMap Map<String, String> params);

    /**
     * getMessagePoint returns the same List<PointBean> shape from a different path, so which
     * endpoint fills a view depends on the caller, not the type.
     */
    @GET("/oh/api/patient/message/mineRedPoint")
    Observable<HttpResult<List<PointBean>>> getMinePoint();

    /**
     * The returned envelope is raw. All input goes in the JSON body, so a body with missing keys
     * is only caught by the server.
     */
    @POST("/ps/api/poseidon/community/interact/flow/hate")
    Observable<HttpResult> hate(@Body JSONObject request);

    @GET("/oh/api/product/detail")
    Observable<HttpResult<OrderBean>> getProductDetail(@Query("productId") String productId);

    /**
     * The POST takes no parameters. Retrofit still sends a request body, but an empty one, and the
     * server identifies what to return by other means.
     */
    @POST("/oh/api/user/pay/detail")
    Observable<HttpResult<PayBean>> getPayDetail();

    @GET("/oh/api/patient/message/readPoint")
    Observable<HttpResult<List<PointBean>>> getMessagePoint();

    /**
     * isTop and isShow share the same shape: a free-form JSON body and a raw envelope. Only the
     * path tells them apart.
     */
    @POST("/oh/api/patient/message/isTop")
    Observable<HttpResult> isTop(@Body JSONObject request);

    @POST("/oh/api/patient/message/isShow")
    Observable<HttpResult> isShow(@Body JSONObject request);

    /**
     * This empty POST marks every patient message read. It does not touch the system messages read
     * by getSysMessage; sysToRead handles those.
     */
    @POST("/oh/api/patient/message/allToRead")
    Observable<HttpResult<Object>> allToRead();

    /**
     * ConfigBean is shared by getHomeBanner, getScreen, getHomeMenu and getUserMenu, so a change
     * to that bean affects all four payloads.
     */
    @GET("/oh/api/activity/newBannerV2")
    Observable<HttpResult<List<ConfigBean>>> getHomeBanner();

    /**
     * newCardCount and newCard both use the /order prefix, unlike the /oh card endpoints, and take
     * no parameters. One decodes a Boolean and the other an Integer.
     */
    @GET("/order/api/open/card/user/reset/newCardCount")
    Observable<HttpResult<Boolean>> newCardCount();

    @GET("/order/api/open/card/user/count/newCard")
    Observable<HttpResult<Integer>> newCard();

    @GET("/oh/api/activity/screen")
    Observable<HttpResult<List<ConfigBean>>> getScreen();


    @GET("/oh/api/message/mine/listV2")
    Observable<HttpResult<HttpList<SysMessageBean>>> getSysMessage(@QueryMap Map<String, String> params);

    /**
     * The message is marked read through a GET with a single query value. A null messageId sends
     * the request with no identifier at all.
     */
    @GET("/oh/api/message/mine/toReadById")
    Observable<HttpResult<Object>> readSysMessage(@Query("messageId") String messageId);

    @POST("/oh/api/message/mine/allToRead")
    Observable<HttpResult<Object>> sysToRead();

    /**
     * The Integer payload is boxed and is null if the server sends no value, so unboxing it
     * without a check can throw.
     */
    @GET("/oh/api/patient/integral/query")
    Observable<HttpResult<Integer>> getHxIntegral();

    @GET("/oh/api/patient/integral/pay/rule")
    Observable<HttpResult<HxRuleBean>> getHxRule();

    /**
     * getAllCancer, getCancerType and getDoctorCancerList all decode into List<CancerBean> from
     * different paths. The same rendering code can take any of them, but the contents come from
     * different sources.
     */
    @GET("/oh/api/medicalRecords/getAllCancer")
    Observable<HttpResult<List<CancerBean>>> getAllCancer();

    @GET("/oh/api/medicalRecords/getAllAddress")
    Observable<HttpResult<List<CityBean>>> getAllAddress();

    /**
     * getRecordMenu and getRecordUpload share RecordUploadBean inside HttpList, while
     * getRecordUploadV2 returns a single RecordUploadBeanV2 and no list wrapper.
     */
    @GET("/oh/api/mr/pic/mineBook/selectByType")
    Observable<HttpResult<HttpList<RecordUploadBean>>> getRecordMenu(@QueryMap Map<String, String> params);

    @GET("/oh/api/mr/pic/hisList")
    Observable<HttpResult<HttpList<RecordUploadBean>>> getRecordUpload(@QueryMap Map<String, String> params);

    /**
     * The String payload is handed over undecoded. Any structure inside it has to be parsed by the
     * caller.
     */
    @GET("/oh/api/medicalRecords/queryMrExt")
    Observable<HttpResult<String>> getRecordsMrExt();

    @GET("/oh/api/activity/newServiceV3")
    Observable<HttpResult<List<ConfigBean>>> getHomeMenu();

    @GET("/oh/api/activity/newMessageCard")
    Observable<HttpResult<List<HomeMsgBean>>> getHomeMsg();

    /**
     * queryAd, getFloat and isMrAuth all return JSONObject. Callers read them by key, so a renamed
     * key on the server fails at runtime, not at compile time.
     */
    @GET("/oh/api/activity/float")
    Observable<HttpResult<JSONObject>> getFloat();

    /**
     * The first outline endpoint returns a plain String; outlineV2, used by getRecordsOutlineV2,
     * returns a typed RecordsOutlineBean.
     */
    @GET("/oh/api/medicalRecords/outline")
    Observable<HttpResult<String>> getRecordsOutline();

    /**
     * PicBean is the same element type the attachment upload endpoints return, so un-OCR'd
     * pictures and fresh uploads can be handled the same way.
     */
    @GET("/oh/api/mr/unocr")
    Observable<HttpResult<List<PicBean>>> getUnOcrPic();

    @GET("/oh/api/dtx/notice/patient/noticeCount")
    Observable<HttpResult<Integer>> getNoticeCount();

    /**
     * checkSkip, getSignStatus, isBlack and pickUpStatus decode a boxed Boolean that is null when
     * the payload is absent.
     */
    @GET("/oh/api/patient/activity/checkSkip")
    Observable<HttpResult<Boolean>> checkSkip();

    @GET("/oh/api/patient/integral/signInStatus")
    Observable<HttpResult<Boolean>> getSignStatus();

    @GET("/oh/api/home/activity")
    Observable<HttpResult<JSONObject>> queryAd();

    /**
     * Despite its name, this method decodes an untyped JSONArray from the mineMenuV2 path.
     * getUserMenu returns typed ConfigBean items from a different path.
     */
    @GET("/oh/api/activity/mineMenuV2")
    Observable<HttpResult<JSONArray>> getUserList();

    @GET("/oh/api/dict/cancerType/selectAll")
    Observable<HttpResult<List<CancerBean>>> getCancerType();

    /**
     * A null userId drops the query parameter, so the request goes out without a user identifier.
     */
    @GET("/oh/api/medicalRecords/queryByUser")
    Observable<HttpResult<RecordBean>> getUserRecord(@Query("userId") String userId);

    @GET("/oh/api/activity/commonV2")
    Observable<HttpResult<List<ConfigBean>>> getUserMenu();

    /**
     * getUserInfo decodes a typed UserBean, while getUChatUserInfo queries a different path by the
     * same userId and gets a raw JSONObject.
     */
    @GET("/oh/api/user/selectOne")
    Observable<HttpResult<UserBean>> getUserInfo(@Query("userId") String userId);

    @POST("/oh/api/share/createShareCode")
    Observable<HttpResult<String>> createShareCode(@Body JSONObject request);

    /**
     * Unlike queryAd, which returns one untyped object, this decodes into a list of
     * AdvertisementBean.
     */
    @GET("/oh/api/activity/firstPage/advertisement")
    Observable<HttpResult<List<AdvertisementBean>>> advertisement();

    /**
     * The caller passes the complete URL, so Retrofit uses it as-is and ignores the base URL. The
     * response must still parse as an HttpResult envelope for FrameWorkConfigBean, or subscribers
     * get onError.
     */
    @GET
    Observable<HttpResult<FrameWorkConfigBean>> getConfig(@Url String url);

    /**
     * The declared type is the concrete ArrayList and not List, so the converter must be able to
     * build an ArrayList for the payload.
     */
    @GET("/oh/api/client/config/resource/popup")
    Observable<HttpResult<ArrayList<PopupBean>>> popup();

    @FormUrlEncoded
    @POST("/oh/api/advice/generateai")
    Observable<HttpResult<Object>> generateAi(@Field("productId") String productId);


    /**
     * The new video's result comes back as a String payload. getVideoUploadAuth and
     * isTranslateFinish are the other videocenter endpoints; this interface does not enforce any
     * order among them.
     */
    @POST("/ps/api/poseidon/videocenter/addVideo")
    Observable<HttpResult<String>> addVideo(@Body JSONObject request);

    @GET("/oh/api/medicalRecords/outlineV2")
    Observable<HttpResult<RecordsOutlineBean>> getRecordsOutlineV2();

    /**
     * queryMrInfoByUser and queryMrFull both decode PatientInfoBean. One takes no identifier and
     * the other selects a record by medicalRecordId.
     */
    @GET("/oh/api/medicalRecords/queryMrInfoByUser")
    Observable<HttpResult<PatientInfoBean>> queryMrInfoByUser();

    @GET("/oh/api/medicalRecords/queryMrFull")
    Observable<HttpResult<PatientInfoBean>> queryMrFull(@Query("medicalRecordId") String medicalRecordId);

    /**
     * This is under the /ai prefix, like getVideoGoodList, so both hit that service path on the
     * shared host.
     */
    @GET("/ai/api/patient/report/online/videoList")
    Observable<HttpResult<List<VideoListBean>>> getVideoList(@Query("reportId") String reportId);

    @GET("/ai/api/patient/report/yz/shop/item/getItemInfoByVideoId")
    Observable<HttpResult<List<VideoGoodBean>>> getVideoGoodList(@Query("videoId") String videoId);

    @GET("/oh/api/youzan/auth/getAuthStatus")
    Observable<HttpResult<Integer>> getAuthStatus();

    /**
     * This POST takes no parameters and returns a raw envelope, so the server decides what status
     * to save. getAuthStatus reads it back as an Integer.
     */
    @POST("/oh/api/youzan/auth/saveAuthStatus")
    Observable<HttpResult> saveAuthStatus();

    /**
     * Even though the map can carry any parameters, the result is always a single String payload.
     */
    @GET("/oh/api/check/indicator/handleAdvice")
    Observable<HttpResult<String>> handleAdvice(@QueryMap Map<String, String> params);

    /**
     * queryCourseDiseaseByType and getSubInfoTypeByUserV2 take no parameters and decode into
     * concrete ArrayLists of the ByType and ByTime variants.
     */
    @GET("/oh/api/medicalRecords/queryCourseDiseaseByType")
    Observable<HttpResult<ArrayList<RecordUploadBeanV2ByType>>> queryCourseDiseaseByType();

    @GET("/oh/api/medicalRecords/getSubInfoTypeByUserV2")
    Observable<HttpResult<ArrayList<RecordUploadBeanV2ByTime>>> getSubInfoTypeByUserV2();

    @GET("/oh/api/mr/pic/hisListV2")
    Observable<HttpResult<RecordUploadBeanV2>> getRecordUploadV2(@QueryMap Map<String, String> params);

    /**
     * This path sits outside every service prefix. The Long payload is boxed and is null if the
     * value is missing.
     */
    @GET("/currentTime")
    Observable<HttpResult<Long>> currentTime();

    /**
     * The method name says Auth, but the request goes to the saveMrBasicV2 path. saveMrBasic goes
     * to the unversioned path, and both decode an Integer.
     */
    @POST("/oh/api/medicalRecords/saveMrBasicV2")
    Observable<HttpResult<Integer>> saveMrAuth(@Body JSONObject request);

    @POST("/oh/api/medicalRecords/saveMrBasic")
    Observable<HttpResult<Integer>> saveMrBasic(@Body JSONObject request);

    @Multipart
    @POST("/oh/api/attachment/batchUploadListV2")
    Observable<HttpResult<List<PicBean>>> uploadPic(
            @Part List<MultipartBody.Part> files,
            @Query("source") String source);

    /**
     * This is the same mineBook resource that getRecordMenu narrows with selectByType, but the
     * payload here is an untyped JSONObject.
     */
    @GET("/oh/api/mr/pic/mineBook")
    Observable<HttpResult<JSONObject>> getMineBook(@QueryMap Map<String, String> params);

    @GET("/oh/api/mr/pic/count")
    Observable<HttpResult<Integer>> getCount();

    /**
     * Despite the "is" prefix, the payload is a JSONObject and not a Boolean, so callers read the
     * status from one of its keys.
     */
    @GET("/oh/api/medicalRecords/mrAuthStatus")
    Observable<HttpResult<JSONObject>> isMrAuth();

    @GET("/oh/api/login/user/wechat/checkBindAndAttention")
    Observable<HttpResult<JSONObject>> getWxBindStatus();

    /**
     * This returns one FaqItemBean and no list. queryMyFaqList returns paged FaqItemBean items and
     * takes current as a String, whereas the other paged endpoints use an int.
     */
    @GET("/oh/api/patientFaq/selectAllList")
    Observable<HttpResult<FaqItemBean>> queryFaqList();

    @GET("/oh/api/patientFaq/selectMyList")
    Observable<HttpResult<HttpList<FaqItemBean>>> queryMyFaqList(@Query("current") String current);

    @GET("/oh/api/audio/patient/getAudioByAudioId")
    Observable<HttpResult<JSONObject>> getAudioByAudioId(@Query("audioId") String audioId);

    @GET("/oh/api/audio/patient/getAudioTextByAudioId")
    Observable<HttpResult<JSONObject>> getAudioTextByAudioId(@Query("audioId") String audioId);

    /**
     * This sends text for an audio item as a JSON body. getAudioTextByAudioId reads text for a
     * given audioId back as a JSONObject.
     */
    @POST("/oh/api/audio/patient/saveAudioText")
    Observable<HttpResult<Object>> saveAudioText(@Body JSONObject request);

    @POST("/oh/api/chat/sendMsg")
    Observable<HttpResult<Object>> sendUMessage(@Body JSONObject request);

    /**
     * This fetch under /oh/api/chat is a POST with a JSON body. getChatMsgList fetches the same
     * ChatBean shape from the dialogue path using GET query parameters.
     */
    @POST("/oh/api/chat/findRecord")
    Observable<HttpResult<List<ChatBean>>> getUChatMsgList(@Body JSONObject request);

    /**
     * getUChatUnReadMsg sends its criteria in a JSON body. getChatUnReadMsg asks a dialogue path
     * for new messages with a query map.
     */
    @POST("/oh/api/chat/findNewRecord")
    Observable<HttpResult<JSONObject>> getUChatUnReadMsg(@Body JSONObject request);

    @GET("/oh/api/user/selectByUserId")
    Observable<HttpResult<JSONObject>> getUChatUserInfo(@Query("userId") String userId);

    /**
     * The result type is Gson's JsonObject, not the fastjson JSONObject used elsewhere, so callers
     * must read it with the Gson API. The same applies to unFollowUser and queryByIdcard.
     */
    @POST("/oh/api/community/relation/followUser")
    Observable<HttpResult<JsonObject>> followUser(@Body JSONObject request);

    @POST("/oh/api/community/relation/isBlack")
    Observable<HttpResult<Boolean>> isBlack(@Body JSONObject request);

    @GET("/oh/api/patient/message/communityRedPoint")
    Observable<HttpResult<List<RedPointBean>>> communityRedPoint();

    @GET("/oh/api/patient/diary/tag/list")
    Observable<HttpResult<JSONObject>> getCommunityMenu();

    @GET("/oh/api/patient/diary/mailList")
    Observable<HttpResult<List<ContactBean>>> getContact();

    /**
     * The new diary id comes back as an untyped Object, so callers must convert it to whatever
     * form they need.
     */
    @GET("/oh/api/patient/diary/generate/diaryId")
    Observable<HttpResult<Object>> getDiaryId();

    @GET("/oh/api/mr/getExampleText")
    Observable<HttpResult<String>> getExampleText();

    @GET("/oh/api/mr/getExamplePic")
    Observable<HttpResult<String>> getExamplePic();

    /**
     * getFollowedList, getDiaryList and getCommunityVideoList all return paged CommunListBean
     * items and differ only in path and in how parameters are passed.
     */
    @GET("/oh/api/community/diary/followed/list")
    Observable<HttpResult<HttpList<CommunListBean>>> getFollowedList(@QueryMap Map<String, String> params);

    @GET("/oh/api/community/diary/recommend/list")
    Observable<HttpResult<HttpList<CommunListBean>>> getDiaryList(@QueryMap Map<String, String> params);

    /**
     * These values are sent as form fields, not query parameters, so a null bizKey simply leaves
     * that field out of the body.
     */
    @FormUrlEncoded
    @POST("/oh/api/favorite/add")
    Observable<HttpResult<Object>> collections(@Field("bizType") String bizType,
                                               @Field("bizKey") String bizKey
    );

    /**
     * The name reads like a fetch, but the request is a form POST to the card get path that sends
     * one cardId.
     */
    @FormUrlEncoded
    @POST("/oh/api/user/card/get")
    Observable<HttpResult<Object>> getUserPickCoupon(@Field("cardId") String cardId);

    @FormUrlEncoded
    @POST("/oh/api/favorite/cancel")
    Observable<HttpResult<Object>> cancelCollections(@Field("bizType") String bizType,
                                                     @Field("bizKey") String bizKey);

    /**
     * The payload is an untyped JSONArray, so each tag element is read by key, with no typed bean.
     */
    @GET("/oh/api/community/diary/home/tag")
    Observable<HttpResult<JSONArray>> getDiaryTag();

    /**
     * The list of ids is serialized as a JSON array body. The result is a single QJHToastBean and
     * not one entry per id.
     */
    @POST("/oh/api/client/config/resource/list")
    Observable<HttpResult<QJHToastBean>> getResourceList(@Body List<String> ids);

    /**
     * Both values are query parameters. A null msgId is dropped, so the server only gets
     * doctorUserId.
     */
    @GET("/oh/api/dialogue/queryDialogue")
    Observable<HttpResult<List<ChatBean>>> getChatMsgList(@Query("doctorUserId") String doctorUserId,
                                                          @Query("msgId") String msgId);

    @GET("/oh/api/community/tip-off/queryLast")
    Observable<HttpResult<Object>> queryLast(@Query("targetId") String targetId);

    @GET("/ps/api/poseidon/community/user/recommend/getProfessionalList")
    Observable<HttpResult<List<RecommendBean>>> getProfessionalList();

    /**
     * This is under the /ps prefix and takes a JSON body. followUser and unFollowUser use the /oh
     * relation path and return Gson objects.
     */
    @POST("/ps/api/poseidon/community/relation/oneKeyFollowUsers")
    Observable<HttpResult<Boolean>> oneKeyFollowUsers(@Body JSONObject request);

    //    /oh/api/login/user/wechat/login
    @FormUrlEncoded
    @POST("/oh/api/login/user/wechat/login")
    Observable<HttpResult<LoginBean>> wxLogin(@FieldMap Map<String, String> params);

    /**
     * The path uses a capital "L", and URL paths are case-sensitive, so it must stay exactly as
     * written. Null values in the FieldMap make Retrofit throw before the request is sent.
     */
    @FormUrlEncoded
    @POST("/oh/api/auth/flash/Login")
    Observable<HttpResult<LoginBean>> flashLogin(@FieldMap Map<String, String> params);

    //  /oh/api/login/user/wechat/binding
    @FormUrlEncoded
    @POST("/oh/api/login/user/wechat/binding")
    Observable<HttpResult<Object>> bindWx(@Field("code") String code);

    /**
     * This is a POST with a JSON body that returns paged FaqListBean items, so the paging values
     * travel in the body, not in the query.
     */
    @POST("/oh/api/activity/article/data")
    Observable<HttpResult<HttpList<FaqListBean>>> getFaqExperience(@Body JSONObject request);

    /**
     * queryOrderStatus and queryOrderHx both look up by payNo and decode a boxed Integer, which is
     * null if the server gives no value.
     */
    @GET("/oh/api/user/pay/queryStatus")
    Observable<HttpResult<Integer>> queryOrderStatus(@Query("payNo") String payNo);

    @GET("/oh/api/user/pay/queryReward")
    Observable<HttpResult<Integer>> queryOrderHx(@Query("payNo") String payNo);

    /**
     * getRewardRule and finishReward take type first and recordId second. Both are Strings, so
     * swapped arguments compile and go out under the wrong names.
     */
    @GET("/oh/api/patient/integral/dayReward/watchRule")
    Observable<HttpResult<JSONObject>> getRewardRule(@Query("type") String type, @Query("recordId") String recordId);

    @GET("/oh/api/patient/integral/dayReward/finishArticleWatch")
    Observable<HttpResult<Object>> finishReward(@Query("type") String type, @Query("recordId") String recordId);

    @GET("/oh/api/user/card/query")
    Observable<HttpResult<JSONObject>> getOldCouponList(@QueryMap Map<String, String> params);

    //  /oh/api/v2/patientFaq/categoryList
    @GET("/oh/api/v2/patientFaq/categoryList")
    Observable<HttpResult<List< FaqCategoryBean>>> queryFaqCategoryList();

    //  /oh/api/v2/patientFaq/add
    @POST("/oh/api/v2/patientFaq/add")
    Observable<HttpResult<JSONObject>> createPatientFaq(@Body JSONObject request);

    //  /oh/api/v2/patientFaq/selectOne
    @GET("/oh/api/v2/patientFaq/selectOne")
    Observable<HttpResult<FaqDetailBean>> queryFaqDetail(@QueryMap Map<String, String> params);

    //  /oh/api/v2/patientFaq/addAdditional
    @POST("/oh/api/v2/patientFaq/addAdditional")
    Observable<HttpResult<JSONObject>> addPatientFaq(@Body JSONObject request);

    //  /oh/api/v2/patientFaq/useCard
    @POST("/oh/api/v2/patientFaq/useCard")
    Observable<HttpResult<FaqBalanceBean>> getUserCardPay(@Body JSONObject request);

    // /oh/api/v2/patientFaq/share
    @FormUrlEncoded
    @POST("/oh/api/v2/patientFaq/share")
    Observable<HttpResult<Object>> shareFaqCoupon(@Field("topicId") String topicId);

    // /oh/api/patient/integral/dayReward/share
    @GET("/oh/api/patient/integral/dayReward/share")
    Observable<HttpResult<Object>> shareFaqIntegral(@Query("recordId") String recordId,
                                                    @Query("type") String type);

    //  /oh/api/relationship/scanDoctorQrCode
    @GET("/oh/api/relationship/scanDoctorQrCode")
    Observable<HttpResult<JSONObject>> getScanDoctorCode(@Query("doctorUserId") String id);

    //  /oh/api/relationship/latestQrCodeDoctor
    @GET("/oh/api/relationship/latestQrCodeDoctor")
    Observable<HttpResult<JSONObject>> checkDoctorRelation();

    //  /oh/api/dialogue/openMultimediaRecord
    @GET("/oh/api/dialogue/openMultimediaRecord")
    Observable<HttpResult<Object>> openMultimediaRecord(@Query("msgId") String msgId);

    //  /oh/api/dialogue/withdrawRecord
    @FormUrlEncoded
    @POST("/oh/api/dialogue/withdrawRecord")
    Observable<HttpResult<Object>> withdrawRecord(@Field("msgId") String msgId);

    //  /oh/api/app/resource/info?resourceId=dialog002
    @GET("/oh/api/app/resource/info?resourceId=dialog002")
    Observable<HttpResult<JSONObject>> getCircleDialog();

    /**
     * addInteract and operate share the community interact prefix. Only addInteract gets a typed
     * VideoAddInteractBean; operate returns a raw envelope.
     */
    @POST("/oh/api/user/community/interact/add")
    Observable<HttpResult<VideoAddInteractBean>> addInteract(@Body JSONObject request);

    /**
     * channel is sent next to diaryId. If channel is null, the parameter is simply absent from the
     * URL.
     */
    @GET("/ps/api/poseidon/diary/info/addViewNum")
    Observable<HttpResult<Boolean>> addViewNum(@Query("diaryId") String diaryId, @Query("channel") String channel);

    /**
     * This dialogue endpoint names its parameter doctorId, while the others use doctorUserId.
     * Reusing another call's key would send the wrong parameter name.
     */
    @GET("/oh/api/dialogue/closeDialogue")
    Observable<HttpResult<Object>> cancelChat(@Query("doctorId") String doctorId);

    /**
     * Primitive int query values are always sent, even when they are zero, so current=0 reaches
     * the server as a literal 0.
     */
    @GET("/oh/api/patient/material/collect/list")
    Observable<HttpResult<HttpList<MaterialCollectionBean>>> collectList(@Query("current") int current,
                                                                         @Query("size") int size);

    /**
     * The delete is issued as a GET with the id in the query, so nothing in this declaration stops
     * the request from being repeated.
     */
    @GET("/oh/api/patient/diary/delete")
    Observable<HttpResult<Boolean>> diaryDelete(@Query("diaryId") String diaryId);

    /**
     * Every map entry becomes one url-encoded form field. A null value makes Retrofit throw, so
     * optional fields must be left out of the map.
     */
    @FormUrlEncoded
    @POST("/oh/api/feedback/add")
    Observable<HttpResult<Object>> feedback(@FieldMap Map<String, String> params);

    /**
     * finishViewDiary and viewDiaryRule both key on diaryId under the integral dayReward path. One
     * returns an untyped Object and the other a ViewDiaryRuleBean.
     */
    @GET("/oh/api/patient/integral/dayReward/finishViewDiary")
    Observable<HttpResult<Object>> finishViewDiary(@Query("diaryId") String diaryId);

    /**
     * The best card and balance come back together in one untyped JSONObject for the given
     * productId.
     */
    @GET("/oh/api/user/card/getBestCardAndBalance")
    Observable<HttpResult<JSONObject>> getBestCard(@Query("productId") String productId);

    @GET("/oh/api/relationship/mineDoctorDetail")
    Observable<HttpResult<JSONObject>> getChatStatus(@Query("doctorUserId") String doctorUserId);

    /**
     * Unlike getUChatUnReadMsg, which posts a JSON body to the chat path, this one queries the
     * dialogue path with a query map.
     */
    @GET("/oh/api/dialogue/queryNewMsg")
    Observable<HttpResult<JSONObject>> getChatUnReadMsg(@QueryMap Map<String, String> params);

    @GET("/ps/api/poseidon/diary/videoRecommend/list")
    Observable<HttpResult<HttpList<CommunListBean>>> getCommunityVideoList(@Query("current") int current,
                                                                           @Query("size") int size);

    @GET("/oh/api/oceanx/config/tips")
    Observable<HttpResult<String>> getConfigTips(@Query("configKey") String configKey);

    /**
     * This path filters by diaryId alone, yet the result is still wrapped in HttpList like the
     * paged lists.
     */
    @GET("/ps/api/poseidon/community/collection/getDiaryCollectionList")
    Observable<HttpResult<HttpList<VideoCollectionBean>>> getDiaryCollectionList(@Query("diaryId") String diaryId);

    @GET("/oh/api/doctorMap/selectCancerList")
    Observable<HttpResult<List<CancerBean>>> getDoctorCancerList();

    /**
     * Every filter and page value travels in the map, so the names this endpoint expects are not
     * fixed here.
     */
    @GET("/oh/api/doctorMap/selectExpertList")
    Observable<HttpResult<HttpList<DoctorGroupBean>>> getDoctorGroup(@QueryMap Map<String, String> params);

    @GET("/oh/api/feedback/list")
    Observable<HttpResult<HttpList<FeedbackBean>>> getFeedbackList(@QueryMap Map<String, String> params);

    /**
     * The int type is always sent, including 0. rejectUser passes its type the same way next to a
     * userId.
     */
    @GET("/ps/api/poseidon/community/user/recommend/getRecommendClosedDesc")
    Observable<HttpResult<String>> getRecommendClosedDesc(@Query("type") int type);

    @GET("/oh/api/community/user/recommend/getList")
    Observable<HttpResult<ArrayList<UserRecommendListBean>>> getRecommendList(@Query("userId") String userId);

    /**
     * title and fileName are sent as query parameters, so Retrofit URL-encodes them in the query
     * string.
     */
    @GET("/ps/api/poseidon/videocenter/getVideoUploadAuth")
    Observable<HttpResult<VideoUploadAuthBean>> getVideoUploadAuth(@Query("title") String title,
                                                                   @Query("fileName") String fileName);

    /**
     * This takes a videoId and returns a VideoTranslateFinishBean, which callers can check again
     * until it shows the translation is done.
     */
    @GET("/ps/api/poseidon/videocenter/isTranslateFinish")
    Observable<HttpResult<VideoTranslateFinishBean>> isTranslateFinish(@Query("videoId") String videoId);

    @GET("/oh/api/protocol/latestUserProtocol")
    Observable<HttpResult<Integer>> latestUserProtocol();

    /**
     * login, flashLogin and wxLogin all decode LoginBean from form posts, so the three share one
     * result shape.
     */
    @FormUrlEncoded
    @POST("/oh/api/auth/login")
    Observable<HttpResult<LoginBean>> login(@FieldMap Map<String, String> params);

    /**
     * This is a POST with no body parameter and a raw envelope, so only the envelope is returned.
     */
    @POST("/oh/api/auth/logout")
    Observable<HttpResult> logout();

    @GET("/oh/api/user/config/notify/query")
    Observable<HttpResult<String>> notifyQuery();

    /**
     * Each map key becomes a multipart part name, and each RequestBody supplies that part's
     * content and media type. notifyQuery reads the saved setting back as one String.
     */
    @Multipart
    @POST("/oh/api/user/config/notify/save")
    Observable<HttpResult> notifySave(@PartMap Map<String, RequestBody> params);

    @POST("/oh/api/user/community/interact/operate")
    Observable<HttpResult> operate(@Body JSONObject request);

    @GET("/ps/api/poseidon/user/integral/pickUpStatus")
    Observable<HttpResult<Boolean>> pickUpStatus();

    @POST("/oh/api/user/mr/queryByIdcard")
    Observable<HttpResult<JsonObject>> queryByIdcard(@Body Map<String, String> params);

    @GET("/oh/api/service/order/findSlideshowItem")
    Observable<HttpResult<List<ChatOrderBean>>> queryChatOrder(@Query("doctorUserId") String doctorUserId);

    @GET("/oh/api/famous/doctor/order/paySuccessTips")
    Observable<HttpResult<JSONObject>> queryOrderResult();

    /**
     * queryUpdate and versionNew both send currentVersion and decode UpdateBean, but from
     * different paths.
     */
    @GET("/oh/api/guidestar/get")
    Observable<HttpResult<UpdateBean>> queryUpdate(@Query("currentVersion") String currentVersion);

    @GET("/oh/api/patient/diary/recall")
    Observable<HttpResult> recall(@Query("diaryId") String diaryId);

    @GET("/oh/api/user/config/recommend/query")
    Observable<HttpResult<String>> recommendQuery();

    /**
     * This mirrors notifySave: a multipart part map posted to the recommend config path, with
     * recommendQuery reading the setting back as a String.
     */
    @Multipart
    @POST("/oh/api/user/config/recommend/save")
    Observable<HttpResult> recommendSave(@PartMap Map<String, RequestBody> params);

    @GET("/oh/api/community/user/recommend/rejectRecommendUser")
    Observable<HttpResult<Boolean>> rejectUser(@Query("userId") String userId, @Query("type") int type);

    /**
     * The phone number is the only form field. A null phone leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("/oh/api/auth/sendAuthCode")
    Observable<HttpResult<Object>> sendAuthCode(@Field("phone") String phone);

    /**
     * Despite the name, the request posts its JSON body to the dialogue path for sending a record
     * to a doctor, not to the chat sendMsg path.
     */
    @POST("/oh/api/dialogue/sendRecordToDoctor")
    Observable<HttpResult<Object>> sendMessage(@Body JSONObject request);

    @POST("/oh/api/community/relation/unFollowUser")
    Observable<HttpResult<JsonObject>> unFollowUser(@Body JSONObject request);

    /**
     * This POST has no parameters, so Retrofit sends an empty body, and the result is an untyped
     * Object.
     */
    @POST("/oh/api/login/user/wechat/untying")
    Observable<HttpResult<Object>> unbindWx();

    @Multipart
    @POST("/oh/api/attachment/uploadDialoguePic")
    Observable<HttpResult<List<PicBean>>> uploadChatImage(@Part List<MultipartBody.Part> files);

    /**
     * This is the only method whose response is not wrapped in HttpResult. The body is decoded
     * straight to a String, and the path has no service prefix.
     */
    @POST("/api/log/upload")
    Observable<String> uploadEvent(@Body List<UploadEventBean> events);

    @Multipart
    @POST("/oh/api/attachment/batchUploadFaqPic")
    Observable<HttpResult<List<PicBean>>> uploadFaqPic(@Part List<MultipartBody.Part> files);

    /**
     * The query key here is modelsName, while uploadPrivatePic uses modelName. The two are not
     * interchangeable, because each path gets only the name it is declared with.
     */
    @Multipart
    @POST("/oh/api/attachment/uploadPic")
    Observable<HttpResult<List<PicBean>>> uploadFeedbackImage(@Part List<MultipartBody.Part> files,
                                                              @Query("modelsName") String modelsName);

    /**
     * Unlike the other uploads, which return List<PicBean>, this one decodes a single String.
     */
    @Multipart
    @POST("/oh/api/attachment/uploadAvatar")
    Observable<HttpResult<String>> uploadHeadImage(@Part List<MultipartBody.Part> files);

    @Multipart
    @POST("/oh/api/attachment/uploadIndicatorPic")
    Observable<HttpResult<List<PicBean>>> uploadIndicatorPic(@Part List<MultipartBody.Part> files,
                                                             @Query("modelsName") String modelsName);

    @Multipart
    @POST("/oh/api/attachment/private/batchUpload")
    Observable<HttpResult<List<PicBean>>> uploadPrivatePic(@Part List<MultipartBody.Part> files,
                                                           @Query("modelName") String modelName);

    @GET("/oh/api/guidestar/version/new")
    Observable<HttpResult<UpdateBean>> versionNew(@Query("currentVersion") String currentVersion);

    /**
     * The five videoDiaryList overloads all request the same path. Java picks one by argument
     * count and types, and only the parameters of the chosen overload are sent.
     */
    @GET("/ps/api/poseidon/diary/videoRecommend/videoDiaryList")
    Observable<HttpResult<List<CommunityVideoListBean>>> videoDiaryList(@Query("videoSceneType") String videoSceneType,
                                                                        @Query("sourceDiaryId") String sourceDiaryId,
                                                                        @Query("currentNum") int currentNum);

    /**
     * All the leading parameters are Strings, so the compiler cannot catch arguments in the wrong
     * order. Here the order is videoSceneType, sourceDiaryId, bizKey.
     */
    @GET("/ps/api/poseidon/diary/videoRecommend/videoDiaryList")
    Observable<HttpResult<List<CommunityVideoListBean>>> videoDiaryList(@Query("videoSceneType") String videoSceneType,
                                                                        @Query("sourceDiaryId") String sourceDiaryId,
                                                                        @Query("bizKey") String bizKey,
                                                                        @Query("currentNum") int currentNum);

    /**
     * cursor comes before sourceDiaryId here, the reverse of neighbouring overloads. A null cursor
     * drops the parameter, while slideFlag and currentNum are always sent.
     */
    @GET("/ps/api/poseidon/diary/videoRecommend/videoDiaryList")
    Observable<HttpResult<List<CommunityVideoListBean>>> videoDiaryList(@Query("videoSceneType") String videoSceneType,
                                                                        @Query("cursor") String cursor,
                                                                        @Query("sourceDiaryId") String sourceDiaryId,
                                                                        @Query("slideFlag") int slideFlag,
                                                                        @Query("currentNum") int currentNum);

    /**
     * This has the same leading order as the bizKey overload, with dimensionType added before
     * currentNum. Both are Strings, so swapping bizKey and dimensionType would still compile.
     */
    @GET("/ps/api/poseidon/diary/videoRecommend/videoDiaryList")
    Observable<HttpResult<List<CommunityVideoListBean>>> videoDiaryList(@Query("videoSceneType") String videoSceneType,
                                                                        @Query("sourceDiaryId") String sourceDiaryId,
                                                                        @Query("bizKey") String bizKey,
                                                                        @Query("dimensionType") String dimensionType,
                                                                        @Query("currentNum") int currentNum);

    /**
     * Here bizKey comes second and cursor third, with dimensionType moved to the end. A call
     * copied from another overload would send its values under the wrong names without any
     * compiler error.
     */
    @GET("/ps/api/poseidon/diary/videoRecommend/videoDiaryList")
    Observable<HttpResult<List<CommunityVideoListBean>>> videoDiaryList(@Query("videoSceneType") String videoSceneType,
                                                                        @Query("bizKey") String bizKey,
                                                                        @Query("cursor") String cursor,
                                                                        @Query("sourceDiaryId") String sourceDiaryId,
                                                                        @Query("slideFlag") int slideFlag,
                                                                        @Query("currentNum") int currentNum,
                                                                        @Query("dimensionType") String dimensionType);

    /**
     * The ViewDiaryRuleBean payload for a diaryId is read with the same key that finishViewDiary
     * later sends.
     */
    @GET("/oh/api/patient/integral/dayReward/viewDiaryRule")
    Observable<HttpResult<ViewDiaryRuleBean>> viewDiaryRule(@Query("diaryId") String diaryId);
}

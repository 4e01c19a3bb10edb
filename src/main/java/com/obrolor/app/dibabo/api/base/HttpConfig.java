/*
 * Holds the server base URLs and the relative endpoint paths that the HttpAPI subclasses use, and
 * hands out lazily created HttpFacade instances. A static initializer picks BASE_URL and
 * BASE_SSO_URL from the selector constants, then lets a system property override both. initConfig
 * must run before the first getDefaultHttpFacade call, because the xUtils facade is built with the
 * stored Application and cached from then on.
 */
package com.obrolor.app.dibabo.api.base;

import android.app.Application;

/**
 * @Description: 使用这里可以配置API接口.
 */
public class HttpConfig {

    /**
     * Selector for the first static switch: 1 and 2 choose LAN hosts and any other value chooses
     * the default host, so with 0 the default branch runs.
     */
    private static final int BASE_SERVER = 0;
    /**
     * Same selection rule as BASE_SERVER, applied to BASE_SSO_URL.
     */
    private static final int SSO_SERVER = 0;
    /**
     * Both facades are created on first request by the getters below, which are not synchronized.
     */
    private static HttpFacade _mockFacade;
    private static HttpFacade _httFacade;
    private static Application application;
    public static String BASE_URL;
    public static String BASE_SSO_URL;
    /**
     * Paths relative to BASE_URL; HttpAPI.invoke prefixes BASE_URL to any tag that does not start
     * with http: or https:.
     */
    public static final String TAG_LOGIN = "ssoApi/login";
    public static final String TAG_REGISTER = "ssoApi/register";
    public static final String TAG_REGISTER_BY_INVITE = "ssoApi/registerByInviteCode";
    public static final String TAG_SEND_CAPTCHA = "ssoApi/sendPhoneToken";
    public static final String TAG_RESET_PASSWORD = "ssoApi/findPwd";
    public static final String TAG_MODIFY_PWD = "ssoApi/changePwd";
    public static final String TAG_GET_MODIFYPWD_TOKEN = "ssoApi/sendPwdToken";
    public static final String TAG_REGISTER_ACCOUNT = "userApi/enableUser";
    public static final String TAG_GET_AVATAR = "userApi/queryUsers";
    public static final String TAG_FAMILY_MEMBER_LIST = "userApi/queryFamilyMember";
    public static final String TAG_FAMILY_INVITE = "family/invite";
    public static final String TAG_FAMILY_ACCEPT_INVITE = "family/acceptInvite";
    public static final String TAG_HOME_BANNER_LIST = "/common/getBannerList";
    public static final String TAG_PRODUCT_COURSE_LIST = "product/courseList";
    public static final String TAG_PRODUCT_TEACHER_LIST = "product/teacherList";
    public static final String TAG_PRODUCT_LIST = "mainShow/productShow";
    public static final String TAG_HOME_LIST = "mainShow/homeShow";
    public static final String TAG_ME_LIST = "mainShow/meShow";
    public static final String TAG_ME_CONSUM_RECORD = "me/consumingRecord";
    public static final String TAG_ME_COMMENT_LESSON = "me/commentLesson";
    public static final String TAG_ME_LESSON_LIST = "me/lessonList";
    public static final String TAG_ME_LESSON_DETAIL = "me/lessonDetail";
    public static final String TAG_ME_LESSON_COMMENT = "me/lessonComments";
    public static final String TAG_ME_FEEDBACK = "me/feedback";
    public static final String TAG_MEMBER_CARD_LOSS = "me/reportLoss";
    public static final String TAG_MEMBER_CARD = "me/memberCard";
    public static final String TAG_ME_USERPACHAGE= "me/userPackage";
    /**
     * Each upload step has an image path and a video path, and the upload API classes pick one
     * with their isVideo flag.
     */
    public static final String TAG_UPLOAD_IMAGE = "common/uploadImage";
    public static final String TAG_UPLOAD_IMAGE_TOKEN = "common/uploadImageTk";
    public static final String TAG_UPLOAD_IMAGE_POS = "common/uploadImagePos";
    public static final String TAG_UPLOAD_VIDEO = "common/uploadVideo";
    public static final String TAG_UPLOAD_VIDEO_TOKEN = "common/uploadVideoTk";
    public static final String TAG_UPLOAD_VIDEO_POS = "common/uploadVideoPos";
    public static final String TAG_GROWTH_METRIC_ADD = "babyTree/createGrowthDate";
    public static final String TAG_GROWTH_METRIC_LIST = "babyTree/getGrowthDateList";
    public static final String TAG_CHANGE_AVATAR = "ssoApi/updateUserImageSrc";
    public static final String TAG_ADD_FAMILY_MEMBER = "userApi/saveMember";
    public static final String TAG_UPDATE_FAMILY_MEMBER = "userApi/updateMember";
    public static final String TAG_TIME_LIST = "zone/timeline";
    public static final String TAG_ZONE_LIST = "zone/zoneInfo";
    public static final String TAG_CREATE_DAILY = "mySpace/createJournal";
    public static final String TAG_UPDATE_ALBUM = "mySpace/updateAlbum";
    public static final String TAG_UPDATE_ZONE_INFO = "zone/updateZoneInfo";
    public static final String TAG_ALBUM_ADD_PHOTO = "mySpace/addAlbumPhoto";
    public static final String TAG_DAILY_ADD_PHOTO = "mySpace/addJournalPhoto";
    public static final String TAG_DAILY_ADD_VIDEO = "mySpace/addJournalVideo";
    public static final String TAG_ZONE_ADD_VIDEO = "mySpace/addVideo";

    static {
        // BASE_SERVER is a compile-time constant, so each build reaches only one branch.
        switch (BASE_SERVER) {
            case 1:
                BASE_URL = "http://192.168.2.81:8080/ParkService/park/";
                break;
            case 2:
                BASE_URL = "http://192.168.2.23:8080/ParkService/park/";
                break;
            default:
                BASE_URL = "http://oa.service.example/ParkService/park/";
                break;
        }

        switch (SSO_SERVER) {
            case 1:
                BASE_SSO_URL = "http://192.168.2.81:8080/SsoService/sso/";
                break;
            case 2:
                BASE_SSO_URL = "http://192.168.2.23:8080/SsoService/sso/";
                break;
            default:
                BASE_SSO_URL = "http://oa.service.example/SsoService/sso/";
                break;
        }

        // 设置 dibabo.server（如 http://127.0.0.1:8080/）时两个服务都指向本机的服务器
        String server = System.getProperty("dibabo.server");
        if (server != null) {
            BASE_URL = server + "ParkService/park/";
            BASE_SSO_URL = server + "SsoService/sso/";
        }
    }

    /**
     * 初始化配置http相关配置
     */
    public static void initConfig(Application application) {
        // The Application is only stored here; no facade is created until getDefaultHttpFacade
        // runs.
        HttpConfig.application = application;
    }

    public static HttpFacade getDefaultHttpFacade() {
        // Created once and then reused, so a later initConfig call does not change an existing
        // instance.
        if (_httFacade == null) _httFacade = new XUtilsHttpFacade(application);
        return _httFacade;
    }

    public static HttpFacade getMockHttpFacade() {
        // Same lazy pattern; a caller opts in through HttpAPI.setHttpFacade, since invoke falls
        // back only to the default facade.
        if (_mockFacade == null) _mockFacade = new MockHttpFacade();
        return _mockFacade;
    }
}

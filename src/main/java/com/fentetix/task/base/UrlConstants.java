/*
 * Holds the server endpoint paths as string constants, grouped by feature under banner comments,
 * plus STATIC_HEAD, an absolute http base ending in a slash. Most paths are relative, with no
 * leading slash, and end in .do. Many names match a key in TaskKey, though nothing in these two
 * interfaces links them. As interface fields they are compile-time constants inlined into callers,
 * so editing a path needs those callers recompiled. Some names share one path string.
 */
package com.fentetix.task.base;

public interface UrlConstants {

    /**
     * STATIC_HEAD is the only absolute URL here. Its trailing slash lets a relative path such as
     * SYS_VERSION be appended directly, giving an address that ends in sys/version.do.
     */
    String STATIC_HEAD = "http://www.cdn-host.example/";

    //============系统============//
    String SYS_DATA_DICTIONARY = "sys/data-dictionary.do";
    /**
     * SYS_DATA_DICTIONARY and SYS_INSERT_INSTALL_RECORD have no TaskKey of the same name.
     * SYS_DATA_DICTIONARY_VERSION does, with code 1.
     */
    String SYS_DATA_DICTIONARY_VERSION = "sys/data-dictionary-version.do";
    String SYS_PROTERTY = "sys/config.do";
    String SYS_VERSION = "sys/version.do";
    String SYS_INSERT_INSTALL_RECORD = "sys/insert-install-record.do";
    String SYS_RECOMMEND = "sys/sys-recommend.do";

    //============导入账户============//
    String ACCOUNT_LOGIN = "account/login.do";
    String ACCOUNT_LOGOUT = "account/logout.do";
    String ACCOUNT_REGISTER = "account/register.do";
    String ACCOUNT_AGENT_REGISTER = "account/agent-register.do";
    String ACCOUNT_COMMIT_MOBILE = "account/commit-mobile.do";
    String ACCOUNT_VERIFY_MOBILE = "account/verify-mobile.do";
    String ACCOUNT_SAVE_BASE_INFO = "account/save-base-info.do";
    String ACCOUNT_PASSWORD_RECOVER = "account/password-recover.do";
    String ACCOUNT_PASSWORD_MODIFY_BY_MOBILE = "account/password-modify-by-mobile.do";
    String ACCOUNT_PASSWORD_MODIFY = "account/password-modify.do";
    /**
     * These two paths share names with the TaskKey codes 74 and 73.
     */
    String ACCOUNT_NSIMPLE_REGISTER = "account/nsimple-register.do";
    String ACCOUNT_RCODE = "account/rcode.do";

    /**
     * This path sits outside the banner groups but uses the same account/ prefix as the block
     * above.
     */
    String GET_USER_LOGIN_INFO = "account/get-user-login-info.do";

    //============第三方登陆============//
    String QQ_LOGIN = "qq/nqq-login.do";
    /**
     * This constant's name differs from its path, qq/qq-register.do. The name matches TaskKey code
     * 4.
     */
    String QQ_SAVE_ACCOUNT_INFO = "qq/qq-register.do";

    //============用户相关============//
    String USER_ATTENTION_ADD = "user/attention-add.do";
    String USER_ATTENTION_DELETE = "user/attention-delete.do";
    String USER_ATTENTION_LIST = "user/attention-list.do";
    String USER_ATTENTION_ME = "user/attention-me-list.do";
    String USER_FEEDBACK = "user/feedback.do";
    /**
     * The mixed-case name matches the TaskKey field with code 20. Its path is
     * user/visit-attention-msg.do.
     */
    String USER_LookAndFollowCount = "user/visit-attention-msg.do";
    String USER_MATE = "user/mate.do";
    String USER_MATE_MODIFY = "user/mate-modify.do";
    String USER_PROFILE = "user/profile.do";
    String USER_PROFILE_MODIFY = "user/profile-modify.do";
    String USER_VISITOR_LIST = "user/visit-me-list.do";
    String USER_VISITOR_DELETE = "user/visitor-delete.do";
    String USER_REPORT = "user/report.do";
    String CHANGE_USER_SETTING = "user/change-usersetting.do";
    String GET_USER_SETTINGS = "user/get-usersetting.do";
    String FB_INFO = "user/complate-status.do";
    /**
     * The blty and activity paths use their own prefixes even though they sit under the 用户相关
     * banner.
     */
    String BLTY_ENROLL = "blty/enroll.do";
    String BLTY_RECOMMEND = "blty/recommend.do";
    String BLTY_ENROLL_VERIFY = "blty/enroll-verify.do";
    String BLTY_SQUAREDUP = "blty/squaredup.do";
    String ACTIVITY_GET_SALE = "activity/get-activity-sale.do";
    String ACTIVITY_TIP = "activity/activity-tip.do";

    //============推荐============//
    String RECOMMEND_INDEX = "recommend/index.do";
    String RECOMMEND_LATEST = "recommend/latest.do";

    /**
     * These profile verification paths have no banner. Their TaskKey counterparts are codes 58 to
     * 60.
     */
    String PROFILE_GET_VERIFY_INFO = "profile/get-verify-info.do";
    String PROFILE_SEND_VERIFY_CODE = "profile/send-verify-code.do";
    String PROFILE_VERIFY_MOBILE = "profile/verify-mobile.do";

    //============搜索============//
    String SEARCH_GET_SETTING = "search/get-setting.do";
    String SEARCH_SEARCH = "search/search.do";
    String SEARCH_SEARCH_BY_IDENTITY = "search/search-by-identity.do";

    //============相册============//
    String PHOTO_LIST = "photo/list.do";
    String PHOTO_DELETE = "photo/delete.do";
    String PHOTO_SET_AVATAR = "photo/set-avatar.do";
    String PHOTO_GET_AVATAR = "photo/get-avatar.do";
    String PHOTO_UPLOAD = "photo/upload.do";

    //============站内信============//
    String SAY_HI_V12 = "email/say-user-hi.do";
    /**
     * NEW_12_SAY_HI holds the same string as SAY_HI_V12, so both names reach one endpoint.
     */
    String NEW_12_SAY_HI = "email/say-user-hi.do";
    String BATCH_SAY_HI_V12 = "email/say-batch-hi.do";
    String MAIL_CONTACT_LIST_V12 = "contactperson/contact-person-list.do";
    /**
     * This points at email/email-type-count.do, a different endpoint from EMAIL_UNREAD_COUNT
     * further down, which uses email/unread-count.do.
     */
    String NEW_12_EMAIL_UNREAD_COUNT = "email/email-type-count.do";
    String MAIL_INBOX_LIST_V12 = "email/receive-email-list.do";
    String EMAIL_EMAIL_TEMPLATE = "email/email-template.do";
    String MAIL_DETAIL_LIST_V12 = "email/receive-email-detail.do";
    String EMAIL_SEND_V12 = "email/send-user-email.do";
    String EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 = "email/delete-by-email-id.do";
    String EMAIL_REPLAY_V12 = "email/reply-user-email.do";
    String EMAIL_DELETE_CONTACT_V12 = "contactperson/delete-contact-person.do";
    String EMAIL_DELETE_INBOX_BY_ID_V12 = "email/delete-email-by-id.do";
    String EMAIL_UNREAD_COUNT = "email/unread-count.do";


    //============其余============//
    String LBS_ADD_LOCATION_INFO = "lbs/add-location-info.do";


    /**
     * Both the daily and the home recommendation paths live under recommend/. TaskKey gives them
     * codes 42 and 43.
     */
    String EVERY_DAY_REC = "recommend/today-recommend-history.do";
    String NEW_RECT = "recommend/home-recommend.do";

    //============服务============//
    String SERVICE_LIST = "payment/payment-account.do";
    String SERVICE_YUANDIAN_LIST = "payment/product-yuandian.do";
    String SERVICE_VIP_LIST = "payment/product-vip.do";
    String SERVICE_DIAMOND_LIST = "payment/product-dimaond.do";
    String PAYMENT_MOBILE_CARD_PAYMENT = "payment/payment.do";
    String PAYMENT_ALIPAY_GENERATE_ORDER = "payment/alipay-generate-order.do";
    /**
     * Despite the name, PAYMENT_WAP_URL is a relative path like its neighbours and carries no
     * host.
     */
    String PAYMENT_WAP_URL = "payment/wapalipay-generate-order.do";
    String SERVICE_REPLY_LIST = "payment/product-reply.do";
    String PAYMENT_SUBSCRIBE_SERVICE = "payment/subscribe-service.do";
    String PAYMENT_TEMPLATE_PRODUCT_REPLY = "payment/get-product-reply.do";

    //============统一mail============//
    String SEND_UNIFIED_EMAIL = "email/send-unified-email.do";

    //============打招呼============//
    String EMAIL_LIST = "email/list.do";
    String EMAIL_NEWEST = "email/newest.do";
    String EMAIL_SEND_HI = "email/send-hi.do";
    String EMAIL_SEND_EMAIL = "email/send-email.do";
    String EMAIL_CONTENT = "email/content.do";
    String EMAIL_ADD_FREE_EMAIL = "email/add-free-email.do";
    /**
     * EMAIL_DELETE_BY_EMAILID (delete-by-emailid.do) and EMAIL_DELETE_MAIL_BY_EMAILIDS_V12
     * (delete-by-email-id.do) are separate strings that differ only by a hyphen.
     */
    String EMAIL_DELETE_BY_EMAILID = "email/delete-by-emailid.do";
    String EMAIL_DELETE_BY_USERID = "email/delete-by-userid.do";
    String EMAIL_CHECK_PAY_VALID = "email/check-pay-valid.do";
    String EMAIL_SAYHI_TEMPLATE_LIST = "email/sayhi-template-list.do";
    String EMAIL_RECEIVE_SAYHI_DETAIL = "email/receive-sayhi-detail.do";
    /**
     * Unlike the hyphenated paths around it, this path and QUESTION_READ use camel case,
     * pushSayHiQueue.do and readQuestion.do.
     */
    String EMAIL_PUSH_SQY_HI_QUEUE = "email/pushSayHiQueue.do";

    //============问答============//
    String EMAIL_QUESTION = "email/email-question.do";
    String QUESTION_LIST = "email/answer-list.do";
    String QUESTION_READ = "email/readQuestion.do";
    /**
     * Names and path words differ here: EMAIL_QUESTION_REPLY maps to answer-update.do and
     * QUESTION_LIST maps to answer-list.do.
     */
    String EMAIL_QUESTION_REPLY = "email/answer-update.do";
    String EMAIL_CANCEL_AUTO_SAYHI = "email/cancel-autosayhi.do";

    //============推送============//
    String PUSHMESSAGE_PUSHMESSAGE_SWITCH_GET = "pushmessage/pushmessage-switch-get.do";
    /**
     * The two push-switch paths have no TaskKey counterpart.
     */
    String PUSHMESSAGE_PUSHMESSAGE_SWITCH_UPDATE = "pushmessage/pushmessage-switch-update.do";

    //============快捷VIP============//
    String PAYMENT_MINIMAL_ALIPAY_GENERATE_ORDE = "/payment/minimal-alipay-generate-order.do";
    /**
     * These quick-VIP paths begin with a slash, unlike every other path in this interface.
     */
    String PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE = "/payment/mobile-alipay-base-generate-order.do";
    /**
     * This holds the same string as PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE, although TaskKey
     * gives the two names distinct codes, 801 and 802.
     */
    String PAYMENT_MINIMAL_ALIPAY_BANK_GENERATE_ORDE = "/payment/mobile-alipay-base-generate-order.do";


}

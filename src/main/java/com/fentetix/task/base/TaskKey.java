/*
 * Holds the integer codes that tag each kind of network request, grouped by feature under banner
 * comments. Interface fields are implicitly public static final compile-time constants, so callers
 * inline the numbers and must be recompiled when a value changes. Every value in this interface is
 * distinct, so they can serve as switch cases without clashing, and a new key must take a number
 * not already used anywhere here.
 */
package com.fentetix.task.base;

/**
 * 网络请求 TaskKey
 */
public interface TaskKey {
    //============账号============//
    int GET_USER_LOGIN_INFO = 7;
    /**
     * Codes are not assigned in declaration order: this account group holds 7, 8, 2, 18, 5, 6, 74
     * and 73. Check the whole interface for a free number rather than adding one to the last line.
     */
    int ACCOUNT_AGENT_REGISTER = 8;
    int ACCOUNT_LOGIN = 2;
    int ACCOUNT_PASSWORD_MODIFY = 18;
    int ACCOUNT_PASSWORD_RECOVER = 5;
    int ACCOUNT_PASSWORD_MODIFY_BY_MOBILE = 6;
    int ACCOUNT_NSIMPLE_REGISTER = 74;
    int ACCOUNT_RCODE = 73;
    //============系统============//
    int SYS_DATA_DICTIONARY_VERSION = 1;
    int SYS_VERSION = 19;
    int SYS_RECOMMEND = 63;
    int SYS_PROTERTY = 65;
    //============第三方登陆============//
    int QQ_LOGIN = 3;
    int QQ_SAVE_ACCOUNT_INFO = 4;
    //============LBS============//
    int LBS_ADD_LOCATION_INFO = 9;
    //============推荐============//
    int RECOMMEND_INDEX = 10;
    //============搜索============//
    int SEARCH_GET_SETTING = 11;
    int SEARCH_SEARCH = 12;
    int SEARCH_SEARCH_BY_IDENTITY = 13;
    //============打招呼============//
    int BATCH_SAY_HI_V12 = 14;
    //============我的============//
    int USER_PROFILE = 15;
    int USER_LookAndFollowCount = 20;
    int USER_PROFILE_MODIFY = 21;
    int USER_MATE_MODIFY = 22;
    /**
     * These two sit under the 我的 banner but use 76 and 75, the largest codes below 201.
     */
    int ACTIVITY_GET_SALE = 76;
    int ACTIVITY_TIP = 75;
    //============相册============//
    int PHOTO_LIST = 16;
    int PHOTO_DELETE = 44;
    int PHOTO_SET_AVATAR = 45;
    int PHOTO_UPLOAD = 46;
    //============意见反馈============//
    int USER_FEEDBACK = 17;
    //============关注============//
    int USER_ATTENTION_ADD = 23;
    int USER_ATTENTION_DELETE = 24;
    int USER_ATTENTION_LIST = 25;
    int USER_ATTENTION_ME = 26;
    //============访客============//
    int USER_VISITOR_LIST = 27;
    int USER_VISITOR_DELETE = 28;
    //============站内邮件============//
    int SAY_HI_V12 = 29;
    int MAIL_CONTACT_LIST_V12 = 30;
    int MAIL_INBOX_LIST_V12 = 31;
    int EMAIL_LIST = 32;
    int EMAIL_EMAIL_TEMPLATE = 33;
    int MAIL_DETAIL_LIST_V12 = 34;
    int EMAIL_SEND_V12 = 35;
    int EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 = 36;
    int EMAIL_REPLAY_V12 = 37;
    int EMAIL_DELETE_CONTACT_V12 = 38;
    int EMAIL_DELETE_INBOX_BY_ID_V12 = 39;
    int EMAIL_UNREAD_COUNT = 40;

    /**
     * These two keys have no banner of their own. Between 1 and 76, 41 is the only number no key
     * uses.
     */
    int EVERY_DAY_REC = 42;
    int NEW_RECT = 43;
    //============服务============//
    int SERVICE_LIST = 47;
    int SERVICE_YUANDIAN_LIST = 48;
    int SERVICE_VIP_LIST = 49;
    int SERVICE_DIAMOND_LIST = 50;
    int PAYMENT_MOBILE_CARD_PAYMENT = 51;
    int PAYMENT_ALIPAY_GENERATE_ORDER = 52;
    int PAYMENT_WAP_URL = 53;
    int SERVICE_REPLY_LIST = 54;
    int PAYMENT_SUBSCRIBE_SERVICE = 55;
    int PAYMENT_TEMPLATE_PRODUCT_REPLY = 56;
    int USER_REPORT = 57;
    int PROFILE_GET_VERIFY_INFO = 58;
    int PROFILE_SEND_VERIFY_CODE = 59;
    int PROFILE_VERIFY_MOBILE = 60;
    //============取用户emailId发送的hi============//
    int EMAIL_SAYHI_TEMPLATE_LIST = 61;
    int EMAIL_RECEIVE_SAYHI_DETAIL = 62;
    //============对方是否可以接收邮件或者添加到发送队列中============//
    int EMAIL_PUSH_SQY_HI_QUEUE = 70;
    //============问答列表============//
    int EMAIL_QUESTION = 66;
    int QUESTION_LIST = 67;
    //============回复问答列表============//
    int EMAIL_QUESTION_REPLY = 68;
    //============取消自动打招呼============//
    int EMAIL_CANCEL_AUTO_SAYHI = 69;
    //============提交详细个人信息============//
    int CHANGE_USER_SETTING = 202;
    /**
     * The settings pair jumps to 201 and 202. CHANGE_USER_SETTING is declared first even though it
     * holds the higher code.
     */
    int GET_USER_SETTINGS = 201;
    int FB_INFO = 71;

    //============统一邮件============//
    int SEND_UNIFIED_EMAIL = 72;

    //============快捷VIP============//
    int PAYMENT_MINIMAL_ALIPAY_GENERATE_ORDE = 64;
    /**
     * The quick-VIP codes are 64, 801 and 802. 64 lies inside the main block, while 801 and 802
     * form a separate range.
     */
    int PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE = 801;
    int PAYMENT_MINIMAL_ALIPAY_BANK_GENERATE_ORDE = 802;
}

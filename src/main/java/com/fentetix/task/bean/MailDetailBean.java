/*
 * Holds a mail-detail response. The outer bean wraps one Data object, which carries a list of
 * mails, an int filter marker and a UserInfo profile of the other member. MailDetail is the record
 * for one mail. Its equality is based on emailId, so two objects describing the same mail compare
 * equal and hash alike; when either id is empty it falls back to object identity. The EMAIL_TYPE_*
 * string constants are the codes that MailDetail.emailType is meant to be compared against.
 */
package com.fentetix.task.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 获取详细邮件信息
 */
public class MailDetailBean extends BaseBean {

    public static class Data {

        /**
         * Has no initializer, so getEmailList returns null until setEmailList is called. The
         * setter stores the given list itself, not a copy.
         */
        private ArrayList<MailDetail> emailList;

        /**
         * Stored as an int; this class gives no meaning to particular values.
         */
        private int isFilterNum;// 是否是过滤邮件

        /**
         * Profile of the other member. It is null until setUserInfo is called.
         */
        private UserInfo userInfo;

        public Data() {
        }

        public ArrayList<MailDetail> getEmailList() {
            return emailList;
        }

        public int getIsFilterNum() {
            return isFilterNum;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setEmailList(ArrayList<MailDetail> emailList) {
            this.emailList = emailList;
        }

        public void setIsFilterNum(int isFilterNum) {
            this.isFilterNum = isFilterNum;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

    }

    /**
     * Shares most field names with EmailReceiveSayhiDetailBean.SayHiDetailItem. It adds
     * favoriteContent and isPerfectInfomatin and lacks userId, salary and isOnline.
     */
    public static class UserInfo {

        /**
         * 对方年龄
         */
        private int age;

        private String avatar;

        private String education;

        /**
         * 兴趣爱好
         */
        private String favoriteContent;

        /**
         * 1 男 2 女
         */
        private int gender;

        //身高
        private int height;

        private int locked;

        private String marriage;

        private String nickname;

        /**
         * 对方头像
         */
        private String objAvatar;

        /**
         * 打招呼邮件中的对方的ID
         */
        private String objMemberId;

        //照片数量
        private int photoCount;

        // 在线回复权限
        private String replayEmailAuthority;

        //工作城市
        private String workCity;

        private boolean isPerfectInfomatin;

        public UserInfo() {
        }

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEducation() {
            return education;
        }

        public String getFavoriteContent() {
            return favoriteContent;
        }

        public int getGender() {
            return gender;
        }

        public int getHeight() {
            return height;
        }

        public int getLocked() {
            return locked;
        }

        public String getMarriage() {
            return marriage;
        }

        public String getNickname() {
            return nickname;
        }

        public String getObjAvatar() {
            return objAvatar;
        }

        public String getObjMemberId() {
            return objMemberId;
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public String getReplayEmailAuthority() {
            return replayEmailAuthority;
        }

        public String getWorkCity() {
            return workCity;
        }

        public boolean isPerfectInfomatin() {
            return isPerfectInfomatin;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setFavoriteContent(String favoriteContent) {
            this.favoriteContent = favoriteContent;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setObjAvatar(String objAvatar) {
            this.objAvatar = objAvatar;
        }

        public void setObjMemberId(String objMemberId) {
            this.objMemberId = objMemberId;
        }

        public void setPerfectInfomatin(boolean isPerfectInfomatin) {
            this.isPerfectInfomatin = isPerfectInfomatin;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        public void setReplayEmailAuthority(String replayEmailAuthority) {
            this.replayEmailAuthority = replayEmailAuthority;
        }

        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }

    }

    /**
     * One mail. Equality and hashing follow emailId, so the id should be set before the object is
     * compared or put into a hash-based collection.
     */
    public static class MailDetail {

        // 来自何处
        private String comeFrom;

        //邮件内容
        private String content;

        private String detailShowType;

        private String emailFrom;

        private String emailId;

        //邮件类型，取值见 EMAIL_TYPE_* 常量
        private String emailType;

        //是否已读
        private int isRead;

        private String mark;

        private String memberId;

        private String objMemberId;

        private String qid;

        private String questionContent;

        // 邮件自动回复的打招呼邮件
        private String responseAutoSayHi;

        // 发送时间
        private String sendTime;

        /**
         * A millisecond count kept apart from the textual sendTime. Neither setter fills in the
         * other, so both must be set if both are read.
         */
        private long sendTimeMil;

        private String url;

        public MailDetail() {
        }

        //判断两封邮件是否相同
        @Override
        public boolean equals(Object o) {
            // If either emailId is null or empty, the comparison falls back to object identity, so
            // two id-less copies of one mail are unequal. Otherwise only the ids decide: two
            // objects with emailId "42" and different content are equal. When this mail has an id,
            // the argument is cast before any type check, so a non-MailDetail argument throws
            // ClassCastException and null throws NullPointerException.
            if (TextUtils.isEmpty(emailId) || TextUtils.isEmpty(((MailDetail) o).getEmailId())) {
                return super.equals(o);
            }
            return emailId.equals(((MailDetail) o).getEmailId());
        }

        @Override
        public int hashCode() {
            // Kept in step with equals. A mail with an id hashes by the id string, and one without
            // uses the identity hash. Equal mails therefore share a hash, and HashSet or HashMap
            // treat two objects with emailId "42" as one key.
            return TextUtils.isEmpty(emailId) ? super.hashCode() : emailId.hashCode();
        }

        public String getComeFrom() {
            return comeFrom;
        }

        public String getContent() {
            return content;
        }

        public String getDetailShowType() {
            return detailShowType;
        }

        public String getEmailFrom() {
            return emailFrom;
        }

        public String getEmailId() {
            return emailId;
        }

        /**
         * Compared against the EMAIL_TYPE_* Strings, so checks must use equals, e.g.
         * EMAIL_TYPE_QUICK_REPLAY.equals(getEmailType()), not ==.
         */
        public String getEmailType() {
            return emailType;
        }

        public int getIsRead() {
            return isRead;
        }

        public String getMark() {
            return mark;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getObjMemberId() {
            return objMemberId;
        }

        public String getQid() {
            return qid;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public String getResponseAutoSayHi() {
            return responseAutoSayHi;
        }

        public String getSendTime() {
            return sendTime;
        }

        public long getSendTimeMil() {
            return sendTimeMil;
        }

        public String getUrl() {
            return url;
        }

        public void setComeFrom(String comeFrom) {
            this.comeFrom = comeFrom;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDetailShowType(String detailShowType) {
            this.detailShowType = detailShowType;
        }

        public void setEmailFrom(String emailFrom) {
            this.emailFrom = emailFrom;
        }

        /**
         * Changing the id changes both equals and hashCode. A mail already held in a HashSet or
         * used as a HashMap key can no longer be found there after its id changes.
         */
        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public void setEmailType(String emailType) {
            this.emailType = emailType;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setObjMemberId(String objMemberId) {
            this.objMemberId = objMemberId;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public void setResponseAutoSayHi(String responseAutoSayHi) {
            this.responseAutoSayHi = responseAutoSayHi;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setSendTimeMil(long sendTimeMil) {
            this.sendTimeMil = sendTimeMil;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Codes matched as Strings against MailDetail.emailType. The match is exact text, so a value
     * such as "02" or " 2" does not equal EMAIL_TYPE_INBOX.
     */
    public static final String EMAIL_TYPE_INBOX = "2";
    public static final String EMAIL_TYPE_NON_PAY = "9";

    public static final String EMAIL_TYPE_OUTBOX = "1";

    public static final String EMAIL_TYPE_QUESTION = "3";
    public static final String EMAIL_TYPE_QUICK_REPLAY = "10";
    public static final String EMAIL_TYPE_WARNING = "11";
    /**
     * Null until setData is called.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

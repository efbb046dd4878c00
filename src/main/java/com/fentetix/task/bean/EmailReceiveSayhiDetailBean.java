/*
 * Holds the detail of received greeting mails together with the template used when sending a
 * greeting. The outer bean wraps one Data object. Data carries the template text and id and a list
 * of SayHiDetailItem entries, each with one other member's profile details and flags. Every member
 * is stored and returned as given, with no checks or conversions.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * 获取收信(beSayHi)详情及发送打招呼邮件时的模版 数据实体
 */
public class EmailReceiveSayhiDetailBean extends BaseBean {

    public static class Data {

        private String emailTemplateContent;

        private String templateId;

        /**
         * Starts as an empty list, so getSayHiList returns a non-null list unless setSayHiList
         * stores null. The getter hands out this same list instance, so changes made through it
         * change this Data.
         */
        private ArrayList<SayHiDetailItem> sayHiList = new ArrayList<EmailReceiveSayhiDetailBean.SayHiDetailItem>();

        public Data() {
        }

        public String getEmailTemplateContent() {
            return emailTemplateContent;
        }

        public ArrayList<SayHiDetailItem> getSayHiList() {
            return sayHiList;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setEmailTemplateContent(String emailTemplateContent) {
            this.emailTemplateContent = emailTemplateContent;
        }

        /**
         * Replaces the list reference rather than copying its elements. A null argument makes
         * later getSayHiList calls return null.
         */
        public void setSayHiList(ArrayList<SayHiDetailItem> sayHiList) {
            this.sayHiList = sayHiList;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

    }

    /**
     * One entry of Data.sayHiList. Numeric fields such as age, height and photoCount read as 0
     * when never set, which looks the same as a real zero.
     */
    public static class SayHiDetailItem {

        /**
         * 对方年龄
         */
        private int age;

        /**
         * avatar and objAvatar are separate fields. Nothing here links them, so each has to be set
         * on its own.
         */
        private String avatar;

        private String education;

        /**
         * 1 男 2 女
         */
        private int gender;

        //身高
        private int height;

        private boolean isOnline;

        /**
         * Held as a plain int; this class declares no constants for its values.
         */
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
        private int replayEmailAuthority;

        //薪水
        private String salary;

        /**
         * userId and objMemberId are stored independently. Setting one does not fill in the other.
         */
        private String userId;

        //工作城市
        private String workCity;

        public SayHiDetailItem() {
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

        /**
         * An int here, but the field of the same name in MailDetailBean.UserInfo is a String.
         * Copying a value between the two classes needs an explicit conversion.
         */
        public int getReplayEmailAuthority() {
            return replayEmailAuthority;
        }

        public String getSalary() {
            return salary;
        }

        public String getUserId() {
            return userId;
        }

        public String getWorkCity() {
            return workCity;
        }

        public boolean isOnline() {
            return isOnline;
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

        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        public void setReplayEmailAuthority(int replayEmailAuthority) {
            this.replayEmailAuthority = replayEmailAuthority;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }

    }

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

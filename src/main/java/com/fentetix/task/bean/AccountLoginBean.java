/*
 * Holds the result of an account login. The outer bean keeps the credentials and options the login
 * was made with: account id, password, open id and two flags. Its nested Data object keeps the
 * session and profile the login returned. Data stores cookies both as one name/value pair and as a
 * map, and it recomputes three membership flags from the memberType string each time setMemberType
 * runs with a non-empty value. Both classes override toString to build a readable dump; the outer
 * one wraps its parent's output and then the nested Data's dump.
 */
package com.fentetix.task.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccountLoginBean extends BaseBean {

    /**
     * Implements Serializable so a Data instance can be written and read with Java serialization.
     * The serialVersionUID is fixed, so streams written by this class stay readable after
     * compatible field changes.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -3486120126071869357L;

        /**
         * Codes compared against the gender field. They are static, so every instance shares the
         * same values.
         */
        public static int GENDER_MALE = 1;
        public static int GENDER_FEMALE = 2;

        private String cookieName;
        private String memberType; // 会员服务类型
        private String userId; // 用户ID
        private String nickname; // 昵称
        private String workCity; // 工作城市
        private String code;
        private String s;
        /**
         * Cookie pairs keyed by cookie name. The setter stores the given map itself, not a copy.
         * toString prints a null map as [null].
         */
        private HashMap<String, String> cookieMap;
        private String password;
        private int photoCount;// 相册 图片总数量
        private int gender; //1男 2女
        private double goldAmount;

        /**
         * These three flags have no setters of their own. In this class they change only inside
         * setMemberType, which assigns all three together.
         */
        private boolean isDiamondMember;//是否是钻石会员  是：true
        private boolean isReplyMember;//是否是回复邮件会员
        private boolean isVipMember;//是否是高级品质会员

        private boolean isFirst;
        private boolean isLogin;
        private String cookieValue;

        public String getCode() {
            return code;
        }

        public HashMap<String, String> getCookieMap() {
            return cookieMap;
        }

        public String getCookieName() {
            return cookieName;
        }

        public String getCookieValue() {
            return cookieValue;
        }

        public int getGender() {
            return gender;
        }

        public double getGoldAmount() {
            return goldAmount;
        }

        public String getMemberType() {
            return memberType;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public String getS() {
            return s;
        }

        public String getUserId() {
            return userId;
        }

        public String getWorkCity() {
            return workCity;
        }

        public boolean isDiamondMember() {
            return isDiamondMember;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public boolean isReplyMember() {
            return isReplyMember;
        }

        public boolean isVipMember() {
            return isVipMember;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCookieMap(HashMap<String, String> cookieMap) {
            this.cookieMap = cookieMap;
        }

        public void setCookieName(String cookieName) {
            this.cookieName = cookieName;
        }

        public void setCookieValue(String cookieValue) {
            this.cookieValue = cookieValue;
        }

        public void setFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setGoldAmount(double goldAmount) {
            this.goldAmount = goldAmount;
        }

        public void setLogin(boolean isLogin) {
            this.isLogin = isLogin;
        }

        /**
         * Stores memberType first. The flags are recomputed only when the value is non-empty; a
         * null or empty value keeps the previous flag values.
         */
        public void setMemberType(String memberType) {
            this.memberType = memberType;
            // A match needs a comma on both sides of the code, so ",4,18," sets isReplyMember and
            // isVipMember true and isDiamondMember false. "4,18" sets all three false because no
            // code is wrapped in commas. ",13," does not set isDiamondMember, because ",3," is not
            // part of it.
            if (!TextUtils.isEmpty(memberType)) {
                // memberType 为逗号分隔的会员类型编号，如 ",3,4,"
                isDiamondMember = memberType.contains(String.format(",%d,", Integer.valueOf(3)));
                isReplyMember = memberType.contains(String.format(",%d,", Integer.valueOf(4)));
                isVipMember = memberType.contains(String.format(",%d,", Integer.valueOf(18)));
            }
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        public void setS(String s) {
            this.s = s;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }

        @Override
        public String toString() {
            // Lists identity, membership, profile and cookie fields. password, code, s, isFirst
            // and isLogin are left out of the text.
            StringBuilder sb = new StringBuilder();
            sb.append("cookieName=" + this.cookieName);
            sb.append(", cookieValue=" + this.cookieValue);
            sb.append(", nickname=" + this.nickname);
            sb.append(", userId=" + this.userId);
            sb.append(", memberType=" + this.memberType);
            sb.append(", photoCount=" + this.photoCount);
            sb.append(", gender=" + this.gender);
            sb.append(", goldAmount=" + this.goldAmount);
            sb.append(", isDiamondMember=" + this.isDiamondMember);
            sb.append(", isReplyMember=" + this.isReplyMember);
            sb.append(", isVipMember=" + this.isVipMember);
            sb.append(", workCity=" + this.workCity);
            sb.append(", cookieMap=");
            // Each entry is followed by ", ", so the map {a=1} prints as [a=1, ] and an empty map
            // as []. Entries come in HashMap iteration order, which is not guaranteed to match
            // insertion order.
            if (this.cookieMap != null) {
                sb.append("[");
                for (Map.Entry<String, String> entry : this.cookieMap.entrySet()) {
                    sb.append(entry.getKey() + "=" + entry.getValue() + ", ");
                }
                sb.append("]");
            } else {
                sb.append("[null]");
            }
            return sb.toString();
        }
    }

    /**
     * Nested login result. It is null until setData is called, so getData() callers must handle
     * null.
     */
    private Data data;
    private String accountId; // 用户帐号
    private String accountPwd; // 用户登录密码
    private String openId;
    private boolean isInitalPwd;
    private boolean isRememberPassword;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountPwd() {
        return accountPwd;
    }

    public Data getData() {
        return data;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isInitalPwd() {
        return isInitalPwd;
    }

    public boolean isRememberPassword() {
        return isRememberPassword;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountPwd(String accountPwd) {
        this.accountPwd = accountPwd;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setInitalPwd(boolean isInitalPwd) {
        this.isInitalPwd = isInitalPwd;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRememberPassword(boolean isRememberPassword) {
        this.isRememberPassword = isRememberPassword;
    }

    @Override
    public String toString() {
        // The opening "AccountLoginBean{" is added only after the builder is filled, giving
        // AccountLoginBean{<BaseBean text>, data=<Data text>}. With no data set, the tail reads ",
        // data=null}".
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", data=" + data + "}");
        return "AccountLoginBean{" + sb.toString();
    }
}

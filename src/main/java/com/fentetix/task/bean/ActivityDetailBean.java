/*
 * Carries the detail of a promotional activity. The outer bean extends BaseBean and wraps one
 * nested Data object. Data holds the product offered, its price as a number and as display text,
 * bonus amounts, the activity's title and description, image addresses and an end date. Every
 * member is a plain field with a getter and setter; nothing is computed or checked.
 */
package com.fentetix.task.bean;

public class ActivityDetailBean extends BaseBean {
    /**
     * Null until setData is called; callers that chain getData() calls must check for null first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String productId;
        private String productName;
        /**
         * money is a double, while moneyTxt and oldMoneyTxt are separate Strings. The setters do
         * not tie them together, so updating the amount leaves the display texts unchanged.
         */
        private double money;// 服务金额
        private String paySale;//折扣
        private int serviceType;//活动类型
        private String function;//服务类型
        /**
         * hongbaoMoney is kept as a String while yuandianCount is an int. Any parsing or
         * arithmetic on the String has to happen outside this class.
         */
        private String hongbaoMoney;//红包金额
        private int yuandianCount;//金币数量
        private String description;//活动描述
        private String activityTitle;//活动标题
        /**
         * Stored as raw text; this class applies no date type, format or time zone.
         */
        private String endDate;
        private String activityDetailImg;
        private String activityDetailBgImg;
        private String moneyTxt;
        private String oldMoneyTxt;

        /**
         * The only constructor. It leaves every String field null and every numeric field at zero
         * until the setters run.
         */
        public Data() {
        }

        public String getActivityDetailBgImg() {
            return activityDetailBgImg;
        }

        public String getActivityDetailImg() {
            return activityDetailImg;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getFunction() {
            return function;
        }

        public String getHongbaoMoney() {
            return hongbaoMoney;
        }

        public double getMoney() {
            return money;
        }

        public String getMoneyTxt() {
            return moneyTxt;
        }

        public String getOldMoneyTxt() {
            return oldMoneyTxt;
        }

        public String getPaySale() {
            return paySale;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getServiceType() {
            return serviceType;
        }

        public int getYuandianCount() {
            return yuandianCount;
        }

        public void setActivityDetailBgImg(String activityDetailBgImg) {
            this.activityDetailBgImg = activityDetailBgImg;
        }

        public void setActivityDetailImg(String activityDetailImg) {
            this.activityDetailImg = activityDetailImg;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public void setHongbaoMoney(String hongbaoMoney) {
            this.hongbaoMoney = hongbaoMoney;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setMoneyTxt(String moneyTxt) {
            this.moneyTxt = moneyTxt;
        }

        public void setOldMoneyTxt(String oldMoneyTxt) {
            this.oldMoneyTxt = oldMoneyTxt;
        }

        public void setPaySale(String paySale) {
            this.paySale = paySale;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setYuandianCount(int yuandianCount) {
            this.yuandianCount = yuandianCount;
        }

    }
}

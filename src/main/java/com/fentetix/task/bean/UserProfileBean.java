/*
 * Holds a user's profile as a tree of plain serializable value objects. The outer bean, which
 * extends BaseBean, wraps one Data. Data carries flat profile fields plus references to a
 * Location, Mate, Appearance, Interest, Detail and a list of PhotoInfo. Every member here is a
 * getter that returns its field or a setter that assigns it, with no checks, conversion or derived
 * values. So whatever fills the bean decides which fields are set, and readers must handle nulls
 * and zero defaults themselves.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level holder whose only own state is the Data reference. Each nested type it reaches also
 * implements Serializable, and so does the ArrayList used for photos, so the whole graph can go
 * through Java serialization together.
 */
public class UserProfileBean extends BaseBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps streams written before a field change readable, as long as
	 * the change stays compatible. Each nested class declares its own value for the same reason.
	 * Changing any of these numbers makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 7884155673283465357L;
	/**
	 * Stays null until setData is called, so getData returns null on a fresh instance and callers
	 * must check before reaching into it.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Stores the given reference itself, null included. A Data shared with other code therefore
	 * stays shared, and later changes made through either reference show up in both.
	 */
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Free-text lifestyle, education, work and family attributes. Every field is a String that
	 * defaults to null. Nothing here parses, trims or restricts the values, so "unset" (null) and
	 * "blank" (an empty string) are separate states a reader may need to test.
	 */
	public static class Detail implements Serializable {
		/**
		 * Detail's own version id. It only guards Detail's layout, so it must be kept in step with
		 * changes to the fields below it.
		 */
		private static final long serialVersionUID = 2403326798308361514L;
		private String liveWithInLaws;
		private String animalSign;
		private String drinking;
		private String smoking;
		private String romantic;
		private String consumption;
		private String exerciseHabit;
		private String startSchool;
		private String graduateSchool;
		private String major;
		private String workSituation;
		private String personality;
		private String corporationName;
		private String corporationType;
		private String corporationTrade;
		private String languages;
		private String bloodType;
		private String faith;
		private String regResidence;
		private String nationality;
		private String hometown;
		private String wantChildren;
		private String sibling;
		private String affectPerson;
		private String restHabit;
		private String affectReason;
		private String specialties;
		/**
		 * Free text like the rest, even where the name suggests an amount. Any numeric handling
		 * has to happen in the code that reads it.
		 */
		private String incomeDescription;

		public String getLiveWithInLaws() {
			return liveWithInLaws;
		}

		public String getAnimalSign() {
			return animalSign;
		}

		public String getDrinking() {
			return drinking;
		}

		public String getSmoking() {
			return smoking;
		}

		public String getRomantic() {
			return romantic;
		}

		public String getConsumption() {
			return consumption;
		}

		public String getExerciseHabit() {
			return exerciseHabit;
		}

		public String getStartSchool() {
			return startSchool;
		}

		public String getGraduateSchool() {
			return graduateSchool;
		}

		public String getMajor() {
			return major;
		}

		public String getWorkSituation() {
			return workSituation;
		}

		public String getPersonality() {
			return personality;
		}

		public String getCorporationName() {
			return corporationName;
		}

		public String getCorporationType() {
			return corporationType;
		}

		public String getCorporationTrade() {
			return corporationTrade;
		}

		public String getLanguages() {
			return languages;
		}

		public String getBloodType() {
			return bloodType;
		}

		public String getFaith() {
			return faith;
		}

		public String getRegResidence() {
			return regResidence;
		}

		public String getNationality() {
			return nationality;
		}

		public String getHometown() {
			return hometown;
		}

		public String getWantChildren() {
			return wantChildren;
		}

		public String getSibling() {
			return sibling;
		}

		public String getAffectPerson() {
			return affectPerson;
		}

		public String getRestHabit() {
			return restHabit;
		}

		public String getAffectReason() {
			return affectReason;
		}

		public String getSpecialties() {
			return specialties;
		}

		public String getIncomeDescription() {
			return incomeDescription;
		}

		/**
		 * Every Detail setter below assigns its argument directly. Calling one with null clears
		 * that attribute, and calling it twice keeps only the last value.
		 */
		public void setLiveWithInLaws(String liveWithInLaws) {
			this.liveWithInLaws = liveWithInLaws;
		}

		public void setAnimalSign(String animalSign) {
			this.animalSign = animalSign;
		}

		public void setDrinking(String drinking) {
			this.drinking = drinking;
		}

		public void setSmoking(String smoking) {
			this.smoking = smoking;
		}

		public void setRomantic(String romantic) {
			this.romantic = romantic;
		}

		public void setConsumption(String consumption) {
			this.consumption = consumption;
		}

		public void setExerciseHabit(String exerciseHabit) {
			this.exerciseHabit = exerciseHabit;
		}

		public void setStartSchool(String startSchool) {
			this.startSchool = startSchool;
		}

		public void setGraduateSchool(String graduateSchool) {
			this.graduateSchool = graduateSchool;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public void setWorkSituation(String workSituation) {
			this.workSituation = workSituation;
		}

		public void setPersonality(String personality) {
			this.personality = personality;
		}

		public void setCorporationName(String corporationName) {
			this.corporationName = corporationName;
		}

		public void setCorporationType(String corporationType) {
			this.corporationType = corporationType;
		}

		public void setCorporationTrade(String corporationTrade) {
			this.corporationTrade = corporationTrade;
		}

		public void setLanguages(String languages) {
			this.languages = languages;
		}

		public void setBloodType(String bloodType) {
			this.bloodType = bloodType;
		}

		public void setFaith(String faith) {
			this.faith = faith;
		}

		public void setRegResidence(String regResidence) {
			this.regResidence = regResidence;
		}

		public void setNationality(String nationality) {
			this.nationality = nationality;
		}

		public void setHometown(String hometown) {
			this.hometown = hometown;
		}

		public void setWantChildren(String wantChildren) {
			this.wantChildren = wantChildren;
		}

		public void setSibling(String sibling) {
			this.sibling = sibling;
		}

		public void setAffectPerson(String affectPerson) {
			this.affectPerson = affectPerson;
		}

		public void setRestHabit(String restHabit) {
			this.restHabit = restHabit;
		}

		public void setAffectReason(String affectReason) {
			this.affectReason = affectReason;
		}

		public void setSpecialties(String specialties) {
			this.specialties = specialties;
		}

		public void setIncomeDescription(String incomeDescription) {
			this.incomeDescription = incomeDescription;
		}

	}

	/**
	 * Nine independent "favorite" strings. Each holds whatever single String it was given; this
	 * class does no splitting or joining, so any list format inside a value is up to the code that
	 * produces and reads it.
	 */
	public static class Interest implements Serializable {
		private static final long serialVersionUID = 5954626324749883355L;

		private String favoriteSports;
		private String favoriteMusics;
		private String favoritePrograms;
		private String favoriteBooks;
		private String favoriteMovies;
		private String favoriteActions;
		private String favoritePlaces;
		private String favoritePets;
		private String favoriteFoods;

		public String getFavoriteSports() {
			return favoriteSports;
		}

		public String getFavoriteMusics() {
			return favoriteMusics;
		}

		public String getFavoritePrograms() {
			return favoritePrograms;
		}

		public String getFavoriteBooks() {
			return favoriteBooks;
		}

		public String getFavoriteMovies() {
			return favoriteMovies;
		}

		public String getFavoriteActions() {
			return favoriteActions;
		}

		public String getFavoritePlaces() {
			return favoritePlaces;
		}

		public String getFavoritePets() {
			return favoritePets;
		}

		public String getFavoriteFoods() {
			return favoriteFoods;
		}

		/**
		 * Setters here overwrite the previous value outright; there is no appending to an existing
		 * favorite string.
		 */
		public void setFavoriteSports(String favoriteSports) {
			this.favoriteSports = favoriteSports;
		}

		public void setFavoriteMusics(String favoriteMusics) {
			this.favoriteMusics = favoriteMusics;
		}

		public void setFavoritePrograms(String favoritePrograms) {
			this.favoritePrograms = favoritePrograms;
		}

		public void setFavoriteBooks(String favoriteBooks) {
			this.favoriteBooks = favoriteBooks;
		}

		public void setFavoriteMovies(String favoriteMovies) {
			this.favoriteMovies = favoriteMovies;
		}

		public void setFavoriteActions(String favoriteActions) {
			this.favoriteActions = favoriteActions;
		}

		public void setFavoritePlaces(String favoritePlaces) {
			this.favoritePlaces = favoritePlaces;
		}

		public void setFavoritePets(String favoritePets) {
			this.favoritePets = favoritePets;
		}

		public void setFavoriteFoods(String favoriteFoods) {
			this.favoriteFoods = favoriteFoods;
		}

	}

	/**
	 * Coordinates kept as primitive doubles, so an instance that was never filled reads as 0.0,
	 * 0.0. That default cannot be told apart from a location that was really set to those numbers.
	 */
	public static class Location implements Serializable {
		private static final long serialVersionUID = 3508639828008371311L;
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		/**
		 * No range check: values outside -90..90, NaN or infinity are stored unchanged, so a
		 * reader that needs valid coordinates must validate them itself.
		 */
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		/**
		 * Like latitude, longitude is taken as given; the two setters are independent, so an
		 * object can hold a new latitude with an old longitude.
		 */
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

	}

	/**
	 * Appearance attributes, all Strings, weight included. Comparing or sorting weights
	 * numerically therefore needs a parse step in the calling code, with a plan for null or
	 * non-numeric text.
	 */
	public static class Appearance implements Serializable {
		private static final long serialVersionUID = 6498723110900885063L;
		private String labels;
		private String bodyStyle;
		private String eyeColor;
		private String weight;
		private String hairColor;
		private String hairstyle;
		private String charmPart;
		private String feature;

		public String getLabels() {
			return labels;
		}

		public String getBodyStyle() {
			return bodyStyle;
		}

		public String getEyeColor() {
			return eyeColor;
		}

		public String getWeight() {
			return weight;
		}

		public String getHairColor() {
			return hairColor;
		}

		public String getHairstyle() {
			return hairstyle;
		}

		public String getCharmPart() {
			return charmPart;
		}

		public String getFeature() {
			return feature;
		}

		/**
		 * labels is one String rather than a collection. If it carries several labels, the
		 * separator is set by whoever fills it, not by this class.
		 */
		public void setLabels(String labels) {
			this.labels = labels;
		}

		public void setBodyStyle(String bodyStyle) {
			this.bodyStyle = bodyStyle;
		}

		public void setEyeColor(String eyeColor) {
			this.eyeColor = eyeColor;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public void setHairColor(String hairColor) {
			this.hairColor = hairColor;
		}

		public void setHairstyle(String hairstyle) {
			this.hairstyle = hairstyle;
		}

		public void setCharmPart(String charmPart) {
			this.charmPart = charmPart;
		}

		public void setFeature(String feature) {
			this.feature = feature;
		}

	}

	/**
	 * Partner-preference fields. The numbered ones (workCity1..3, age1/age2, height1/height2,
	 * education1/education2) are separate Strings with no link between them, so this class never
	 * checks their order, their count or that one is present when its partner is.
	 */
	public static class Mate implements Serializable {
		private static final long serialVersionUID = 3898294458017731256L;
		private String photo;
		private String marriage;
		private String workCity1;
		private String workCity2;
		private String workCity3;
		private String age1;
		private String age2;
		private String height1;
		private String height2;
		private String education1;
		private String education2;
		private String gender;
		private String salary;

		public String getPhoto() {
			return photo;
		}

		public String getMarriage() {
			return marriage;
		}

		public String getWorkCity1() {
			return workCity1;
		}

		public String getWorkCity2() {
			return workCity2;
		}

		public String getWorkCity3() {
			return workCity3;
		}

		public String getAge1() {
			return age1;
		}

		public String getAge2() {
			return age2;
		}

		public String getHeight1() {
			return height1;
		}

		public String getHeight2() {
			return height2;
		}

		public String getEducation1() {
			return education1;
		}

		public String getEducation2() {
			return education2;
		}

		public String getGender() {
			return gender;
		}

		public String getSalary() {
			return salary;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public void setMarriage(String marriage) {
			this.marriage = marriage;
		}

		public void setWorkCity1(String workCity1) {
			this.workCity1 = workCity1;
		}

		public void setWorkCity2(String workCity2) {
			this.workCity2 = workCity2;
		}

		public void setWorkCity3(String workCity3) {
			this.workCity3 = workCity3;
		}

		/**
		 * Stored without comparing against age2; setting the two in either order gives the same
		 * object.
		 */
		public void setAge1(String age1) {
			this.age1 = age1;
		}

		public void setAge2(String age2) {
			this.age2 = age2;
		}

		public void setHeight1(String height1) {
			this.height1 = height1;
		}

		public void setHeight2(String height2) {
			this.height2 = height2;
		}

		public void setEducation1(String education1) {
			this.education1 = education1;
		}

		public void setEducation2(String education2) {
			this.education2 = education2;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		/**
		 * salary here is only Mate's own field. Data has a separate salary field, and setting one
		 * never touches the other.
		 */
		public void setSalary(String salary) {
			this.salary = salary;
		}

	}

	/**
	 * One photo entry inside Data's photo list. verified and avatar are ints that default to 0
	 * until set, and this class gives no meaning to any particular value.
	 */
	public static class PhotoInfo implements Serializable {

		private static final long serialVersionUID = -4497202391365217225L;
		private String photo;
		private String photoId;
		private String userId;
		private int verified;
		private int avatar;
		private String photoWithSize;

		/**
		 * Returns the int flag of this photo entry. This is a different member from
		 * Data.getAvatar, which returns a String.
		 */
		public int getAvatar() {
			return avatar;
		}

		public String getPhoto() {
			return photo;
		}

		public String getPhotoId() {
			return photoId;
		}

		/**
		 * photoWithSize and photo are set separately, so nothing guarantees they describe the same
		 * image.
		 */
		public String getPhotoWithSize() {
			return photoWithSize;
		}

		/**
		 * userId is copied into each entry independently of Data.userId; the two are not checked
		 * against each other.
		 */
		public String getUserId() {
			return userId;
		}

		public int getVerified() {
			return verified;
		}

		public void setAvatar(int avatar) {
			this.avatar = avatar;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public void setPhotoId(String photoId) {
			this.photoId = photoId;
		}

		public void setPhotoWithSize(String photoWithSize) {
			this.photoWithSize = photoWithSize;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setVerified(int verified) {
			this.verified = verified;
		}

	}

	/**
	 * The main profile record. Strings default to null, the int flags and counters to 0, and
	 * goldAmount to 0.0, so a field the source never filled looks the same as one it set to zero.
	 * Nested parts stay null until their setters run.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = -8093987193588700253L;

		private String userId;
		private String nickname;
		private String gender;
		/**
		 * A primitive int, separate from the birthday String. Nothing here derives one from the
		 * other, so they can disagree if only one is updated.
		 */
		private int age;
		private String marriage;
		/**
		 * Kept beside the display value marriage with no code linking them. Updating one without
		 * the other leaves them out of step; workCity/workCityCode and education/educationCode
		 * behave the same way.
		 */
		private String marriageCode;
		private String height;
		/*民族*/
		private String nation;
		/*子女*/
		private String children;
		/* 有没有房子 */
		private String house;
		/*有没有车*/
		private String car;
		/*服务*/
		private String services;
		/*血型*/
		private String bloodType;
		private String workCity;
		/**
		 * Only a plain String; this class does not look it up or check it against workCity.
		 */
		private String workCityCode;

		private String education;

		/**
		 * Assigned on its own by setEducationCode; nothing here keeps it in step with education.
		 */
		private String educationCode;
		private String salary;
		private String occupation;
		/* 是否在线 */
		private int online;
		/* 头像是否审核通过 */
		private int avatarVerified;
		private String avatar;
		/* 是否是贵宾 */
		private int isHonor;
		/*是否钻石用户*/
		private int isDiamondUser;
		/*回复率*/
		private int replayPercent;
		/*是否是回复率用户*/
		private int isReplyUser;

		/**
		 * A stored count that this class never compares with photoList. After photos are added or
		 * removed, it keeps its old value until setPhotoCount is called.
		 */
		private int photoCount;
		/*是否Vip用户*/
		private int isVipUser;
		/**
		 * A String, while replayPercent is an int. Percent-like values are typed differently, so
		 * code that combines them must convert one side.
		 */
		private String profilePercent;
		/* 邮箱审核 */
		private int verifiedMail;
		/* 手机审核 */
		private int verifiedMobile;
		/* 身份审核 */
		private int verifiedIdentity;
		/* 金币余额 */
		private double goldAmount;
		/**
		 * Kept as text with no parsing, so its format is whatever the source supplied.
		 */
		private String birthday;
		/*个人介绍*/
		private String introduce;

		/*是否联系方式*/
		private int isContact;
		/*推送开关*/

		private int pushSwitch;
		/*登录时间描述*/
		private String loginTimeDesc;
		/* 是否有权限发站内邮件 */
		private int sendEmailAuthority;
		/**
		 * A plain counter with no link to the interest object; it changes only through its setter.
		 */
		private int myInterestCount;

		/**
		 * Null until setPhotoList is called, which is not the same as an empty list. Loops over
		 * getPhotoList must check for null first.
		 */
		private ArrayList<PhotoInfo> photoList;

		/**
		 * The field name starts with a capital L while its getter and setter follow normal naming.
		 * Renaming the field would change the serialized form this class's version id guards.
		 */
		private Location LocationInfo;

		private Mate mate;

		private Appearance appearance;

		private Interest interest;

		/**
		 * Like mate, appearance and interest, this nested part is null on a new Data and has to be
		 * assigned explicitly before its getters can be used.
		 */
		private Detail detail;

		/**
		 * Returns 0 when no age was ever set, because the field is a primitive with no absent
		 * state.
		 */
		public int getAge() {
			return age;
		}

		public Appearance getAppearance() {
			return appearance;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getAvatarVerified() {
			return avatarVerified;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getBloodType() {
			return bloodType;
		}

		public String getCar() {
			return car;
		}

		public String getChildren() {
			return children;
		}

		public Detail getDetail() {
			return detail;
		}

		public String getEducation() {
			return education;
		}

		public String getEducationCode() {
			return educationCode;
		}

		public String getGender() {
			return gender;
		}

		/**
		 * A double defaulting to 0.0. Any rounding or currency handling belongs to the caller.
		 */
		public double getGoldAmount() {
			return goldAmount;
		}

		public String getHeight() {
			return height;
		}

		public String getHouse() {
			return house;
		}

		public Interest getInterest() {
			return interest;
		}

		public String getIntroduce() {
			return introduce;
		}

		public int getIsContact() {
			return isContact;
		}

		public int getIsDiamondUser() {
			return isDiamondUser;
		}

		public int getIsHonor() {
			return isHonor;
		}

		public int getIsReplyUser() {
			return isReplyUser;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		/**
		 * Returns the LocationInfo field, which may be null. A non-null Location may still hold
		 * 0.0 defaults if its own setters were never called.
		 */
		public Location getLocationInfo() {
			return LocationInfo;
		}

		public String getLoginTimeDesc() {
			return loginTimeDesc;
		}

		public String getMarriage() {
			return marriage;
		}

		public String getMarriageCode() {
			return marriageCode;
		}

		public Mate getMate() {
			return mate;
		}

		public int getMyInterestCount() {
			return myInterestCount;
		}

		public String getNation() {
			return nation;
		}

		public String getNickname() {
			return nickname;
		}

		public String getOccupation() {
			return occupation;
		}

		public int getOnline() {
			return online;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		/**
		 * Hands back the stored list itself. Adding or removing entries through the returned
		 * reference changes this Data directly, and photoCount is not adjusted.
		 */
		public ArrayList<PhotoInfo> getPhotoList() {
			return photoList;
		}

		public String getProfilePercent() {
			return profilePercent;
		}

		public int getPushSwitch() {
			return pushSwitch;
		}

		/**
		 * Returns the stored int as is; nothing here bounds it to a percentage range.
		 */
		public int getReplayPercent() {
			return replayPercent;
		}

		public String getSalary() {
			return salary;
		}

		public int getSendEmailAuthority() {
			return sendEmailAuthority;
		}

		public String getServices() {
			return services;
		}

		public String getUserId() {
			return userId;
		}

		public int getVerifiedIdentity() {
			return verifiedIdentity;
		}

		public int getVerifiedMail() {
			return verifiedMail;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public String getWorkCity() {
			return workCity;
		}

		public String getWorkCityCode() {
			return workCityCode;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public void setAppearance(Appearance appearance) {
			this.appearance = appearance;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setAvatarVerified(int avatarVerified) {
			this.avatarVerified = avatarVerified;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setBloodType(String bloodType) {
			this.bloodType = bloodType;
		}

		public void setCar(String car) {
			this.car = car;
		}

		public void setChildren(String children) {
			this.children = children;
		}

		public void setDetail(Detail detail) {
			this.detail = detail;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public void setEducationCode(String educationCode) {
			this.educationCode = educationCode;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setGoldAmount(double goldAmount) {
			this.goldAmount = goldAmount;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setHouse(String house) {
			this.house = house;
		}

		public void setInterest(Interest interest) {
			this.interest = interest;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsContact(int isContact) {
			this.isContact = isContact;
		}

		public void setIsDiamondUser(int isDiamondUser) {
			this.isDiamondUser = isDiamondUser;
		}

		public void setIsHonor(int isHonor) {
			this.isHonor = isHonor;
		}

		public void setIsReplyUser(int isReplyUser) {
			this.isReplyUser = isReplyUser;
		}

		public void setIsVipUser(int isVipUser) {
			this.isVipUser = isVipUser;
		}

		/**
		 * The parameter is lowercase and the field starts with an uppercase letter, so the name
		 * does not shadow the field and the assignment reaches it without a this qualifier.
		 */
		public void setLocationInfo(Location locationInfo) {
			LocationInfo = locationInfo;
		}

		public void setLoginTimeDesc(String loginTimeDesc) {
			this.loginTimeDesc = loginTimeDesc;
		}

		public void setMarriage(String marriage) {
			this.marriage = marriage;
		}

		public void setMarriageCode(String marriageCode) {
			this.marriageCode = marriageCode;
		}

		public void setMate(Mate mate) {
			this.mate = mate;
		}

		public void setMyInterestCount(int myInterestCount) {
			this.myInterestCount = myInterestCount;
		}

		public void setNation(String nation) {
			this.nation = nation;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setOccupation(String occupation) {
			this.occupation = occupation;
		}

		public void setOnline(int online) {
			this.online = online;
		}

		/**
		 * Sets the counter on its own. Callers that change photoList and want the two to match
		 * must call both setters.
		 */
		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		/**
		 * Keeps the caller's list reference, so later changes the caller makes to that list show
		 * up in this Data too.
		 */
		public void setPhotoList(ArrayList<PhotoInfo> photoList) {
			this.photoList = photoList;
		}

		public void setProfilePercent(String profilePercent) {
			this.profilePercent = profilePercent;
		}

		public void setPushSwitch(int pushSwitch) {
			this.pushSwitch = pushSwitch;
		}

		/**
		 * Stores any int, including negatives or values above 100; validation belongs to the code
		 * supplying the number.
		 */
		public void setReplayPercent(int replayPercent) {
			this.replayPercent = replayPercent;
		}

		public void setSalary(String salary) {
			this.salary = salary;
		}

		public void setSendEmailAuthority(int sendEmailAuthority) {
			this.sendEmailAuthority = sendEmailAuthority;
		}

		public void setServices(String services) {
			this.services = services;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setVerifiedIdentity(int verifiedIdentity) {
			this.verifiedIdentity = verifiedIdentity;
		}

		public void setVerifiedMail(int verifiedMail) {
			this.verifiedMail = verifiedMail;
		}

		/**
		 * Like the other verified flags, this takes any int; the class does not limit it to 0 and
		 * 1.
		 */
		public void setVerifiedMobile(int verifiedMobile) {
			this.verifiedMobile = verifiedMobile;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		/**
		 * The last of Data's setters. Like workCity's, it replaces only its own field, so the name
		 * and code pair must be updated together by the caller.
		 */
		public void setWorkCityCode(String workCityCode) {
			this.workCityCode = workCityCode;
		}

	}
}

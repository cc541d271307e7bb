/*
 * Models the signed-in user's profile as Gson parses it. Unlike the other reply models, it offers
 * setters for most fields, so code can edit an instance or build one without the server, as
 * ReviewAccountManager.buildOfflineUserDetail does. Two values are derived rather than stored:
 * getAge reads the year from the birthday text, and isVip compares vipEndTime with App's current
 * server time. Numeric profile attributes such as gender, height or education are plain int codes
 * that this class stores without checking.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.app.App;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * The signed-in user's own profile (user/userDetail), cached in Hawk "O_USER_DETAIL". avatar and
 * publicPicUrl hold full URLs; subHeadImage and publicSubUrl the same files as storage paths.
 * privateMode 2 means private mode is on; verifyStatus 2 means verified; times are in seconds.
 */
public class UserDetail {

    /**
     * 0 when absent from the reply.
     */
    private int id;
    private String nickname;
    @SerializedName("avatar_url")
    private String avatar;
    @SerializedName("sub_head_image")
    private String subHeadImage;
    /**
     * getAge requires this text to start with a four-digit year.
     */
    private String birthday;
    private int gender;
    /**
     * The JSON key differs from the field name, so searching for "interest" in replies will not
     * find it.
     */
    @SerializedName("we_interest_gender_group")
    private int interest;
    private int orientation;
    private int relationship;
    private String email;
    @SerializedName("is_verify_email")
    private int isVerifyEmail;
    /**
     * Mapped from identity_audit_status.
     */
    @SerializedName("identity_audit_status")
    private int verifyStatus;
    /**
     * Mapped from is_hide.
     */
    @SerializedName("is_hide")
    private int privateMode;
    @SerializedName("is_online")
    private int isOnline;
    /**
     * Stays 0 when the reply has no vip_end_time, and isVip then returns false for any positive
     * server time.
     */
    @SerializedName("vip_end_time")
    private long vipEndTime;
    /**
     * Stored as a float, so a balance keeps only about seven significant digits.
     */
    private float coin;
    /**
     * Mapped from "nation". Together with province, city and district, these are numeric region
     * ids, each 0 when absent.
     */
    @SerializedName("nation")
    private long country;
    private long province;
    private long city;
    private long district;
    /**
     * lat and lng are kept as text exactly as received and are not parsed in this class.
     */
    private String lat;
    private String lng;
    @SerializedName("personal_info")
    private String personalInfo;
    private int height;
    private int occupation;
    @SerializedName("body_type")
    private int bodyType;
    private int education;
    @SerializedName("eye_color")
    private int eyeColor;
    @SerializedName("hair_color")
    private int hairColor;
    private int drinking;
    private int smoking;
    private int ethnicity;
    /**
     * publicPicUrl and publicSubUrl describe the same pictures, so a setter that changes one list
     * should be matched by a change to the other. The getters return the stored list itself, not a
     * copy, so any change a caller makes to it also changes this object.
     */
    @SerializedName("public_pic_url")
    private List<String> publicPicUrl;
    @SerializedName("public_sub_url")
    private List<String> publicSubUrl;
    @SerializedName("private_pic_url")
    private List<String> privatePicUrl;
    @SerializedName("private_sub_url")
    private List<String> privateSubUrl;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("detail_create_time")
    private long detailCreateTime;
    private String channel;
    private String platform;
    private String version;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("equipment_id")
    private String equipmentId;
    private String last_login_ip;
    private long last_login_time;

    /**
     * The explicit no-argument constructor lets code create an empty profile and fill it with
     * setters. Gson also uses a no-argument constructor when one exists.
     */
    public UserDetail() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubHeadImage() {
        return subHeadImage;
    }

    public void setSubHeadImage(String subHeadImage) {
        this.subHeadImage = subHeadImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(int isVerifyEmail) {
        this.isVerifyEmail = isVerifyEmail;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public int getPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(int privateMode) {
        this.privateMode = privateMode;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public float getCoin() {
        return coin;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public long getDistrict() {
        return district;
    }

    public void setDistrict(long district) {
        this.district = district;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(int eyeColor) {
        this.eyeColor = eyeColor;
    }

    public int getHairColor() {
        return hairColor;
    }

    public void setHairColor(int hairColor) {
        this.hairColor = hairColor;
    }

    public int getDrinking() {
        return drinking;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public int getSmoking() {
        return smoking;
    }

    public void setSmoking(int smoking) {
        this.smoking = smoking;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getPublicPicUrl() {
        return publicPicUrl;
    }

    public void setPublicPicUrl(List<String> publicPicUrl) {
        this.publicPicUrl = publicPicUrl;
    }

    public List<String> getPublicSubUrl() {
        return publicSubUrl;
    }

    public void setPublicSubUrl(List<String> publicSubUrl) {
        this.publicSubUrl = publicSubUrl;
    }

    public List<String> getPrivatePicUrl() {
        return privatePicUrl;
    }

    public void setPrivatePicUrl(List<String> privatePicUrl) {
        this.privatePicUrl = privatePicUrl;
    }

    public void setPrivateSubUrl(List<String> privateSubUrl) {
        this.privateSubUrl = privateSubUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDetailCreateTime(long detailCreateTime) {
        this.detailCreateTime = detailCreateTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    /**
     * Same rule as FriendDetailResp.getAge: current year minus the year birthday starts with.
     */
    public int getAge() {
        // A birthday starting "1988" yields the current year minus 1988 all year long, ignoring
        // month and day. A null birthday throws NullPointerException, a string shorter than four
        // characters throws StringIndexOutOfBoundsException, and a non-numeric prefix throws
        // NumberFormatException.
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
    }

    /**
     * VIP while the VIP end time lies after the current server time (both in seconds).
     */
    public boolean isVip() {
        // The comparison is strict. With vipEndTime 1000, a server time of 999 gives true, while
        // 1000 or later gives false. The comparison is only meaningful if both values are in the
        // same unit.
        return vipEndTime > App.getInstance().getCurrentServerTime();
    }
}

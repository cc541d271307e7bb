/*
 * Holds another user's full profile as returned from the server. Gson maps it using the
 * @SerializedName keys for snake_case fields and the field names elsewhere. Apart from accessors,
 * it derives an age from birthday and builds an InteractiveBean from the same field subset as
 * FriendBaseInfo, with hxImUserName in the username slot.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.bean.InteractiveBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

public class FriendDetailResp {

    private int id;
    @SerializedName("avatar_url")
    private String avatar;
    /**
     * Stored as long, while createTime and detailCreateTime below are int.
     */
    @SerializedName("vip_end_time")
    private long vipEndTime;
    /**
     * Location ids kept as plain longs; this class does not resolve them into location objects.
     */
    private long province;
    private long district;
    private long city;
    private String nickname;
    private int gender;
    private String birthday;
    /**
     * Present here but absent from FriendBaseInfo, and not passed to InteractiveBean.
     */
    private int orientation;
    private int relationship;
    /**
     * identity_audit_status kept as a raw int.
     */
    @SerializedName("identity_audit_status")
    private int isVerify;
    /**
     * Online and hidden states arrive as int flags, not booleans.
     */
    @SerializedName("is_online")
    private int isOnline;
    @SerializedName("is_hide")
    private int isHide;
    /**
     * Kept as int, unlike vipEndTime.
     */
    @SerializedName("create_time")
    private int createTime;
    /**
     * Both add-num fields are raw ints from is_add_num_point and is_add_num.
     */
    @SerializedName("is_add_num_point")
    private int isAddNumPoint;
    @SerializedName("is_add_num")
    private int isAddNum;
    /**
     * No default is assigned, so the list stays null when the key is absent from the response.
     */
    @SerializedName("public_photo_urlstr")
    private ArrayList<String> publicPhotoUrlStr;
    /**
     * Like the public list, this stays null when private_photo_urlstr is missing.
     */
    @SerializedName("private_photo_urlstr")
    private ArrayList<String> privatePhotoUrlStr;
    /**
     * Free text from personal_info, returned unchanged.
     */
    @SerializedName("personal_info")
    private String personalInfo;
    /**
     * The attribute fields from here to ethnicity are stored as raw ints, with no mapping to
     * labels in this class.
     */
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
     * Another int timestamp field, read from detail_create_time.
     */
    @SerializedName("detail_create_time")
    private int detailCreateTime;
    /**
     * Coordinates kept as strings and not parsed here.
     */
    private String lng;
    private String lat;
    /**
     * Comes from we_interest_gender_group as a single string, not a list.
     */
    @SerializedName("we_interest_gender_group")
    private String interestGender;
    /**
     * The interaction flags is_kiss, is_like, is_super_like, is_visitor and is_nope are all stored
     * as ints.
     */
    @SerializedName("is_kiss")
    private int isKiss;
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("is_super_like")
    private int isSuperLike;
    @SerializedName("is_visitor")
    private int isVisitors;
    /**
     * Filled from hxim_username; buildInteractiveReq passes it as the first argument.
     */
    @SerializedName("hxim_username")
    private String hxImUserName;
    @SerializedName("is_nope")
    private int isNope;

    public int getIsAddNum() {
        return isAddNum;
    }

    public void setIsAddNum(int isAddNum) {
        this.isAddNum = isAddNum;
    }

    public int getIsAddNumPoint() {
        return isAddNumPoint;
    }

    public void setIsAddNumPoint(int isAddNumPoint) {
        this.isAddNumPoint = isAddNumPoint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getDistrict() {
        return district;
    }

    public void setDistrict(long district) {
        this.district = district;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getOrientation() {
        return orientation;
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

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public ArrayList<String> getPublicPhotoUrlStr() {
        return publicPhotoUrlStr;
    }

    public void setPublicPhotoUrlStr(ArrayList<String> publicPhotoUrlStr) {
        this.publicPhotoUrlStr = publicPhotoUrlStr;
    }

    public ArrayList<String> getPrivatePhotoUrlStr() {
        return privatePhotoUrlStr;
    }

    public void setPrivatePhotoUrlStr(ArrayList<String> privatePhotoUrlStr) {
        this.privatePhotoUrlStr = privatePhotoUrlStr;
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

    public int getDetailCreateTime() {
        return detailCreateTime;
    }

    public void setDetailCreateTime(int detailCreateTime) {
        this.detailCreateTime = detailCreateTime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getIsKiss() {
        return isKiss;
    }

    public void setIsKiss(int isKiss) {
        this.isKiss = isKiss;
    }

    public int getIsSuperLike() {
        return isSuperLike;
    }

    public int getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(int isVisitors) {
        this.isVisitors = isVisitors;
    }

    public void setIsSuperLike(int isSuperLike) {
        this.isSuperLike = isSuperLike;
    }

    public String getInterestGender() {
        return interestGender;
    }

    public void setInterestGender(String interestGender) {
        this.interestGender = interestGender;
    }

    /**
     * Same rule as in FriendBaseInfo: current calendar year minus the leading four-digit year,
     * with month and day ignored. A null, short or non-numeric birthday throws.
     */
    public int getAge() {

        String year = birthday.substring(0, 4);

        int yearNum = Integer.parseInt(year);

        final Calendar c = Calendar.getInstance();
        //获取当前年份
        int curYear = c.get(Calendar.YEAR);

        return curYear - yearNum;
    }

    public String getHxImUserName() {
        return hxImUserName;
    }

    public void setHxImUserName(String hxImUserName) {
        this.hxImUserName = hxImUserName;
    }

    /**
     * Relies on getAge, so a missing or malformed birthday makes it throw. orientation and the
     * interaction flags are not passed.
     */
    public InteractiveBean buildInteractiveReq() {
        return new InteractiveBean(hxImUserName, nickname, avatar, province, district, city, getAge(), gender, relationship, id);
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsNope() {
        return isNope;
    }

    public void setIsNope(int isNope) {
        this.isNope = isNope;
    }
}

/*
 * Profile-edit request: editType accompanies a set of profile fields. Gson writes each field under
 * its @SerializedName key or, where there is none, under the Java field name (nickname, birthday,
 * gender, nation and so on). Only the avatar, the two photo strings, the about-me text, nickname
 * and birthday are strings; the rest are int or long codes. Because those numeric fields are
 * primitives, every one of them is serialized on each request, so fields the caller never set are
 * sent as 0 rather than left out.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Extends ApiBaseParams, so the base request fields are serialized together with the profile
 * fields below.
 */
public class UpdateUserDetailReq extends ApiBaseParams {

    /**
     * 更新类型
     */
    @SerializedName("edit_type")
    private int editType;


    /**
     * 头像地址
     */
    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * 公开相册
     */
    @SerializedName("public_photo_urlstr")
    private String publicPhotoUrlStr;

    /**
     * 私密相册
     */
    @SerializedName("private_photoUrlstr")
    private String privatePhotoUrlStr;

    /**
     * 关于我
     */
    @SerializedName("personal_info")
    private String personalInfo;

    private String nickname;

    /**
     * Held as a free-form string and sent unchanged under the key birthday; no format is checked
     * in this class.
     */
    private String birthday;

    /**
     * 性别
     */
    private int gender;

    /**
     * 感情状态
     */
    private int relationship;
    /**
     * 国籍
     */
    private long nation;

    /**
     * 省ID
     */
    private long province;

    /**
     * 地区ID
     */
    private long district;

    /**
     * 城市ID
     */
    private long city;

    /**
     * 身高
     */
    private int height;

    /**
     * 职业
     */
    private int occupation;

    /**
     * 体型
     */
    @SerializedName("body_type")
    private int bodyType;

    /**
     * 学历
     */
    private int education;

    /**
     * 眼睛颜色
     */
    @SerializedName("eye_color")
    private int eyeColor;

    /**
     * 头发颜色
     */
    @SerializedName("hair_color")
    private int hairColor;

    /**
     * 饮酒习惯
     */
    private int drinking;

    /**
     * 吸烟习惯
     */
    private int smoking;

    /**
     * 种族
     */
    private int ethnicity;

    /**
     * 对方性别
     */
    @SerializedName("we_interest_gender_group")
    private int interest;

    /**
     * Exposes the field whose JSON key is we_interest_gender_group although its Java name is
     * interest. Callers use the Java name, so the key and the name can be changed independently
     * only through the annotation.
     */
    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPublicPhotoUrlStr() {
        return publicPhotoUrlStr;
    }

    public void setPublicPhotoUrlStr(String publicPhotoUrlStr) {
        this.publicPhotoUrlStr = publicPhotoUrlStr;
    }

    /**
     * Its key, private_photoUrlstr, mixes case, unlike public_photo_urlstr. Gson matches keys
     * exactly, so this spelling has to be kept as it is.
     */
    public String getPrivatePhotoUrlStr() {
        return privatePhotoUrlStr;
    }

    public void setPrivatePhotoUrlStr(String privatePhotoUrlStr) {
        this.privatePhotoUrlStr = privatePhotoUrlStr;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * nation, province and city are long IDs sent under their plain field names.
     */
    public long getNation() {
        return nation;
    }

    public void setNation(long nation) {
        this.nation = nation;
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

    /**
     * No-arg constructor for building a partial edit with setters. Every numeric field left unset
     * still serializes as 0.
     */
    public UpdateUserDetailReq() {
    }

    /**
     * Parameters are positional and not in field order: after nation come province, city, then
     * district, whereas the fields declare district before city. Swapping two long arguments
     * compiles without error and sends the wrong IDs.
     */
    public UpdateUserDetailReq(int editType, String avatarUrl, String publicPhotoUrlStr, String privatePhotoUrlStr, String personalInfo, String nickname, String birthday, int gender, int relationship, long nation, long province, long city, long district, int height, int occupation, int bodyType, int education, int eyeColor, int hairColor, int drinking, int smoking, int ethnicity, int interest) {
        this.editType = editType;
        this.avatarUrl = avatarUrl;
        this.publicPhotoUrlStr = publicPhotoUrlStr;
        this.privatePhotoUrlStr = privatePhotoUrlStr;
        this.personalInfo = personalInfo;
        this.nickname = nickname;
        this.birthday = birthday;
        this.gender = gender;
        this.relationship = relationship;
        this.nation = nation;
        this.province = province;
        // district has no accessor in this class, so this constructor is the only code here that
        // assigns it.
        this.district = district;
        this.city = city;
        this.height = height;
        this.occupation = occupation;
        this.bodyType = bodyType;
        this.education = education;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.drinking = drinking;
        this.smoking = smoking;
        this.ethnicity = ethnicity;
        // interest is written under we_interest_gender_group, not under its Java name.
        this.interest = interest;
    }

}

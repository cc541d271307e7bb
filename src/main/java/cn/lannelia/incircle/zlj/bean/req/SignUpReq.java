/*
 * Collects the sign-up form one page at a time through its setters, and is then sent as a whole.
 * The getters let later pages read back earlier choices such as gender, birthday and the picked
 * region. Fields never set go out as 0 for the ids and gender, while unset strings stay null. The
 * picked avatar path is kept locally until an upload yields avatarUrl.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * Filled step by step on the sign-up pages. province, city and district are the region the user
 * picked; the region_* values are where the device was located.
 */
public class SignUpReq extends ApiBaseParams {

    private String nickname;
    private int gender;
    private String birthday;
    private String phone;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("personal_info")
    private String personalInfo;
    /**
     * These stay 0 until set, as gender does; a 0 here reaches the server as 0, not as a missing
     * value.
     */
    private long province;
    private long city;
    private long district;
    /**
     * Coordinates are text. Unlike the log-in requests, this request has no region_country.
     */
    private String lat;
    private String lng;
    @SerializedName("region_province")
    private long regionProvince;
    @SerializedName("region_city")
    private long regionCity;
    @SerializedName("region_district")
    private long regionDistrict;
    /**
     * The picked avatar file, uploaded before sign-up; transient, so it is not sent.
     */
    private transient String localAvatarPath;

    public SignUpReq() {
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

    /**
     * Stored as given, with no format check.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Set with the uploaded file's address. Until then avatarUrl is null while localAvatarPath
     * holds the file.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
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

    public void setRegionProvince(long regionProvince) {
        this.regionProvince = regionProvince;
    }

    public void setRegionCity(long regionCity) {
        this.regionCity = regionCity;
    }

    public void setRegionDistrict(long regionDistrict) {
        this.regionDistrict = regionDistrict;
    }

    public String getLocalAvatarPath() {
        return localAvatarPath;
    }

    public void setLocalAvatarPath(String localAvatarPath) {
        this.localAvatarPath = localAvatarPath;
    }
}

/*
 * Holds another user's profile summary as Gson deserializes it. It adds lazily resolved location
 * objects and a helper that packs the fields into an InteractiveBean. The province, district and
 * city ids are resolved through LocationUtil as Country, State and City on first access and cached
 * in the object. Age comes only from the year at the start of birthday.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.State;
import cn.lannelia.incircle.zlj.utils.LocationUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class FriendBaseInfo {

    /**
     * Starts false and changes only through setLocked in this class.
     */
    private boolean locked = false;

    private int id;
    @SerializedName("avatar_url")
    private String avatar;
    @SerializedName("public_photo_url")
    private String publicPhotoUrl;
    private String nickname;
    private String birthday;
    /**
     * identity_audit_status kept as a raw int.
     */
    @SerializedName("identity_audit_status")
    private int isVerify;
    @SerializedName("vip_end_time")
    private long vipEndTime;
    private int gender;
    private int relationship;
    /**
     * Looked up as a Country, while district is looked up as a State; see the getters below.
     */
    private long province;
    private long district;
    private long city;
    @SerializedName("hxim_username")
    private String hxUserName;
    private float near;

    public FriendBaseInfo() {
    }

    /**
     * Leaves locked at false and the location caches empty.
     */
    public FriendBaseInfo(int id, String avatar, String publicPhotoUrl, String nickname, String birthday, int isVerify, long vipEndTime, int gender, int relationship, long province, long district, long city, String hxUserName) {
        this.id = id;
        this.avatar = avatar;
        this.publicPhotoUrl = publicPhotoUrl;
        this.nickname = nickname;
        this.birthday = birthday;
        this.isVerify = isVerify;
        this.vipEndTime = vipEndTime;
        this.gender = gender;
        this.relationship = relationship;
        this.province = province;
        this.district = district;
        this.city = city;
        this.hxUserName = hxUserName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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

    public String getPublicPhotoUrl() {
        return publicPhotoUrl;
    }

    public void setPublicPhotoUrl(String publicPhotoUrl) {
        this.publicPhotoUrl = publicPhotoUrl;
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

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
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

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    /**
     * Caches filled on the first getter call. The setters for province, district and city do not
     * reset them, so a cached object can outlive a changed id.
     */
    private Country countryObj;
    private State stateObj;
    private City cityObj;
    /**
     * Resolves the province id with the application context from Utils.getApp(). A null result is
     * not cached, so the lookup runs again on the next call.
     */
    public Country getCountryObj() {
        if (countryObj == null) {
            countryObj = LocationUtil.getInstance().getCountryById(Utils.getApp(), province);
        }
        return countryObj;
    }
    /**
     * Resolves the district id into a State, with the same caching and null-retry behavior.
     */
    public State getStateObj() {
        if (stateObj == null) {
            stateObj = LocationUtil.getInstance().getStateById(Utils.getApp(), district);
        }
        return stateObj;
    }
    /**
     * Resolves the city id into a City, with the same caching and null-retry behavior.
     */
    public City getCityObj() {
        if (cityObj == null) {
            cityObj = LocationUtil.getInstance().getCityById(Utils.getApp(), city);
        }
        return cityObj;
    }
    /**
     * Current calendar year minus the first four characters of birthday read as a year. Month and
     * day are ignored, so birth year Y gives curYear-Y on every day of the year, even before the
     * birthday. A null, short or non-numeric prefix throws.
     */
    public int getAge() {

        String year = birthday.substring(0, 4);

        int yearNum = Integer.parseInt(year);

        final Calendar c = Calendar.getInstance();
        //获取当前年份
        int curYear = c.get(Calendar.YEAR);

        return curYear - yearNum;
    }


    /**
     * Calls getAge, so it fails the same way on a missing or malformed birthday. Argument order:
     * hxUserName, nickname, avatar, province, district, city, age, gender, relationship, id.
     */
    public InteractiveBean buildInteractiveReq() {
        return new InteractiveBean(hxUserName, nickname, avatar, province, district, city, getAge(), gender, relationship, id);
    }

}

/*
 * HotProfileResp is a Gson-mapped user profile that stores country, state and city as numeric ids
 * and turns them into Country, State and City objects through LocationUtil with the application
 * context from Utils.getApp(). The setters resolve the object as soon as an id is set. Gson fills
 * fields directly without calling setters, so on a parsed instance the objects stay null until the
 * matching getter resolves and caches them lazily. getAge derives an age from the year prefix of
 * the birthday string.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.State;
import cn.lannelia.incircle.zlj.utils.LocationUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class HotProfileResp {

    private int id;
    @SerializedName("avatar_url")
    private String avatar;
    @SerializedName("public_photo_url")
    private String publicPhotoUrl;
    private String nickname;
    private String birthday;
    /**
     * Kept as the raw int audit status from "identity_audit_status", not turned into a boolean.
     */
    @SerializedName("identity_audit_status")
    private int isVerify;
    /**
     * The field is a long, but setVipEndTime accepts only an int, so values beyond int range can
     * arrive only through JSON parsing.
     */
    @SerializedName("vip_end_time")
    private long vipEndTime;
    private int gender;
    private int relationship;
    private long country;
    private long state;
    private long city;
    @SerializedName("hxim_username")
    private String hxUserName;

    /**
     * These three cached lookups have no JSON key of their own. They are filled by the setters or
     * on first access through the getters.
     */
    private Country countryObj;
    private State stateObj;
    private City cityObj;

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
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

    /**
     * The int argument is widened to long, so any value set here lies within int range.
     */
    public void setVipEndTime(int vipEndTime) {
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

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
        // Changing the id through the setter also replaces the cached Country, so the two never
        // disagree after a setter call.
        countryObj = LocationUtil.getInstance().getCountryById(Utils.getApp(), country);
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
        stateObj = LocationUtil.getInstance().getStateById(Utils.getApp(), state);
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
        cityObj = LocationUtil.getInstance().getCityById(Utils.getApp(), city);
    }

    /**
     * The age is the current calendar year minus the first four characters of birthday parsed as a
     * year, so month and day are ignored. For example, a birthday whose year is 30 before the
     * current year gives 30 even if that birthday has not yet come this year. It throws if
     * birthday is null, shorter than four characters, or does not start with four digits.
     */
    public int getAge() {
        int birthdayYear = Integer.parseInt(birthday.substring(0, 4));
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) - birthdayYear;
    }

    /**
     * The cache is filled on first access. If LocationUtil returns null for the id, nothing is
     * cached and the lookup runs again on every call.
     */
    public Country getCountryObj() {
        if (this.countryObj == null) {
            this.countryObj = LocationUtil.getInstance().getCountryById(Utils.getApp(), country);
        }
        return countryObj;
    }


    public State getStateObj() {
        if (this.stateObj == null) {
            this.stateObj = LocationUtil.getInstance().getStateById(Utils.getApp(), state);
        }
        return stateObj;
    }


    public City getCityObj() {
        if (this.cityObj == null) {
            this.cityObj = LocationUtil.getInstance().getCityById(Utils.getApp(), city);
        }
        return cityObj;
    }
}

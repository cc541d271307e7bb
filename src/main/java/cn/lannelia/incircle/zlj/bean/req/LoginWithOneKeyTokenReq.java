/*
 * Sends the SDK token together with where the device was located: coordinates as text and four
 * area ids.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

/**
 * loginToken is the one-key log-in SDK token. Its key is not "token", which ApiBaseParams
 * already sends.
 */
public class LoginWithOneKeyTokenReq extends ApiBaseParams {

    @SerializedName("login_token")
    private String loginToken;
    private String lng;
    private String lat;
    @SerializedName("region_country")
    private long regionCountry;
    @SerializedName("region_province")
    private long regionProvince;
    @SerializedName("region_city")
    private long regionCity;
    @SerializedName("region_district")
    private long regionDistrict;

    /**
     * Stores every value as given, with no checks; an unknown area id is sent as whatever long it
     * holds, such as 0.
     */
    public LoginWithOneKeyTokenReq(String loginToken, String lng, String lat, long regionCountry, long regionProvince, long regionCity, long regionDistrict) {
        this.loginToken = loginToken;
        this.lng = lng;
        this.lat = lat;
        this.regionCountry = regionCountry;
        this.regionProvince = regionProvince;
        this.regionCity = regionCity;
        this.regionDistrict = regionDistrict;
    }
}

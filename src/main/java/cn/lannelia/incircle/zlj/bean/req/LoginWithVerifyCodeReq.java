/*
 * Request body of a phone log-in with a verification code. It carries the number, the code under
 * verify_code, and where the device was located as coordinates and four area ids.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class LoginWithVerifyCodeReq extends ApiBaseParams {

    private String phone;
    @SerializedName("verify_code")
    private String code;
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
     * Stores each argument as given, with no checks. The code goes out under verify_code, the same
     * key the e-mail code check uses.
     */
    public LoginWithVerifyCodeReq(String phone, String code, String lng, String lat, long regionCountry, long regionProvince, long regionCity, long regionDistrict) {
        this.phone = phone;
        this.code = code;
        this.lng = lng;
        this.lat = lat;
        this.regionCountry = regionCountry;
        this.regionProvince = regionProvince;
        this.regionCity = regionCity;
        this.regionDistrict = regionDistrict;
    }
}

/*
 * Sign-up or sign-in request body. It carries email, password, coordinates as strings and a region
 * given both as numeric ids and as display names, next to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class SignReq extends ApiBaseParams {

    private String email;
    private String password;
    /**
     * Longitude and latitude are kept as strings, so the caller chooses their text format.
     */
    private String lng;
    private String lat;
    /**
     * Region ids are longs and each is paired with a separate name field. The id and the name are
     * set independently, so nothing here keeps them consistent.
     */
    @SerializedName("region_country")
    private long regionCountry;
    @SerializedName("region_country_name")
    private String regionCountryName;

    /**
     * City and state ids follow the same pattern as the country id, each with its own name field
     * below.
     */
    @SerializedName("region_city")
    private long regionCity;
    @SerializedName("region_state")
    private long regionState;


    @SerializedName("region_state_name")
    private String regionStateName;
    @SerializedName("region_city_name")
    private String regionCityName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    /**
     * Every field stays at its default here: null strings are left out of the JSON and the region
     * ids are sent as 0.
     */
    public SignReq() {

    }

    /**
     * Sets only email, password and coordinates. The region ids remain 0 and the region names null
     * until their setters are called.
     */
    public SignReq(String email, String password, String lng, String lat) {
        this.email = email;
        this.password = password;
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * Region accessors read and write the fields directly. Gson uses the fields, so whatever is
     * set here is what gets encrypted by the inherited encrypt().
     */
    public long getRegionCountry() {
        return regionCountry;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }

    public long getRegionCity() {
        return regionCity;
    }

    public void setRegionCity(long regionCity) {
        this.regionCity = regionCity;
    }

    public long getRegionState() {
        return regionState;
    }

    public void setRegionState(long regionState) {
        this.regionState = regionState;
    }

    public String getRegionCountryName() {
        return regionCountryName;
    }

    public void setRegionCountryName(String regionCountryName) {
        this.regionCountryName = regionCountryName;
    }

    public String getRegionStateName() {
        return regionStateName;
    }

    public void setRegionStateName(String regionStateName) {
        this.regionStateName = regionStateName;
    }

    public String getRegionCityName() {
        return regionCityName;
    }

    public void setRegionCityName(String regionCityName) {
        this.regionCityName = regionCityName;
    }
}

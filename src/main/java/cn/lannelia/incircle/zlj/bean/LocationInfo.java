/*
 * Gson fills the ids and names from the handlerLocation reply under their snake_case keys. A
 * reverse geocode result can then replace the province, city and district parts, and
 * FriendCardInfoReq.setAdminAreaParams copies the whole area into the card-feed filter.
 */
package cn.lannelia.incircle.zlj.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's location as the server resolved it (reply of common/handlerLocation), cached in
 * Hawk "O_LOCATION_INFO". Ids are 0 and texts null until known.
 */
public class LocationInfo {

    /**
     * A key missing from the JSON leaves the field at its default, 0 for ids and null for names.
     */
    @SerializedName("country_id")
    private long countryId;
    @SerializedName("province_id")
    private long provinceId;
    @SerializedName("city_id")
    private long cityId;
    @SerializedName("district_id")
    private long districtId;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("city_name")
    private String cityName;
    private String lat;
    private String lng;

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    /**
     * districtId has no setter; only Gson and setReverseGeocodeResult change it.
     */
    public long getDistrictId() {
        return districtId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Takes the province, city and district the geocoder matched.
     */
    public void setReverseGeocodeResult(ReverseGeocodeResult result) {
        // Overwrites the province, city and district even when the geocoder matched nothing, in
        // which case they become 0 and "". The country is kept, and the district name is not
        // copied because this class has no field for it.
        this.provinceId = result.getProvinceId();
        this.provinceName = result.getProvinceName();
        this.cityId = result.getCityId();
        this.cityName = result.getCityName();
        this.districtId = result.getDistrictId();
    }
}

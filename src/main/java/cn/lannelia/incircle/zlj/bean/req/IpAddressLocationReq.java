/*
 * Builds the body of a location report. The no-argument constructor leaves the coordinates and
 * names null and the area ids 0, which is the IP case. The other constructor copies the
 * coordinates, area ids and names from a LocationInfo.
 */
package cn.lannelia.incircle.zlj.bean.req;

import cn.lannelia.incircle.zlj.bean.LocationInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Location report. Without a location the server locates the request's IP address; with one it
 * takes the coordinates and area ids found on the device.
 */
public class IpAddressLocationReq extends ApiBaseParams {

    /**
     * Coordinates are sent as text, in the form LocationInfo gives them.
     */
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
    @SerializedName("region_country_name")
    private String regionCountryName;
    @SerializedName("region_province_name")
    private String regionProvinceName;
    @SerializedName("region_city_name")
    private String regionCityName;

    public IpAddressLocationReq() {
    }

    /**
     * locationInfo must not be null. Only the district's id is copied, not its name.
     */
    public IpAddressLocationReq(LocationInfo locationInfo) {
        this.lng = locationInfo.getLng();
        this.lat = locationInfo.getLat();
        this.regionCountry = locationInfo.getCountryId();
        this.regionProvince = locationInfo.getProvinceId();
        this.regionCity = locationInfo.getCityId();
        this.regionDistrict = locationInfo.getDistrictId();
        this.regionCountryName = locationInfo.getCountryName();
        this.regionProvinceName = locationInfo.getProvinceName();
        this.regionCityName = locationInfo.getCityName();
    }
}

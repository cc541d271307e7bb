/*
 * A plain holder that the geocoder fills through setters. LocationInfo.setReverseGeocodeResult
 * then reads its province, city and district parts in one step. Ids and names travel in pairs, one
 * pair for each level.
 */
package cn.lannelia.incircle.zlj.bean;

/**
 * Ids and names that reverse geocoding matched in the local location database. 0 and "" mean
 * not matched.
 */
public class ReverseGeocodeResult {

    private long provinceId;
    private String provinceName;
    private long cityId;
    private String cityName;
    /**
     * districtName has only a setter, and LocationInfo copies districtId but not this name.
     */
    private long districtId;
    private String districtName;

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}

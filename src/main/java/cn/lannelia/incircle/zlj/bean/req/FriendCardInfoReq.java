/*
 * Builds the card-feed query. The short constructor takes the filter, paging, coordinates and
 * located area, and the long one adds distance, sort and type. Setters then change page, filters,
 * coordinates and firstLoad between loads. Gson sends each field under its JSON name, and the
 * whole request moves between screens as a Parcelable. getMinAge and getMaxAge turn the age string
 * back into numeric bounds.
 */
package cn.lannelia.incircle.zlj.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lannelia.incircle.zlj.bean.LocationInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Filter and paging of the card feeds (home/hot). showMe is the wanted gender, "1" or "2" ("" uses
 * the user's interest); age is "min,max" (anything else means no age limit); location is
 * "provinceId,cityId,districtId" of location.json ("" means the current location); isOnline 2
 * asks for online users only. Parcel carries no field names, so the write order and the read
 * order must stay identical.
 */
public class FriendCardInfoReq extends ApiBaseParams implements Parcelable {

    /**
     * These bounds are returned when age is not a two-part pair; age itself is never rewritten
     * with them.
     */
    private static final int DEFAULT_MIN_AGE = 18;
    private static final int DEFAULT_MAX_AGE = 99;

    @SerializedName("show_me")
    private String showMe;
    private String age;
    private String location;
    @SerializedName("is_online")
    private int isOnline;
    @SerializedName("is_verify")
    private int isVerify;
    /**
     * page is the only paging value with a setter; limit keeps what the constructor was given.
     */
    private int page;
    private int limit;
    /**
     * Coordinates stay strings, in the same form LocationInfo stores them.
     */
    private String lat;
    private String lng;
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
    @SerializedName("region_district_name")
    private String regionDistrictName;
    /**
     * distance, sort and type are set only by the longer constructor; the shorter one leaves them
     * null, 0 and 0.
     */
    private String distance;
    private int sort;
    private int type;
    /**
     * firstLoad has only a setter, is sent as first_load, and is the last value parcelled.
     */
    @SerializedName("first_load")
    private int firstLoad;

    /**
     * Stores every argument as given, with no check of the age or location formats, so a bad age
     * string shows up only later in getMinAge or getMaxAge.
     */
    public FriendCardInfoReq(String showMe, String age, String location, int isOnline, int isVerify, int page, int limit, String lat, String lng, long regionCountry, long regionProvince, long regionCity, long regionDistrict, String regionCountryName, String regionProvinceName, String regionCityName, String regionDistrictName) {
        this.showMe = showMe;
        this.age = age;
        this.location = location;
        this.isOnline = isOnline;
        this.isVerify = isVerify;
        this.page = page;
        this.limit = limit;
        this.lat = lat;
        this.lng = lng;
        this.regionCountry = regionCountry;
        this.regionProvince = regionProvince;
        this.regionCity = regionCity;
        this.regionDistrict = regionDistrict;
        this.regionCountryName = regionCountryName;
        this.regionProvinceName = regionProvinceName;
        this.regionCityName = regionCityName;
        this.regionDistrictName = regionDistrictName;
    }

    public FriendCardInfoReq(String showMe, String age, String location, int isOnline, int isVerify, int page, int limit, String lat, String lng, long regionCountry, long regionProvince, long regionCity, long regionDistrict, String regionCountryName, String regionProvinceName, String regionCityName, String regionDistrictName, String distance, int sort, int type) {
        // Delegating the first seventeen arguments keeps both constructors filling those fields
        // the same way before the three extra values are added.
        this(showMe, age, location, isOnline, isVerify, page, limit, lat, lng, regionCountry, regionProvince, regionCity, regionDistrict, regionCountryName, regionProvinceName, regionCityName, regionDistrictName);
        this.distance = distance;
        this.sort = sort;
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getShowMe() {
        return showMe;
    }

    public void setShowMe(String showMe) {
        this.showMe = showMe;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getMinAge() {
        // Example: "20,35" splits into two parts and gives 20, while "" splits into one part and
        // gives 18. "20," also gives one part, because split drops trailing empty strings, and
        // falls back to 18. ",35" has two parts, so parseInt("") throws NumberFormatException, and
        // a null age throws NullPointerException.
        String[] range = age.split(",");
        return range.length == 2 ? Integer.parseInt(range[0]) : DEFAULT_MIN_AGE;
    }

    public int getMaxAge() {
        // Same split as getMinAge but reads the second part: "20,35" gives 35, and "20," or ""
        // fall back to 99.
        String[] range = age.split(",");
        return range.length == 2 ? Integer.parseInt(range[1]) : DEFAULT_MAX_AGE;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setFirstLoad(int firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Takes the area the user was located in.
     */
    public void setAdminAreaParams(LocationInfo locationInfo) {
        // Copies four ids and three names; regionDistrictName keeps its old value, since
        // LocationInfo has no district name.
        this.regionCountry = locationInfo.getCountryId();
        this.regionProvince = locationInfo.getProvinceId();
        this.regionCity = locationInfo.getCityId();
        this.regionDistrict = locationInfo.getDistrictId();
        this.regionCountryName = locationInfo.getCountryName();
        this.regionProvinceName = locationInfo.getProvinceName();
        this.regionCityName = locationInfo.getCityName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All twenty-one fields are written in declaration order. The Parcel constructor reads
        // them back in that order, so a new field must go in at the same spot in both methods.
        dest.writeString(this.showMe);
        dest.writeString(this.age);
        dest.writeString(this.location);
        dest.writeInt(this.isOnline);
        dest.writeInt(this.isVerify);
        dest.writeInt(this.page);
        dest.writeInt(this.limit);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeLong(this.regionCountry);
        dest.writeLong(this.regionProvince);
        dest.writeLong(this.regionCity);
        dest.writeLong(this.regionDistrict);
        dest.writeString(this.regionCountryName);
        dest.writeString(this.regionProvinceName);
        dest.writeString(this.regionCityName);
        dest.writeString(this.regionDistrictName);
        dest.writeString(this.distance);
        dest.writeInt(this.sort);
        dest.writeInt(this.type);
        dest.writeInt(this.firstLoad);
    }

    /**
     * Restores all twenty-one fields, including the three extra values and firstLoad, so a request
     * passed through a Parcel resumes with the same page and filter.
     */
    protected FriendCardInfoReq(Parcel in) {
        this.showMe = in.readString();
        this.age = in.readString();
        this.location = in.readString();
        this.isOnline = in.readInt();
        this.isVerify = in.readInt();
        this.page = in.readInt();
        this.limit = in.readInt();
        this.lat = in.readString();
        this.lng = in.readString();
        this.regionCountry = in.readLong();
        this.regionProvince = in.readLong();
        this.regionCity = in.readLong();
        this.regionDistrict = in.readLong();
        this.regionCountryName = in.readString();
        this.regionProvinceName = in.readString();
        this.regionCityName = in.readString();
        this.regionDistrictName = in.readString();
        this.distance = in.readString();
        this.sort = in.readInt();
        this.type = in.readInt();
        this.firstLoad = in.readInt();
    }

    /**
     * Android finds this public static field by name when unparcelling; the array from newArray
     * starts out with null elements.
     */
    public static final Parcelable.Creator<FriendCardInfoReq> CREATOR = new Parcelable.Creator<FriendCardInfoReq>() {
        @Override
        public FriendCardInfoReq createFromParcel(Parcel source) {
            return new FriendCardInfoReq(source);
        }

        @Override
        public FriendCardInfoReq[] newArray(int size) {
            return new FriendCardInfoReq[size];
        }
    };
}

// Stand-in for AMap location SDK's AMapLocation: a fix with coordinates and place names; a failed
// fix has a non-zero error code, 0/0 coordinates and empty names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location is set on this machine. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int mErrorCode;
    private final String mErrorInfo;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final String mStreet;

    AMapLocation(int errorCode, String errorInfo, String province, String city, String district, String street) {
        super("amap");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }
}

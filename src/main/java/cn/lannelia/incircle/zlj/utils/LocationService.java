/*
 * Declares location operations: GPS fix, IP-address lookup, reverse geocoding, server sync and a
 * cached copy. Each result is reported through a Callback whose methods all default to doing
 * nothing, so callers override only the events they need.
 */
package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.ReverseGeocodeResult;

import com.amap.api.location.AMapLocation;

public interface LocationService {

    interface Callback {
        default void onGPSLocationSuccess(double lng, double lat) {
        }

        default void onIPAddressLocationSuccess(LocationInfo locationInfo) {
        }

        default void onReverseGeocodeSuccess(ReverseGeocodeResult reverseGeocodeResult) {
        }

        default void onLocationSyncSuccess(LocationInfo locationInfo) {
        }

        /**
         * Passes the raw result object of the AMap location SDK.
         */
        default void onAMapLocationSuccess(AMapLocation aMapLocation) {
        }
    }

    void startLocationByGPS(Callback callback);

    void startLocationByIPAddress(Callback callback);

    void reverseGeocode(double lng, double lat, Callback callback);

    void syncLocationToServer(LocationInfo locationInfo);

    LocationInfo getCachedLocation();

    boolean isSynced();

    void locationAndSyncToServer();
}

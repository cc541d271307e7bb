// Stand-in for AMap location SDK's AMapLocationClient: there is no location service, so
// startLocation posts one fix to the main thread, read from the Java system properties
// incircle.lat and incircle.lng (and, optional, incircle.province, incircle.city,
// incircle.district, incircle.street). When lat/lng are unset or not numbers, the fix is a failure
// (ERROR_CODE_FAILURE_LOCATION, empty names).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<>();
    private final Runnable mDeliver = this::deliver;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * One fix is posted whatever mOption says, since the option is never read, whereas the AMap
     * client keeps reporting at the option's interval unless it is set to locate once.
     */
    public void startLocation() {
        mMainHandler.removeCallbacks(mDeliver);
        mMainHandler.post(mDeliver);
    }

    public void stopLocation() {
        mMainHandler.removeCallbacks(mDeliver);
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }

    private void deliver() {
        AMapLocation location = readLocation();
        for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChanged(location);
        }
    }

    private static AMapLocation readLocation() {
        try {
            double lat = Double.parseDouble(System.getProperty("incircle.lat"));
            double lng = Double.parseDouble(System.getProperty("incircle.lng"));
            AMapLocation location = new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success",
                    System.getProperty("incircle.province", ""), System.getProperty("incircle.city", ""),
                    System.getProperty("incircle.district", ""), System.getProperty("incircle.street", ""));
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        } catch (NullPointerException | NumberFormatException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION,
                    "no location: set incircle.lat and incircle.lng", "", "", "", "");
        }
    }
}

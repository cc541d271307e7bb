/*
 * Locates the device for the non-domestic variant through the platform LocationManager and
 * Geocoder, then reports the result to the server. startLocationByGPS answers from a recent
 * last-known fix when it has one, and otherwise from the first live update of the network or GPS
 * provider. reverseGeocode resolves the coordinates to country, state and city ids on an IO
 * thread. locationAndSyncToServer chains these steps into syncLocationToServer and falls back to
 * an IP lookup when geocoding yields nothing or no fix arrives within 10 s. The server's reply is
 * cached under "O_LOCATION_INFO", and a successful sync sets "B_IS_SYNC_LOCATION_INFO", which
 * stops further attempts.
 */
package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.ReverseGeocodeResult;
import cn.lannelia.incircle.zlj.bean.State;
import cn.lannelia.incircle.zlj.bean.req.IpAddressLocationReq;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class LocationServiceImpl implements LocationService {

    /**
     * GPS定位可用的旧定位最大可用时间：2小时
     */
    public static final int OLD_LOCATION_MAXIMUM_AVAILABLE_TIME = 1000 * 60 * 60 * 2;

    /**
     * Assigned on every startLocationByGPS call and used again by removeListeners from the
     * listener callbacks.
     */
    private LocationManager mLocationManager;

    /**
     * Returns silently unless both location permissions are granted. Callback may then fire once,
     * either synchronously from a cached fix or later from a live update.
     */
    @Override
    public void startLocationByGPS(Callback callback) {
        if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            return;
        }
        mLocationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

        Location oldGPSLocation = null;
        Location oldNetworkLocation = null;

        // A provider that the device does not list is skipped both when reading its last-known fix
        // here and when requesting updates below.
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            oldGPSLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            oldNetworkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Shared by both listeners and the cached-fix branch, so onGPSLocationSuccess is called no
        // more than once per call of this method.
        GPSLocationCallbackResult callbackResult = new GPSLocationCallbackResult();
        // Slot 0 holds the network listener and slot 1 the GPS listener. A slot stays null when
        // its provider is missing, and removeListeners skips it.
        final LocationListener[] listeners = new LocationListener[2];
        // A fix counts as fresh if it is at most 7 200 000 ms (two hours) old. At 12:00, a GPS fix
        // from 10:30 is used, while one from 09:30 falls through to the network fix. GPS is
        // preferred when both are fresh. Live updates are still requested afterwards, but they
        // only unregister the listeners.
        if (oldGPSLocation != null && oldGPSLocation.getTime() >= System.currentTimeMillis() - OLD_LOCATION_MAXIMUM_AVAILABLE_TIME) {
            callbackResult.isCallback = true;
            callback.onGPSLocationSuccess(oldGPSLocation.getLongitude(), oldGPSLocation.getLatitude());
        } else if (oldNetworkLocation != null && oldNetworkLocation.getTime() >= System.currentTimeMillis() - OLD_LOCATION_MAXIMUM_AVAILABLE_TIME) {
            callbackResult.isCallback = true;
            callback.onGPSLocationSuccess(oldNetworkLocation.getLongitude(), oldNetworkLocation.getLatitude());
        }
        if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // Updates come at most every 500 ms or 0.1 m. This overload delivers on the calling
            // thread's Looper, so the caller must be on a thread that has one. Both listeners
            // unregister on the first non-null fix from either, whether or not it is delivered.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0.1f, listeners[0] = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Listeners are removed before the flag is checked, so even a fix that arrives
                    // after the cached answer stops further updates.
                    if (location == null) {
                        return;
                    }
                    if (mLocationManager != null) {
                        removeListeners(listeners);
                    }

                    // Keeps a second fix, from the other provider or a cached answer, from
                    // reporting again.
                    if (callbackResult.isCallback) {
                        return;
                    }
                    callbackResult.isCallback = true;

                    //回调结果
                    callback.onGPSLocationSuccess(location.getLongitude(), location.getLatitude());
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        }

        // Same handling as the network listener. Which of the two fires first decides the reported
        // coordinates.
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0.1f, listeners[1] = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    if (mLocationManager != null) {
                        removeListeners(listeners);
                    }

                    if (callbackResult.isCallback) {
                        return;
                    }
                    callbackResult.isCallback = true;

                    //回调结果
                    callback.onGPSLocationSuccess(location.getLongitude(), location.getLatitude());
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        }
    }

    /**
     * Sends a request with no arguments and caches the reply without setting the synced flag, so a
     * later locationAndSyncToServer still tries again.
     */
    @Override
    public void startLocationByIPAddress(Callback callback) {
        IpAddressLocationReq req = new IpAddressLocationReq();
        RetrofitFactory.getInstance()
                .create(Api.class)
                .updateLocation(req.encrypt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResp<LocationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResp<LocationInfo> resp) {
                        // A reply without data leaves the cache untouched and skips the callback.
                        // Errors are ignored.
                        LocationInfo locationInfo = resp.getData();
                        if (locationInfo == null) {
                            return;
                        }
                        //缓存
                        Hawk.put("O_LOCATION_INFO", locationInfo);
                        // Null is allowed here for fire-and-forget lookups such as the fallbacks
                        // in this class.
                        if (callback != null) {
                            callback.onIPAddressLocationSuccess(resp.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the given LocationInfo and caches the server's returned copy, not the argument.
     */
    @Override
    public void syncLocationToServer(LocationInfo locationInfo) {
        IpAddressLocationReq locationReq = new IpAddressLocationReq(locationInfo);
        RetrofitFactory.getInstance()
                .create(Api.class)
                .updateLocation(locationReq.encrypt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResp<LocationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResp<LocationInfo> resp) {
                        LocationInfo locationInfo = resp.getData();
                        if (locationInfo == null) {
                            return;
                        }
                        //缓存
                        Hawk.put("O_LOCATION_INFO", locationInfo);
                        // This is the only place that marks the location as synced, and it happens
                        // only after a reply that carries data.
                        Hawk.put("B_IS_SYNC_LOCATION_INFO", true);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Geocoding runs in doInBackground on an IO thread, and the result is delivered through
     * onSuccess or onFail.
     */
    @Override
    public void reverseGeocode(double lng, double lat, Callback callback) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ReverseGeocodeResult>() {
            @Override
            public ReverseGeocodeResult doInBackground() throws Throwable {
                // Stays null, and is passed to the callback as null, when no geocoder is present
                // or the lookup returns no addresses.
                ReverseGeocodeResult reverseGeocodeResult = null;
                //提供反向地理编码
                if (!Geocoder.isPresent()) {
                    L.d("Reverse geocoding implementation does not exist");
                    return null;
                }

                // The Locale.ENGLISH geocoder returns English names, which are then looked up by
                // name through LocationUtil.
                Geocoder geocoder = new Geocoder(Utils.getApp(), Locale.ENGLISH);
                // Asks for a single candidate address, and only that first entry is used.
                List<Address> nearbyAddressList = geocoder.getFromLocation(lat, lng, 1);
                if (nearbyAddressList != null && !nearbyAddressList.isEmpty()) {
                    reverseGeocodeResult = new ReverseGeocodeResult();
                    Address address = nearbyAddressList.get(0);
                    String countryIOSCode = address.getCountryCode();
                    String stateName = address.getAdminArea();
                    String cityName = address.getLocality();
                    String districtName = address.getSubAdminArea();
                    // Each lookup that finds nothing, or has no input, is stored as id 0 with an
                    // empty name, so none of the three pairs is left unset. The country found by
                    // ISO code goes into the province fields.
                    if (!TextUtils.isEmpty(countryIOSCode)) {
                        Country country = LocationUtil.getInstance().getCountryByISO(App.getInstance(), countryIOSCode);
                        if (country != null) {
                            reverseGeocodeResult.setProvinceId(country.getId());
                            reverseGeocodeResult.setProvinceName(country.getName());
                        } else {
                            reverseGeocodeResult.setProvinceId(0L);
                            reverseGeocodeResult.setProvinceName("");
                        }
                    } else {
                        reverseGeocodeResult.setProvinceId(0L);
                        reverseGeocodeResult.setProvinceName("");
                    }
                    // The admin-area lookup result goes into the district fields.
                    if (!TextUtils.isEmpty(stateName)) {
                        State state = LocationUtil.getInstance().getStateByName(App.getInstance(), stateName);
                        if (state != null) {
                            reverseGeocodeResult.setDistrictId(state.getId());
                            reverseGeocodeResult.setDistrictName(state.getName());
                        } else {
                            reverseGeocodeResult.setDistrictId(0L);
                            reverseGeocodeResult.setDistrictName("");
                        }
                    } else {
                        reverseGeocodeResult.setDistrictId(0L);
                        reverseGeocodeResult.setDistrictName("");
                    }
                    // The city is looked up by locality first and by sub-admin area second. For
                    // example, an empty locality together with a sub-admin area that LocationUtil
                    // knows gives that entry's id and name.
                    if (!TextUtils.isEmpty(cityName)) {
                        City city = LocationUtil.getInstance().getCityByName(App.getInstance(), cityName);
                        if (city != null) {
                            reverseGeocodeResult.setCityId(city.getId());
                            reverseGeocodeResult.setCityName(city.getName());
                        } else {
                            if (!TextUtils.isEmpty(districtName)) {
                                city = LocationUtil.getInstance().getCityByName(App.getInstance(), districtName);
                                if (city != null) {
                                    reverseGeocodeResult.setCityId(city.getId());
                                    reverseGeocodeResult.setCityName(city.getName());
                                } else {
                                    reverseGeocodeResult.setCityId(0L);
                                    reverseGeocodeResult.setCityName("");
                                }
                            } else {
                                reverseGeocodeResult.setCityId(0L);
                                reverseGeocodeResult.setCityName("");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(districtName)) {
                            City city = LocationUtil.getInstance().getCityByName(App.getInstance(), districtName);
                            if (city != null) {
                                reverseGeocodeResult.setCityId(city.getId());
                                reverseGeocodeResult.setCityName(city.getName());
                            } else {
                                reverseGeocodeResult.setCityId(0L);
                                reverseGeocodeResult.setCityName("");
                            }
                        } else {
                            reverseGeocodeResult.setCityId(0L);
                            reverseGeocodeResult.setCityName("");
                        }
                    }
                }

                return reverseGeocodeResult;
            }

            // The result may be null here, and callers must check for it.
            @Override
            public void onSuccess(ReverseGeocodeResult result) {
                callback.onReverseGeocodeSuccess(result);
            }

            // When geocoding throws, an IP lookup starts with no callback, so the caller's
            // onReverseGeocodeSuccess is never called.
            @Override
            public void onFail(Throwable t) {
                //IP定位
                startLocationByIPAddress(null);
            }
        });
    }

    /**
     * Returns at once once a sync has succeeded. Otherwise it races a GPS fix against a 10 s
     * timer, and either path can lead to an IP lookup.
     */
    @Override
    public void locationAndSyncToServer() {
        if (isSynced()) {
            return;
        }
        // Shared by the GPS callback and the delayed task, so only the first of the two goes on.
        GPSLocationCallbackResult result = new GPSLocationCallbackResult();
        startLocationByGPS(new Callback() {
            @Override
            public void onGPSLocationSuccess(double lng, double lat) {
                // Once the timer has fired, a late fix is ignored. Likewise, a fix sets the flag
                // and stops the timer from starting an IP lookup.
                if (result.isCallback) {
                    return;
                }
                result.isCallback = true;

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setLng(lng + "");
                locationInfo.setLat(lat + "");

                // Coordinates go in as strings, as in "12.5" for 12.5. The address parts are added
                // only if geocoding returns a result.
                LocationServiceImpl.this.reverseGeocode(lng, lat, new Callback() {
                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult reverseGeocodeResult) {
                        // A null result, for example when no geocoder is present, falls back to
                        // the IP lookup. That lookup caches a location but does not set the synced
                        // flag.
                        if (reverseGeocodeResult != null) {
                            locationInfo.setReverseGeocodeResult(reverseGeocodeResult);

                            //同步
                            LocationServiceImpl.this.syncLocationToServer(locationInfo);
                        } else {
                            //IP定位
                            LocationServiceImpl.this.startLocationByIPAddress(null);
                        }
                    }
                });
            }
        });

        // Runs on the UI thread after 10 000 ms. When location permission is missing, this is the
        // only path that leads anywhere.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (result.isCallback) {
                return;
            }
            result.isCallback = true;
            //IP定位
            startLocationByIPAddress(null);
        }, 10000L);
    }

    /**
     * When nothing has been cached yet, this returns an empty new LocationInfo, not null.
     */
    @Override
    public LocationInfo getCachedLocation() {
        return Hawk.get("O_LOCATION_INFO", new LocationInfo());
    }

    /**
     * Reads false until syncLocationToServer stores a reply that has data.
     */
    @Override
    public boolean isSynced() {
        return Hawk.get("B_IS_SYNC_LOCATION_INFO", false);
    }

    /**
     * Unregisters every non-null listener in the array from the LocationManager held in
     * mLocationManager.
     */
    private void removeListeners(LocationListener[] listeners) {
        for (LocationListener listener : listeners) {
            if (listener != null) {
                mLocationManager.removeUpdates(listener);
            }
        }
    }

    /**
     * A mutable holder that lets anonymous classes and lambdas share one flag, since a captured
     * local boolean cannot be reassigned.
     */
    static class GPSLocationCallbackResult {
        boolean isCallback;
    }
}

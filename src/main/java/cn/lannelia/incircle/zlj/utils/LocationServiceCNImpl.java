/*
 * Finds the device's position in this domestic variant and reports it to the server, caching the
 * server's reply. GPS goes through a one-shot AMapLocationClient; the IP path and the sync path
 * post an encrypted IpAddressLocationReq through the same updateLocation endpoint and store the
 * returned LocationInfo under "O_LOCATION_INFO". locationAndSyncToServer ties them together: it
 * arms a 10 s IP fallback, asks for a GPS fix, matches the address against "location.json" to fill
 * province and city ids, and then cancels the fallback and syncs. Only a successful sync sets
 * "B_IS_SYNC_LOCATION_INFO", which makes later calls return at once.
 */
package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.req.IpAddressLocationReq;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 国内版
 */
public class LocationServiceCNImpl implements LocationService {

    /**
     * Holds the listener from the latest startLocationByGPS call so the lambda can unregister
     * itself through this field once a fix arrives.
     */
    private AMapLocationListener mAMapLocationListener;

    /**
     * Without both location permissions this returns silently and neither callback method ever
     * runs.
     */
    @Override
    public void startLocationByGPS(Callback callback) {
        if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            return;
        }
        try {
            // A new client is built on every call and destroyed in its own listener after the
            // first non-null fix.
            AMapLocationClient locationClient = new AMapLocationClient(App.getInstance());
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            //单次定位
            locationClientOption.setOnceLocation(true);
            //单次定位最新
            locationClientOption.setOnceLocationLatest(true);
            locationClientOption.setMockEnable(false);
            locationClient.setLocationOption(locationClientOption);

            // On the first call the field is still null when it is passed here.
            locationClient.unRegisterLocationListener(mAMapLocationListener);
            //设置定位回调监听
            locationClient.setLocationListener(
                    mAMapLocationListener = aMapLocation -> {
                        // A null fix leaves the client running, so it keeps waiting for the next
                        // delivery.
                        if (aMapLocation == null) {
                            return;
                        }

                        locationClient.unRegisterLocationListener(mAMapLocationListener);

                        //回调结果
                        callback.onGPSLocationSuccess(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                        // Coordinates are handed over while the client is still alive; stopping
                        // and destroying it comes next, and the full AMapLocation goes out only
                        // after that.
                        locationClient.stopLocation();
                        locationClient.onDestroy();

                        callback.onAMapLocationSuccess(aMapLocation);
                    }
            );
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
        }
    }

    /**
     * Sends a request built with no arguments, so the server works out the location itself. The
     * reply is cached but "B_IS_SYNC_LOCATION_INFO" is left alone, which means a later
     * locationAndSyncToServer still tries again.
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
                        LocationInfo locationInfo = resp.getData();
                        // A reply with no data changes nothing: the cache is not written and the
                        // callback is not called. Network errors are dropped in onError in the
                        // same way.
                        if (locationInfo == null) {
                            return;
                        }
                        //缓存
                        Hawk.put("O_LOCATION_INFO", locationInfo);
                        // Callers may pass null when they only want the cache filled, as
                        // locationAndSyncToServer does.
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
     * Wraps the given LocationInfo in the request and caches what the server returns, not the
     * object that was sent.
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
                        // This is the only place the synced flag becomes true, and only after a
                        // reply that carries data.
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
     * This variant does nothing here, and the callback is never called.
     */
    @Override
    public void reverseGeocode(double lng, double lat, Callback callback) {
        //无需反向地理编码
    }

    /**
     * Once a sync has succeeded, the stored flag makes every later call return right away.
     */
    @Override
    public void locationAndSyncToServer() {
        if (isSynced()) {
            return;
        }
        // The IP lookup is posted on the main handler with a 10 000 ms delay. It runs unless the
        // address-matching step below removes it first, so a missing permission, no fix, or an
        // empty address all end in the IP path.
        Runnable ipLocationRunnable = () -> startLocationByIPAddress(null);

        ThreadUtils.getMainHandler().postDelayed(ipLocationRunnable, 10 * 1000);

        startLocationByGPS(new Callback() {
            @Override
            public void onAMapLocationSuccess(AMapLocation aMapLocation) {
                if (aMapLocation == null) {
                    return;
                }

                // The four address parts are read straight from the AMap result. For a
                // municipality, "上海市" becomes "上海" before matching, while other provinces keep
                // their full name.
                String provinceName = aMapLocation.getProvince();
                String cityName = aMapLocation.getCity();
                String districtName = aMapLocation.getDistrict();
                String streetName = aMapLocation.getStreet();
                //直辖市只取前两个字
                String matchProvinceName = provinceName.equals("北京市") || provinceName.equals("天津市")
                        || provinceName.equals("上海市") || provinceName.equals("重庆市")
                        ? provinceName.substring(0, 2) : provinceName;
                //省、市、区、街道都为空，认为数据有误
                if (matchProvinceName.isEmpty() && cityName.isEmpty() && districtName.isEmpty() && streetName.isEmpty()) {
                    return;
                }

                // Coordinates are stored as strings, so a longitude of 121.47 becomes "121.47".
                double lng = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setLng(lng + "");
                locationInfo.setLat(lat + "");
                // Country name and id are fixed for this variant, whatever the fix says.
                locationInfo.setCountryName("中国");
                locationInfo.setCountryId(100000L);

                // The asset is read with id, name, cityList and areaList as its field names, and
                // the lambda gets the parsed province list.
                new AssetAddressLoader(App.getInstance(), "location.json").loadJson(provinces -> {
                    for (ProvinceEntity province : provinces) {
                        // A province matches either the trimmed province name or the city name.
                        // The first match wins, and its cities are searched for the city name or,
                        // failing that, the trimmed province name. If nothing matches, the ids
                        // stay unset and the partial record is still synced.
                        if (province.getName().equals(matchProvinceName) || province.getName().equals(cityName)) {
                            locationInfo.setProvinceId(Long.parseLong(province.getCode()));
                            locationInfo.setProvinceName(province.getName());
                            List<CityEntity> cities = province.getCityList();
                            for (CityEntity city : cities) {
                                if (city.getName().equals(cityName) || city.getName().equals(matchProvinceName)) {
                                    locationInfo.setCityId(Long.parseLong(city.getCode()));
                                    locationInfo.setCityName(city.getName());
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    //同步

                    ThreadUtils.getMainHandler().removeCallbacks(ipLocationRunnable);

                    // The fallback runnable is removed just before this call, so the IP lookup and
                    // the sync do not both start from one call.
                    syncLocationToServer(locationInfo);
                }, new AddressJsonParser.Builder()
                        .provinceCodeField("id")
                        .provinceNameField("name")
                        .provinceChildField("cityList")
                        .cityCodeField("id")
                        .cityNameField("name")
                        .cityChildField("areaList")
                        .countyCodeField("id")
                        .countyNameField("name")
                        .build());
            }
        });
    }

    /**
     * When nothing is cached, an empty new LocationInfo is returned rather than null.
     */
    @Override
    public LocationInfo getCachedLocation() {
        return Hawk.get("O_LOCATION_INFO", new LocationInfo());
    }

    /**
     * Defaults to false until syncLocationToServer stores a reply that has data.
     */
    @Override
    public boolean isSynced() {
        return Hawk.get("B_IS_SYNC_LOCATION_INFO", false);
    }
}

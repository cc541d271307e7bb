/*
 * Shows a province, city and county wheel picker filled from a JSON asset, with the first wheel
 * set to the province of the cached location. The parser maps the JSON keys id, name, cityList and
 * areaList onto the wheel entities. Done closes the dialog and reports the items under the three
 * wheels at that moment. The current-location row passes the wheel layout to the callback, so the
 * host can move the wheels itself.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.View;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

// 底层加载的是本地 location.json 文件
public class LocationPickerBindViewV2 extends OnBindView<CustomDialog> {

    private Callback mCallback;
    /**
     * Used here only to read the cached location for the default province.
     */
    private final LocationService mLocationService = new LocationServiceCNImpl();

    public LocationPickerBindViewV2() {
        super(R.layout.dialog_location_picker_v2);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        TextView mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);
        LinkageWheelLayout mPickerLwl = v.findViewById(R.id.mPickerLwl);
        TextView mDoneTv = v.findViewById(R.id.mDoneTv);

        AssetAddressLoader assetAddressLoader = new AssetAddressLoader(v.getContext(), "location.json");
        // Wheel data and the default province are set inside the load callback, so the wheels stay
        // empty until the asset has been parsed.
        assetAddressLoader.loadJson(provinces -> {
            mPickerLwl.setData(new AddressProvider(provinces, 0));

            // 默认选中缓存位置所在的省份
            String defaultProvinceId = "" + mLocationService.getCachedLocation().getProvinceId();
            // Codes are compared as strings, so a cached province id of 44 matches the entity
            // whose code is "44". The first match wins, and with no match the wheel keeps its
            // default position.
            for (int i = 0; i < provinces.size(); i++) {
                ProvinceEntity provinceEntity = provinces.get(i);
                if (provinceEntity.getCode().equals(defaultProvinceId)) {
                    mPickerLwl.getFirstWheelView().scrollTo(i);
                    break;
                }
            }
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

        mDoneTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog closes before the callback check, so Done always dismisses it, even
                // with no callback set.
                dialog.dismiss();
                if (mCallback == null) {
                    return;
                }
                // Values are read from the wheels at tap time, not tracked while they scroll.
                ProvinceEntity province = mPickerLwl.getFirstWheelView().getCurrentItem();
                CityEntity city = mPickerLwl.getSecondWheelView().getCurrentItem();
                CountyEntity county = mPickerLwl.getThirdWheelView().getCurrentItem();
                mCallback.onDoneClick(province, city, county);
            }
        });

        mCurrLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mCallback == null) {
                    return;
                }
                // 切换位置
                mCallback.onCurrentLocationClick(mPickerLwl);
            }
        });
    }

    /**
     * Hooks for the host. The current-location hook gets the wheel layout itself, and Done reports
     * the three current entities.
     */
    public interface Callback {
        void onCurrentLocationClick(LinkageWheelLayout linkageWheelLayout);

        void onDoneClick(ProvinceEntity province, CityEntity city, CountyEntity county);
    }
}

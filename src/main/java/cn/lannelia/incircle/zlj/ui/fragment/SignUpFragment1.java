/*
 * Runs the first sign-up page, which collects gender, a nickname and a province/city/district
 * location into the SignUpReq held by the hosting SignUpActivity. Gender and location are written
 * into that request as soon as they are picked, but the nickname is copied in only when Next
 * passes validation, which then calls switchPage(1). After each change, checkDataStatus reads the
 * same request again to switch the Next icon between its normal and new drawables. Location comes
 * from a bottom dialog with a three-level wheel built from location.json. That wheel is preset
 * from the cached location or, once permission is granted, from a fresh GPS fix.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.ui.activity.SignUpActivity;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.LocationJsonUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressLoadListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Sign-up fragment that overrides layoutId and initView of BaseFragment. Every handler looks up
 * the activity again and returns early when getActivity() is null.
 */
public class SignUpFragment1 extends BaseFragment {

    private EditText mNickNameEt;
    /**
     * Besides showing the chosen location, its on-screen position is the vertical anchor for every
     * error toast.
     */
    TextView mLocationTv;
    private ImageView mNextIv;

    private ConstraintLayout mContentCl;

    /**
     * Supplies the cached province, city and district ids used as wheel defaults, and the GPS
     * lookup behind the current-location button.
     */
    final LocationService mLocationService = new LocationServiceCNImpl();

    /**
     * The two location permissions are packed into one comma-joined string. The title, usage text
     * and icon fill the manual-settings dialog, and the same object is passed to
     * runAfterPermission.
     */
    final Permission mLocationPermission = new Permission(Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION,
            "定位权限",
            "获取您的位置，为您精选更多合适的约会对象",
            R.drawable.icon_permission_location);

    @Override
    public int layoutId() {
        return R.layout.fragment_sign_up_about_me_1;
    }

    @Override
    public void initView(View view) {

        TextView tvMyGender = view.findViewById(R.id.mGenderTv);
        RadioGroup rgMyGender = view.findViewById(R.id.mMyGenderRg);
        RadioButton rbMale = view.findViewById(R.id.mMyGenderMaleRb);
        RadioButton rbFeMale = view.findViewById(R.id.mMyGenderFemaleRb);

        mNickNameEt = view.findViewById(R.id.mNickNameEt);
        mLocationTv = view.findViewById(R.id.mLocationTv);
        mNextIv = view.findViewById(R.id.mNextIv);
        mContentCl = view.findViewById(R.id.mContentCl);

        // Any checked id other than the two gender buttons leaves the stored gender unchanged, but
        // the Next icon is still recomputed.
        rgMyGender.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            // 2 = female, 1 = male
            if (checkedId == R.id.mMyGenderFemaleRb) {
                saveMyGender(2);
            } else if (checkedId == R.id.mMyGenderMaleRb) {
                saveMyGender(1);
            }

            checkDataStatus();
        });

        mNickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets the icon directly without checking the other fields. Non-empty
                // text runs the full check, which does not enforce the two-character minimum.
                if (TextUtils.isEmpty(s.toString())) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                } else {
                    checkDataStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The request is fetched again on each click, so the dialog writes into the
                // activity's current SignUpReq.
                SignUpActivity signUpActivity = (SignUpActivity) getActivity();
                if (signUpActivity == null) {
                    return;
                }
                SignUpReq signUpReq = signUpActivity.getSignUpReq();
                showLocationDialog(signUpReq);
            }
        });

        // Checks run in a fixed order: gender, non-empty nickname, length of at least 2, then
        // province. The first failure shows its toast, resets the icon and stops. For example,
        // gender 1 with nickname "A" fails on length before location is checked. City and district
        // are not checked, only province != 0.
        mNextIv.setOnClickListener(v -> {

            SignUpActivity signUpActivity = (SignUpActivity) getActivity();
            if (signUpActivity == null) {
                return;
            }

            SignUpReq signUpReq = signUpActivity.getSignUpReq();

            // 性别检测
            if (signUpReq.getGender() == 0) {
                showErrorToast(getString(R.string.gender_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            // 昵称检测
            String nickname = mNickNameEt.getText().toString();
            if (nickname.isEmpty()) {
                showErrorToast(getString(R.string.sign_up_nickname_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            if (nickname.length() < 2) {
                showErrorToast(getString(R.string.sign_up_nickname_is_too_short));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            // 地址检测
            if (signUpReq.getProvince() == 0) {
                showErrorToast(getString(R.string.location_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            // The nickname reaches the request only here, after every check has passed, and only
            // then does the activity move to page 1.
            signUpActivity.getSignUpReq().setNickname(nickname);
            signUpActivity.switchPage(1);

        });

        // Tapping the background hides the soft keyboard, giving a way to leave the nickname
        // field.
        mContentCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                KeyboardUtils.hideSoftInput(activity);
            }
        });

    }

    /**
     * Places the toast at the top with a y offset of mLocationTv's on-screen y plus the status bar
     * height plus 15dp. For example, y 600, status bar 72 and 15dp at density 3 (45px) give an
     * offset of 717.
     */
    public void showErrorToast(String message) {
        ErrorToast.show(requireContext(), message, Gravity.TOP,
                getViewBottomOfScreen(mLocationTv) + BarUtils.getStatusBarHeight() + SizeUtils.dp2px(15f));
    }

    /**
     * Builds an AddressPicker over location.json with the same field mapping as the bottom dialog.
     * A pick writes the display text and all three codes, and parseInt throws
     * NumberFormatException if a code is not numeric.
     */
    private void showLocalDialog2(SignUpReq signUpReq) {
        AddressPicker picker = new AddressPicker(requireActivity());
        // In the mapping, each level's code and name come from "id" and "name", with children
        // under "cityList" and then "areaList".
        picker.setAddressMode("location.json", 0, new AddressJsonParser.Builder()
                .provinceCodeField("id")
                .provinceNameField("name")
                .provinceChildField("cityList")
                .cityCodeField("id")
                .cityNameField("name")
                .cityChildField("areaList")
                .countyCodeField("id")
                .countyNameField("name")
                .build());
        // Each picked entity's code string is parsed to an int before it is stored in the request,
        // and the Next icon is then refreshed.
        picker.setOnAddressPickedListener((province, city, county) -> {
            String cityText = province.getName() + ", " + city.getName() + ", " + county.getName();
            mLocationTv.setText(cityText);
            mLocationTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.C_262626));
            signUpReq.setProvince(Integer.parseInt(province.getCode()));
            signUpReq.setCity(Integer.parseInt(city.getCode()));
            signUpReq.setDistrict(Integer.parseInt(county.getCode()));

            checkDataStatus();
        });
        picker.setOnAddressLoadListener(new OnAddressLoadListener() {
            @Override
            public void onAddressLoadStarted() {
            }

            // Preselects the wheels from the request's ids. Only the province falls back to the
            // cached location when it is 0, while city and district stay at the request's values.
            // The nested search stops at the first match, and any level that is not found stays
            // "", so with province 0, a cached province found in the data and city 0, only the
            // province name is preset.
            @Override
            public void onAddressLoadFinished(List<ProvinceEntity> data) {
                String targetProvince = "";
                String targetCity = "";
                String targetDistrict = "";

                long provinceId = signUpReq.getProvince();
                long cityId = signUpReq.getCity();
                long districtId = signUpReq.getDistrict();

                if (provinceId == 0) {
                    provinceId = mLocationService.getCachedLocation().getProvinceId();
                }

                for (ProvinceEntity province : data) {
                    if (Integer.parseInt(province.getCode()) == provinceId) {
                        targetProvince = province.getName();
                        for (CityEntity city : province.getCityList()) {
                            if (Integer.parseInt(city.getCode()) == cityId) {
                                targetCity = city.getName();
                                for (CountyEntity district : city.getCountyList()) {
                                    if (Integer.parseInt(district.getCode()) == districtId) {
                                        targetDistrict = district.getName();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }

                picker.setDefaultValue(targetProvince, targetCity, targetDistrict);
            }
        });
        picker.show();
    }

    /**
     * Shows a bottom-aligned dialog with a linked three-wheel picker. Its defaults always come
     * from the cached location via LocationJsonUtil, not from what the request already holds. Done
     * copies the three current wheel items into the label and the request.
     */
    private void showLocationDialog(SignUpReq signUpReq) {

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_location_picker_v2) {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                TextView currLocationTv = v.findViewById(R.id.mCurrLocationTv);

                LinkageWheelLayout layout = v.findViewById(R.id.mPickerLwl);
                TextView doneTv = v.findViewById(R.id.mDoneTv);

                AssetAddressLoader loader = new AssetAddressLoader(requireContext(), "location.json");
                loader.loadJson(data -> {
                    layout.setData(new AddressProvider(data, 0));

                    // 初始化选中下标
                    long targetProvinceId = mLocationService.getCachedLocation().getProvinceId();
                    long targetCityId = mLocationService.getCachedLocation().getCityId();
                    long targetDistrictId = mLocationService.getCachedLocation().getDistrictId();

                    // The long ids are narrowed to int for the LocationJsonUtil lookups. A null
                    // lookup becomes "" so setDefaultValue still gets three strings.
                    Pair<Integer, String> province = LocationJsonUtil.getInstance().getProvinceObj((int) targetProvinceId);
                    Pair<Integer, String> city = LocationJsonUtil.getInstance().getCity((int) targetCityId);
                    Pair<Integer, String> district = LocationJsonUtil.getInstance().getDistrict((int) targetDistrictId);

                    layout.setDefaultValue(province == null ? "" : province.second,
                            city == null ? "" : city.second,
                            district == null ? "" : district.second);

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

                doneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // The dialog is dismissed before the wheels are read. Each current item is
                        // cast to its entity type by level, and its code is parsed to an int the
                        // same way as in showLocalDialog2.
                        dialog.dismiss();

                        ProvinceEntity selectedProvince = (ProvinceEntity) layout.getFirstWheelView().getCurrentItem();
                        CityEntity selectedCity = (CityEntity) layout.getSecondWheelView().getCurrentItem();
                        CountyEntity selectedDistrict = (CountyEntity) layout.getThirdWheelView().getCurrentItem();

                        String cityText = selectedProvince.getName() + ", " + selectedCity.getName() + ", " + selectedDistrict.getName();
                        mLocationTv.setText(cityText);
                        mLocationTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.C_262626));
                        signUpReq.setProvince(Integer.parseInt(selectedProvince.getCode()));
                        signUpReq.setCity(Integer.parseInt(selectedCity.getCode()));
                        signUpReq.setDistrict(Integer.parseInt(selectedDistrict.getCode()));

                        checkDataStatus();

                    }
                });

                currLocationTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View cl) {

                        // The first callback starts a GPS lookup once permission is held. The
                        // second and third callbacks both open the manual-settings dialog for the
                        // same permission.
                        PermissionUtil.getInstance().runAfterPermission(() -> mLocationService.startLocationByGPS(new LocationService.Callback() {
                            @Override
                            public void onAMapLocationSuccess(AMapLocation location) {
                                // A null location leaves the wheels where they are.
                                if (location == null) {
                                    return;
                                }
                                // 获取到区域信息
                                String province = location.getProvince();
                                String city = location.getCity();
                                // For these four names only the first two characters are kept, so
                                // "北京市" becomes "北京" before it is compared with the wheel's names.
                                if (province.equals("北京市") || province.equals("天津市") || province.equals("上海市") || province.equals("重庆市")) {
                                    province = province.substring(0, 2);
                                }
                                String district = location.getDistrict();
                                String street = location.getStreet();


                                // When every part of the address is empty there is nothing to
                                // match, so the wheels are left unchanged.
                                if (province.isEmpty() && city.isEmpty() && district.isEmpty() && street.isEmpty()) {
                                    return;
                                }

                                String targetProvince = "";
                                String targetCity = "";
                                String targetDistrict = "";

                                // Each level accepts either of two names: a province matches the
                                // province or city, a city matches the city or province, and a
                                // district matches the district or street. At every level the
                                // first match wins. Levels with no match stay "" when passed to
                                // setDefaultValue.
                                for (Object item : layout.getFirstWheelView().getData()) {
                                    ProvinceEntity p = (ProvinceEntity) item;
                                    if (p.getName().equals(province) || p.getName().equals(city)) {
                                        targetProvince = p.getName();
                                        List<CityEntity> cityList = p.getCityList();
                                        for (CityEntity c : cityList) {
                                            if (c.getName().equals(city) || c.getName().equals(province)) {
                                                targetCity = c.getName();
                                                for (CountyEntity cc : c.getCountyList()) {
                                                    if (cc.getName().equals(district) || cc.getName().equals(street)) {
                                                        targetDistrict = cc.getName();
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }

                                layout.setDefaultValue(targetProvince, targetCity, targetDistrict);
                            }
                        }), () -> showPermissionRequestDialog(mLocationPermission), () -> showPermissionRequestDialog(mLocationPermission), mLocationPermission);
                    }
                });

                // If both location permissions are already granted, the current-location button is
                // clicked programmatically so the wheels jump to the GPS result as the dialog
                // opens. Otherwise locating waits for the user's tap.
                if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return;
                }
                currLocationTv.performClick();
            }
        }).setMaskColor(requireContext().getColor(R.color.C_70000000)).setAlign(CustomDialog.ALIGN.BOTTOM);

    }

    /**
     * Shows a non-cancelable dialog describing one permission. The description row is inflated
     * straight into the container. The open button dismisses the dialog and launches the app's
     * details settings, while cancel only dismisses it.
     */
    final void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout permissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView openPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);

                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, permissionContainerLl);
                TextView mPermissionNameTv = view.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = view.findViewById(R.id.mPermissionUseDesc);

                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                // The button label is set here instead of taken from the layout.
                openPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());

                openPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();

                        PermissionUtils.launchAppDetailsSettings();
                    }
                });

                cancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false).setMaskColor(App.getInstance().getColor(R.color.C_8C262626)).setEnterAnimDuration(100l).setExitAnimDuration(100l);
    }

    /**
     * Returns location[1] from getLocationOnScreen, which is the y coordinate in pixels of the
     * view's top edge on screen.
     */
    public int getViewBottomOfScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Stores 1 or 2 as passed by the gender listener. If the fragment has no activity, the choice
     * is dropped.
     */
    private void saveMyGender(int gender) {

        SignUpActivity signUpActivity = (SignUpActivity) getActivity();
        if (signUpActivity == null) {
            return;
        }
        signUpActivity.getSignUpReq().setGender(gender);
    }

    /**
     * Repeats the Next checks for gender, a non-empty nickname and a non-zero province to choose
     * the icon. It omits the length rule, so nickname "A" with the other fields set still shows
     * icon_next_new even though Next will reject it. With no activity the normal icon is shown.
     */
    final void checkDataStatus() {
        SignUpActivity signUpActivity = (SignUpActivity) getActivity();
        if (signUpActivity == null) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }

        SignUpReq signUpReq = signUpActivity.getSignUpReq();

        if (signUpReq.getGender() == 0) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        if (mNickNameEt.getText().toString().isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }

        if (signUpReq.getProvince() == 0) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }

        mNextIv.setImageResource(R.drawable.icon_next_new);
    }

}

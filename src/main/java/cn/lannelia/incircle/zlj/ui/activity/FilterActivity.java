/*
 * Bottom-sheet screen that edits the FriendCardInfoReq filter from the intent (gender,
 * online-only, province) and returns it as a RESULT_OK extra, or RESULT_CANCELED when dismissed.
 * initView reads the request and origin and finishes at once if either is missing. It then fills
 * gender defaults from the user's interest, wires the listeners, and starts loading the province
 * list from the location.json asset on an IO thread into provincesList. The location picker dialog
 * builds its adapter from provincesList, so it shows whatever has loaded by the time it opens.
 * Location permission granted here is timestamped so the search button can delay finishing after
 * mPresenter.updateLocation(). A return from system settings is detected in onResume through
 * isGoSettingPageOpenPermission.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.Province;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.presenter.FilterPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.FilterContact;
import cn.lannelia.incircle.zlj.ui.adapter.FilterLocationAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationJsonUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.util.L;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户筛选页面
 */
public class FilterActivity extends BaseDatingMvpActivity<FilterContact.View, FilterPresenter> implements FilterContact.View {

    /**
     * Used both to read the incoming request and to put the edited request into the result intent,
     * so caller and screen share one key.
     */
    public static final String FILTER_KEY = "FILTER_KEY";
    /**
     * Must hold a non-empty string or initView finishes immediately; beyond that its value is only
     * stored in mOriginActivity.
     */
    public static final String EXT_ORIGIN = "EXT_ORIGIN";
    
    private String mOriginActivity;
    private RadioGroup mGenderRg;
    private TextView mCheckedLocationTv;

    /**
     * Minimum gap in milliseconds between granting location on this screen and returning the
     * result.
     */
    public static final int DELAY_DURATION = 2000;
    /**
     * Set just before opening the app settings page from the permission dialog; onResume clears it
     * and rechecks the permission once.
     */
    boolean isGoSettingPageOpenPermission = false;
    private FriendCardInfoReq mFriendCardInfoReq;
    private CheckBox mOnlineCb;

    private RecyclerView mLocationRlv;
    private FilterLocationAdapter<Province> mCountryAdapter;
    private List<Province> provincesList;
    /**
     * Stays -1 while location has not been granted on this screen; otherwise holds the time set
     * right after mPresenter.updateLocation(), which the search button uses to compute its delay.
     */
    private long authorizationLocationTime = -1;

    private LocationManager mLocationManager;

    private final LocationService mLocationService = new LocationServiceCNImpl();

    /**
     * Both location permissions travel as one comma-joined string, together with the title, use
     * description and icon shown in the permission dialogs.
     */
    private final Permission mLocationPermission = new Permission(
            Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION,
            "定位权限",
            "获取您的位置，为您精选更多合适的约会对象",
            R.drawable.icon_permission_location);

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_fileter;
    }

    @Override
    public FilterPresenter initPresenter() {
        return new FilterPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mFriendCardInfoReq = getIntent().getParcelableExtra(FILTER_KEY);
        mOriginActivity = getIntent().getStringExtra(EXT_ORIGIN);
        // Without a request there is nothing to edit or return, so the screen closes before any
        // view is touched.
        if(mFriendCardInfoReq == null || TextUtils.isEmpty(mOriginActivity)){

            finish();
            return;
        }

        setStatusBarColor(ContextCompat.getColor(this, R.color.C_80000000));

        ImageView mCloseIv = findViewById(R.id.mCloseIv);

        ConstraintLayout mContentCl = findViewById(R.id.mContentRootCl);

        mGenderRg = findViewById(R.id.mGenderRg);

        mCheckedLocationTv = findViewById(R.id.mCheckedLocationTv);

        mOnlineCb = findViewById(R.id.mOnlineCb);

        TextView mSearchTv = findViewById(R.id.mSearchTv);

        TextView mLocationTv = findViewById(R.id.mLocationTv);

        ConstraintLayout clSearchContent = findViewById(R.id.mRootCl);

        // The outer root acts as the backdrop: a tap outside the sheet cancels with no result.
        clSearchContent.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // An empty listener makes the content area clickable, so taps inside the sheet are
        // consumed and never reach the backdrop's cancel handler.
        mContentCl.setOnClickListener(v -> {

        });

        // Defaults showMe from the user's interest (1 gives "1", 2 gives "2"; any other value
        // leaves it empty). This runs before initPageData so the radio group can show the default.
        if (TextUtils.isEmpty(mFriendCardInfoReq.getShowMe())) {

            int interest = FastUserUtil.getInstance().getUserDetail().getInterest();

            if (interest == 1) {

                mFriendCardInfoReq.setShowMe("1");

            } else if (interest == 2) {

                mFriendCardInfoReq.setShowMe("2");
            }
        }

        initPageData();

        mCloseIv.setOnClickListener(v -> {

            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        // Keeps showMe in step with the selected button; programmatic check() calls also pass
        // through here.
        mGenderRg.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.mMaleRb) {

                mFriendCardInfoReq.setShowMe("1");

            } else if (checkedId == R.id.mFemaleRb) {

                mFriendCardInfoReq.setShowMe("2");
            }
        });

        mOnlineCb.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Checked stores 2 and unchecked stores 0; initPageData restores the box by testing
            // for 2.
            mFriendCardInfoReq.setIsOnline(isChecked ? 2 : 0);
        });


        mSearchTv.setOnClickListener(v -> {

            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                if(authorizationLocationTime != -1){

                    // Remaining wait after a grant. Granted at T and searched at T+500 gives 1500
                    // ms; searched at T+3000 gives -1000, which the next line clamps to 0.
                    long duration = DELAY_DURATION - (System.currentTimeMillis() - authorizationLocationTime);

                    duration = Math.max(duration, 0);

                    showLoadingDialog(this,null);

                    ThreadUtils.runOnUiThreadDelayed(() -> {

                        filterFinish();

                    }, duration);

                } else {

                    filterFinish();
                }


            } else {

                // The first callback only refreshes location and stamps the time without
                // finishing, so the user has to tap search again and goes through the delayed path
                // above. The other three callbacks all return the filter at once without location.
                PermissionUtil.getInstance().runAfterPermission(
                        () -> {
                            mPresenter.updateLocation();
                            authorizationLocationTime = System.currentTimeMillis();
                        },
                        () -> filterFinish(),
                        () -> filterFinish(),
                        () -> filterFinish(),
                        mLocationPermission);
            }

        });

        // 初始化位置信息显示
        String[] parts = mFriendCardInfoReq.getLocation().split(",");
        // Location is stored as "provinceId,0,0" by the picker, so a second part means a province
        // was chosen and the first part is its id. An empty location splits to one element and
        // shows the current-location label.
        if(parts.length > 1){
            Pair<Integer, String> objectFirstRes = LocationJsonUtil.getInstance().getProvinceObj(Integer.parseInt(parts[0]));
            if(objectFirstRes != null){
                mCheckedLocationTv.setText(objectFirstRes.second);
            } else {
                mCheckedLocationTv.setText(getString(R.string.current_location));
            }

        }else{
            mCheckedLocationTv.setText(getString(R.string.current_location));
        }

        mLocationTv.setOnClickListener(v -> {

            showLocationDialog(mFriendCardInfoReq);
        });

        // For a CheckBox the click listener runs after the toggle, so for non-VIP users
        // setChecked(false) undoes it; that fires the change listener, which resets isOnline to 0
        // before the VIP screen opens.
        mOnlineCb.setOnClickListener(v -> {

            if (!FastUserUtil.getInstance().isVip()) {
                mOnlineCb.setChecked(false);
                goVip();
            }
        });

        mCheckedLocationTv.setOnClickListener(v -> {

            showLocationDialog(mFriendCardInfoReq);
        });

        // Syncs the radio group from showMe again. check() fires the change listener, which writes
        // the same value back.
        String strShowMe = mFriendCardInfoReq.getShowMe();

        if (TextUtils.isEmpty(strShowMe)) {

            int interest = FastUserUtil.getInstance().getUserDetail().getInterest();

            if (interest == 1) {

                mGenderRg.check(R.id.mMaleRb);

            } else if (interest == 2) {

                mGenderRg.check(R.id.mFemaleRb);
            }

        } else {

            if ("1".equals(strShowMe)) {

                mGenderRg.check(R.id.mMaleRb);

            } else if ("2".equals(strShowMe)) {

                mGenderRg.check(R.id.mFemaleRb);
            }
        }

        // Started last and asynchronous: provincesList stays null until onSuccess runs.
        loadProvinceList();
    }

    /**
     * Sizes a buffer from the asset stream's available() and fills it with one read, then decodes
     * it as UTF-8. It parses a JSON array of objects with "name" and a string "id", which is
     * converted with Integer.parseInt. Any exception is rethrown to the task, and onFail leaves
     * provincesList unchanged.
     */
    private void loadProvinceList() {

        ThreadUtils.executeByIo(new ThreadUtils.Task<List<Province>>() {

            @Override
            public List<Province> doInBackground() throws Throwable {

                try {
                    InputStream is = App.getInstance().getAssets().open("location.json");

                    int size = is.available();

                    byte[] buffer = new byte[size];

                    is.read(buffer);

                    is.close();

                    JSONArray array = new JSONArray(new String(buffer, StandardCharsets.UTF_8));

                    int length = array.length();

                    List<Province> provinces = new ArrayList<>();

                    for (int i = 0; i < length; i++) {

                        JSONObject object = array.getJSONObject(i);

                        String name = object.getString("name");

                        String idStr = object.getString("id");

                        int id = Integer.parseInt(idStr);

                        Province province = new Province(id);

                        province.setName(name);

                        provinces.add(province);
                    }

                    return provinces;

                } catch (Exception e) {

                    throw e;
                }

            }

            @Override
            public void onSuccess(List<Province> result) {

                // Kept for showLocationDialog, which wraps this same list in a new adapter each
                // time it opens.
                provincesList = result;
            }

            @Override
            public void onCancel() {


            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    /**
     * Opens the dialog-style VIP screen with FEATURE_ID 11; this screen stays open underneath it.
     */
    private void goVip() {

        Intent intent = new Intent(FilterActivity.this, VipActivityDialogStyle.class);
        intent.putExtra("FEATURE_ID", 11);
        startActivity(intent);
    }

    @Override
    public void showLoadingDialog(Context mContext, String loadingMessage) {
        super.showLoadingDialog(mContext, loadingMessage);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();

    }

    /**
     * Restores widgets from the request. The age range is rewritten as "min,max", so min 18 and
     * max 35 give "18,35".
     */
    private void initPageData() {

        // 初始化性别
        if ("1".equals(mFriendCardInfoReq.getShowMe())) {
            mGenderRg.check(R.id.mMaleRb);
        } else if ("2".equals(mFriendCardInfoReq.getShowMe())) {
            mGenderRg.check(R.id.mFemaleRb);
        }

        // 初始化年龄范围
        int minAge = mFriendCardInfoReq.getMinAge();

        int maxAge = mFriendCardInfoReq.getMaxAge();

        mFriendCardInfoReq.setAge(minAge + "," + maxAge);

        // 初始化在线用户
        mOnlineCb.setChecked(mFriendCardInfoReq.getIsOnline() == 2);
    }

    /**
     * Each opening builds a fresh adapter, so a choice that was checked but not confirmed is
     * dropped. Done writes the chosen province only for VIP users, and Clear empties the location.
     * After wiring the buttons, the province from the current location is checked and scrolled to
     * the top.
     */
    private void showLocationDialog(FriendCardInfoReq mFriendCardInfoReq) {

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_location_filter_picker) {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                mLocationRlv = v.findViewById(R.id.mLocationRlv);
                TextView mClearTv = v.findViewById(R.id.mClearTv);
                TextView mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);

                mCountryAdapter = new FilterLocationAdapter<>(provincesList);

                mCountryAdapter.setOnItemClickListener((adapter, view, position) -> {

                    mCountryAdapter.setItemChecked(position);
                });

                mCurrLocationTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                            scrollToUserPosition();
                        } else {

                            PermissionUtil.getInstance().runAfterPermission(
                                    () -> selectMyLocationByGrantPermission(true),
                                    () -> showPermissionRequestDialog(mLocationPermission),
                                    () -> showPermissionRequestDialog(mLocationPermission),
                                    mLocationPermission);
                        }

                    }
                });

                mLocationRlv.setAdapter(mCountryAdapter);

                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // With nothing checked, Done just closes and leaves the filter as it was.
                        Province mCheckedCountry = mCountryAdapter.getCheckedItem("Country");

                        if(mCheckedCountry == null){

                            dialog.dismiss();
                            return;
                        }

                        // Non-VIP users keep the dialog open and are sent to the VIP screen, so
                        // the location is not saved.
                        if (!FastUserUtil.getInstance().isVip()) {
                            goVip();
                            return;
                        }

                        dialog.dismiss();

                        // Province id 12 is stored as "12,0,0", which initView reads back through
                        // the first part.
                        mFriendCardInfoReq.setLocation(mCheckedCountry.getId() + ",0,0");

                        mCheckedLocationTv.setText(mCheckedCountry.getName());
                    }
                });

                // 点击了 Clear 按钮
                mClearTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        dialog.dismiss();

                        // An empty location later splits to [""], so on the next opening parseInt
                        // throws and is only logged, leaving nothing preselected.
                        mFriendCardInfoReq.setLocation("");

                        mCheckedLocationTv.setText(FilterActivity.this.getString(R.string.current_location));
                    }
                });

                // 初始化国家列表
                String[] split = mFriendCardInfoReq.getLocation().split(",");

                if(split.length <= 0) {

                    return;
                }

                List<Province> data = mCountryAdapter.getData();

                if(data.isEmpty()){

                    return;
                }

                try{

                    int countryId = Integer.parseInt(split[0]);

                    // Ids of zero or below mean no province is preselected.
                    if(countryId <= 0){

                        return;
                    }

                    // Linear search for the stored id. scrollToPositionWithOffset(i, 0) puts the
                    // match at the top of the list, and stopScroll cancels any fling already
                    // running.
                    for(int i=0;i<data.size();i++){

                        if(data.get(i).getId() == countryId){

                            mCountryAdapter.setItemChecked(i);

                            LinearLayoutManager layoutManager = (LinearLayoutManager) mLocationRlv.getLayoutManager();

                            layoutManager.scrollToPositionWithOffset(i, 0);

                            mLocationRlv.stopScroll();
                            break;
                        }
                    }

                }catch (Exception e){

                    L.d("the country id parse failed");
                }
            }

        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getColor(R.color.C_70000000));
    }

    /**
     * Does nothing until a picker dialog has bound the adapter and list. It checks and scrolls to
     * the province whose id equals mPresenter.getProvinceId(), using whatever value the presenter
     * holds at call time.
     */
    private void scrollToUserPosition() {
        if(mCountryAdapter == null || mLocationRlv == null){

            return;
        }

        List<Province> list = mCountryAdapter.getData();

        for(int i=0;i<list.size();i++){

            if(list.get(i).getId() == mPresenter.getProvinceId()){

                // 选中
                mCountryAdapter.setItemChecked(i);

                LinearLayoutManager layoutManager = (LinearLayoutManager) mLocationRlv.getLayoutManager();

                layoutManager.scrollToPositionWithOffset(i, 0);

                mLocationRlv.stopScroll();

                break;
            }
        }
    }

    /**
     * 手动开启权限前,提示用户的权限申请
     */
    private void showPermissionRequestDialog(final Permission permission) {

        // Scrolls before the dialog opens, using the province the presenter already has, because
        // the permission may still be denied.
        scrollToUserPosition();

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                View permissionItemView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);

                TextView mPermissionNameTv = permissionItemView.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = permissionItemView.findViewById(R.id.mPermissionUseDesc);

                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());

                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // Flag is set before leaving so onResume knows the user came back from
                        // settings and must recheck the permission.
                        isGoSettingPageOpenPermission = true;
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Always refreshes location through the presenter. true (from the picker) scrolls to the
     * user's province; false records the grant time for the search button's delay.
     */
    public void selectMyLocationByGrantPermission(boolean isCurrentLocation) {

        mPresenter.updateLocation();

        if(isCurrentLocation){

            scrollToUserPosition();

        }else{

            authorizationLocationTime = System.currentTimeMillis();
        }
    }

    /**
     * Hands the edited request back in the result intent and closes the screen.
     */
    private void filterFinish() {

        Intent intent = new Intent();

        intent.putExtra(FILTER_KEY, mFriendCardInfoReq);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 回到当前页面之后判断是否手动开启了权限
         */
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;

            // Rechecked only after a settings visit; if still denied, nothing changes.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                mPresenter.updateLocation();

                // 滚动到当前用户所在的国家
                scrollToUserPosition();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing uses the bottom slide animations instead of
        // the default transition.
        overridePendingTransition(R.anim.anim_activity_bottom_in,R.anim.anim_activity_bottom_out);
    }

}

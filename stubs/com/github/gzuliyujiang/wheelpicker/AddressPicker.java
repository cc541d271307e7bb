// Stand-in for AndroidPicker's (gzuliyujiang) AddressPicker: a bottom dialog with Cancel and OK
// above a LinkageWheelLayout. show() reads the address asset with the parser set by
// setAddressMode, fills the wheels and tells the load listener; OK hands the province, city and
// county on the wheels to the picked listener and closes the dialog.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressLoadListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider;
import com.github.gzuliyujiang.wheelpicker.impl.AssetAddressLoader;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

public class AddressPicker {

    private final Activity mActivity;
    private final Dialog mDialog;
    private final LinkageWheelLayout mWheelLayout;
    private String mAssetPath;
    private int mAddressMode;
    private AddressJsonParser mParser;
    private OnAddressPickedListener mOnAddressPickedListener;
    private OnAddressLoadListener mOnAddressLoadListener;

    public AddressPicker(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        mWheelLayout = new LinkageWheelLayout(activity);

        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        TextView cancelTv = new TextView(activity);
        cancelTv.setText(android.R.string.cancel);
        cancelTv.setPadding(padding, padding, padding, padding);
        cancelTv.setOnClickListener(v -> mDialog.dismiss());
        TextView okTv = new TextView(activity);
        okTv.setText(android.R.string.ok);
        okTv.setPadding(padding, padding, padding, padding);
        okTv.setOnClickListener(v -> {
            if (mOnAddressPickedListener != null) {
                mOnAddressPickedListener.onAddressPicked(mWheelLayout.getFirstWheelView().getCurrentItem(),
                        mWheelLayout.getSecondWheelView().getCurrentItem(),
                        mWheelLayout.getThirdWheelView().getCurrentItem());
            }
            mDialog.dismiss();
        });
        // The stub's top bar holds only Cancel and OK. The library's modal dialog also shows a
        // title view between them.
        LinearLayout topBar = new LinearLayout(activity);
        topBar.addView(cancelTv);
        topBar.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(0, 0, 1f));
        topBar.addView(okTv);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(mWheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
    }

    public void setAddressMode(String assetPath, int addressMode, AddressJsonParser parser) {
        mAssetPath = assetPath;
        mAddressMode = addressMode;
        mParser = parser;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        mOnAddressPickedListener = listener;
    }

    public void setOnAddressLoadListener(OnAddressLoadListener listener) {
        mOnAddressLoadListener = listener;
    }

    public void setDefaultValue(String province, String city, String county) {
        mWheelLayout.setDefaultValue(province, city, county);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stub shows nothing on the wheels while the file loads. The library's picker puts a
        // loading indicator on the wheel layout until the data arrives.
        if (mOnAddressLoadListener != null) {
            mOnAddressLoadListener.onAddressLoadStarted();
        }
        new AssetAddressLoader(mActivity, mAssetPath).loadJson(data -> {
            mWheelLayout.setData(new AddressProvider(data, mAddressMode));
            if (mOnAddressLoadListener != null) {
                mOnAddressLoadListener.onAddressLoadFinished(data);
            }
        }, mParser);
    }
}

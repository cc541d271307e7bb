/*
 * Ties one photo slot's state (url, fullUrl, local path, ossTempFilePath and a check-failed flag)
 * to the views that draw it: the photo, the add and close buttons, and a failure mask with its own
 * close button. toggleAvatarCheckFailedView switches the slot between showing the failure mask and
 * being emptied back to an add prompt. The mask's close button is wired to the emptying branch.
 */
package cn.lannelia.incircle.zlj.bean;

import android.view.View;
import android.widget.ImageView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

public class PublicPhotoUpdateReq {
    private String url;
    private String fullUrl;
    private CornerImageView photoView;
    private ImageView addView, closeView;
    private String localPath;
    private String ossTempFilePath;
    private ImageView mMaskIv;
    private ImageView mMaskCloseIv;
    private boolean isCheckFailed;

    public ImageView getmMaskIv() {
        return mMaskIv;
    }

    public void setmMaskIv(ImageView mMaskIv) {
        this.mMaskIv = mMaskIv;
    }

    public ImageView getMaskCloseIv() {
        return mMaskCloseIv;
    }

    public void setmMaskCloseIv(ImageView mMaskCloseIv) {
        this.mMaskCloseIv = mMaskCloseIv;
    }

    /**
     * 用于照片审核，处理失败后的情况
     */
    public PublicPhotoUpdateReq(String url, CornerImageView photoView, ImageView addView, ImageView closeView,
                                String localPath, ImageView mMaskIv, ImageView mMaskCloseIv) {
        // fullUrl and ossTempFilePath are not taken here and start as null.
        this.url = url;
        this.photoView = photoView;
        this.addView = addView;
        this.closeView = closeView;
        this.localPath = localPath;
        this.mMaskIv = mMaskIv;
        this.mMaskCloseIv = mMaskCloseIv;
        // mMaskCloseIv must be non-null here; tapping it empties the whole slot through the false
        // branch rather than only hiding the mask.
        this.mMaskCloseIv.setOnClickListener(view -> toggleAvatarCheckFailedView(false));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public CornerImageView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(CornerImageView photoView) {
        this.photoView = photoView;
    }

    public ImageView getAddView() {
        return addView;
    }

    public void setAddView(ImageView addView) {
        this.addView = addView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public void setCloseView(ImageView closeView) {
        this.closeView = closeView;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOssTempFilePath() {
        return ossTempFilePath;
    }

    public void setOssTempFilePath(String ossTempFilePath) {
        this.ossTempFilePath = ossTempFilePath;
    }

    public void toggleAvatarCheckFailedView(boolean isFailed) {
        isCheckFailed = isFailed;
        // The failure branch changes only the mask views and hides closeView; photoView, addView
        // and both paths keep their current state.
        if (isFailed) {
            mMaskCloseIv.setVisibility(View.VISIBLE);
            mMaskIv.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
        } else {
            // Clearing resets the slot to empty: masks gone, closeView INVISIBLE so it still takes
            // layout space, addView shown, the photo filled with a flat colour, and both paths set
            // to null so the slot no longer points at any file.
            mMaskCloseIv.setVisibility(View.GONE);
            mMaskIv.setVisibility(View.GONE);
            closeView.setVisibility(View.INVISIBLE);
            addView.setVisibility(View.VISIBLE);
            photoView.setImageResource(R.color.C_F3F3F3);
            setLocalPath(null);
            isCheckFailed = false;
            setOssTempFilePath(null);
        }
    }

    public boolean isCheckFailed() {
        return isCheckFailed;
    }
}

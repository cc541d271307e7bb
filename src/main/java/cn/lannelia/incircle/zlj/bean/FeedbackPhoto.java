/*
 * For one feedback picture, ties together the CornerImageView that shows it, its file path, and a
 * separate close ImageView.
 */
package cn.lannelia.incircle.zlj.bean;

import android.widget.ImageView;

import cn.lannelia.incircle.zlj.widget.CornerImageView;

public class FeedbackPhoto {
    private CornerImageView photoImageView;
    private String photoPath;
    private ImageView closeIv;

    public CornerImageView getPhotoImageView() {
        return photoImageView;
    }

    public void setPhotoImageView(CornerImageView photoImageView) {
        this.photoImageView = photoImageView;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public void setCloseIv(ImageView closeIv) {
        this.closeIv = closeIv;
    }

    /**
     * The only constructor takes all three values, so each instance gets its views and path when
     * it is created; any of them can still be null if a null is passed.
     */
    public FeedbackPhoto(CornerImageView photoImageView, String photoPath, ImageView closeIv) {
        this.photoImageView = photoImageView;
        this.photoPath = photoPath;
        this.closeIv = closeIv;
    }
}

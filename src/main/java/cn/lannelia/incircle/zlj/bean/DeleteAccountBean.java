/*
 * Pairs two ImageView references, one for a photo and one for an add control, with the photo's
 * path string, so screen code can keep one slot's views and its chosen file together.
 */
package cn.lannelia.incircle.zlj.bean;

import android.widget.ImageView;

public class DeleteAccountBean {
    /***
     * 注销账号图片
     ***/
    private ImageView photoIv;
    private ImageView addIv;
    private String photoPath;

    public DeleteAccountBean() {
    }

    public ImageView getPhotoIv() {
        return photoIv;
    }

    public void setPhotoIv(ImageView photoIv) {
        this.photoIv = photoIv;
    }

    public ImageView getAddIv() {
        return addIv;
    }

    public void setAddIv(ImageView addIv) {
        this.addIv = addIv;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Arguments go in the order photo view, add view, path; the no-argument constructor leaves all
     * three null.
     */
    public DeleteAccountBean(ImageView photoIv, ImageView addIv, String photoPath) {
        this.photoIv = photoIv;
        this.addIv = addIv;
        this.photoPath = photoPath;
    }
}

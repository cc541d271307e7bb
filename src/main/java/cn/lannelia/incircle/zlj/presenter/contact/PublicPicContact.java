/*
 * The presenter uploads a list of public photo requests. The view gets the resulting photo count,
 * or, when the avatar check fails, the same list and a local avatar path.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.PublicPhotoUpdateReq;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface PublicPicContact {

    interface Presenter {

        void uploadPhoto(List<PublicPhotoUpdateReq> publicPhotos);
    }

    interface View extends BaseView {

        void onUploadPhotoSuccess(int publicPhotoSize);

        void onAvatarCheckFailed(List<PublicPhotoUpdateReq> publicPhotos, String avatarLocationPath);
    }
}

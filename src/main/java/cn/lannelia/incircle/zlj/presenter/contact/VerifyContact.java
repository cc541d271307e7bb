/*
 * The presenter fetches verification detail and uploads a verification photo from an album path.
 * The view gets the detail, a fetch failure, upload success, or an avatar-check failure with a
 * message and a local path.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.VerifyDetailResp;

import com.library.zldbaselibrary.view.BaseView;

public interface VerifyContact {

    interface Presenter {

        void getVerifyDetail();

        void uploadVerifyPhoto(String albumPath);
    }

    interface View extends BaseView {

        void getVerifyDetailSuccess(VerifyDetailResp verifyDetailResp);

        void getVerifyDetailFailed();

        void onVerifyPhotoUploadSuccess();

        void onAvatarCheckFailed(String errorMsg, String avatarLocalPath);
    }
}

/*
 * Profile-edit contract: the presenter takes a UserDetail and an avatar File in one call. The view
 * hears back either that the avatar was rejected, with a title and a message, or that the profile
 * was refreshed.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

import com.library.zldbaselibrary.view.BaseView;

import java.io.File;

public interface EditMeContact {

    interface View extends BaseView {

        /**
         * 头像审核不通过回调
         * @param title 不通过提示标题
         * @param message 不通过提示描述
         */
        void onAvatarCheckFailed(String title,String message);

        /**
         * 个人信息刷新成功
         */
        void onUserDetailUpdateSuccess();
        int oldInterested();
    }

    interface Presenter {

        /**
         * 上传头像,并更新对应和用户信息
         */
        void uploadHeadAndUpdateUserDetail(UserDetail userDetail,File avatarImageFile);
    }
}

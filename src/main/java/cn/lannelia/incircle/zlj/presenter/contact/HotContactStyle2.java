/*
 * Declares exactly the same view and presenter methods as HotContact, but as separate types, so an
 * implementation of one does not satisfy the other's type.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface HotContactStyle2 {

    interface View extends InteractiveContact.View {

        void onUserDetailUpdateSuccess();

        void onCommentRandomLoadSuccess(String comments);

        void showPraiseDialog();

        boolean showFirstProfileCompleteDialog();

        boolean showSecondProfileCompleteDialog();

        void showUpSwipeGuide(int sign);

        boolean checkPermission();

    }

    interface Presenter {

        /**
         * 点赞
         */
        void targetPraised();

        /**
         * 更新定位信息
         */
        void updateLocation();

        void getPraiseContent();

    }
}

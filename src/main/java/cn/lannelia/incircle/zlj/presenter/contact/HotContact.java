/*
 * Adds to the interactive view three methods that return booleans, for the two profile-completion
 * dialogs and a permission check, plus praise-dialog and swipe-guide display. The presenter
 * handles praise, location updates and fetching praise text.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface HotContact {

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

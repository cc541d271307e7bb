/*
 * Extends InteractiveContact.View with like, match, nope and super-like results and an isHotJoin
 * query. The presenter contract is empty.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

public interface ProfileDetailContact {

    interface Presenter {

    }

    interface View extends InteractiveContact.View {

        void onLikeSuccess();

        void matchedSuccess();

        boolean isHotJoin();

        void nopeSuccess();

        void superLikeSuccess(boolean hotJoin);

        void superLikeFailed();
    }
}

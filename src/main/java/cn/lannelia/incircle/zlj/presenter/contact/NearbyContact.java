/*
 * The contract between a nearby-users screen and its presenter. The presenter takes load requests
 * and like, super-like, nope and chat actions. The view inherits the InteractiveContact view
 * callbacks, receives load and match results, and returns the current FriendCardInfoReq filter.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;

public interface NearbyContact {

    interface Presenter {

        /**
         * 加载附近用户数据
         */
        void getNearbyData(boolean pullToRefresh, FriendCardInfoReq req);

        void like(FriendBaseInfo friendBaseInfo);

        void superLike(FriendBaseInfo friendBaseInfo);

        void chatByMatched(int matchedObjId);

        void nope(FriendBaseInfo friendBaseInfo);

        void preLoadCheck();
    }

    interface View extends InteractiveContact.View {

        void onNearByLoadSuccess();

        void onNearByLoadFailed(int errorCode);

        void matchedSuccess(FriendBaseInfo friend);

        void superLikeSuccess(FriendBaseInfo friend);

        void superLikeMatchedSuccess(FriendBaseInfo friend);

        FriendCardInfoReq currentFilter();
    }
}

/*
 * Extends the shared interactive view contract with callbacks for a paged LikeMeResp feed, typed
 * on LikeMeResp.LikeMe instead of InteractiveBean. The load-more flag taken by getLikedMeInfo also
 * appears on onLikeMeLoadSuccess, which receives the whole LikeMeResp rather than a list.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;

import com.kennyc.view.MultiStateView;

public interface DiscoverLikesContact {

    interface View extends InteractiveContact.View {

        /**
         * 当前加载的数据总数
         */
        int currentDataCount();

        /**
         * Overloads rather than overrides the inherited matchedSuccess(InteractiveBean), because
         * the parameter type differs; its default body does nothing, so implementers may ignore
         * it.
         */
        default void matchedSuccess(LikeMeResp.LikeMe likeMe) {
        }

        /**
         * 获取likeMe 信息成功
         */
        void onLikeMeLoadSuccess(LikeMeResp likedMeInfoResp, boolean isLoadMoreMode);

        /**
         * 获取likeMe 信息失败
         */
        void onLikeMeLoadFailed(int errorCode);

        /**
         * super like 成功
         */
        void superLikeSuccess(LikeMeResp.LikeMe likeMe);

        /**
         * super like match 成功
         */
        void superLikeMatchedSuccess(LikeMeResp.LikeMe likeMe);


        void setViewStatusByPreLoad(MultiStateView.ViewState viewState);
    }

    interface Presenter {
        /**
         * 获取likeme
         */
        void getLikedMeInfo(boolean isLoadMoreMode);

        void hasBeenLocked(int userId);
    }
}

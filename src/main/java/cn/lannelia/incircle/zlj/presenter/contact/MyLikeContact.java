package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.MyLikeResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

/**
 * My-like list contract. Its View extends InteractiveContact.View and adds MyLike-typed versions
 * of the like, match and super like callbacks.
 */
public interface MyLikeContact {

    interface View extends InteractiveContact.View {

        /**
         * 当前加载的数据总数
         */
        int currentDataCount();

        /**
         * 获取my like 信息成功
         *
         * @param myLikeInfoList list数据
         */
        void onMyLikeLoadSuccess(List<MyLikeResp.MyLike> myLikeInfoList, boolean isLoadMoreMode);

        /**
         * 获取my like 信息失败
         */
        void onMyLikeLoadFailed(int errorCode);


        /**
         * 点赞成功
         *
         * @param myLike 点赞信息
         */
        void onLikeSuccess(MyLikeResp.MyLike myLike);

        /**
         * 点赞失败
         *
         * @param myLike 点赞信息
         */
        void onLikeFailed(MyLikeResp.MyLike myLike);

        /**
         * 来自 my like 的 match 成功
         *
         * @param myLike 点赞信息
         */
        void matchedSuccess(MyLikeResp.MyLike myLike);

        /**
         * super like 成功
         */
        void superLikeSuccess(MyLikeResp.MyLike myLike, boolean beforeMatched);

        /**
         * super like match 成功
         */
        void superLikeMatchedSuccess(MyLikeResp.MyLike myLike);

        /**
         * Same role as showViewStateByCheckData in AllMatchesContact.View.
         */
        void showViewStateByCheckData(MultiStateView.ViewState emptyState);
    }

    interface Presenter {
        /**
         * 获取myLiked
         */
        void getMyLike(boolean isLoadMoreMode);

        void hasBeenLocked(int hashBeenLocked);


    }


}

/*
 * Pairs a view contract and a presenter contract for a paged list of matches: the load-more flag
 * taken by getAllMatch also appears on the view's onAllMatchLoadSuccess, and the view reports how
 * many items it holds through currentDataCount.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;

import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface AllMatchesContact {

    interface View extends BaseView {
        /**
         * 当前加载的数据总数
         */
        int currentDataCount();

        void onViewedMatchedFriendSuccess(int userId);

        void onAllMatchLoadSuccess(List<AllMatchResp.AllMatch> allMatchList,boolean isLoadMoreMode);

        void onAllMatchLoadFailed(int errorCode);

        void showViewStateByCheckData(MultiStateView.ViewState viewState);
    }

    interface Presenter {
        /**
         * 获取所有match
         */
        void getAllMatch(boolean isLoadMoreMode);

        void hasBeenLocked(int hasLocked);
    }
}

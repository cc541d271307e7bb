/*
 * The presenter pages the visitor list with a pullToLoadMore flag and checks hasBeenLocked for a
 * user id. The view extends InteractiveContact.View. It takes each page with the same flag,
 * reports its data count, sets MultiStateView state, and receives load failures plus like, match
 * and super-like results tied to a VisitorMe.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import cn.lannelia.incircle.zlj.bean.resp.VisitorsMeResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface VisitorsContact {

    interface Presenter {

        void getVisitors(boolean pullToLoadMore);

        void hasBeenLocked(int userId);
    }

    interface View extends InteractiveContact.View {

        void onVisitorsLoadSuccess(List<VisitorsMeResp.VisitorMe> data, boolean pullToLoadMore);

        int currentDataCount();

        void showViewStateByCheckData(MultiStateView.ViewState empty);

        void matchedSuccess(VisitorsMeResp.VisitorMe visitor);

        void onVisitorsLoadFailed(int errorCode);

        void onLikeSuccess(VisitorsMeResp.VisitorMe visitor);

        void onLikeFailed(VisitorsMeResp.VisitorMe visitor);

        void superLikeSuccess(VisitorsMeResp.VisitorMe visitor);

        void superLikeMatchedSuccess(VisitorsMeResp.VisitorMe visitor);
    }
}

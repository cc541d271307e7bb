/*
 * Loads the FAQ list, sorts it by id in ascending order and marks every entry expanded before
 * passing it to the view. A failure that carries a server message shows a toast. Any other failure
 * tells the view the load failed.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.resp.FAQResp;
import cn.lannelia.incircle.zlj.presenter.contact.FAQContact;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;

/** 常见问题 */
public class FAQPresenter extends BasePresenter<FAQContact.View> {

  public void getFaq() {
    String params = new ApiBaseParams().encrypt();
    Observable observable =
        RetrofitFactory.getInstance().create(Api.class).faq(params);
    Http.getInstance()
        .request(
            observable,
            new CallBack<List<FAQResp>>(getView()) {

              @Override
              public void onNext(List<FAQResp> oss) {
                // For example, ids 3, 1, 2 come out as 1, 2, 3.
                Collections.sort(oss, (resp1, resp2) -> resp1.getId() - resp2.getId());
                for (FAQResp faqResp : oss) {
                  // 默认设置为展开
                  faqResp.setExpand(true);
                }
                getView().onFAQLoadSuccess(oss);
              }

              @Override
              public void onError(Throwable e) {
                // The base onError is not called here, so only these two branches run on failure.
                // A ReqException never reaches onFAQLoadFailed.
                if (e instanceof ReqException) {
                  String errorMsg = ((ReqException) e).getErrorMsg();
                  ErrorToast.show(Utils.getApp(), errorMsg);
                } else {
                  getView().onFAQLoadFailed();
                }
              }
            },
        getView().getLifecycleProvider());
  }

}

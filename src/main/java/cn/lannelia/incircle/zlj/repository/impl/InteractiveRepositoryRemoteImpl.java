/*
 * Fetches and adds exposure entries through the remote API. Each call encrypts its request params,
 * builds the Api service from RetrofitFactory and runs it through HttpRequest, with a wrapper
 * callback that forwards results and errors to the caller's callback. getTopExposure also advances
 * the page number held in the caller's TopExposureReq, so one request object carries the paging
 * state across calls.
 */
package cn.lannelia.incircle.zlj.repository.impl;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.TopExposureReq;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.net.HttpRequest;
import cn.lannelia.incircle.zlj.net.RequestCallback;
import cn.lannelia.incircle.zlj.repository.InteractiveRepository;

import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

public class InteractiveRepositoryRemoteImpl implements InteractiveRepository {

    @Override
    public void getTopExposure(TopExposureReq params, RequestCallback<ExposureResp> callback) {
        Observable o = RetrofitFactory.getInstance().create(Api.class).exposureList(params.encrypt());
        HttpRequest.getInstance().request(o, new RequestCallback<ExposureResp>() {
            @Override
            public void onNext(ExposureResp data) {
                // Only a non-empty page moves the counter on. The params were already encrypted
                // above, so the bump only affects the next call made with this same object. An
                // empty result leaves the page unchanged, so a repeat call asks for the same page
                // again.
                if (!data.getExposure().isEmpty()) {
                    params.setPage(params.getPage() + 1);
                }
                callback.onNext(data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void addExposure(ApiBaseParams params, RequestCallback<AddExposureResp> callback) {
        Observable o = RetrofitFactory.getInstance().create(Api.class).addExposure(params.encrypt());
        HttpRequest.getInstance().request(o, new RequestCallback<AddExposureResp>() {
            @Override
            public void onNext(AddExposureResp addExposureResp) {
                callback.onNext(addExposureResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}

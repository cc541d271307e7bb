package cn.lannelia.incircle.zlj.repository;

import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.TopExposureReq;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.net.RequestCallback;

/**
 * Exposure calls. getTopExposure changes the TopExposureReq it is given: the page moves on only
 * when a non-empty list returns, so keep reusing that object to page.
 */
public interface InteractiveRepository {

    /**
     * 获取曝光列表，有数据时页码自增
     *
     * @param params   params
     * @param callback RequestCallback
     */
    void getTopExposure(TopExposureReq params, RequestCallback<ExposureResp> callback);

    /**
     * 添加曝光
     *
     * @param params   params
     * @param callback RequestCallback
     */
    void addExposure(ApiBaseParams params, RequestCallback<AddExposureResp> callback);
}

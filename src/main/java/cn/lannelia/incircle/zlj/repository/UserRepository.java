/*
 * Declares the user operations: fetching the user's details with a callback result, writing a
 * detail object to local storage, and toggling privacy mode through the server.
 */
package cn.lannelia.incircle.zlj.repository;

import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.net.RequestCallback;

public interface UserRepository {
    /**
     * 获取用户信息并存储信息到本地
     */
    void getUserDetail(RequestCallback<UserDetail> callback);

    /**
     * 存储用户信息到本地
     */
    void saveUserDetail(UserDetail userDetail);

    /**
     * 切换隐私模式
     */
    void switchPrivateMode(RequestCallback<PrivateModeResp> callback);
}

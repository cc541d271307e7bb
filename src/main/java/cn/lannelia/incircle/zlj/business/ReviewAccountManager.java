package cn.lannelia.incircle.zlj.business;

import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

/**
 * 审核账号: the store-review account that UserPresenter.signIn logs in offline, without the
 * server, when email and app version match and the review deadline has not passed. The values
 * feed LoginInfo (userId, token, hxToken, hxUserId) and the stored UserDetail.
 */
public interface ReviewAccountManager {

    String email();

    String pwd();

    /**
     * The app version the review account is for.
     */
    String version();

    int userId();

    String token();

    String hxToken();

    String hxUserId();

    UserDetail buildOfflineUserDetail();
}

package cn.lannelia.incircle.zlj.business.impl;

import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.business.ReviewAccountManager;

/**
 * Review account of the test environment (any other EnvironmentUtil.ENVIRONMENT).
 * This build holds no review account: email() is null, which no sign-in email equals, so
 * UserPresenter.signIn never takes its offline path and every sign-in goes to the server (the
 * server-checked review login is GetStartPresenter.loginWithReview).
 */
public class TestReviewAccountManager implements ReviewAccountManager {

    @Override
    public String email() {
        return null;
    }

    @Override
    public String pwd() {
        return null;
    }

    @Override
    public String version() {
        return null;
    }

    @Override
    public int userId() {
        return 0;
    }

    @Override
    public String token() {
        return null;
    }

    @Override
    public String hxToken() {
        return null;
    }

    @Override
    public String hxUserId() {
        return null;
    }

    /**
     * No account, so no offline detail.
     */
    @Override
    public UserDetail buildOfflineUserDetail() {
        return null;
    }
}

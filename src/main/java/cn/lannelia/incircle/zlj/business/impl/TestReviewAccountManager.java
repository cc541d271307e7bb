package cn.lannelia.incircle.zlj.business.impl;

/**
 * Review account of the test environment (any other EnvironmentUtil.ENVIRONMENT). Like the
 * release one, this build holds no review account, so it answers as ReleaseReviewAccountManager.
 */
public class TestReviewAccountManager extends ReleaseReviewAccountManager {
}

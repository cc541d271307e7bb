/*
 * Wraps one integer review status for calls the app must make; def() builds a new instance with
 * status 0 on every call, so callers never share one.
 */
package cn.lannelia.incircle.zlj.bean;

/**
 * 强制调用的接口状态
 */
public class MustApiCallStatus {

    private int userReviewStatus;

    public int getUserReviewStatus() {
        return userReviewStatus;
    }

    public void setUserReviewStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    public MustApiCallStatus(int userReviewStatus) {
        this.userReviewStatus = userReviewStatus;
    }

    public static MustApiCallStatus def() {
        return new MustApiCallStatus(0);
    }
}

/*
 * Holds the WeChat and QQ application credentials as string constants that other code reads
 * directly.
 */
package cn.lannelia.incircle.zlj.constant;

public class AppKey {

    // WX Key
    public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";

    // QQ Key
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}

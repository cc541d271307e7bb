/*
 * Defines distinct integer message codes; each must stay unique so handlers can tell them apart.
 */
package cn.lannelia.incircle.zlj.constant;

public class UIMessageKey {

    public static final int WECHAT_PAY_FAILED = 0x77;
    public static final int WECHAT_PAY_CANCEL = 0x78;

    public static final int REGISTER_JPUSH_SUCCESS = 0x79;

    public static final int FRAMEWORK_INIT_FINISH = 0x91;

}

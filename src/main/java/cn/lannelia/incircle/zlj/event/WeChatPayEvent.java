package cn.lannelia.incircle.zlj.event;

/**
 * 微信支付成功
 */
public class WeChatPayEvent {
}

package cn.lannelia.incircle.zlj.event;

/**
 * 注册成功事件
 */
public class SignUpSuccessEvent {
}

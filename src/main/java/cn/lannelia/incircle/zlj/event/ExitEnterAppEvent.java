package cn.lannelia.incircle.zlj.event;

/**
 * 退出或进入应用时广播的event
 */
public class ExitEnterAppEvent {
}

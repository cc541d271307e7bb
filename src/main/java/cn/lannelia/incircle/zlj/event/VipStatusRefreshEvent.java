package cn.lannelia.incircle.zlj.event;

/**
 * vip状态需要刷新的时刻
 */
public class VipStatusRefreshEvent {
}

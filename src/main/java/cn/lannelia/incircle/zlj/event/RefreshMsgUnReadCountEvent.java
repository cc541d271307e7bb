package cn.lannelia.incircle.zlj.event;

/**
 * 需要刷新未读消息数量事件
 */
public class RefreshMsgUnReadCountEvent {
}

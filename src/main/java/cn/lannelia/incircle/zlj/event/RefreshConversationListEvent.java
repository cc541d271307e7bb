package cn.lannelia.incircle.zlj.event;

/**
 * 需要刷新会话列表的事件
 */
public class RefreshConversationListEvent {
}

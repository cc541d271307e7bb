package cn.lannelia.incircle.zlj.event;

/**
 * 在每次刷新likes数据，如果存在人数为0的数据，代表有聊天信息的变化，我们要通知聊天列表，把这个数据在未读聊天列表移除
 */
public class ChatStatusChangeEvent {
}

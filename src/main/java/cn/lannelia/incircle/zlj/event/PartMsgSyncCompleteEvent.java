package cn.lannelia.incircle.zlj.event;

/**
 * 在会话列表页面，当会话还在同步部分情况下，什么都不做，要通知前台更新总体会话列表，把最新2条同步的会话信息渲染进来
 */
public class PartMsgSyncCompleteEvent {
}

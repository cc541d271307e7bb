package cn.lannelia.incircle.zlj.event;

/**
 * @see cn.lannelia.incircle.zlj.viewmodel.MessagesViewModel
 * 在class MessagesViewModel, 拉取某几个环信用户的数据，把数据写入数据库之后，发送一个events，刷新一下页面
 */
public class HxUserInfoLoadSuccessEvent {
}

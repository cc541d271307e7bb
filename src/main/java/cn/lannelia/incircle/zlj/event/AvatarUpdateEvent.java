package cn.lannelia.incircle.zlj.event;

/**
 * 来自编辑头像更新的事件，当头像更新的时候，把用户表里的头像字段更新一下
 */
public class AvatarUpdateEvent {
}

package cn.lannelia.incircle.zlj.event;

/**
 * 用作回到顶部的事件，当切换到对应的模块页面的时候，如果已经存在底部状态，立即返回顶部
 */
public class GoPageTopEvent {
}

/*
 * Defines notification channel ids and the display name for the new-message channel.
 */
package cn.lannelia.incircle.zlj.constant;

public class NotificationChannelConstant {

    public static final String CHANNEL_ID_HX_MSG_RECEIVE = "HX_MSG_RECEIVE";
    public static final String CHANNEL_ID_INTERACTIVE_CHANNEL = "INTERACTIVE_CHANNEL";

    // 有新消息时对应的通知栏名称
    public static final String CHANNEL_NAME_NEW_MESSAGE_NOTIFICATION = "New Msg Notice";
}

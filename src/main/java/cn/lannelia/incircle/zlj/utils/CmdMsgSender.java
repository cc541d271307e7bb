/*
 * Builds and sends chat SDK CMD messages that tell another user about an action of the logged-in
 * user, such as a kiss, like, super like, profile visit or match. Every send method reads the
 * UserDetail stored in Hawk and fills the same set of sender and client attributes. It then sets a
 * type attribute and a CMD body action, addresses the message to hxUserId and hands it to the chat
 * manager. Apart from log text, the methods differ in the action string, the type number, the
 * avatar thumbnail size, and whether the is_add_num pair is attached.
 */
package cn.lannelia.incircle.zlj.utils;

import cn.lannelia.incircle.zlj.bean.resp.UserDetail;

import com.blankj.utilcode.util.AppUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

/**
 * @功能：聊天cmd消息工具
 */
public class CmdMsgSender {


    /**
     * Single shared instance, created on the first getInstance call. It is volatile so that the
     * double-checked lock hands out only a fully built object.
     */
    private static volatile CmdMsgSender mInstance;

    private CmdMsgSender() {

    }

    public static CmdMsgSender getInstance() {
        if (mInstance == null) {
            synchronized (CmdMsgSender.class) {
                if (mInstance == null) {
                    mInstance = new CmdMsgSender();
                }
            }
        }
        return mInstance;
    }


    /**
     * 发送"Kiss"消息
     */
    public void sendKissCmdMsg(String hxUserId){
        // With no stored UserDetail the kiss is dropped quietly: no message, no callback and no
        // log.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // The avatar URL gets an OSS image-processing query appended, which asks for an 88 by 88
        // filled thumbnail.
        cmdMsg.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88");
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        // Kiss pairs type 2 with body action "2". It is the only sender without is_add_num and
        // is_add_num_point.
        cmdMsg.setAttribute("type", 2);
        // The stored server time is divided by 1000 as a long, so 1234567 becomes 1234. When none
        // is stored, -1 / 1000 truncates to 0.
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("2");
        cmdMsg.addBody(cmdBody);
        // The status callback is attached before sendMessage so that the outcome of this send is
        // reported. Failures are only logged and nothing is retried.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The message id is read from the captured local message once the send has
                // succeeded.
                L.d("Send Kiss CMD Msg Success ==================================================" + cmdMsg.getMsgId());
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Kiss CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // The outcome arrives later through the callback above. The log line after this call
        // therefore does not mean that delivery succeeded.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Kiss CMD Msg ==================================================");
    }

    /**
     * 发送"Super Like"消息
     */
    public void sendSuperLikeCmdMsg(String hxUserId, int isAddNum, int isAddNumPoint){
        // Uses the same guard as the kiss sender: without a stored UserDetail, nothing is sent.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Super like uses action "1" with type 1 and a larger 120 by 120 thumbnail. The
        // already-matched sender shares this action and thumbnail but sends type 6.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("1");
        String userHead = userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120";
        cmdMsg.setAttribute("from_head", userHead);
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        cmdMsg.setAttribute("type", 1);
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        // Both counters are forwarded from the caller as given; nothing here checks or limits
        // their values.
        cmdMsg.setAttribute("is_add_num", isAddNum);
        cmdMsg.setAttribute("is_add_num_point", isAddNumPoint);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("Send Like CMD Msg Success ==================================================");
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Like CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // As with the kiss, only the hand-off is known at this point; the result comes through the
        // callback.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Like CMD Msg ==================================================");
    }

    /**
     * 发送"WHO VISITED ME"消息
     */
    public void sendVisitorsCmdMsg(String hxUserId, int isAddNum, int isAddNumPoint){
        // A missing UserDetail ends the call before any message object is built.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Action "3" is shared by the visitor, like and match senders, so only the type attribute
        // (3, 4 or 5) tells them apart.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("3");
        String userHead = userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88";
        cmdMsg.setAttribute("from_head", userHead);
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        cmdMsg.setAttribute("type", 3);
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        // Unlike the kiss, this sender passes the caller's two counters through to the receiver.
        cmdMsg.setAttribute("is_add_num", isAddNum);
        cmdMsg.setAttribute("is_add_num_point", isAddNumPoint);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("Send Visitors CMD Msg Success ==================================================");
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Visitors CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Visitors CMD Msg ==================================================");
    }

    /**
     * 发送"Like"消息
     */
    public void sendLikeCmdMsg(String hxUserId, int isAddNum, int isAddNumPoint){
        // Like follows the visitor sender's steps, including the early return when no UserDetail
        // is stored.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Like reuses action "3" rather than having its own action; the type value 4 carries the
        // difference.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("3");
        String userHead = userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88";
        cmdMsg.setAttribute("from_head", userHead);
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        // Receivers that read only the CMD action cannot tell a like from a visit or a match; the
        // type attribute is needed for that.
        cmdMsg.setAttribute("type", 4);
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        cmdMsg.setAttribute("is_add_num", isAddNum);
        cmdMsg.setAttribute("is_add_num_point", isAddNumPoint);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("Send Like CMD Msg Success ==================================================");
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Like CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Like CMD Msg ==================================================");
    }

    /**
     * 发送"match"消息
     */
    public void sendMatchedCMDMsg(String hxUserId, int isAddNum, int isAddNumPoint){
        // The match sender uses the same guard, avatar size and attribute set as the like sender.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Match also reuses action "3" and the 88-pixel thumbnail, and is marked by type 5.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("3");
        String userHead = userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88";
        cmdMsg.setAttribute("from_head", userHead);
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        cmdMsg.setAttribute("type", 5);
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        cmdMsg.setAttribute("is_add_num", isAddNum);
        cmdMsg.setAttribute("is_add_num_point", isAddNumPoint);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("Send Like CMD Msg Success ==================================================");
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Like CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // The outcome is only logged, under the same text the like sender uses.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Like CMD Msg ==================================================");
    }

    /**
     * 发送超级喜欢CMD消息
     */
    public void sendSuperLikeAlreadyMatchedCMDMsg(String hxUserId, int isAddNum, int isAddNumPoint) {
        // Stops before building anything if no UserDetail has been stored.
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        if (userDetail == null){
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Action "1" and the 120 by 120 thumbnail match the plain super like; only the type
        // differs.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("1");
        String userHead = userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120";
        cmdMsg.setAttribute("from_head", userHead);
        cmdMsg.setAttribute("from_nickName", userDetail.getNickname());
        cmdMsg.setAttribute("from_userId", userDetail.getId());
        // Type 6 is the value that separates this message from the plain super like, which sends
        // type 1.
        cmdMsg.setAttribute("type", 6);
        cmdMsg.setAttribute("server_time", Hawk.get("L_SERVER_TIME", -1L) /1000);
        cmdMsg.setAttribute("is_add_num", isAddNum);
        cmdMsg.setAttribute("is_add_num_point", isAddNumPoint);
        cmdMsg.setAttribute("platform", "android");
        cmdMsg.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        cmdMsg.setAttribute("version", AppUtils.getAppVersionName());
        cmdMsg.setAttribute("package_name", AppUtils.getAppPackageName());
        //设置消息接收方
        cmdMsg.setTo(hxUserId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("Send Like CMD Msg Success ==================================================");
            }

            @Override
            public void onError(int i, String s) {
                L.d("Send Like CMD Msg Failed ==================================================");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // Sending is handed to the chat manager; the callback set above logs success or failure
        // later.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        L.d("Send Like CMD Msg ==================================================");
    }
}

/*
 * Drives a single chat screen on top of the EaseUI chat fragment, using Hyphenate messaging. On
 * creation it configures the input menu, registers for EventBus events and message callbacks, and
 * may show recommended openers, send a pre-set message or pre-fill the input. Before each send it
 * stamps sender attributes and records the message, so the first successful send can update the
 * conversation relationship through the hosting ChatActivity's presenter. Long-pressing a bubble
 * opens a popup to resend, delete, copy or recall that message. For non-VIP users, a
 * per-conversation send quota is checked in availableChat before sending and consumed in
 * consumeChatCount after sending. The quota uses the database through ChatLimitService and a
 * limit-parameter map cached in Hawk.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatLimitParams;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.business.ChatLimitService;
import cn.lannelia.incircle.zlj.business.impl.ChatLimitServiceImpl;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.UserLockStatus;
import cn.lannelia.incircle.zlj.event.ChatStatusChangeEvent;
import cn.lannelia.incircle.zlj.event.HxMsgSyncCompleteEvent;
import cn.lannelia.incircle.zlj.event.MsgRecalledEvent;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.ui.activity.MeProfileActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatAdapter;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own item-click, message and chat-limit callback, so every listener registered in
 * onActivityCreated points back here and must be removed again in onDestroyView.
 */
public class ChatFragment extends EaseChatFragment implements MessageListItemClickListener, EMMessageListener, ChatLimitCallback {

    private long mLastClickTime;
    /**
     * Recall window in milliseconds: 1000 * 60 * 2 = 120000, so a message sent at local time T
     * offers Recall only while the current time is at most T + 120000.
     */
    public static final int MAX_RECALL_TIME = 1000 * 60 * 2;
    /**
     * Message whose popup is currently open, so a recall event for the same id can close that
     * popup; it is cleared together with the popup on dismiss.
     */
    private EMMessage mPopMsg;
    private UserDetail detail;
    private PopupWindow mChatPopupWindow;
    private ChatLimitService mChatLimitService;
    /**
     * Snapshot of the conversation's messages taken once at creation; it is only used to decide
     * whether this is a fresh conversation.
     */
    private List<EMMessage> allMessages;
    /**
     * Set in addMsgAttrsBeforeSend and compared by reference in onMessageSuccess, so only a
     * message this fragment sent can count as the first send.
     */
    private EMMessage lastSendMsg;
    /**
     * Starts true and flips to false after the first matching success, so the first-send events
     * and relationship update happen at most once per fragment.
     */
    private boolean isSendFirstMsg = true;

    //按下SEND时记录输入是否为空，抬起时据此拦截空消息
    private boolean isEmptyMsg = false;

    //存储权限
    private final Permission mStoragePermission = new Permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "存储卡读取权限",
            "用于选取照片发送",
            R.drawable.icon_permission_storage
    );

    //相机权限
    private final Permission mCameraPermission = new Permission(
            Manifest.permission.CAMERA,
            "相机权限",
            "用于拍摄照片并发送",
            R.drawable.icon_permission_camera
    );

    //录音权限
    private final Permission mRecordPermission = new Permission(
            Manifest.permission.RECORD_AUDIO,
            "录音权限",
            "用于录制语音消息",
            R.drawable.icon_permission_record);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView; the @Subscribe handlers below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
        // Turns off the library's default item menu so long-presses reach onBubbleLongClick and
        // the custom popup instead.
        chatLayout.showItemDefaultMenu(false);
        //监听Item的点击和长按事件
        chatLayout.getChatMessageListLayout().setMessageListItemClickListener(this);
        // Cached user detail; it may be null, which addMsgAttrsBeforeSend handles by sending
        // userId -1 and omitting nickname and verify status.
        detail = Hawk.get("O_USER_DETAIL");
        allMessages = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();
        final EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();
        hideKeyboardListen();
        // The library's send button, restyled here and given a touch filter below that blocks
        // blank messages.
        final Button button = primaryMenu.findViewById(R.id.btn_send);
        button.setAllCaps(false);
        button.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_send_btn_bg));
        final ChatActivity activity = getActivity() == null ? null : (ChatActivity) getActivity();

        // An empty history marks a new conversation: show the profile guide and quick openers;
        // otherwise hide the warning banner.
        if (allMessages.isEmpty()) {
            if (activity != null) {
                activity.showProfileGuide();
            }
            initRecommendChat();
        } else {
            if (activity != null) {
                activity.hideWarningMsg();
            }
        }

        //自定义底部菜单
        chatLayout.getChatInputMenu().
                getChatExtendMenu().
                clear();

        // The extend menu was cleared just above, so only camera and gallery remain; their ids are
        // matched in onChatExtendMenuItemClick.
        chatLayout.getChatInputMenu().
                getChatExtendMenu()
                .registerMenuItem(
                        R.string.message_ext_camera,//显示名字
                        R.drawable.ease_chat_takepic_pressed,//显示图标
                        R.id.extend_item_take_picture);//item id

        chatLayout.getChatInputMenu().
                getChatExtendMenu()
                .registerMenuItem(
                        R.string.message_ext_photo,
                        R.drawable.ease_chat_image_pressed,
                        R.id.extend_item_picture);

        chatLayout.getChatMessageListLayout().setBackgroundColor(requireContext().getColor(R.color.C_EDEDED));

        // Both the input menu and the chat layout report limit checks and sends to this fragment,
        // through availableChat, showVipInterceptViewClick and msgHasBeenSend.
        chatLayout.getChatInputMenu().setChatLimitCallback(this);
        chatLayout.setChatLimitCallback(this);
        mChatLimitService = new ChatLimitServiceImpl(DB.getInstance().getAppDB().chatLimitDao());
        // Checks the text on every touch event; consuming ACTION_DOWN stops the button from ever
        // seeing a press, so no click or send happens for blank input.
        button.setOnTouchListener((v, event) -> {
            final String message = primaryMenu.getEditText().getText().toString();
            final String replace = message.replace("\n", "");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Text made only of line breaks counts as blank: "\n\n" becomes "" after the
                    // replace. Text of spaces only has non-zero length and is allowed through.
                    if (TextUtils.isEmpty(message) || TextUtils.isEmpty(replace)) {
                        isEmptyMsg = true;
                        return true;
                    } else {
                        isEmptyMsg = false;
                        return false;
                    }
                // Only after a blocked press does the up event show the notice and get consumed;
                // otherwise it falls through to default and the normal click runs.
                case MotionEvent.ACTION_UP:
                    if (isEmptyMsg) {
                        MessageDialog.show("Note", "Can not send a blank message", "OK");
                        return true;
                    }
                default:
                    return false;
            }
        });

        // Registers for message callbacks such as receive, recall and error; removed in
        // onDestroyView.
        EMClient.getInstance().chatManager().addMessageListener(this);

        //检查系统消息已读状态
        if (activity != null) {
            activity.mPresenter.checkSysReadStatus(conversationId);
        }

        //添加点击空view隐藏键盘监听
        chatLayout.getChatMessageListLayout().getMessageAdapter().setOnEmptyViewClickListener(() -> {
            KeyboardUtils.hideSoftInput(requireActivity());
        });

        //预加载发送第一条消息
        preSendMsg();
        showInitMsg();
    }

    /**
     * Puts the activity's initial text into the input box without sending it, then opens the
     * keyboard.
     */
    private void showInitMsg() {
        if (getActivity() == null) return;
        final ChatActivity activity = (ChatActivity) getActivity();
        final String msg = activity.getInitMsgContent();
        if (TextUtils.isEmpty(msg)) return;
        chatLayout.getChatInputMenu().getPrimaryMenu().onTextInsert(msg);
        // The keyboard request is posted on the edit text with a 500 ms delay instead of being
        // made straight away.
        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().postDelayed(
                () -> KeyboardUtils.showSoftInput((ChatActivity) getActivity()), 500);
    }

    /**
     * Sends the "pre_msg" intent extra as a real message as soon as the screen opens; an empty or
     * absent value does nothing.
     */
    public void preSendMsg() {
        if (getActivity() == null) {
            return;
        }
        final String preMsg = ((ChatActivity) getActivity()).getIntent().getExtras().getString("pre_msg");
        if (TextUtils.isEmpty(preMsg)) {
            return;
        }
        // Goes through the layout's normal send path, so addMsgAttrsBeforeSend stamps and records
        // this message like any other.
        chatLayout.onSendMessage(preMsg);
    }

    /**
     * Hides the keyboard when a press lands on blank space in the message list rather than on a
     * message row.
     */
    private void hideKeyboardListen() {
        //点击空白处隐藏键盘
        RecyclerView msgRecycleView = chatLayout.getChatMessageListLayout().findViewById(R.id.message_list);
        msgRecycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // A null child means the press hit no message row, for example the gap below
                    // the last message.
                    final View childViewUnder = msgRecycleView.findChildViewUnder(e.getX(), e.getY());
                    if (childViewUnder == null) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                }
                // Always returns false, so the list still scrolls and rows still get their own
                // touches after the keyboard is hidden.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    //如果当前消息为空，则初始化一些快捷推荐消息
    private void initRecommendChat() {
        // The candidate openers come from a Hawk cache; a missing or empty list means no quick bar
        // is shown.
        final List<RecommendChatResp> recommendChatList = Hawk.get("LIST_RECOMMEND_CHAT");
        if (recommendChatList == null || recommendChatList.isEmpty()) {
            return;
        }
        final List<RecommendChatResp> list = new ArrayList<>();
        for (RecommendChatResp resp : recommendChatList) {
            // Only entries whose level is "chat" are offered in this screen; all other entries are
            // dropped.
            if (resp.getLevel().equals("chat")) {
                list.add(resp);
            }
        }
        if (list.isEmpty()) return;
        // The peer's nickname is passed to the adapter and to getContent, and the bar is skipped
        // when the nickname is empty.
        final String nickName = ((ChatActivity) requireActivity()).getNickName();
        if (TextUtils.isEmpty(nickName)) return;
        final RecyclerView recommendChatView = (RecyclerView) LayoutInflater.from(requireContext()).inflate(R.layout.view_recommend_chat, null);
        final RecommendChatAdapter adapter = new RecommendChatAdapter(list, nickName);
        recommendChatView.setAdapter(adapter);
        final EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();
        // Reaches the quick-controller frame through the primary menu's first child, which is cast
        // to ConstraintLayout; the recommendation list is inserted at index 0 and the frame is
        // made visible.
        final ConstraintLayout root = (ConstraintLayout) primaryMenu.getChildAt(0);
        final FrameLayout quickControllerFl = root.findViewById(R.id.mQuickControllerFl);
        quickControllerFl.addView(recommendChatView, 0);
        quickControllerFl.setVisibility(View.VISIBLE);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // A tapped opener is sent only while the quota allows; it then consumes one count and
            // refreshes the conversation list, otherwise the VIP prompt appears.
            if (availableChat()) {
                final String content = adapter.getItem(position).getContent(nickName);
                chatLayout.sendTextMessage(content);
                consumeChatCount();
                EventBus.getDefault().post(new RefreshConversationListEvent());
            } else {
                showVipInterceptViewClick();
            }
        });
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        // Each extend item runs its picker only once the matching permission is held; both failure
        // callbacks show the same manual-settings guide.
        if (itemId == R.id.extend_item_take_picture) {
            PermissionUtil.getInstance().runAfterPermission(
                    this::selectPicFromCamera,
                    () -> showPermissionRequestDialog(mCameraPermission),
                    () -> showPermissionRequestDialog(mCameraPermission), mCameraPermission);
        } else if (itemId == R.id.extend_item_picture) {
            PermissionUtil.getInstance().runAfterPermission(
                    this::selectPicFromLocal,
                    () -> showPermissionRequestDialog(mStoragePermission),
                    () -> showPermissionRequestDialog(mStoragePermission), mStoragePermission);
        }
    }

    //显示权限引导说明
    private void showPermissionRequestDialog(Permission permission) {
        // Builds a non-cancelable guide for the one permission given, with its title, icon and use
        // text; the open button sends the user to the app's system settings page.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {

            @Override
            public void onBind(final CustomDialog dialog, View v) {
                final LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                final TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                final TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                final View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                final TextView mPermissionNameTv = view.findViewById(R.id.mPermissionNameTv);
                final TextView mPermissionUseDesc = view.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());
                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // Opens the system app-details page, where the permission can be turned on
                        // by hand.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
    }

    /**
     * Stamps every outgoing message with sender VIP flag, user id, server time, client platform,
     * channel, version and package; on the receiving device availableChat reads "isVip" and
     * "userId" back from the last message.
     */
    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {
        message.setAttribute("isVip", FastUserUtil.getInstance().isVip());
        // A missing user detail gives userId -1, which the other side's availableChat treats as
        // unknown and does not write to the DB.
        message.setAttribute("userId", detail == null ? -1 : detail.getId());
        message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        if (detail != null) {
            message.setAttribute("nickname", detail.getNickname());
            message.setAttribute("identity_audit_status", detail.getVerifyStatus());
        }
        message.setAttribute("platform", "android");
        message.setAttribute("channel", ChannelUtil.getInstance().getChannel());
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());
        // Library attributes are added after the custom ones, and lastSendMsg is recorded last, so
        // onMessageSuccess can match this exact object.
        super.addMsgAttrsBeforeSend(message);
        lastSendMsg = message;

        final ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;
        // Sending makes the conversation visible again if the activity had hidden it.
        activity.unlockNoShowHxConversation(conversationId);
    }

    @Override
    public boolean onResendClick(EMMessage message) {
        chatLayout.resendMessage(message);
        return true;
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        // Returning false leaves bubble taps, such as image preview or voice playback, to the
        // library's default handling.
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        showChatItemPop(v, message);
        return true;
    }

    /**
     * The avatar is the peer's when the username equals the conversation id; otherwise it is
     * treated as the user's own and opens their profile.
     */
    @Override
    public void onUserAvatarClick(String username) {
        final ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;
        if (username.equals(conversationId)) {
            if (activity.getIsLocked()) {
                final UserLockStatus lockStatus = DB.getInstance().getAppDB().userLockStatusDao().getReadStatus(username);
                // For a locked peer the stored lock reason is shown instead of the profile, with 0
                // when no row exists for that user.
                activity.userHasBeenLocked(lockStatus == null ? 0 : lockStatus.reason);
                return;
            }
            activity.goUserDetailPage();
        } else {
            startActivity(new Intent(activity, MeProfileActivity.class));
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageCreate(EMMessage message) {

    }

    @Override
    public void onMessageInProgress(EMMessage message, int progress) {

    }

    /**
     * Builds a fresh popup for each long-press; each option button is shown only when it applies
     * to this message.
     */
    private void showChatItemPop(View v, final EMMessage message) {
        mChatPopupWindow = new PopupWindow(requireContext());
        final View view = LayoutInflater.from(requireContext()).inflate(R.layout.pop_chat_item_option, null);
        final TextView mDeleteTv = view.findViewById(R.id.mDeleteTv);
        final TextView mResendTv = view.findViewById(R.id.mResendTv);
        final TextView mCopyTv = view.findViewById(R.id.mCopyTv);
        final TextView mRecallTv = view.findViewById(R.id.mRecallTv);
        // Each action dismisses the popup first, and the dismiss listener below then clears
        // mChatPopupWindow and mPopMsg.
        mResendTv.setOnClickListener(v1 -> {
            mChatPopupWindow.dismiss();
            onResendClick(message);
        });
        mDeleteTv.setOnClickListener(v1 -> {
            mChatPopupWindow.dismiss();
            showDeleteMsgDialog(message);
        });
        mCopyTv.setOnClickListener(v1 -> {
            mChatPopupWindow.dismiss();
            // Copy casts the body to text without a check; it is only safe to click because the
            // button is hidden below for non-text bodies.
            ClipboardUtils.copyText(((EMTextMessageBody) message.getBody()).getMessage());
        });
        if (message.getBody() instanceof EMTextMessageBody) {
            mCopyTv.setVisibility(View.VISIBLE);
        } else {
            mCopyTv.setVisibility(View.GONE);
        }
        mRecallTv.setOnClickListener(v1 -> {
            mChatPopupWindow.dismiss();
            // Recall runs asynchronously; on success the bubble is removed locally, and other
            // listeners learn of it through recalledMsgByMySelf and MsgRecalledEvent.
            EMClient.getInstance().chatManager().aysncRecallMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    try {
                        chatLayout.getChatMessageListLayout().removeMessage(message);
                        // A recalled text message gets a tip with an Edit button that puts the old
                        // text back into the input with the cursor at its end; other types get a
                        // plain tip.
                        if (message.getBody() instanceof EMTextMessageBody) {
                            final TextInfo info = new TextInfo();
                            info.setFontColor(getResources().getColor(R.color.C_974DFF, null));
                            PopTip.show(R.drawable.icon_recall_msg, getString(R.string.you_recalled_a_msg),
                                    getString(R.string.edit)).setButtonTextInfo(info).autoDismiss(3000)
                                    .setOnButtonClickListener((dialog, v) -> {
                                        //回退到输入框
                                        final String msg = ((EMTextMessageBody) message.getBody()).getMessage();
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(msg);
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setSelection(msg.length());
                                        return false;
                                    });
                        } else {
                            final TextInfo info = new TextInfo();
                            info.setFontColor(getResources().getColor(R.color.C_974DFF, null));
                            PopTip.show(R.drawable.icon_recall_msg, getString(R.string.you_recalled_a_msg)).autoDismiss(3000);
                        }
                        // The activity check comes after the tip, so without an activity the tip
                        // still shows but no recall record or event is sent.
                        ChatActivity activity = (ChatActivity) getActivity();
                        if (activity == null) return;
                        activity.recalledMsgByMySelf(conversationId, message);
                        EventBus.getDefault().post(new MsgRecalledEvent(message.getMsgId()));
                    } catch (Exception e) {
                        L.d(e.toString());
                    }
                }

                @Override
                public void onError(int i, String s) {
                    L.d("消息测回失败");
                    final Context context = getContext();
                    if (context == null) return;
                    ErrorToast.show(context, getString(R.string.cannot_recall_msg));
                }

                @Override
                public void onProgress(int i, String s) {
                    L.d("消息测回中");
                }
            });
        });
        // Recall is offered only for the user's own successfully sent messages that are still
        // inside the 120000 ms window.
        if (message.status() == EMMessage.Status.SUCCESS
                && System.currentTimeMillis() <= message.localTime() + MAX_RECALL_TIME
                && message.direct() == EMMessage.Direct.SEND) {
            mRecallTv.setVisibility(View.VISIBLE);
        } else {
            mRecallTv.setVisibility(View.GONE);
        }
        mChatPopupWindow.setOutsideTouchable(true);
        mChatPopupWindow.setContentView(view);
        mChatPopupWindow.setBackgroundDrawable(null);
        // Resend is offered only for messages whose send failed.
        if (message.status() == EMMessage.Status.FAIL) {
            mResendTv.setVisibility(View.VISIBLE);
        } else {
            mResendTv.setVisibility(View.GONE);
        }
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        // 60 dp serves as both the horizontal offset and part of the vertical lift. At density 3
        // (180 px), a bubble at x=100, width 400, gives popup x = 100 + 200 - 180 = 120 and y =
        // top - 180 - 60.
        final int height = SizeUtils.dp2px(60);
        mChatPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] + (v.getWidth() / 2) - height, location[1] - height - SizeUtils.dp2px(20));
        mChatPopupWindow.setOnDismissListener(() -> {
            mChatPopupWindow = null;
            mPopMsg = null;
        });
        // Set after the popup is shown, so onMsgHasRecalled can match it against recalled message
        // ids.
        mPopMsg = message;
    }

    /**
     * Asks for confirmation, then deletes the message and lets the activity update the
     * conversation's extension data.
     */
    private void showDeleteMsgDialog(EMMessage message) {
        final Context context = getContext();
        if (context == null) return;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_msg) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                final TextView mOkTv = v.findViewById(R.id.mOkTv);
                final TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mOkTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // Deletes through the chat layout first; the activity update only happens if
                    // the fragment is still attached.
                    chatLayout.deleteMessage(message);
                    ChatActivity activity = (ChatActivity) getActivity();
                    if (activity == null) return;
                    activity.setConversationExtDataByDeleteMsg(conversationId);
                });
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setMaskColor(ContextCompat.getColor(context, R.color.C_8C262626));
    }

    /**
     * Runs the first-send work only once per fragment and only for the message recorded in
     * lastSendMsg; later successes return at the first guard.
     */
    @Override
    public void onMessageSuccess(EMMessage message) {
        if (!isSendFirstMsg) return;
        if (message != lastSendMsg) return;
        isSendFirstMsg = false;
        EventBus.getDefault().post(new ChatStatusChangeEvent());
        EventBus.getDefault().post(new RefreshConversationListEvent());
        final ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;
        // The peer id comes from ChatObjInfo when present, else from the activity's friend id, and
        // is skipped when that id is -1.
        final ChatObjInfo objInfo = activity.getChatObjInfo();
        if (objInfo == null) {
            final int userId = activity.getFriendUserId();
            if (userId != -1) {
                activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, userId);
            }
        } else {
            activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, objInfo.getSysUserId());
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    /**
     * For each successful send, increments the activity's send count, posts a match check for the
     * friend id and passes the message to updateChatData.
     */
    @Override
    public void onMessageSendSuccess(EMMessage message) {
        final ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;
        activity.addSendMsgNum();
        EventBus.getDefault().post(new NewMatchCheckEvent(activity.getFriendUserId()));
        activity.updateChatData(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgSyncCompeteEvent(HxMsgSyncCompleteEvent event) {
        //当前会话列表不足10条时加载更早的消息
        if (event.getConversationId().equals(conversationId)
                && chatLayout.getChatMessageListLayout()
                .getMessageAdapter()
                .getData()
                .size() < 10) {
            chatLayout.getChatMessageListLayout().loadMorePreviousData();
        }
    }

    /**
     * Closes the option popup when the message it was opened for has been recalled, for example
     * from the popup's own recall action or elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgHasRecalled(MsgRecalledEvent event) {
        final String msgId = event.getMsgId();
        if (mChatPopupWindow != null && mChatPopupWindow.isShowing()) {
            if (mPopMsg != null && mPopMsg.getMsgId().equals(msgId)) {
                mChatPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void onMessageError(EMMessage message, int code, String error) {
        // Only error code 210 produces user feedback, a bottom toast with the blocked-rejection
        // text; all other codes are ignored here.
        if (code == 210) {
            ErrorToast.show(mContext, getString(R.string.msg_rejected_from_blocked), Gravity.BOTTOM, 200);
        }
    }

    /**
     * Public hook for the activity to jump the list to the newest message.
     */
    public void scrollToBottom() {
        chatLayout.getChatMessageListLayout().refreshToLatest();
    }

    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        // Without microphone permission the request or guide is shown and false is returned, so no
        // recording starts; the user must press again once it is granted.
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.getInstance().runAfterPermission(() -> {

            }, () -> showPermissionRequestDialog(mRecordPermission), () -> showPermissionRequestDialog(mRecordPermission), mRecordPermission);
            return false;
        } else {
            return super.onRecordTouch(v, event);
        }
    }

    /**
     * Stops any voice message playing when the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();
        EaseChatRowVoicePlayer.getInstance(requireContext()).release();
        // Undoes both registrations made in onActivityCreated, so no event or message callback
        // reaches a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Posts to the main looper so the presenter's read handling runs on the UI thread whatever
        // thread delivered the callback.
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    final ChatActivity activity = (ChatActivity) getActivity();
                    if (activity == null) return;
                    activity.mPresenter.readSysMsg(messages, conversationId);
                });
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        try {
            for (EMMessage message : messages) {
                // Removes each recalled message from the list; any exception is caught and only
                // logged.
                chatLayout.getChatMessageListLayout().removeMessage(message);
            }
            final ChatActivity activity = (ChatActivity) getActivity();
            // The recall tip is shown only while an activity is attached.
            if (activity == null) return;
            PopTip.show(R.string.msg_has_been_recalled);
        } catch (Exception e) {
            L.d(e.toString());
        }
    }

    //Chat use limit start

    @Override
    public boolean availableChat() {
        // Checks in order: VIP, a stored permit for this pair, chat history that qualifies, then
        // the cached per-user limit params. The first check that passes returns true, and false is
        // returned when no params exist.
        if (FastUserUtil.getInstance().isVip()) return true;
        if (mChatLimitService.chatAvailableByDB(FastUserUtil.getInstance().getLoginInfo().getHxUserName(), conversationId)) {
            return true;
        }
        // A qualifying history is saved as a permit, so later checks return at the DB step; it is
        // written only when the last message carries a peer userId other than -1.
        if (mChatLimitService.chatAvailableByHistoryChatData(conversationId)) {
            final String hxName = FastUserUtil.getInstance().getLoginInfo().getHxUserName();
            final int myId = detail.getId();
            final String cid = conversationId;
            final EMMessage lastMessage = EMClient.getInstance().chatManager().getConversation(conversationId).getLastMessage();
            // VIP flag and user id are read from attributes the peer set in addMsgAttrsBeforeSend,
            // defaulting to false and -1.
            final boolean vip = lastMessage.getBooleanAttribute("isVip", false);
            final int otherId = lastMessage.getIntAttribute("userId", -1);
            if (otherId != -1) {
                mChatLimitService.updateAvailableChatStatusInDB(myId, otherId, hxName, cid, 1, vip ? 1 : 0);
            }
            return true;
        }
        Map<Integer, ChatLimitParams> mapParams = Hawk.get("MAP_CHAT_LIMIT_PARAMS");
        if (mapParams == null) {
            if (getActivity() != null) {
                ((ChatActivity) getActivity()).mPresenter.initChatLimitConfig(FastUserUtil.getInstance().getUserDetail());
            }
            // After asking the presenter to init the config, the map is read again at once; if it
            // is still null the result is false.
            mapParams = Hawk.get("MAP_CHAT_LIMIT_PARAMS");
        }
        boolean available = false;
        if (mapParams != null) {
            // Params are keyed by the logged-in user's id, not by the conversation.
            final ChatLimitParams params = mapParams.get(FastUserUtil.getInstance().getUserDetail().getId());
            if (params != null) {
                available = params.availableChat();
            }
        }
        return available;
    }

    /**
     * Registered as a field initializer, because Fragment result launchers have to be registered
     * before the fragment is created.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            //这个是弹出样式的Vip页面
            final Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
            // The Integer input is ignored; every launch opens the dialog-style VIP page with
            // feature id 3.
            intent.putExtra("FEATURE_ID", 3);
            return intent;
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            // RESULT_OK maps to 1 and any other result code to 0.
            switch (i) {
                case Activity.RESULT_OK:
                    return 1;
                default:
                    return 0;
            }
        }
    }, integer -> {
        // Both outcomes currently take no action after returning from the VIP page.
        switch (integer) {
            case 1:
                break;
            default:
                break;
        }
    });

    /**
     * Shows a non-cancelable upgrade prompt; Upgrade launches the VIP page through mVipLauncher
     * and Cancel just closes it.
     */
    @Override
    public void showVipInterceptViewClick() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_chat_limit_get_vip) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                final TextView mUpgradeTv = v.findViewById(R.id.mUpgradeTv);
                final TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mUpgradeTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mVipLauncher.launch(0);
                        dialog.dismiss();
                    }
                });
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setCancelable(false)
                .setEnterAnimDuration(0L)
                .setExitAnimDuration(0L)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null))
                .show();
    }

    /**
     * Called by the library after a send, so each sent message consumes one count through
     * consumeChatCount.
     */
    @Override
    public void msgHasBeenSend() {
        consumeChatCount();
    }

    /**
     * Uses the same order as availableChat: VIP users and pairs with a stored permit are never
     * charged; otherwise the user's params consume one count.
     */
    private void consumeChatCount() {
        if (FastUserUtil.getInstance().isVip()) {
            return;
        }
        if (mChatLimitService.chatAvailableByDB(FastUserUtil.getInstance().getLoginInfo().getHxUserName(), conversationId)) {
            return;
        }

        // Without a cached map, nothing is consumed and the DB is not touched.
        Map<Integer, ChatLimitParams> map = Hawk.get("MAP_CHAT_LIMIT_PARAMS");
        if (map != null) {
            final ChatLimitParams params = map.get(FastUserUtil.getInstance().getUserDetail().getId());
            if (params != null) {
                params.consumeCountToChat();
                // The whole map is put back into Hawk so the changed params are what later checks
                // read.
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
            }
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity == null) return;
            // Runs even when no params exist for this user, as long as the map and the activity
            // are present.
            mChatLimitService.updateChatAvailableStatusToDBWhenMegSend(conversationId, activity.getFriendUserId());
        }
    }

    //Chat use limit end
}

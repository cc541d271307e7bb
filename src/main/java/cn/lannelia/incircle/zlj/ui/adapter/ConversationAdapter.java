package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.HxConversationExtData;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 会话列表adapter
 */
public class ConversationAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    private final Gson mGson = new Gson();

    private OnConversationListChangedListener mOnConversationListChangedListener;

    /**
     * Keyed by conversation id. While null, every badge is hidden and addNewConversationStatus
     * does nothing.
     */
    private HashMap<String, HxVipVerifyStatus> mVipVerifyStatusCache;

    public ConversationAdapter(List<EMConversation> data) {
        super(R.layout.item_conversation, data);
    }

    /**
     * The adapter keeps this same map, not a copy. addNewConversationStatus later adds entries to
     * it.
     */
    public void setVipVerifyStatusCache(HashMap<String, HxVipVerifyStatus> vipVerifyStatusCache) {
        this.mVipVerifyStatusCache = vipVerifyStatusCache;
        this.notifyDataSetChanged();
    }

    /**
     * Stored user info is read from the database on every bind. It is null when the user is not
     * stored, which selects the fallback name and default avatar.
     */
    @Override
    protected void convert(BaseViewHolder holder, EMConversation item) {

        //获取环信用户信息
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(item.conversationId());

        EMMessage lastMessage = item.getLastMessage();
        // After a recall, the last message is null. The conversation ext field JSON then holds the
        // recalling user's id and the server time.
        if (lastMessage == null) {
            //需要处理一种情况：撤回消息后lastMessage==null
            //需要获取会话拓展字段看是否为消息撤回
            String extField = item.getExtField();
            if (TextUtils.isEmpty(extField)) {
                holder.setText(R.id.mLastMsgTv, "");
                holder.setText(R.id.mLastMsgTimeTv, "");
            } else {
                HxConversationExtData hxConversationExtData = mGson.fromJson(extField, HxConversationExtData.class);
                if (TextUtils.isEmpty(hxConversationExtData.getRecallMsgHxId())) {
                    holder.setText(R.id.mLastMsgTv, "");
                    holder.setText(R.id.mLastMsgTimeTv, "");
                } else {
                    String fromHxId = FastUserUtil.getInstance().getLoginInfo().getHxUserName();
                    // If the recall came from the logged-in user, the self label is used.
                    // Otherwise the peer's nickname is used, or the generic label when no info is
                    // stored.
                    if (fromHxId.equals(hxConversationExtData.getRecallMsgHxId())) {
                        holder.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, "你"));
                    } else {
                        holder.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, hxUserInfo == null ? "对方" : hxUserInfo.hxNickName));
                    }
                    holder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.C_717171));
                    // The recall time is treated as epoch milliseconds by Date(long).
                    Date date = new Date(hxConversationExtData.getRecallMegServerTime());
                    holder.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), date));
                }

            }

        } else {
            EMMessageBody body = lastMessage.getBody();
            if (body instanceof EMTextMessageBody) {
                holder.setText(R.id.mLastMsgTv, EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) body).getMessage()));
            } else if (body instanceof EMImageMessageBody) {
                holder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_photo_msg));
            } else if (body instanceof EMVoiceMessageBody) {
                holder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_voice_msg));
            } else {
                holder.setText(R.id.mLastMsgTv, "");
            }
            holder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.C_717171));
            Date date = new Date(lastMessage.getMsgTime());
            holder.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), date));
        }

        //设置新消息圆点可见性
        boolean isShow = item.getUnreadMsgCount() > 0;
        holder.setVisible(R.id.mMsgCiv, isShow);

        CircleImageView mUserHeadCiv = holder.getView(R.id.mUserHeadCiv);
        if (hxUserInfo == null) {
            // Without stored info, the name falls back to the first 8 characters of the
            // conversation id.
            holder.setText(R.id.mConversationIdTv, item.conversationId().substring(0, 8));
            Glide.with(Utils.getApp()).load(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(mUserHeadCiv);
        } else {
            holder.setText(R.id.mConversationIdTv, hxUserInfo.hxNickName);
            Glide.with(Utils.getApp()).load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88").placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(mUserHeadCiv);
        }

        if (mVipVerifyStatusCache == null) {
            holder.setGone(R.id.mVipStatusIv, true);
            holder.setGone(R.id.mVerifyStatusIv, true);
        } else {
            HxVipVerifyStatus hxVipVerifyStatus = mVipVerifyStatusCache.get(item.conversationId());
            if (hxVipVerifyStatus == null) {
                holder.setGone(R.id.mVipStatusIv, true);
                holder.setGone(R.id.mVerifyStatusIv, true);
            } else {
                // The VIP badge shows only when isVip is 1. The verified badge shows only when
                // isVerified is 2.
                holder.setGone(R.id.mVipStatusIv, hxVipVerifyStatus.isVip != 1);
                holder.setGone(R.id.mVerifyStatusIv, hxVipVerifyStatus.isVerified != 2);
            }
        }


    }


    /**
     * Removes the first conversation with this id and reports the new size. Does nothing for an
     * empty id or an empty list.
     */
    public void removeByConversationId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        List<EMConversation> data = getData();
        if (data.isEmpty()) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            EMConversation emConversation = data.get(i);
            if (emConversation.conversationId().equals(conversationId)) {
                this.removeAt(i);
                if (mOnConversationListChangedListener != null) {
                    mOnConversationListChangedListener.onSizeChanged(getData().size());
                }
                return;
            }
        }

    }

    /**
     * 新收到的聊天是否为vip以及身份认证的状态
     */
    public void addNewConversationStatus(List<EMMessage> messages) {
        // The cache is filled on an IO thread and onSuccess runs on the main thread. A null result
        // means there is no cache, and false means nothing new, so neither refreshes the list.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                if (mVipVerifyStatusCache == null) {
                    return null;
                }
                boolean isChanged = false;
                for (EMMessage message : messages) {
                    String conversationId = message.conversationId();
                    // The first message seen for a conversation fixes its entry. Later messages
                    // never overwrite it.
                    if (mVipVerifyStatusCache.containsKey(conversationId)) {
                        continue;
                    }
                    boolean isVip = message.getBooleanAttribute("isVip", false);
                    int userId = message.getIntAttribute("userId");
                    int isVerified = message.getIntAttribute("identity_audit_status", 0);

                    HxVipVerifyStatus hxVipVerifyStatus = new HxVipVerifyStatus();
                    hxVipVerifyStatus.isVerified = isVerified;
                    hxVipVerifyStatus.hxUserId = conversationId;
                    hxVipVerifyStatus.userId = userId;
                    // Stored as 1 or 0 to match the isVip != 1 check in convert.
                    hxVipVerifyStatus.isVip = isVip ? 1 : 0;

                    mVipVerifyStatusCache.put(conversationId, hxVipVerifyStatus);
                    isChanged = true;
                }
                return isChanged;
            }

            @Override
            public void onSuccess(Boolean isChanged) {
                if (isChanged == null) {
                    return;
                }
                if (isChanged) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The listener hears the size after a full replacement, as well as after
     * removeByConversationId.
     */
    @Override
    public void setList(Collection<? extends EMConversation> list) {
        super.setList(list);
        if (mOnConversationListChangedListener != null) {
            mOnConversationListChangedListener.onSizeChanged(getData().size());
        }
    }

    public void setOnConversationListChangedListener(OnConversationListChangedListener onConversationListChangedListener) {
        this.mOnConversationListChangedListener = onConversationListChangedListener;
    }

    public interface OnConversationListChangedListener {
        /**
         * 会话列表size改变时回调此方法
         */
        void onSizeChanged(int newSize);
    }
}

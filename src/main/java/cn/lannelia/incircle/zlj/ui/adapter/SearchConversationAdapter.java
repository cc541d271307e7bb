/*
 * Binds each chat conversation of a search result list into a row. The row shows a preview of the
 * last message, its time, the peer's nickname and avatar, and VIP and verification badges. Each
 * bind looks up the peer's stored user info by conversation id, and that one record feeds the
 * recall text, the name and the avatar. When a conversation has no last message, the preview comes
 * from a JSON extension field that records who recalled a message and when. Badge state comes from
 * a map handed in through setVipVerifyStatusCache, and replacing that map redraws every row.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.HxConversationExtData;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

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

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchConversationAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {


    /**
     * Keyed by conversation id; while it is null, every row hides both badges.
     */
    private HashMap<String, HxVipVerifyStatus> mVipVerifyStatusCache;

    /**
     * Replaces the map and rebinds all rows, so the new badge state shows at once.
     */
    public void setVipVerifyStatusCache(HashMap<String, HxVipVerifyStatus> vipVerifyStatusCache) {
        mVipVerifyStatusCache = vipVerifyStatusCache;
        notifyDataSetChanged();
    }

    /**
     * Created once and reused by every bind to parse the conversation's extension JSON.
     */
    private final Gson mGson;

    public SearchConversationAdapter(List<EMConversation> data) {
        super(R.layout.item_search_conversation, data);
        mGson = new Gson();
    }

    @Override
    protected void convert(BaseViewHolder holder, EMConversation item) {
        EMMessage lastMessage = item.getLastMessage();

        // Synchronous lookup by conversation id, so the same record serves the recall label, the
        // name and the avatar below; the result is null when the peer is not stored.
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(item.conversationId());

        if (lastMessage == null) {
            // With no last message, the only preview left is a recall notice kept in the
            // conversation's extension field; when that field is empty, both the text and the time
            // are cleared.
            String jsonAppExt = item.getExtField();
            if (TextUtils.isEmpty(jsonAppExt)) {
                holder.setText(R.id.mLastMsgTv, "");
                holder.setText(R.id.mLastMsgTimeTv, "");
            } else {
                HxConversationExtData data = mGson.fromJson(jsonAppExt, HxConversationExtData.class);

                String recallHxUserName = data.getRecallMsgHxId();

                if (TextUtils.isEmpty(recallHxUserName)) {
                    holder.setText(R.id.mLastMsgTv, "");
                    holder.setText(R.id.mLastMsgTimeTv, "");
                } else {
                    // Compares the recaller's id with the logged-in account's id to choose between
                    // a label for the user and one for the peer.
                    boolean isRecallHxUserMySelf = FastUserUtil.getInstance().getLoginInfo().getHxUserName().equals(recallHxUserName);
                    if (isRecallHxUserMySelf) {
                        holder.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, "你"));
                    } else {
                        // Falls back to a generic label for the other party when no stored user
                        // info exists.
                        holder.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, hxUserInfo == null ? "对方" : hxUserInfo.hxNickName));
                    }
                    // The stored recall server time is treated as milliseconds, since it is passed
                    // straight to Date.
                    holder.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), new Date(data.getRecallMegServerTime())));
                }
            }
        } else {
            EMMessageBody body = lastMessage.getBody();
            // Text bodies go through smiley conversion so emoji codes render as images; image and
            // voice bodies show fixed labels, and any other body type leaves the preview empty.
            if (body instanceof EMTextMessageBody) {
                EMTextMessageBody textMessageBody = (EMTextMessageBody) body;
                holder.setText(R.id.mLastMsgTv, EaseSmileUtils.getSmiledText(getContext(), textMessageBody.getMessage()));
            } else if (body instanceof EMImageMessageBody) {
                holder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_photo_msg));
            } else if (body instanceof EMVoiceMessageBody) {
                holder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_voice_msg));
            } else {
                holder.setText(R.id.mLastMsgTv, "");
            }
            // Sets the preview colour again on each bind, because row views are recycled.
            holder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.C_717171));
            holder.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), new Date(lastMessage.getMsgTime())));
        }

        CircleImageView mUserHeadCiv = holder.getView(R.id.mUserHeadCiv);
        if (hxUserInfo == null) {
            // Without stored user info, the name falls back to the first 8 characters of the
            // conversation id.
            holder.setText(R.id.mConversationIdTv, item.conversationId().substring(0, 8));
            Glide.with(getContext()).load(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(mUserHeadCiv);
        } else {
            holder.setText(R.id.mConversationIdTv, hxUserInfo.hxNickName);
            // Appends a resize query that asks the image server for an 88 by 88 filled crop.
            Glide.with(getContext()).load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(mUserHeadCiv);
        }

        if (mVipVerifyStatusCache != null) {
            HxVipVerifyStatus vipVerifyStatus = mVipVerifyStatusCache.get(item.conversationId());
            if (vipVerifyStatus == null) {
                holder.setGone(R.id.mVipStatusIv, true);
                holder.setGone(R.id.mVerifyStatusIv, true);
            } else {
                // The VIP badge shows only when isVip is 1, and the verified badge only when
                // isVerified is 2; any other value hides it.
                holder.setGone(R.id.mVipStatusIv, vipVerifyStatus.isVip != 1);
                holder.setGone(R.id.mVerifyStatusIv, vipVerifyStatus.isVerified != 2);
            }
        } else {
            holder.setGone(R.id.mVipStatusIv, true);
            holder.setGone(R.id.mVerifyStatusIv, true);
        }
    }


    /**
     * Removes the first conversation whose id matches, and does nothing for an empty id, an empty
     * list or no match.
     */
    public void removeByConversationId(String hxConversationId) {
        if (TextUtils.isEmpty(hxConversationId)) return;
        List<EMConversation> data = getData();
        if (data.isEmpty()) {
            return;
        }
        boolean isFind = false;
        int removeAtIndex = -1;

        for (int i = 0; i < data.size(); i++) {
            EMConversation dataBean = data.get(i);
            if (dataBean.conversationId().equals(hxConversationId)) {
                isFind = true;
                removeAtIndex = i;
                break;
            }
        }
        if (!isFind) {
            return;
        }
        // removeAt takes the data index and adds the header's row itself.
        removeAt(removeAtIndex);

    }
}

package com.hyphenate.easeui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

/**
 * Stand-in for the Hyphenate UI kit's message adapter: the message list's rows. Each message goes
 * to the first registered delegate (EaseMessageTypeSetManager, in registration order) whose
 * isForViewType accepts it, else to the default delegate; sender and receiver rows are separate
 * view types.
 */
public class EaseMessageAdapter extends EaseBaseAdapter<EMMessage> {

    private final List<EaseMessageAdapterDelegate> delegates = EaseMessageTypeSetManager.getInstance().createDelegates();
    private MessageListItemClickListener itemClickListener;

    public void setItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getItemType(int position) {
        EMMessage message = getItem(position);
        int index = delegates.size() - 1;
        for (int i = 0; i < delegates.size() - 1; i++) {
            if (delegates.get(i).isForViewType(message, position)) {
                index = i;
                break;
            }
        }
        return index * 2 + (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        EaseChatRow row = delegates.get(viewType / 2).createChatRow(parent, viewType % 2 == 1);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((EaseChatRow) holder.itemView).setUpView(getItem(position), position, itemClickListener, this);
    }
}

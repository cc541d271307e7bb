/*
 * Fills a custom dialog for writing to a top-picks user. It loads the avatar, offers stored opener
 * suggestions whose level is "matched", and sends the typed text as a text message. Sending goes
 * through the fragment's presenter with a ChatSendCallback, and ChatInputWatcher recolors the send
 * button as the text changes.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the fragment, whose presenter does the sending, and the pick whose user is the recipient;
 * both stay fixed for the dialog's life.
 */
class TopPicksChatBinder extends OnBindView<CustomDialog> {
    final TopPicksFragment fragment;
    final TopPicksResp.TopPicks topPicks;

    TopPicksChatBinder(final TopPicksFragment fragment, int customView, final TopPicksResp.TopPicks topPicks) {
        super(customView);
        this.fragment = fragment;
        this.topPicks = topPicks;
    }

    @Override
    public void onBind(final CustomDialog dialog, View v) {
        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
        TextView mSendTv = v.findViewById(R.id.mSendTv);
        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

        // The appended query asks the image host for a 120 by 120 fill-resized thumbnail. The
        // default profile icon shows while the image loads and if loading fails.
        Glide.with(fragment).load(topPicks.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(mFriendCiv);
        // Hawk returns the null default when nothing is stored under this key; the check below
        // treats that like an empty list.
        List<RecommendChatResp> recommendChatRespList = Hawk.get("LIST_RECOMMEND_CHAT", null);
        // keep only the recommended openers meant for matched users
        List<RecommendChatResp> matchedList = new ArrayList<>();
        if (recommendChatRespList != null && !recommendChatRespList.isEmpty()) {
            for (RecommendChatResp resp : recommendChatRespList) {
                // For example, stored levels "matched", "other", "matched" give a two-item list in
                // the same order.
                if (resp.getLevel().equals("matched")) {
                    matchedList.add(resp);
                }
            }
        }

        // With no matching suggestions the list is hidden rather than left as an empty area.
        if (!matchedList.isEmpty()) {
            RecommendChatSuperLikeAdapter contentAdapter = new RecommendChatSuperLikeAdapter(matchedList, topPicks.getUser().getNickname());
            mRecommendContentRlv.setAdapter(contentAdapter);
            contentAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Tapping a suggestion replaces whatever was typed with that item's content, built
                // with the recipient's nickname.
                String c = contentAdapter.getItem(position).getContent(topPicks.getUser().getNickname());

                mChatContentEt.setText(c);
                // The cursor moves to the end only when the field has focus; a 12-character
                // suggestion puts it at index 12.
                if (mChatContentEt.hasFocus()) {
                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                }
            });
            mRecommendContentRlv.setVisibility(View.VISIBLE);
        } else {
            mRecommendContentRlv.setVisibility(View.GONE);
        }

        // Enabled look: 30dp corners, a white ripple and a purple gradient. ChatInputWatcher swaps
        // between this drawable and the grey one below.
        Drawable enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                .build();

        Drawable unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                .setCornersRadius(SizeUtils.dp2px(30))
                .build();

        mSendTv.setOnClickListener(v1 -> {
            String msg =  mChatContentEt.getText().toString();
            // Empty text sends nothing and leaves the dialog open, because the grey background
            // alone does not block clicks.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(msg, topPicks.getUser().getHxUserName());
            // The presenter removes the hidden conversation for this user before sendMsg runs.
            fragment.mPresenter.deleteNoShowHxConversation(topPicks.getUser().getHxUserName());
            fragment.mPresenter.sendMsg(message, topPicks.getUser().getAvatarUrl(), new ChatSendCallback(TopPicksChatBinder.this));
            // The refresh event and dismissal happen at once, without waiting for the send result.
            EventBus.getDefault().post(new RefreshConversationListEvent());
            dialog.dismiss();
        });

        // Until the first edit, the button keeps whatever background it already had.
        mChatContentEt.addTextChangedListener(new ChatInputWatcher(TopPicksChatBinder.this, mChatContentEt, mSendTv, unEnableDrawable, enableDrawable));

        mCancelTv.setOnClickListener(v12 -> dialog.dismiss());
    }
}

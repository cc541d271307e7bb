/*
 * Fills the quick-chat CustomDialog for HotFragment with the same layout and steps as
 * SuperLikeMatchedView: avatar, the cached "matched" recommended lines, and a send button. The
 * difference is beforeMatched, which is passed on to SuperLikeResultSendCallback. Match handling
 * after a successful send runs only when that flag is true. SuperLikeResultInputWatcher restyles
 * the send button as the box changes.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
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

class SuperLikeResultView extends OnBindView<CustomDialog> {
    /**
     * Package-visible so that SuperLikeResultSendCallback can reach fragment.mPresenter. It is
     * also the lifecycle owner for the avatar load.
     */
    final HotFragment fragment;
    /**
     * Fixed at construction and only read when a send is started, so the dialog cannot change it.
     */
    private final boolean beforeMatched;
    private final InteractiveBean interactiveBean;

    /**
     * customView is the layout id handed to OnBindView. onBind expects that layout to hold
     * mFriendCiv, mRecommendContentRlv, mChatContentEt, mSendTv and mCancelTv.
     */
    SuperLikeResultView(final HotFragment fragment, int customView, final InteractiveBean interactiveBean, final boolean beforeMatched) {
        super(customView);
        this.fragment = fragment;
        this.interactiveBean = interactiveBean;
        this.beforeMatched = beforeMatched;
    }

    @Override
    public void onBind(final CustomDialog dialog, View v) {
        final CircleImageView friendCiv = v.findViewById(R.id.mFriendCiv);
        final RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
        final EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
        final TextView sendTv = v.findViewById(R.id.mSendTv);
        final TextView cancelTv = v.findViewById(R.id.mCancelTv);
        //加载头像
        Glide.with(fragment).load(interactiveBean.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(friendCiv);

        //加载推荐话术
        final List<RecommendChatResp> recommendChatRespList = Hawk.get("LIST_RECOMMEND_CHAT", null);
        // Only entries whose level is "matched" are kept, so two cached entries with one of them
        // "matched" give a list of one line. A missing (null) or empty cache leaves this list
        // empty.
        final List<RecommendChatResp> matchedList = new ArrayList<>();
        if (recommendChatRespList != null && !recommendChatRespList.isEmpty()) {
            for (RecommendChatResp recommendChatResp : recommendChatRespList) {
                final String level = recommendChatResp.getLevel();
                if (level.equals("matched")) {
                    matchedList.add(recommendChatResp);
                }
            }
        }
        // With nothing to offer, the list is hidden instead of leaving an empty area.
        if (!matchedList.isEmpty()) {
            RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(matchedList, interactiveBean.getNickName());
            recommendRlv.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                RecommendChatResp recommendChatResp = adapter.getItem(position);
                // The line's text is built with the other user's nickname, the same one the
                // adapter was given for display.
                String content = recommendChatResp.getContent(interactiveBean.getNickName());
                chatContentEt.setText(content);
                // Moves the cursor to the end of the new text, but only while the box has focus.
                if (chatContentEt.hasFocus()) {
                    chatContentEt.setSelection(chatContentEt.getText().toString().length());
                }
            });
            recommendRlv.setVisibility(View.VISIBLE);
        } else {
            recommendRlv.setVisibility(View.GONE);
        }

        // The enabled look is a gradient from C_D559FF to C_974DFF with 30dp corners. The disabled
        // look below is flat C_C2C2C2 with the same corners. Both have a white ripple.
        final Drawable enableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setCornersRadius(SizeUtils.dp2px(30)).setSolidColor(ColorUtils.getColor(R.color.C_974DFF)).setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF)).build();
        final Drawable unEnableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(SizeUtils.dp2px(30)).build();

        // This empty check is the only thing that stops a blank send, because the watcher changes
        // only the button's background.
        sendTv.setOnClickListener((v1) -> {
            String content = chatContentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            //发送消息
            EMMessage emMessage = EMMessage.createTxtSendMessage(content, interactiveBean.getHxUserId());
            // Called before sendMsg, with the same hx id that the message is addressed to.
            fragment.mPresenter.deleteNoShowHxConversation(interactiveBean.getHxUserId());
            // beforeMatched is captured now. When it is false, a successful send leads to nothing
            // beyond the refresh posted below.
            fragment.mPresenter.sendMsg(emMessage, interactiveBean.getAvatar(), new SuperLikeResultSendCallback(this, beforeMatched, interactiveBean));
            // The refresh and dismiss happen right away, without waiting for the send result.
            // Match handling comes later, from SuperLikeResultSendCallback.onSuccess.
            EventBus.getDefault().post(new RefreshConversationListEvent());
            dialog.dismiss();
        });

        //聊天editext的内容发生变化
        chatContentEt.addTextChangedListener(new SuperLikeResultInputWatcher(this, chatContentEt, sendTv, unEnableDrawable, enableDrawable));

        //关闭dialog
        cancelTv.setOnClickListener((v1) -> {
            // Cancel only closes the dialog: nothing is sent and no event is posted.
            dialog.dismiss();
        });
    }
}

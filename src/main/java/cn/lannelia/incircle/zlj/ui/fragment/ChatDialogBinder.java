/*
 * Binds a quick-message dialog for one user held in an InteractiveBean. onBind looks up the
 * dialog's views, shows the user's avatar and offers cached suggested phrases, then wires the send
 * and cancel buttons. Tapping a suggestion copies its text into the input, and a text watcher
 * switches the send button between a gradient and a grey background. Sending builds a Hyphenate
 * text message to the user's Hx id and passes it to the fragment's presenter. On success, the
 * presenter's callback reports the chat and posts match and conversation-list events.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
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

class ChatDialogBinder extends OnBindView<CustomDialog> {
    /**
     * Supplies the lifecycle for Glide and the presenter that sends the message and reports the
     * chat.
     */
    final HotFragmentStyle2 fragment;
    final InteractiveBean interactiveBean;

    ChatDialogBinder(HotFragmentStyle2 fragment, int customViewResId,
                     final InteractiveBean interactiveBean) {
        // OnBindView receives the layout id and hands its root view to onBind as v.
        super(customViewResId);
        this.fragment = fragment;
        this.interactiveBean = interactiveBean;
    }

    @Override
    public void onBind(final CustomDialog dialog, View v) {
        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
        final EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
        final TextView mSendTv = v.findViewById(R.id.mSendTv);
        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

        // The query string asks the image host to fill-crop the avatar to 120 by 120 before
        // download. The default profile icon shows while loading and on failure.
        Glide.with(fragment).load(interactiveBean.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile).into(mFriendCiv);

        // A missing cache entry gives null, so the list stays empty and the suggestion view is
        // hidden.
        List<RecommendChatResp> allList = Hawk.get("LIST_RECOMMEND_CHAT", null);
        List<RecommendChatResp> list = new ArrayList<>();
        if (allList != null && !allList.isEmpty()) {
            for (RecommendChatResp resp : allList) {
                // Only entries at level "matched" are kept. For example, a cache of three entries
                // with one "matched" shows a single suggestion.
                if (resp.getLevel().equals("matched")) {
                    list.add(resp);
                }
            }
        }
        if (!list.isEmpty()) {
            final RecommendChatSuperLikeAdapter mRecommendAdapter = new RecommendChatSuperLikeAdapter(list, interactiveBean.getNickName());
            mRecommendContentRlv.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The phrase is built with the same nickname the adapter received, so the inserted
                // text matches what the row displays.
                String content = mRecommendAdapter.getItem(position).getContent(interactiveBean.getNickName());
                mChatContentEt.setText(content);
                // The cursor moves to the end only when the field has focus, so further typing
                // continues after the inserted phrase.
                if (mChatContentEt.hasFocus()) {
                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                }
            });
            mRecommendContentRlv.setVisibility(View.VISIBLE);
        } else {
            mRecommendContentRlv.setVisibility(View.GONE);
        }

        // Both backgrounds are built once per bind and reused by the text watcher instead of being
        // rebuilt on each keystroke.
        final Drawable backgroundOn = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                .build();
        final Drawable backgroundOff = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(SizeUtils.dp2px(30)).build();

        mSendTv.setOnClickListener(v1 -> {
            String msg = mChatContentEt.getText().toString();
            // Empty input sends nothing and leaves the dialog open.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(msg, interactiveBean.getHxUserId());
            fragment.mPresenter.deleteNoShowHxConversation(interactiveBean.getHxUserId());
            fragment.mPresenter.sendMsg(message, interactiveBean.getAvatar(), new SimpleMsgStatusCallback() {
                @Override
                public void onSuccess() {
                    // The chat is reported by user id and a NewMatchCheckEvent is posted only when
                    // sending succeeds. The extra refresh event lets the list show the delivered
                    // message.
                    fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
                    EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
                    EventBus.getDefault().post(new RefreshConversationListEvent());
                }
            });

            //无论消息有没有成功，都刷新一次会话列表
            EventBus.getDefault().post(new RefreshConversationListEvent());
            // The dialog closes without waiting for the send result. Later work happens only in
            // the success callback.
            dialog.dismiss();
        });


        mChatContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's look does not change until the first edit. After that, empty text
                // shows grey and any text shows the gradient.
                String content = mChatContentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    mSendTv.setBackground(backgroundOff);
                } else {
                    mSendTv.setBackground(backgroundOn);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Cancel only dismisses the dialog, and the typed text is discarded.
        mCancelTv.setOnClickListener(v12 -> dialog.dismiss());

    }
}

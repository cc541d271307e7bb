/*
 * Binds a quick-message dialog for one user held in an InteractiveBean, with a flag that decides
 * whether a successful send counts as starting a matched chat. onBind finds the views, loads the
 * avatar and fills a suggestion list from cached phrases. Picking a suggestion copies its text
 * into the input, and a text watcher toggles the send button's background. Sending hands a
 * Hyphenate text message to the fragment's presenter. When beforeMatched is true, the success
 * callback posts a match check and a list refresh, then reports the chat through the presenter.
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

class MatchChatDialogBinder extends OnBindView<CustomDialog> {
    final HotFragmentStyle2 fragment;
    final InteractiveBean interactiveBean;
    /**
     * Decides whether a successful send posts match events and calls chatByMatched. When false,
     * success triggers nothing beyond the unconditional refresh.
     */
    final boolean beforeMatched;

    MatchChatDialogBinder(HotFragmentStyle2 fragment, int customViewResId,
                          final InteractiveBean interactiveBean, boolean beforeMatched) {
        // The layout id goes to OnBindView, which passes the resulting root view to onBind as v.
        super(customViewResId);
        this.fragment = fragment;
        this.interactiveBean = interactiveBean;
        this.beforeMatched = beforeMatched;
    }

    @Override
    public void onBind(final CustomDialog dialog, View v) {
        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
        final EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
        final TextView mSendTv = v.findViewById(R.id.mSendTv);
        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

        // The appended parameters request a 120 by 120 fill-cropped avatar from the image host.
        // The default profile icon covers both the loading and the error state.
        Glide.with(fragment).load(interactiveBean.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile).into(mFriendCiv);

        // Suggested phrases are read from the Hawk cache; without a cached list, the suggestion
        // view is set to GONE.
        List<RecommendChatResp> allList = Hawk.get("LIST_RECOMMEND_CHAT", null);
        List<RecommendChatResp> list = new ArrayList<>();
        if (allList != null && !allList.isEmpty()) {
            for (RecommendChatResp resp : allList) {
                // The filter keeps only phrases whose level equals "matched", so the shown list
                // can be shorter than the cache.
                if (resp.getLevel().equals("matched")) {
                    list.add(resp);
                }
            }
        }
        if (!list.isEmpty()) {
            final RecommendChatSuperLikeAdapter mRecommendAdapter = new RecommendChatSuperLikeAdapter(list, interactiveBean.getNickName());
            mRecommendContentRlv.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Each phrase is produced with the user's nickname, the same value passed to the
                // adapter constructor.
                String content = mRecommendAdapter.getItem(position).getContent(interactiveBean.getNickName());
                mChatContentEt.setText(content);
                // The cursor is placed after the new text only if the field is focused.
                if (mChatContentEt.hasFocus()) {
                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                }
            });
            mRecommendContentRlv.setVisibility(View.VISIBLE);
        } else {
            mRecommendContentRlv.setVisibility(View.GONE);
        }

        // These two drawables are shared by every later text change rather than built per
        // keystroke.
        final Drawable backgroundOn = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                .build();
        final Drawable backgroundOff = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(SizeUtils.dp2px(30)).build();

        mSendTv.setOnClickListener(v1 -> {
            String msg = mChatContentEt.getText().toString();
            // A tap with no text does nothing, so no message is sent and the dialog stays open.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(msg, interactiveBean.getHxUserId());
            // The presenter receives the same Hx id as the message's recipient before the send is
            // queued.
            fragment.mPresenter.deleteNoShowHxConversation(interactiveBean.getHxUserId());
            fragment.mPresenter.sendMsg(message, interactiveBean.getAvatar(), new SimpleMsgStatusCallback() {
                @Override
                public void onSuccess() {
                    // With beforeMatched false, a delivered message posts no match check and does
                    // not call chatByMatched.
                    if (beforeMatched) {
                        EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
                        EventBus.getDefault().post(new RefreshConversationListEvent());
                        fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
                    }
                }
            });

            //无论消息有没有成功，都刷新一次会话列表
            EventBus.getDefault().post(new RefreshConversationListEvent());
            // The dismissal follows right after queuing the send, whether or not it succeeds.
            dialog.dismiss();
        });


        mChatContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the first edit, the button keeps its layout background. After that, an
                // empty field shows grey and any text shows the gradient.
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
        // Cancel closes the dialog without sending anything.
        mCancelTv.setOnClickListener(v12 -> dialog.dismiss());

    }
}

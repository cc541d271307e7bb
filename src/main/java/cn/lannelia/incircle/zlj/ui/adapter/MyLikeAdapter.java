/*
 * Backs a RecyclerView of liked-user cards held in a list the adapter owns. Callers fill it
 * through setNewData and addData and shrink it through the delete and remove methods, each of
 * which sends the matching RecyclerView change notice. Binding loads each avatar with rounded
 * corners and shows the nickname, status badge and super-like button only for entries whose isShow
 * flag is 1. It also wires touch and click handlers that report the holder or its current position
 * to listeners set from outside. A sideways drag asks the drag listener to start a swipe, and the
 * guide listener fires once when the twelfth card binds.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.MyLikeResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MyLikeAdapter extends RecyclerView.Adapter<MyLikeAdapter.ViewHolder> {
    /**
     * Set once the guide has fired so later binds of that position do not start it again; nothing
     * clears it.
     */
    private boolean isShowVipGuide = false;
    /**
     * getData hands out this live list, so edits made through it bypass the change notices.
     */
    private List<MyLikeResp.MyLike> allData = new ArrayList<>();
    /**
     * Corner radius in pixels, converted once from 10dp and shared by the image views and the
     * Glide rounding.
     */
    private final int mRoundCorner;
    public ItemChildClickListener mItemChildClickListener;
    public TopPicksAdapter.OnStartDragListener mDragStartListener;
    private OnVipGuideListener mVipGuideListener;

    public MyLikeAdapter() {
        mRoundCorner = SizeUtils.dp2px(10f);
    }

    public void setOnDragStartListener(TopPicksAdapter.OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    public void setVipGuideListener(OnVipGuideListener listener) {
        mVipGuideListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The listener is replaced on every bind so it captures the current holder. It consumes
        // every event by returning true. ACTION_DOWN stores the press point and puts its y
        // coordinate in the root's tag. Every ACTION_MOVE more than 10 pixels sideways from the
        // press calls onStartSwipe, so one drag can call it many times.
        viewHolder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        viewHolder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > 10) {
                            if (mDragStartListener != null) {
                                mDragStartListener.onStartSwipe(viewHolder);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        viewHolder.mPhotoCiv.setRoundCorner(mRoundCorner);
        viewHolder.mMaskCiv.setRoundCorner(mRoundCorner);

        // Looks up the entry by the holder's binding position rather than the i argument; the list
        // must hold that index.
        MyLikeResp.MyLike friendBaseInfo = allData.get(viewHolder.getBindingAdapterPosition());
        RequestOptions options =
                new RequestOptions()
                        .placeholder(R.drawable.icon_interactive_def)
                        .error(R.drawable.icon_interactive_def)
                        .transform(new CenterCrop(), new RoundedCorners(mRoundCorner));

        // The query string asks the image server for a 375 by 450 fill-cropped copy. A pending or
        // failed load shows the default drawable.
        Glide.with(viewHolder.itemView.getContext())
                .load(friendBaseInfo.getUser().getAvatarUrl()
                        + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .apply(options)
                .into(viewHolder.mPhotoCiv);

        // Example: isShow 1 with isLike 2 shows the mask frame, nickname and status badge but
        // hides the super-like button. Any isShow other than 1 covers the photo with the mask
        // image and hides the nickname, button and badge.
        if (friendBaseInfo.getIsShow() == 1) {
            viewHolder.mMaskFl.setVisibility(View.VISIBLE);
            viewHolder.mNicknameTV.setVisibility(View.VISIBLE);
            viewHolder.mMaskCiv.setVisibility(View.GONE);

            viewHolder.mSuperLikeIv.setVisibility(friendBaseInfo.getIsLike() != 2 ? View.VISIBLE : View.GONE);
            viewHolder.mStatusIv.setVisibility(View.VISIBLE);

        } else {
            viewHolder.mMaskFl.setVisibility(View.GONE);
            viewHolder.mNicknameTV.setVisibility(View.GONE);
            viewHolder.mMaskCiv.setVisibility(View.VISIBLE);

            viewHolder.mSuperLikeIv.setVisibility(View.GONE);
            viewHolder.mStatusIv.setVisibility(View.GONE);
        }

        // Resource id 0 makes setImageResource clear the image. Only isLike 2 shows the super-like
        // tag, and a recycled view never keeps an old one.
        int statusIcon = 0;
        if (friendBaseInfo.getIsLike() == 2) {
            statusIcon = R.drawable.icon_small_super_like_tag;
        }
        viewHolder.mStatusIv.setImageResource(statusIcon);

        Context context = viewHolder.mNicknameTV.getContext();
        // The nickname is HTML-escaped before it goes into the format string, so Html.fromHtml
        // shows a name like a<b as text rather than markup. A null nickname becomes the text null.
        String nickname = context.getString(R.string.small_card_nickname_age,
                TextUtils.htmlEncode(String.valueOf(friendBaseInfo.getUser().getNickname())),
                friendBaseInfo.getUser().getAge());
        viewHolder.mNicknameTV.setText(Html.fromHtml(nickname));

        // Position 11 is zero-based, so this is the twelfth card. The guide fires at most once per
        // adapter instance, and only if a listener is already set.
        if (viewHolder.getBindingAdapterPosition() == 11 && !isShowVipGuide && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // Both click handlers read the position at click time, so they report the right index
        // after inserts and removals without a rebind.
        viewHolder.mSuperLikeIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }

            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });

        viewHolder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }

            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });

        // Swipe feedback icons start hidden on each bind, since a recycled holder may keep alpha
        // left by an earlier swipe.
        viewHolder.mNopeIv.setAlpha(0f);
        viewHolder.mLikeIv.setAlpha(0f);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    /**
     * Acts only for VIP users: it marks every entry as shown and rebinds all cards so the masks
     * drop at once. For other users nothing changes.
     */
    public void refreshByUserStatusChanged() {
        if (FastUserUtil.getInstance().isVip()) {
            for (MyLikeResp.MyLike data : getData()) {
                data.setIsShow(1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * position must be a valid index, or List.remove throws before any notice is sent.
     */
    public void deleteItem(int position) {
        allData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinding restores the card's default look, including zero alpha on the feedback icons,
     * after a swipe that did not remove it.
     */
    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    public List<MyLikeResp.MyLike> getData() {
        return allData;
    }

    /**
     * Null or empty input is ignored. Example: with 20 cards and 5 new ones, the insert is
     * announced at position 20 with count 5.
     */
    public void addData(List<MyLikeResp.MyLike> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }

        int positionStart = getItemCount();
        allData.addAll(newData);
        notifyItemRangeInserted(positionStart, newData.size());
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public void setNewData(List<MyLikeResp.MyLike> newData) {
        allData.clear();
        allData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Compares sysUserId with == and removes only the first match. It does nothing when no entry
     * matches.
     */
    public void deleteItemByMatched(MyLikeResp.MyLike item) {
        int deletePosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSysUserId() == item.getSysUserId()) {
                deletePosition = i;
                break;
            }
        }
        if (deletePosition == -1) {
            return;
        }

        allData.remove(deletePosition);
        notifyItemRemoved(deletePosition);
    }

    /**
     * 我喜欢的人 松手后重置
     */
    public void resetSwipedItemByILiked(MyLikeResp.MyLike item) {
        // Rebinds only the first entry with the same sysUserId; with no match nothing changes.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSysUserId() == item.getSysUserId()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns -1 for an empty name or an empty list. Otherwise it finds the first entry whose
     * user's HxUserName equals the argument, removes it with a removal notice and returns that
     * user's id. With no match nothing is removed and -1 is returned.
     */
    public int removeItemByUserHxUserName(String userHxUserName) {
        if (TextUtils.isEmpty(userHxUserName)) {
            return -1;
        }
        // The local name shadows the field but holds the same list, so the removal below changes
        // the adapter's data.
        List<MyLikeResp.MyLike> allData = getData();
        if (allData == null || allData.isEmpty()) {
            return -1;
        }

        int itemPosition = -1;
        int friendUserId = -1;
        for (int i = 0; i < allData.size(); i++) {
            MyLikeResp.MyLike.User likeItem = allData.get(i).getUser();
            if (likeItem.getHxUserName().equals(userHxUserName)) {
                itemPosition = i;
                friendUserId = likeItem.getId();
                break;
            }
        }
        if (itemPosition == -1) {
            return friendUserId;
        }

        allData.remove(itemPosition);
        notifyItemRemoved(itemPosition);

        return friendUserId;
    }

    /**
     * Finds the card's child views once per inflated item so every bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mRootCl;
        CornerImageView mPhotoCiv;
        ImageView mNopeIv;
        ImageView mLikeIv;
        FrameLayout mMaskFl;
        TextView mNicknameTV;
        ImageView mSuperLikeIv;
        ImageView mStatusIv;
        CornerImageView mMaskCiv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootCl = itemView.findViewById(R.id.mRootCl);
            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);
            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
            mMaskFl = itemView.findViewById(R.id.mMaskFl);
            mNicknameTV = itemView.findViewById(R.id.mNicknameTV);
            mSuperLikeIv = itemView.findViewById(R.id.mSuperLikeIv);
            mStatusIv = itemView.findViewById(R.id.mStatusIv);
            mMaskCiv = itemView.findViewById(R.id.mMaskCiv);
        }
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }

    /**
     * Called at most once per adapter, when position 11 binds.
     */
    public interface OnVipGuideListener {
        void startGuide();
    }
}

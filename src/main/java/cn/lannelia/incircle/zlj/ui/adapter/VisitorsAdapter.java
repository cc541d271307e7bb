/*
 * Shows visitor cards in a RecyclerView, backed by an internal list that addData, setNewData and
 * the removal methods edit while sending the matching insert, remove or change notifications. Each
 * card loads the visitor's avatar through Glide, blurred unless the current user is VIP, and shows
 * a like-status tag only to VIP users. A horizontal drag on a card asks the drag listener to start
 * a swipe on that holder. Clicks on the photo or the super-like icon go to the item-child listener
 * with the card's current position. The VIP state is read when the adapter is created and
 * refreshed by refreshByUserStatusChanged.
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
import cn.lannelia.incircle.zlj.bean.resp.VisitorsMeResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.ViewHolder> {

    public TopPicksAdapter.OnStartDragListener mDragStartListener;
    private OnVipGuideListener mVipGuideListener;
    /**
     * Set once the guide has started, so the guide fires at most once per adapter instance.
     */
    private boolean isShowVipGuide = false;
    private List<VisitorsMeResp.VisitorMe> allData = new ArrayList<>();
    public ItemChildClickListener mItemChildClickListener;

    private final int mRoundCorner = SizeUtils.dp2px(10);
    /**
     * Captured at construction; a later change in status only takes effect after
     * refreshByUserStatusChanged.
     */
    private boolean isVip = FastUserUtil.getInstance().getUserDetail().isVip();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout mRootCl;
        CornerImageView mPhotoCiv;
        ImageView mNopeIv;
        ImageView mLikeIv;
        FrameLayout mMaskFl;
        TextView mNicknameTV;
        ImageView mSuperLikeIv;
        ImageView mStatusIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootCl = (ConstraintLayout) itemView.findViewById(R.id.mRootCl);
            mPhotoCiv = (CornerImageView) itemView.findViewById(R.id.mPhotoCiv);
            mNopeIv = (ImageView) itemView.findViewById(R.id.mNopeIv);
            mLikeIv = (ImageView) itemView.findViewById(R.id.mLikeIv);
            mMaskFl = (FrameLayout) itemView.findViewById(R.id.mMaskFl);
            mNicknameTV = (TextView) itemView.findViewById(R.id.mNicknameTV);
            mSuperLikeIv = (ImageView) itemView.findViewById(R.id.mSuperLikeIv);
            mStatusIv = (ImageView) itemView.findViewById(R.id.mStatusIv);
        }
    }

    public void setOnDragStartListener(TopPicksAdapter.OnStartDragListener listener) {
        mDragStartListener = listener;
    }

    public void setVipGuideListener(OnVipGuideListener vipGuideListener) {
        mVipGuideListener = vipGuideListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        // Returns true for every event, so the root view consumes each touch sequence it receives.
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
                        // Only horizontal travel counts: a move of 12 px in x starts a swipe, one
                        // of 8 px does not, however far y moves. Because downX is kept, each later
                        // move event past the threshold calls onStartSwipe again.
                        if (Math.abs(event.getX() - downX) > 10.0F) {
                            if (mDragStartListener != null) {
                                mDragStartListener.onStartSwipe(viewHolder);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        viewHolder.mPhotoCiv.setRoundCorner(mRoundCorner);

        // Indexes allData by the holder's binding adapter position rather than the position
        // argument.
        VisitorsMeResp.VisitorMe itemData = allData.get(viewHolder.getBindingAdapterPosition());
        int isLike = itemData.getIsLike();
        if (isVip) {
            // Appends a resize query asking for a 375 by 450 fill of the avatar; placeholder and
            // error both use the default image.
            Glide.with(viewHolder.itemView.getContext())
                    .load(itemData.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                    .into(viewHolder.mPhotoCiv);
            // For VIP users the super-like button is hidden only when isLike is 2.
            viewHolder.mSuperLikeIv.setVisibility(isLike == 2 ? View.GONE : View.VISIBLE);
        } else {
            // Non-VIP users see the avatar blurred before it is cropped and rounded, and never see
            // the super-like button.
            Glide.with(viewHolder.itemView.getContext())
                    .load(itemData.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(new BlurTransformation(4, 10), new CenterCrop(), new RoundedCorners(mRoundCorner))
                    .into(viewHolder.mPhotoCiv);
            viewHolder.mSuperLikeIv.setVisibility(View.GONE);
        }

        Context context = viewHolder.mNicknameTV.getContext();
        // The nickname is HTML-escaped because the formatted string is parsed with Html.fromHtml;
        // a null nickname becomes the text "null" through String.valueOf.
        String nameAge = context.getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(itemData.getUser().getNickname())), itemData.getUser().getAge());
        viewHolder.mNicknameTV.setText(Html.fromHtml(nameAge));

        // 触发 vip 功能引导
        if (viewHolder.getBindingAdapterPosition() == 12
                && !isShowVipGuide
                && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // isLike 1 shows the liked tag and any other non-zero value shows the super-like tag; with
        // 0 the image is left unchanged and hidden below.
        if (isLike != 0) {
            viewHolder.mStatusIv.setImageResource(isLike == 1
                    ? R.drawable.icon_i_liked
                    : R.drawable.icon_small_super_like_tag);
        }
        // The tag shows only when the user is VIP and isLike is non-zero.
        viewHolder.mStatusIv.setVisibility(isVip && itemData.getIsLike() != 0 ? View.VISIBLE : View.GONE);

        viewHolder.mSuperLikeIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {return;}
            // The position is read at click time, so it reflects removals made since the card was
            // bound.
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });
        viewHolder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {return;}
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });
        // Both overlays start fully transparent on every bind, including when resetSwipedItem
        // rebinds a card.
        viewHolder.mNopeIv.setAlpha(0.f);
        viewHolder.mLikeIv.setAlpha(0.f);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    public void refreshByUserStatusChanged() {
        // Only a change to VIP redraws the list; losing VIP updates the flag but leaves bound
        // cards as drawn until they are next bound.
        isVip = FastUserUtil.getInstance().isVip();
        if (isVip) {
            notifyDataSetChanged();
        }
    }

    public void deleteItem(int position) {
        allData.remove(position);
        notifyItemRemoved(position);
    }

    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Returns the backing list itself, so edits made through it send no notifications.
     */
    public List<VisitorsMeResp.VisitorMe> getData() {
        return allData;
    }

    /**
     * Null or empty input sends no notification. Otherwise the insert starts at the old size: 20
     * existing and 10 new cards announce positions 20 to 29.
     */
    public void addData(List<VisitorsMeResp.VisitorMe> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = getItemCount();
        allData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the whole list; newData must not be null because it is passed to addAll.
     */
    public void setNewData(List<VisitorsMeResp.VisitorMe> newData) {
        allData.clear();
        allData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Compares system user ids with == and rebinds only the first matching card, redrawing it
     * after a swipe was undone.
     */
    public void resetSwipedItemByILiked(VisitorsMeResp.VisitorMe item) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSysUserId() == item.getSysUserId()) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Removes only the first card whose system user id equals the item's; with no match the list
     * and the view are left unchanged.
     */
    public void deleteItemByMatched(VisitorsMeResp.VisitorMe item) {
        int pos = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getSysUserId() == item.getSysUserId()) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {return;}
        allData.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * 根据环信用户名从列表中移除 item
     *
     * @return userId
     */
    public int removeItemByUserHxUserName(String userHxUserName) {
        // Returns -1 for an empty name, an empty list or no match; otherwise removes the first
        // matching card and returns that visitor's user id.
        if (TextUtils.isEmpty(userHxUserName)) return -1;
        List<VisitorsMeResp.VisitorMe> data = getData();
        if (data == null || data.isEmpty()) return -1;

        int position = -1, userId = -1;
        for (int i = 0; i < data.size(); i++) {
            VisitorsMeResp.VisitorMe.User user = data.get(i).getUser();
            if (user.getHxUserName().equals(userHxUserName)) {
                position = i;
                userId = user.getId();
                break;
            }
        }

        if (position == -1) return userId;
        data.remove(position);
        notifyItemRemoved(position);

        return userId;
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }

    /**
     * Called at most once, when the card at position 12 is first bound.
     */
    public interface OnVipGuideListener {
        void startGuide();
    }
}

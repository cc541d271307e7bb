/*
 * Shows a grid of profile cards from people who liked the user, which can be swiped, and keeps its
 * own list of LikeMe entries. Binding draws each card from a cached VIP flag: VIP users see a
 * sharp photo, the nickname and the super-like button, while others see a blurred photo with those
 * hidden. A touch listener on each card hands the holder to the drag listener once a horizontal
 * move passes 10 pixels. Clicks on the photo and the super-like button go to the child click
 * listener with the card's current position. The VIP and swipe-guide flags are cached and
 * refreshed by addData, setNewData, refreshByUserStatusChanged and refreshLatestSwipeGuide, which
 * then notify the affected rows.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SwipeItemAdapter extends RecyclerView.Adapter<SwipeItemAdapter.ViewHolder> {

    private String headText;//头部提示信息

    private SingleClickListener mHeadTextClickListener;

    /**
     * Latch so the VIP guide callback fires at most once per adapter instance.
     */
    private boolean isShowVipGuide = false;

    /**
     * Receives the holder when a horizontal drag starts; while it is null, drags are ignored.
     */
    public TopPicksAdapter.OnStartDragListener mDragStartListener;


    public void setOnDragStartListener(TopPicksAdapter.OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    public void setVipGuideListener(OnVipGuideListener vipGuideListener) {
        mVipGuideListener = vipGuideListener;
    }

    private OnVipGuideListener mVipGuideListener;

    public interface OnVipGuideListener {
        void startGuide();
    }

    /**
     * 服务器加载到本地的所有数据
     */
    private List<LikeMeResp.LikeMe> allData = new ArrayList<>();

    /**
     * Corner radius of 8dp, converted to pixels once and shared by the photo, the guide image and
     * the rounded-corner transform.
     */
    private final int mRoundCorner = SizeUtils.dp2px(8);

    /**
     * Cached at construction and refreshed by the data and status methods; binding reads only this
     * copy, so a changed membership shows only after one of those calls.
     */
    private boolean isVip;
    /**
     * True once the swipe guide has been seen; while it is false, the first card shows the guide
     * overlay.
     */
    private boolean isGuide;

    /**
     * 读取当前会员状态和滑动引导状态
     */
    public SwipeItemAdapter() {
        isVip = FastUserUtil.getInstance().getUserDetail().isVip();
        // Reads the persisted guide flag, defaulting to false so that a fresh install shows the
        // guide.
        isGuide = Hawk.get("B_SMALL_CARD_SWIPE_GUIDE", false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likes, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // A new listener is set on every bind, so the captured holder always matches the current
        // binding.
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {

            private int downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // Stores the down Y position as the root view's tag, where other code can
                        // read where the touch began.
                        holder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        // Only horizontal travel is measured: moving more than 10 pixels from the
                        // down point, for example from x 100 to x 111, starts a swipe, and every
                        // later move event past that point calls onStartSwipe again.
                        if (Math.abs(moveX - downX) > 10) {
                            if (mDragStartListener != null) {
                                mDragStartListener.onStartSwipe(holder);
                            }
                        }
                        break;
                }
                // Consuming every event keeps the card receiving the whole gesture.
                return true;
            }
        });

        holder.mPhotoCiv.setRoundCorner(mRoundCorner);

        holder.mNewUserGuideIv.setRoundCorner(mRoundCorner);

        // Reads the entry by binding position rather than by the position argument.
        LikeMeResp.LikeMe bigCardInfo = allData.get(holder.getBindingAdapterPosition());

        if (isVip) {
            Glide.with(holder.itemView.getContext())
                    .load(bigCardInfo.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(mRoundCorner)
                    )
                    .into(holder.mPhotoCiv);
            holder.mNicknameTV.setVisibility(View.VISIBLE);
            holder.mSuperLikeIv.setVisibility(View.VISIBLE);
        } else {
            // Non-VIP photos are blurred before the center crop and rounding are applied; the
            // nickname is hidden, and the super-like button is made invisible so it still keeps
            // its layout space.
            Glide.with(holder.itemView.getContext())
                    .load(bigCardInfo.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(
                            new BlurTransformation(4, 10),
                            new CenterCrop(),
                            new RoundedCorners(mRoundCorner)
                    )
                    .into(holder.mPhotoCiv);
            holder.mNicknameTV.setVisibility(View.GONE);
            holder.mSuperLikeIv.setVisibility(View.INVISIBLE);
        }

        Context context = holder.mNicknameTV.getContext();
        // The nickname is HTML-escaped before it goes into the HTML template, so markup in a name
        // shows as plain text; String.valueOf turns a null nickname into the text null.
        holder.mNicknameTV.setText(
                Html.fromHtml(
                        context.getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(bigCardInfo.getUser().getNickname())), bigCardInfo.getUser().getAge())
                )
        );
        // The recently-active label shows only when the flag is exactly 1.
        if (bigCardInfo.getIsRecentlyActive() == 1) {
            holder.mStatusTv.setVisibility(View.VISIBLE);
        } else {
            holder.mStatusTv.setVisibility(View.GONE);
        }

        // The first time the card at position 12, the thirteenth, is bound, the VIP guide starts
        // once, provided a listener is set.
        if (holder.getBindingAdapterPosition() == 12 && !isShowVipGuide && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // super like
        holder.mSuperLikeIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }
            // Reads the position at click time, so a card that moved after binding reports its
            // current place.
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        //单击
        holder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) {
                return;
            }
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });

        // The guide overlay appears only on the first card, and only until the guide flag is set.
        if (!isGuide && position == 0) {
            holder.mNewUserGuideIv.setVisibility(View.VISIBLE);
        } else {
            holder.mNewUserGuideIv.setVisibility(View.GONE);
        }

        // Resets the like and nope overlays to transparent, since a recycled or reset card may
        // still carry the alpha left by a drag.
        holder.mNopeIv.setAlpha(0);
        holder.mLikeIv.setAlpha(0);
    }

    public void setHeadText(String headText, SingleClickListener listener) {
        this.headText = headText;
        this.mHeadTextClickListener = listener;
    }

    /**
     * Re-reads membership and rebinds every card, so the blur and the hidden fields follow the new
     * status.
     */
    public void refreshByUserStatusChanged() {
        isVip = FastUserUtil.getInstance().isVip();
        this.notifyItemRangeChanged(0, allData.size());
    }

    //获取全部的数据
    public List<LikeMeResp.LikeMe> getData() {
        // Returns the live backing list, not a copy, so changes made through it are not notified.
        return allData;
    }

    public void addData(List<LikeMeResp.LikeMe> aggregationArrayList) {
        // Refreshes the VIP flag even when nothing is added; a null or empty list then returns
        // without notifying.
        isVip = FastUserUtil.getInstance().isVip();
        if (aggregationArrayList == null || aggregationArrayList.isEmpty()) {
            return;
        }
        // Both branches give the current size, so new rows go after the existing ones: with 5
        // cards and 3 new entries, the range notified is positions 5 to 7.
        int addStartPosition;
        if (allData.isEmpty()) {
            addStartPosition = 0;
        } else {
            addStartPosition = allData.size();
        }
        allData.addAll(aggregationArrayList);
        notifyItemRangeInserted(addStartPosition, aggregationArrayList.size());
    }

    public void setNewData(List<LikeMeResp.LikeMe> aggregationBeanEntities) {
        isVip = FastUserUtil.getInstance().isVip();
        // Clears and refills the same list object, so a reference obtained from getData stays
        // valid, then rebinds everything.
        allData.clear();
        allData.addAll(aggregationBeanEntities);
        notifyDataSetChanged();
    }

    public void refreshLatestSwipeGuide() {
        // Once the guide has been seen, the flag is not read again; otherwise it is re-read from
        // storage, and only the first card, where the overlay appears, is rebound.
        if (isGuide) return;
        isGuide = Hawk.get("B_SMALL_CARD_SWIPE_GUIDE");
        notifyItemChanged(0);
    }

    /**
     * 重置某个位置的item，主要是为了回退某个item
     *
     * @param position
     */
    public void resetSwipedItem(int position) {
        // Rebinding redraws the card from its data and clears its like and nope overlays.
        notifyItemChanged(position);
    }

    /**
     * 删除某个位置的数据并刷新
     */
    public void deleteItem(int position) {
        // The position must be inside the list; the removal is notified at the same index.
        allData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 根据环信用户名删除数据，返回该用户的id，未找到时返回-1
     *
     * @param hxUsername
     */
    public int removeItemByUserHxUserName(String hxUsername) {
        // Removes the first entry whose user name matches and returns that user's id; an empty
        // name, an empty list or no match returns -1 with no change. For example, a match at index
        // 2 with user id 57 removes index 2, notifies row 2 and returns 57.
        if (TextUtils.isEmpty(hxUsername)) {
            return -1;
        }
        List<LikeMeResp.LikeMe> data = getData();
        if (data == null || data.isEmpty()) {
            return -1;
        }
        int removeAtIndex = -1;
        int targetId = -1;

        for (int i = 0; i < data.size(); i++) {
            LikeMeResp.LikeMe likeMe = data.get(i);
            if (likeMe.getUser().getHxUserName().equals(hxUsername)) {
                removeAtIndex = i;
                targetId = likeMe.getUser().getId();
                break;
            }
        }
        if (removeAtIndex == -1) return targetId;
        data.remove(removeAtIndex);
        notifyItemRemoved(removeAtIndex);
        return targetId;
    }

    /**
     * 获取总个数
     */
    @Override
    public int getItemCount() {
        return allData.size();
    }

    //自定义viewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mRootCl;

        public CornerImageView mPhotoCiv;

        public ImageView mNopeIv;
        public ImageView mLikeIv;
        public FrameLayout mMaskFl;
        public ImageView mSuperLikeIv;

        public TextView mNicknameTV;
        public TextView mStatusTv;
        public CornerImageView mNewUserGuideIv;


        /**
         * Looks up each child view once when the card is inflated, so later binds reuse the
         * references.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mRootCl = itemView.findViewById(R.id.mRootCl);

            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);

            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
            mMaskFl = itemView.findViewById(R.id.mMaskFl);
            mSuperLikeIv = itemView.findViewById(R.id.mSuperLikeIv);

            mNicknameTV = itemView.findViewById(R.id.mNicknameTV);
            mStatusTv = itemView.findViewById(R.id.mStatusTv);

            mNewUserGuideIv = itemView.findViewById(R.id.mNewUserGuideIv);
        }


    }


    /**
     * Receives clicks on the photo and the super-like button with the card's position; while it is
     * null, those clicks are ignored.
     */
    public ItemChildClickListener mItemChildClickListener;

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }

    /**
     * Returns the cached flag as last refreshed, not a fresh read.
     */
    public boolean currentVipStatus() {
        return isVip;
    }


}

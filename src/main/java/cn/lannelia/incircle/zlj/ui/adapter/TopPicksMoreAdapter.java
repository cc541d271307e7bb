/*
 * Binds a list of picked users into cards whose width comes from the item layout. It follows the
 * same visibility rules as the half-width top-picks adapter: the entry's isShow flag and the
 * constructor's pick type choose which name, status and overlay views appear. Callers fill the
 * list from getData, and binding reads it by the holder's binding position. Horizontal touch
 * movement is handed to OnStartDragListener, and photo and super-like taps go to
 * ItemChildClickListener. The first time the thirteenth card is bound while a guide listener is
 * set, a VIP guide is started, and a flag keeps it from firing again.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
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
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TopPicksMoreAdapter extends RecyclerView.Adapter<TopPicksMoreAdapter.TopPicksViewHolder> {
    public static final int TOP_PICKS_RECENTLY_ACTIVE = 1;
    public static final int TOP_PICKS_NEW = 2;
    public static final int TOP_PICKS_VERIFIED = 3;

    /**
     * Chooses the status branch in onBindViewHolder. A value other than the three constants leaves
     * the status, verified and tag views as the layout or a recycled holder's last binding left
     * them.
     */
    public int topPicksType = 0;

    /**
     * Opaque fills for the status dot; verifiedDrawable is the same instance as
     * recentlyActiveDrawable.
     */
    private final ColorDrawable recentlyActiveDrawable;
    private final ColorDrawable newDrawable;
    private final ColorDrawable verifiedDrawable;

    public OnStartDragListener mDragStartListener;
    public ItemChildClickListener mItemChildClickListener;


    /**
     * Radius in pixels for the photo view and the Glide transform; the mask uses one pixel less.
     */
    private final int mRoundCorner;

    /**
     * Stays null until getData first runs; getItemCount reports 0 meanwhile.
     */
    private List<TopPicksResp.TopPicks> allData;

    private SwipeItemAdapter.OnVipGuideListener mVipGuideListener;


    public TopPicksMoreAdapter(int topPicksType) {
        mRoundCorner = SizeUtils.dp2px(10);
        this.topPicksType = topPicksType;
        recentlyActiveDrawable = new ColorDrawable(0xFF39E6A0);
        newDrawable = new ColorDrawable(0xFFF6953D);
        verifiedDrawable = recentlyActiveDrawable;
    }

    public void setOnDragStartListener(OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }

    @NonNull
    @Override
    public TopPicksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_toppicks_more, parent, false);
        return new TopPicksViewHolder(v);
    }

    /**
     * Becomes true once startGuide has been called and nothing shown resets it, so later bindings
     * of position 12 do not start the guide again.
     */
    private boolean isShowVipGuide = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull TopPicksMoreAdapter.TopPicksViewHolder holder, int position) {
        // A fresh listener is installed on every bind. Returning true consumes all events on the
        // root so that ACTION_MOVE follows ACTION_DOWN, and the down Y is left in the root's tag.
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        holder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 横向移动超过阈值时开始拖拽
                        if (Math.abs(event.getX() - downX) > 10 && mDragStartListener != null) {
                            // The threshold is 10 raw pixels, checked on every ACTION_MOVE, so one
                            // gesture can call the listener repeatedly.
                            mDragStartListener.onStartSwipe(holder);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Uses the holder's binding position, not the position argument, to index the shared list.
        TopPicksResp.TopPicks topPicks = allData.get(holder.getBindingAdapterPosition());
        // Plain concatenation passed to setText, so the name shows exactly as stored, for example
        // "Ann, 24".
        holder.mNicknameTV.setText(topPicks.getUser().getNickname() + ", " + topPicks.getUser().getAge());
        // isShow == 1 shows the name and super-like button and hides the mask; any other value
        // does the reverse.
        holder.mNicknameTV.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        holder.mSuperLikeIv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        holder.mMaskIv.setVisibility(topPicks.getIsShow() == 1 ? View.GONE : View.VISIBLE);


        holder.mPhotoCiv.setRoundCorner(mRoundCorner);
        // Example: 10 dp at density 3 is 30 px for the photo and 29 px for the mask.
        holder.mMaskIv.setRoundCorner(mRoundCorner - 1);
        // Requests a 375 by 450 fill-resized image. No placeholder is set, and the default profile
        // layer shows on failure; CenterCrop runs before RoundedCorners.
        Glide.with(holder.itemView.getContext()).load(topPicks.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .error(R.drawable.layer_def_profile_loading)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner)).into(holder.mPhotoCiv);

        // Status views show only for visible entries, and in the recently-active and verified
        // branches only when isRecentlyActive == 1 too. The new branch may show the tag text, and
        // the verified branch may show the verified icon.
        switch (topPicksType) {
            case TOP_PICKS_RECENTLY_ACTIVE:
                holder.mStatusTv.setText(holder.itemView.getContext().getText(R.string.recently_active));
                holder.mStatusCiv.setImageDrawable(recentlyActiveDrawable);
                holder.mStatusTv.setVisibility(topPicks.getIsShow() == 1 && topPicks.getIsRecentlyActive() == 1 ? View.VISIBLE : View.GONE);
                holder.mStatusCiv.setVisibility(topPicks.getIsShow() == 1 && topPicks.getIsRecentlyActive() == 1 ? View.VISIBLE : View.GONE);
                holder.mVerifiedIv.setVisibility(View.GONE);
                holder.mTagTv.setVisibility(View.GONE);
                break;
            case TOP_PICKS_NEW:
                holder.mStatusTv.setText(holder.itemView.getContext().getText(R.string.s_new));
                holder.mStatusCiv.setImageDrawable(newDrawable);
                holder.mStatusTv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
                holder.mStatusCiv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
                holder.mVerifiedIv.setVisibility(View.GONE);
                holder.mTagTv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
                break;
            case TOP_PICKS_VERIFIED:
                holder.mStatusTv.setText(holder.itemView.getContext().getText(R.string.recently_active));
                holder.mStatusCiv.setImageDrawable(verifiedDrawable);
                holder.mStatusTv.setVisibility(topPicks.getIsShow() == 1 && topPicks.getIsRecentlyActive() == 1 ? View.VISIBLE : View.GONE);
                holder.mStatusCiv.setVisibility(topPicks.getIsShow() == 1 && topPicks.getIsRecentlyActive() == 1 ? View.VISIBLE : View.GONE);
                holder.mVerifiedIv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
                holder.mTagTv.setVisibility(View.GONE);
                break;
        }

        // Both lambdas read the binding position at tap time, so the reported index matches the
        // list after earlier removals. Taps are ignored while no listener is set.
        holder.mSuperLikeIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });


        holder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });
        // 绑定到第 13 个条目时只触发一次 VIP 引导
        if (holder.getBindingAdapterPosition() == 12 && !isShowVipGuide && mVipGuideListener != null) {
            // The flag is set before startGuide runs. If no listener is set when position 12
            // binds, the guide can still start on a later bind of that position once
            // setVipGuideListener has been called.
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // Clears both swipe overlays on every bind so a rebound holder shows neither.
        holder.mNopeIv.setAlpha(0F);
        holder.mLikeIv.setAlpha(0F);
    }

    /**
     * Creates the list on the first call and then returns the same instance. Callers fill it and
     * notify the adapter.
     */
    public List<TopPicksResp.TopPicks> getData() {
        if (allData == null) {
            allData = new ArrayList<>();
        }
        return allData;
    }


    /**
     * 设置删除
     *
     * @param position 列表中的位置
     */
    public void deleteItem(int position) {
        // position must be within 0 to getItemCount() - 1 and the list must exist, or remove
        // throws.
        allData.remove(position);
        //通知adapter 移除第position个数据
        notifyItemRemoved(position);
    }


    /**
     * 恢复被滑动的条目
     *
     * @param position 列表中的位置
     */
    public void resetSwipedItem(int position) {
        // The rebind reruns onBindViewHolder, which resets the like and nope overlays to alpha 0.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return allData == null ? 0 : allData.size();
    }

    /**
     * 操作完成移除数据集中的数据同步刷新
     */
    public int removeItemByUserHxUserName(String hxUsername) {
        // Removes the first entry whose hxUserName equals the argument and returns its userId.
        // Returns -1 for an empty name, an empty list or no match; stored users and names must be
        // non-null.
        if (TextUtils.isEmpty(hxUsername)) {
            return -1;
        }
        List<TopPicksResp.TopPicks> dataList = getData();
        if (dataList == null || dataList.isEmpty()) {
            return -1;
        }

        int userId = -1;
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            TopPicksResp.TopPicks.User user = dataList.get(i).getUser();
            if (user.getHxUserName().equals(hxUsername)) {
                userId = user.getUserId();
                index = i;
                break;
            }
        }

        if (index == -1) {
            return userId;
        }

        dataList.remove(index);
        notifyItemRemoved(index);
        return userId;

    }

    /**
     * vip状态刷新
     */
    public void refreshVipStatus() {
        // Overwrites every entry's isShow with 1 for a VIP and 0 otherwise, then rebinds all
        // cards. The list must already exist, as iterating null throws.
        int isShow = FastUserUtil.getInstance().isVip() ? 1 : 0;

        for (TopPicksResp.TopPicks topPicksModel : allData) {
            topPicksModel.setIsShow(isShow);
        }
        notifyDataSetChanged();
    }

    /**
     * Read only when position 12 is bound, so it must be set before then for the guide to start on
     * that bind.
     */
    public void setVipGuideListener(SwipeItemAdapter.OnVipGuideListener mVipGuideListener) {
        this.mVipGuideListener = mVipGuideListener;
    }

    /**
     * Resolves the child views once per inflated item, so each bind reuses the same references.
     */
    public static class TopPicksViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mRootCl;
        private CornerImageView mPhotoCiv;
        private FrameLayout mMaskFl;
        private TextView mTagTv;
        private ImageView mSuperLikeIv;
        private TextView mNicknameTV;
        private CircleImageView mStatusCiv;
        private TextView mStatusTv;
        private CornerImageView mMaskIv;
        private ImageView mVerifiedIv;
        private ImageView mNopeIv;
        private ImageView mLikeIv;

        public TopPicksViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootCl = itemView.findViewById(R.id.mRootCl);
            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);
            mMaskFl = itemView.findViewById(R.id.mMaskFl);
            mTagTv = itemView.findViewById(R.id.mTagTv);
            mSuperLikeIv = itemView.findViewById(R.id.mSuperLikeIv);
            mNicknameTV = itemView.findViewById(R.id.mNicknameTV);
            mStatusCiv = itemView.findViewById(R.id.mStatusCiv);
            mStatusTv = itemView.findViewById(R.id.mStatusTv);
            mMaskIv = itemView.findViewById(R.id.mMaskIv);
            mVerifiedIv = itemView.findViewById(R.id.mVerifiedIv);
            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
        }
    }

    /**
     * Gets the holder each time a horizontal move passes the threshold during a gesture.
     */
    public interface OnStartDragListener {
        void onStartSwipe(RecyclerView.ViewHolder viewHolder);
    }
}

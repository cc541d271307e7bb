/*
 * Binds a list of picked users into cards whose width is half the screen minus a margin. Each
 * card's photo, name, status dot and overlays depend on the entry's isShow flag and on the pick
 * type fixed at construction. Callers fill the list from getData, and onBindViewHolder reads that
 * same list by the holder's binding position. Horizontal finger movement on a card goes to
 * OnStartDragListener, and taps on the photo or super-like button go to ItemChildClickListener.
 * The removal methods and refreshVipStatus change the shared list, then notify RecyclerView so the
 * cells follow it.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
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
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TopPicksAdapter extends RecyclerView.Adapter<TopPicksAdapter.TopPicksViewHolder> {
    public static final int TOP_PICKS_RECENTLY_ACTIVE = 1;
    public static final int TOP_PICKS_NEW = 2;
    public static final int TOP_PICKS_VERIFIED = 3;

    /**
     * Set by the constructor. A value other than the three constants matches no branch in
     * onBindViewHolder, so the status, verified and tag views keep what the layout or the last
     * binding of a recycled holder left.
     */
    public int topPicksType = 0;

    /**
     * Opaque fills for the round status dot, built once and shared by every card; verifiedDrawable
     * is the same instance as recentlyActiveDrawable.
     */
    private final ColorDrawable recentlyActiveDrawable;
    private final ColorDrawable newDrawable;
    private final ColorDrawable verifiedDrawable;

    public OnStartDragListener mDragStartListener;
    public ItemChildClickListener mItemChildClickListener;

    private final int mScreenWidth;
    private final int leftMargin;

    /**
     * Radius in pixels, used for the photo view, the mask view and the Glide RoundedCorners
     * transform so all three outlines match.
     */
    private final int mRoundCorner;

    /**
     * Stays null until getData first runs; getItemCount reports 0 while it is null.
     */
    private List<TopPicksResp.TopPicks> allData;


    public TopPicksAdapter(int topPicksType) {
        mScreenWidth = ScreenUtils.getScreenWidth();
        leftMargin = SizeUtils.dp2px(8);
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
                .inflate(R.layout.item_recently, parent, false);
        return new TopPicksViewHolder(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull TopPicksAdapter.TopPicksViewHolder holder, int position) {
        // The cast holds because RecyclerView gives its children RecyclerView.LayoutParams.
        // Example: a 1080 px screen at density 3 gives leftMargin 24, so each card is (1080 - 24)
        // / 2 = 528 px wide.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = (mScreenWidth - leftMargin) / 2;
        holder.itemView.setLayoutParams(layoutParams);
        // A new listener is installed on every bind, so the captured holder and down point belong
        // to the current binding. Returning true consumes every event on the root, which keeps
        // ACTION_MOVE coming after ACTION_DOWN.
        holder.mRootCl.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        // Keeps the down Y as an Integer tag on the root view, where code holding
                        // that view can read where the gesture began.
                        holder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 横向移动超过阈值时开始拖拽
                        if (Math.abs(event.getX() - downX) > 10 && mDragStartListener != null) {
                            // The threshold is 10 raw pixels, not dp, and it is checked on each
                            // ACTION_MOVE. The listener is therefore called again for every
                            // further move while the finger stays past it.
                            mDragStartListener.onStartSwipe(holder);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        TopPicksResp.TopPicks topPicks = allData.get(holder.getBindingAdapterPosition());
        holder.mNicknameTV.setText(topPicks.getUser().getNickname() + ", " + topPicks.getUser().getAge());
        // The nickname is HTML-escaped before it goes into the format string, so a < or & in a
        // name shows as text rather than being parsed by Html.fromHtml.
        holder.mNicknameTV.setText(Html.fromHtml(holder.mNicknameTV.getContext().getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(topPicks.getUser().getNickname())), topPicks.getUser().getAge())));
        // isShow == 1 shows the name and super-like button and hides the mask. Any other value, 0
        // included, does the reverse.
        holder.mNicknameTV.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        holder.mSuperLikeIv.setVisibility(topPicks.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        holder.mMaskIv.setVisibility(topPicks.getIsShow() == 1 ? View.GONE : View.VISIBLE);


        holder.mPhotoCiv.setRoundCorner(mRoundCorner);
        holder.mMaskIv.setRoundCorner(mRoundCorner);
        // Requests a 375 by 450 fill-resized image through the URL query. A solid placeholder
        // shows while loading and the default profile layer shows on failure; CenterCrop runs
        // first, so RoundedCorners cuts the cropped bitmap.
        Glide.with(holder.itemView.getContext())
                .load(topPicks.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(new ColorDrawable(holder.itemView.getContext().getColor(R.color.C_F0F0F0)))
                .error(R.drawable.layer_def_profile_loading)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner)).into(holder.mPhotoCiv);

        // Dot and label show only for visible entries, and in the recently-active and verified
        // branches only when isRecentlyActive == 1 as well. The new branch may show the tag text
        // but never the verified icon; the verified branch does the opposite.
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

        // Both lambdas read the binding position at tap time, so a tap after earlier removals
        // reports the current index. Taps are ignored while no listener is set.
        holder.mSuperLikeIv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });


        holder.mPhotoCiv.setOnClickListener(v -> {
            if (mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, holder.getBindingAdapterPosition());
        });

        // Both swipe overlays become fully transparent on each bind, so a rebound holder starts
        // with neither one showing.
        holder.mNopeIv.setAlpha(0F);
        holder.mLikeIv.setAlpha(0F);

    }

    /**
     * Creates the list on the first call and returns that same instance after. Callers add to it
     * directly and must notify the adapter themselves.
     */
    public List<TopPicksResp.TopPicks> getData() {
        if (allData == null) {
            allData = new ArrayList<>();
        }
        return allData;
    }

    /**
     * 统计可见（isShow == 1）的条目数
     *
     * @return 可见条目数
     */
    public int getClearData() {
        // Example: isShow values 1, 0, 1 give 2.
        if (allData == null || allData.isEmpty()) {
            return 0;
        }
        int clearCount = 0;
        for (TopPicksResp.TopPicks topPicksModel : allData) {
            if (topPicksModel.getIsShow() == 1) {
                clearCount++;
            }
        }

        return clearCount;
    }

    /**
     * 确定查看更多布局是否显示
     * @return VIP、至少两个可见条目，或唯一条目可见时为 true
     */
    public boolean enableShowMore() {
        // A VIP gets true before the list is looked at, even when it is null or empty.
        boolean isVip = FastUserUtil.getInstance().isVip();
        if (isVip) {
            return true;
        }
        if (allData == null || allData.isEmpty()) {
            return false;
        }
        int size = 0;
        for (TopPicksResp.TopPicks topPicksModel : allData) {
            if (topPicksModel.getIsShow() == 1) {
                size++;
            }
        }
        // Example: isShow values 1, 0 count one visible entry in a two-entry list, giving false. A
        // single entry with isShow 1 gives true, and values 1, 1, 0 count two, also true.
        return size >= 2 || (allData.size() == 1 && allData.get(0).getIsShow() == 1);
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
        // The rebind reruns onBindViewHolder, which sets the like and nope overlays back to alpha
        // 0 and installs a new touch listener.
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
        // Removes only the first entry whose hxUserName equals the argument and returns its
        // userId. Returns -1 for an empty name, an empty list or no match. Each stored user and
        // hxUserName must be non-null, because equals is called on the stored name.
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
        // Replaces every entry's isShow with 1 for a VIP and 0 otherwise, dropping the per-entry
        // values. The list must already exist, since iterating null throws; notifyDataSetChanged
        // then rebinds every card.
        int isShow = FastUserUtil.getInstance().isVip() ? 1 : 0;

        for (TopPicksResp.TopPicks topPicksModel : allData) {
            topPicksModel.setIsShow(isShow);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the child views once per inflated item, so each bind reuses the references instead
     * of searching the view tree.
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
     * Gets the holder whenever a horizontal move passes the threshold, which can happen many times
     * in one gesture.
     */
    public interface OnStartDragListener {
        void onStartSwipe(RecyclerView.ViewHolder viewHolder);
    }
}

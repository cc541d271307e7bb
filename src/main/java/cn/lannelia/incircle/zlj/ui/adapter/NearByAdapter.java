/*
 * Backs a RecyclerView of nearby-user cards whose look depends on whether the current user is VIP,
 * checked again on every bind. VIP users see the sharp avatar, super-like button, verified and VIP
 * badges and a location line. Other users see a blurred avatar with those extras hidden. The
 * constructor keeps the caller's list itself, so the caller, getData and this adapter share one
 * list. Touch, click and guide handling follow the liked-user cards, but the guide fires at the
 * thirteenth card. addData, setNewData and resetSwipedItem notify RecyclerView; the delete and
 * remove methods only change the list and send no notice.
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
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder> {
    private boolean isShowVipGuide = false;
    /**
     * The constructor replaces this initial list with its argument and stores that list without
     * copying it.
     */
    private List<FriendBaseInfo> allData = new ArrayList<>();
    /**
     * Corner radius in pixels, converted once from 10dp and used for both the view and the Glide
     * rounding.
     */
    private final int mRoundCorner;
    public ItemChildClickListener mItemChildClickListener;
    public TopPicksAdapter.OnStartDragListener mDragStartListener;
    private OnVipGuideListener mVipGuideListener;

    public NearByAdapter(List<FriendBaseInfo> allData) {
        this.allData = allData;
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
                .inflate(R.layout.item_nearby, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Replaced on every bind and consumes every event. ACTION_DOWN records the press and
        // stores its y coordinate in the root's tag. Each ACTION_MOVE more than 10 pixels sideways
        // from the press calls onStartSwipe again.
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

        RequestOptions options;
        viewHolder.mPhotoCiv.setRoundCorner(mRoundCorner);
        // Looks up the entry by binding position, not the i argument.
        FriendBaseInfo friendBaseInfo = allData.get(viewHolder.getBindingAdapterPosition());
        // VIP status comes from FastUserUtil on each bind, so after it changes the cards update
        // only as they are rebound.
        if (FastUserUtil.getInstance().isVip()) {
            options = new RequestOptions()
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(new CenterCrop(), new RoundedCorners(mRoundCorner));
            // The query string requests a 375 by 450 fill-cropped copy. The default drawable shows
            // while loading and on failure.
            Glide.with(viewHolder.itemView.getContext())
                    .load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .apply(options)
                    .into(viewHolder.mPhotoCiv);

            viewHolder.mSuperLikeIv.setVisibility(View.VISIBLE);
            // The verified badge shows only for isVerify 2. The VIP badge shows only while
            // vipEndTime is later than the app's current server time, so an expired membership
            // shows no badge.
            viewHolder.mVerifiedIv.setVisibility(friendBaseInfo.getIsVerify() == 2 ?
                    View.VISIBLE : View.GONE);
            viewHolder.mVipStatusIv.setVisibility(friendBaseInfo.getVipEndTime() >
                    App.getInstance().getCurrentServerTime() ?
                    View.VISIBLE : View.GONE);

            // Builds the location line from the city name, then either the full country name when
            // no city text exists or a comma and the ISO code. Example: city Lyon with country ISO
            // FR gives "Lyon, FR". With no city, the full country name is shown. With neither, the
            // line is hidden.
            String detailCountry = "";
            City city = friendBaseInfo.getCityObj();
            if (city != null) {
                detailCountry += city.getName();
            }

            Country country = friendBaseInfo.getCountryObj();
            if (country != null) {
                detailCountry += (StringUtils.isEmpty(detailCountry) ?
                        country.getName() : ", " + country.getIso());
            }
            if (!detailCountry.isEmpty()) {
                viewHolder.mLocationTv.setText(detailCountry);
                viewHolder.mLocationTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLocationTv.setVisibility(View.GONE);
            }
        } else {
            // Non-VIP users get the avatar blurred with radius 4 and sampling 10 before the crop
            // and rounding.
            options = new RequestOptions()
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .transform(new BlurTransformation(4, 10),
                            new CenterCrop(), new RoundedCorners(mRoundCorner));
            Glide.with(viewHolder.itemView.getContext())
                    .load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .apply(options)
                    .into(viewHolder.mPhotoCiv);

            // INVISIBLE keeps the super-like button's space in the layout while the other extras
            // collapse with GONE.
            viewHolder.mSuperLikeIv.setVisibility(View.INVISIBLE);
            viewHolder.mVerifiedIv.setVisibility(View.GONE);
            viewHolder.mVipStatusIv.setVisibility(View.GONE);
            viewHolder.mLocationTv.setVisibility(View.GONE);
        }

        Context context = viewHolder.mNicknameTV.getContext();
        // HTML-escaping keeps markup in a nickname from being parsed by Html.fromHtml. A null
        // nickname becomes the text null.
        String nickname = context.getString(R.string.small_card_nickname_age,
                TextUtils.htmlEncode(String.valueOf(friendBaseInfo.getNickname())), friendBaseInfo.getAge());
        viewHolder.mNicknameTV.setText(Html.fromHtml(nickname));

        // Position 12 is zero-based, the thirteenth card. The guide fires at most once per adapter
        // and only when a listener is set.
        if (viewHolder.getBindingAdapterPosition() == 12 && !isShowVipGuide && mVipGuideListener != null) {
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // The position is read at click time, so it stays right after list changes without a
        // rebind.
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

        // Feedback icons start hidden on every bind, so a recycled holder drops alpha left from a
        // swipe.
        viewHolder.mNopeIv.setAlpha(0f);
        viewHolder.mLikeIv.setAlpha(0f);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    /**
     * Removes from the shared list and sends no notice. An invalid position makes List.remove
     * throw.
     */
    public void deleteItem(int position) {
        allData.remove(position);
    }

    /**
     * Rebinding resets the card, including the feedback icons' alpha, after a swipe that did not
     * remove it.
     */
    public void resetSwipedItem(int position) {
        notifyItemChanged(position);
    }

    public List<FriendBaseInfo> getData() {
        return allData;
    }

    /**
     * Null or empty input is ignored. Example: 12 existing cards plus 4 new ones are announced as
     * inserted at 12 with count 4.
     */
    public void addData(List<FriendBaseInfo> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }

        int positionStart = getItemCount();
        allData.addAll(newData);
        notifyItemRangeInserted(positionStart, newData.size());
    }

    /**
     * Clears the shared list, which also empties the list the caller gave the constructor, then
     * copies the new entries in. newData must be a different list from the one getData returns,
     * since clearing that list first would leave nothing to copy.
     */
    public void setNewData(List<FriendBaseInfo> newData) {
        allData.clear();
        allData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * 我喜欢的人 松手后重置
     */
    public void resetSwipedItemByILiked(FriendBaseInfo item) {
        // Rebinds only the first entry with the same id; with no match nothing changes.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() == item.getId()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Removes only the first entry whose id matches, without a notice. It does nothing when none
     * matches.
     */
    public void deleteItemByMatched(FriendBaseInfo item) {
        int deletePosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() == item.getId()) {
                deletePosition = i;
                break;
            }
        }
        if (deletePosition == -1) {
            return;
        }

        allData.remove(deletePosition);
    }

    /**
     * Returns -1 for an empty name or an empty list. Otherwise it removes the first entry whose
     * HxUserName equals the argument, with no notice, and returns its id. With no match nothing is
     * removed and -1 is returned.
     */
    public int removeItemByUserHxUserName(String userHxUserName) {
        if (TextUtils.isEmpty(userHxUserName)) {
            return -1;
        }

        // Same list as the field, so the removal below changes the shared data.
        List<FriendBaseInfo> allData = getData();
        if (allData == null || allData.isEmpty()) {
            return -1;
        }

        int itemPosition = -1;
        int friendUserId = -1;
        for (int i = 0; i < allData.size(); i++) {
            if (allData.get(i).getHxUserName().equals(userHxUserName)) {
                itemPosition = i;
                friendUserId = allData.get(i).getId();
                break;
            }
        }
        if (itemPosition == -1) {
            return friendUserId;
        }

        allData.remove(itemPosition);

        return friendUserId;
    }

    /**
     * Finds the card's child views once per inflated item so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mRootCl;
        CornerImageView mPhotoCiv;
        ImageView mNopeIv;
        ImageView mLikeIv;
        FrameLayout mMaskFl;
        TextView mNicknameTV;
        ImageView mSuperLikeIv;
        ImageView mVerifiedIv;
        ImageView mVipStatusIv;
        TextView mLocationTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootCl = itemView.findViewById(R.id.mRootCl);
            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);
            mNopeIv = itemView.findViewById(R.id.mNopeIv);
            mLikeIv = itemView.findViewById(R.id.mLikeIv);
            mMaskFl = itemView.findViewById(R.id.mMaskFl);
            mNicknameTV = itemView.findViewById(R.id.mNicknameTV);
            mSuperLikeIv = itemView.findViewById(R.id.mSuperLikeIv);
            mVerifiedIv = itemView.findViewById(R.id.mVerifiedIv);
            mVipStatusIv = itemView.findViewById(R.id.mVipStatusIv);
            mLocationTv = itemView.findViewById(R.id.mLocationTv);
        }
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        mItemChildClickListener = itemChildClickListener;
    }

    /**
     * Called at most once per adapter, when position 12 binds.
     */
    public interface OnVipGuideListener {
        void startGuide();
    }
}

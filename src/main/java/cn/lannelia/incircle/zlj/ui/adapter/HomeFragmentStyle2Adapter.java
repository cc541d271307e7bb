/*
 * Adapts a list of friend profiles into swipeable cards showing photo, badges, location and name.
 * A touch listener on each card asks an outside drag listener to start a swipe once the finger
 * moves sideways, and click listeners report taps with the row's current position. The list is
 * kept in one shared field: addData and setNewData notify the view, while the delete and remove
 * methods only change the list and leave the notify call to the caller (resetSwipedItem rebinds a
 * row). A one-time callback starts a VIP guide when a given row is first bound.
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
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.widget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentStyle2Adapter extends RecyclerView.Adapter<HomeFragmentStyle2Adapter.ViewHolder>
{
    /**
     * Set once the VIP guide has started, so it fires at most once per adapter.
     */
    private boolean isShowVipGuide = false;
    public TopPicksAdapter.OnStartDragListener mDragStartListener;
    /**
     * The constructor stores the caller's list object itself, so changes made here and by the
     * caller affect the same list.
     */
    private List<FriendBaseInfo> allData = new ArrayList<>();
    public ItemChildClickListener mItemChildClickListener;
    /**
     * The 10dp corner radius converted to pixels, used both on the image view and in the Glide
     * transform.
     */
    private final int mRoundCorner;
    private OnVipGuideListener mVipGuideListener;

    public HomeFragmentStyle2Adapter(List<FriendBaseInfo> data)
    {
        allData = data;
        mRoundCorner = SizeUtils.dp2px(10);
    }

    public void setOnDragStartListener(TopPicksAdapter.OnStartDragListener dragListener)
    {
        mDragStartListener = dragListener;
    }

    public void setVipGuideListener(OnVipGuideListener vipGuideListener){
        this.mVipGuideListener = vipGuideListener;
    }

    @NonNull
    @Override
    public HomeFragmentStyle2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i)
    {
        // The listener returns true for every event, so the card consumes all touches. After
        // ACTION_DOWN it keeps the start point and stores downY as the root view's tag; each
        // ACTION_MOVE more than 10 pixels sideways from the start asks the drag listener to start
        // a swipe, which can happen on several move events in one gesture.
        viewHolder.mRootCl.setOnTouchListener(new View.OnTouchListener()
        {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        viewHolder.mRootCl.setTag(downY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 横向移动超过阈值时开始拖拽
                        if (Math.abs(event.getX() - downX) > 10)
                        {
                            if (null != mDragStartListener)
                            {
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
        // The holder's binding position is used to pick the item rather than the position passed
        // in.
        FriendBaseInfo info = allData.get(viewHolder.getBindingAdapterPosition());
        // The query asks the image host to fill-crop the avatar to 375x450 before it is
        // center-cropped and rounded on the device.
        Glide.with(viewHolder.itemView.getContext())
                .load(info.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .transform(new CenterCrop(), new RoundedCorners(mRoundCorner))
                .into(viewHolder.mPhotoCiv);

        viewHolder.mSuperLikeIv.setVisibility(View.VISIBLE);
        // The verified badge shows only when the verify status equals 2.
        viewHolder.mVerifiedIv.setVisibility(info.getIsVerify() == 2 ? View.VISIBLE : View.GONE);
        // The VIP badge shows while the VIP end time is later than the app's current server time.
        viewHolder.mVipStatusIv.setVisibility(info.getVipEndTime() > App.getInstance().getCurrentServerTime() ? View.VISIBLE : View.GONE);

        // With a city the text is "city, ISO code" (for example "Paris, FR"); without a city the
        // full country name is shown, and with neither the location view is hidden.
        String location = "";
        City city = info.getCityObj();
        if (city != null) {
            location += city.getName();
        }
        Country country = info.getCountryObj();
        if (country != null) {
            location += StringUtils.isEmpty(location) ? country.getName() : ", " + country.getIso();
        }
        if (!location.isEmpty()) {
            viewHolder.mLocationTv.setText(location);
            viewHolder.mLocationTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLocationTv.setVisibility(View.GONE);
        }

        final Context context = viewHolder.mNicknameTV.getContext();
        // The nickname is HTML-escaped before it goes into the HTML format string, so characters
        // such as "<" in a name show as text.
        viewHolder.mNicknameTV.setText(Html.fromHtml(context.getString(R.string.small_card_nickname_age, TextUtils.htmlEncode(String.valueOf(info.getNickname())), info.getAge())));

        // The guide starts the first time row 12 is bound, and only if a guide listener is set by
        // then.
        if(viewHolder.getBindingAdapterPosition() == 12 && !isShowVipGuide && mVipGuideListener != null){
            isShowVipGuide = true;
            mVipGuideListener.startGuide();
        }

        // The position is read when the tap happens, so it stays right after rows are inserted or
        // removed.
        viewHolder.mSuperLikeIv.setOnClickListener(v -> {
            if(mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });
        viewHolder.mPhotoCiv.setOnClickListener(v -> {
            if(mItemChildClickListener == null) return;
            mItemChildClickListener.onClick(v, viewHolder.getBindingAdapterPosition());
        });

        // The nope and like marks are hidden again on every bind, so a recycled or reset card
        // starts without swipe marks.
        viewHolder.mNopeIv.setAlpha(0f);
        viewHolder.mLikeIv.setAlpha(0f);
    }

    @Override
    public int getItemCount()
    {
        return allData.size();
    }

    /**
     * Removes the item without notifying the view, so the caller must send the matching notify
     * call.
     */
    public void deleteItem(int adapterPosition)
    {
        allData.remove(adapterPosition);
    }

    /**
     * Rebinds the row so a card swiped partway returns to its normal look.
     */
    public void resetSwipedItem(int adapterPosition)
    {
        notifyItemChanged(adapterPosition);
    }

    public List<FriendBaseInfo> getData()
    {
        return allData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout mRootCl;
        CornerImageView mPhotoCiv;
        TextView mNicknameTV;
        ImageView mNopeIv;
        ImageView mLikeIv;
        FrameLayout mMaskFl;
        ImageView mSuperLikeIv;
        ImageView mVerifiedIv;
        ImageView mVipStatusIv;
        TextView mLocationTv;

        public ViewHolder(@NonNull View itemView)
        {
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

    public void addData(List<FriendBaseInfo> data)
    {
        if (null == data || data.isEmpty())
        {
            return;
        }
        // The insert range starts at the old size; for example 10 items plus 5 new ones notifies
        // positions 10 to 14.
        int startPosition = getItemCount();
        allData.addAll(data);
        notifyItemRangeInserted(startPosition, data.size());
    }

    /**
     * The list is cleared before copying, so data must be a different list object from getData().
     */
    public void setNewData(List<FriendBaseInfo> data)
    {
        allData.clear();
        allData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the first row whose id matches the given friend's id.
     */
    public void resetSwipedItemByILiked(FriendBaseInfo data)
    {
        for (int i = 0; i < getData().size(); i++)
        {
            if (getData().get(i).getId() == data.getId())
            {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Removes the first row whose id matches and does nothing when none does. No notify call is
     * sent.
     */
    public void deleteItemByMatched(FriendBaseInfo data)
    {
        int index = -1;
        for (int i = 0; i < getData().size(); i++)
        {
            if (getData().get(i).getId() == data.getId())
            {
                index = i;
                break;
            }
        }

        if (index == -1)
        {
            return;
        }

        allData.remove(index);
    }

    /**
     * 删除指定hxUsername的用户
     */
    public int removeItemByUserHxUserName(String hxUsername) {
        if (TextUtils.isEmpty(hxUsername)) {
            return -1;
        }
        List<FriendBaseInfo> data = getData();
        if (data == null || data.isEmpty()) {
            return -1;
        }
        int removedItemPosition = -1;
        int removedUserId = -1;
        for (int i = 0; i < data.size(); i++) {
            FriendBaseInfo info = data.get(i);
            if (info.getHxUserName().equals(hxUsername)) {
                removedItemPosition = i;
                removedUserId = info.getId();
                break;
            }
        }
        if (removedItemPosition == -1) {
            return removedUserId;
        }
        data.remove(removedItemPosition);

        return removedUserId;
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    /**
     * Called once when the card list reaches the row that should trigger the VIP guide.
     */
    public interface OnVipGuideListener{
        /**
         * 开始引导
         */
        void startGuide();
    }
}

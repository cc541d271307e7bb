/*
 * ItemTouchHelper callback that turns card swipes in a RecyclerView into OnDeleteListener calls
 * and fades two indicator views inside the item while it is dragged. Allowed directions come from
 * flags given to the constructor or setters. onChildDraw sets the mLikeIv or mNopeIv alpha from
 * the horizontal offset, and clearView and horizontal swipes reset both to zero. Each item layout
 * must contain both ids, because every lookup is used without a null check.
 */
package cn.lannelia.incircle.zlj.widget;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;

/**
 * 卡滑效果帮助类
 *
 */
public class SwipeItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives swipe outcomes. onStatusChanged is optional and gets the raw ItemTouchHelper action
     * state from onSelectedChanged.
     */
    public interface OnDeleteListener {

        void onDelete(int pos, int type);

        void onCancelSwipe(int pos);

        default void onStatusChanged(int status) {
        }
    }

    /**
     * 拖拽标志
     */
    private int dragFlags;
    /**
     * 滑动标识
     */
    private int swipeFlags;

    private OnDeleteListener listener;

    public SwipeItemTouchHelperCallback(){
    }

    /**
     * Flags are ItemTouchHelper direction bits, such as LEFT | RIGHT. The no-arg constructor
     * leaves both at zero, which allows no movement until the setters are called.
     */
    public SwipeItemTouchHelperCallback(int dragFlags, int swipeFlags){
        this.dragFlags = dragFlags;
        this.swipeFlags = swipeFlags;
    }

    public void setListener(OnDeleteListener listener){
        this.listener = listener;
    }

    public void setDragFlags(int dragFlags){
        this.dragFlags = dragFlags;
    }

    public void setSwipeFlags(int swipeFlags){
        this.swipeFlags = swipeFlags;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it has moved a quarter of its size in the swipe direction.
        return 0.25f;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.findViewById(R.id.mNopeIv).setAlpha(0.0F);
        viewHolder.itemView.findViewById(R.id.mLikeIv).setAlpha(0.0F);

    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return 100;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener == null) return;

        // Vertical swipes are reported as a cancellation. Any other direction is reported as a
        // deletion, with that direction passed as the type.
        if (direction == ItemTouchHelper.UP || direction == ItemTouchHelper.DOWN) {
            listener.onCancelSwipe(viewHolder.getAbsoluteAdapterPosition());
        } else {
            listener.onDelete(viewHolder.getAbsoluteAdapterPosition(), direction);
            viewHolder.itemView.findViewById(R.id.mNopeIv).setAlpha(0.0F);
            viewHolder.itemView.findViewById(R.id.mLikeIv).setAlpha(0.0F);
        }
    }

    // 正在滑动的时候的一些显示
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        int absX = Math.abs((int) dX);
        int absY = Math.abs((int) dY);
        float alpha = 0F;

        if (absX < absY || (absX == 0 && absY == 0)) {
            alpha = 0;
        } else {
            // Alpha reaches 1 at a third of the item width. On a 300px card, a dX of 50 gives 0.5,
            // and 150 or more is capped at 1 below.
            alpha = absX / (viewHolder.itemView.getWidth() / 3f);
        }

        // 静止时隐藏，运动过程中最大为1
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            alpha = 0F;
        } else {
            alpha = Math.min(alpha, (float) 1);
        }

        // A right drag (dX > 0) shows mLikeIv and anything else shows mNopeIv. The opposite
        // indicator is set to zero so only one is visible.
        if (dX > 0) {
            viewHolder.itemView.findViewById(R.id.mLikeIv).setAlpha(alpha);
            viewHolder.itemView.findViewById(R.id.mNopeIv).setAlpha(0.0F);
        } else {
            viewHolder.itemView.findViewById(R.id.mNopeIv).setAlpha(alpha);
            viewHolder.itemView.findViewById(R.id.mLikeIv).setAlpha(0.0F);
        }
    }

    // 选择状态改变时通知监听者
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (listener == null) {
            return;
        }
        listener.onStatusChanged(actionState);
    }
}

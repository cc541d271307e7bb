package cn.lannelia.incircle.zlj.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import cn.lannelia.incircle.zlj.host.Phone;

import java.lang.reflect.Field;

import server.State;

/**
 * What the Discover tab's tests share: a signed-in account as a log-in leaves it, and a person's
 * hands on a card list (a finished swipe as ItemTouchHelper reports it, a tap on a card's view).
 */
public final class DiscoverTab {

    private DiscoverTab() {
    }

    public static void signIn(State server, State.Account me) {
        Phone.storeLogin(server, me);
    }

    /** A swipe of the list's card at the position that got past the threshold (ItemTouchHelper.LEFT / RIGHT). */
    public static void swipe(Phone phone, String list, int position, int direction) {
        RecyclerView rv = (RecyclerView) phone.find(list);
        try {
            for (int i = 0; i < rv.getItemDecorationCount(); i++) {
                if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    ((ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(i)))
                            .onSwiped(rv.findViewHolderForAdapterPosition(position), direction);
                    phone.settle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError(list + " takes no swipes");
    }

    /** A view of the list's card at the position. */
    public static View card(Phone phone, String list, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) phone.find(list)).findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no card " + position + " in " + list + " on\n" + phone.screen());
        return holder.itemView.findViewById(id);
    }

    public static void tapCard(Phone phone, String list, int position, int id) {
        card(phone, list, position, id).performClick();
        phone.settle();
    }

    public static int cards(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }
}

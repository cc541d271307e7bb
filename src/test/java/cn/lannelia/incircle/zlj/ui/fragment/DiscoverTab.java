package cn.lannelia.incircle.zlj.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import cn.lannelia.incircle.zlj.host.Phone;

import server.State;

/**
 * What the Discover tab's tests share: a signed-in account as a log-in leaves it, and a person's
 * hands on a card list (a swipe of a card, a tap on a card's view).
 */
public final class DiscoverTab {

    private DiscoverTab() {
    }

    public static void signIn(State server, State.Account me) {
        Phone.storeLogin(server, me);
    }

    /** A finger's swipe of the list's card at the position (ItemTouchHelper.LEFT / RIGHT). */
    public static void swipe(Phone phone, String list, int position, int direction) {
        phone.swipe(card(phone, list, position), direction == ItemTouchHelper.LEFT ? "left" : "right");
    }

    /** The list's card at the position. */
    private static View card(Phone phone, String list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) phone.find(list)).findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no card " + position + " in " + list + " on\n" + phone.screen());
        return holder.itemView;
    }

    /** A view of the list's card at the position. */
    public static View card(Phone phone, String list, int position, int id) {
        return card(phone, list, position).findViewById(id);
    }

    public static void tapCard(Phone phone, String list, int position, int id) {
        card(phone, list, position, id).performClick();
        phone.settle();
    }

    public static int cards(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }
}

/*
 * Bundles a list of action tags and a Bundle of extra values into one Parcelable, so it can be put
 * into an Intent or Bundle and read back on the other side. A sender builds it through a
 * constructor or putAction and the put methods, and a receiver tests tags with hasAction and reads
 * extras by the keys in ExtraDataKey. writeToParcel, the Parcel constructor and readFromParcel all
 * depend on one order: the Bundle first, then the action list.
 */
package cn.lannelia.incircle.zlj.constant;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;

import java.util.ArrayList;
import java.util.List;

public class FinishAction implements Parcelable {

    public static final String KEY_FINISH_ACTION = "KEY_FINISH_ACTION";

    /**
     * A list, not a set: adding a tag twice keeps both copies, and hasAction still just reports
     * true.
     */
    private List<String> actions = new ArrayList<>();
    /**
     * Created up front so the no-argument constructor yields an empty Bundle that the put methods
     * can write to at once.
     */
    private Bundle data = new Bundle();

    public FinishAction() {
    }

    public FinishAction(String action) {
        actions.add(action);
    }

    public FinishAction(String action, String dataKey, int dataValue) {
        actions.add(action);
        data.putInt(dataKey, dataValue);
    }

    public FinishAction(String action, String dataKey, String dataValue) {
        actions.add(action);
        data.putString(dataKey, dataValue);
    }

    /**
     * Returns null when the key is absent or holds something other than a String.
     */
    public String getStringExtra(String key) {
        return data.getString(key);
    }

    public void putStringExtra(String key, String value) {
        data.putString(key, value);
    }

    public void putParcelableArrayList(String key, ArrayList<? extends Parcelable> parcelables) {
        data.putParcelableArrayList(key, parcelables);
    }

    /**
     * Returns whatever Parcelable list sits under the key as TopPicks elements, with no check of
     * the element type here, or null if the key is absent.
     */
    public ArrayList<TopPicksResp.TopPicks> getTopPicksArrayList(String key) {
        return data.getParcelableArrayList(key);
    }

    /**
     * Falls back to defValue when the key is missing, so getInt(k, -1) on an empty Bundle gives
     * -1.
     */
    public int getInt(String key, int defValue) {
        return data.getInt(key, defValue);
    }

    public void putIntExtra(String key, int value) {
        data.putInt(key, value);
    }

    public void putAction(String action) {
        actions.add(action);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    /**
     * Gives the id under KEY_HX_USER_ID only when the blocked tag is present; an id stored without
     * that tag is ignored and null is returned.
     */
    public String blockHxUserId() {
        if (hasAction(Action.ACTION_USER_HAS_BEEN_BLOCKED)) {
            return getStringExtra(FinishAction.ExtraDataKey.KEY_HX_USER_ID);
        } else {
            return null;
        }
    }

    /**
     * Reads in the order writeToParcel wrote, the Bundle and then the string list; the class
     * loader lets Parcelable extras such as TopPicks lists be rebuilt.
     */
    protected FinishAction(Parcel in) {
        actions = new ArrayList<>();
        data = in.readBundle(getClass().getClassLoader());
        actions = in.createStringArrayList();
    }

    /**
     * Tags are matched with equals in hasAction, so each value must stay distinct from the others.
     */
    public static class Action {

        public static final String ACTION_GO_MATCH = "ACTION_GO_MATCH";

        public static final String ACTION_MATCHED = "ACTION_MATCHED";

        public static final String ACTION_LIKE = "ACTION_LIKE";

        public static final String ACTION_SUPER_LIKE = "ACTION_SUPER_LIKE";

        // viewed visitor后
        public static final String ACTION_VIEWED_VISITORS = "ACTION_VIEWED_VISITORS";

        public static final String ACTION_NOPE = "ACTION_NOPE";

        public static final String ACTION_USER_HAS_BEEN_BLOCKED = "ACTION_USER_HAS_BEEN_BLOCKED";

        public static final String ACTION_CHAT_SEND_MSG_COUNT = "ACTION_CHAT_SEND_MSG_COUNT";

        // Fake Match Swipe
        public static final String ACTION_FAKE_MATCH_SWIPED_COUNT = "ACTION_FAKE_MATCH_SWIPED_COUNT";

        // 查看多条大招消息
        public static final String ACTION_MULTI_MATCHED_VIEWED = "ACTION_MULTI_MATCHED_VIEWED";
    }

    /**
     * Keys into the Bundle; a getter must use the same key and the same value type as the put call
     * that stored it.
     */
    public static class ExtraDataKey {

        public static final String KEY_TOP_PICKS_PARCELABLE_DATA = "KEY_TOP_PICKS_PARCELABLE_DATA";
        public static final String KEY_TOP_PICKS_DATA_TYPE = "KEY_TOP_PICKS_DATA_TYPE";

        public static final String KEY_HX_USER_ID = "KEY_HX_USER_ID";
        public static final String KEY_SYS_USER_ID = "KEY_SYS_USER_ID";
        public static final String KEY_SEND_HX_MSG_COUNT = "KEY_SEND_HX_MSG_COUNT";

        // 大招(多条)：Viewed
        public static final String KEY_MULTI_VIEWED_HX_USER_ID = "KEY_MULTI_VIEWED_HX_USER_ID";

        // 大招(多条)：Reply
        public static final String KEY_MULTI_HX_USER_ID = "KEY_MULTI_HX_USER_ID";

        // Fake Match Swiped
        public static final String KEY_FAKE_MATCH_SWIPED_COUNT = "KEY_FAKE_MATCH_SWIPED_COUNT";
    }

    /**
     * Needed by Android to rebuild instances from a Parcel; it hands each parcel to the protected
     * Parcel constructor.
     */
    public static final Creator<FinishAction> CREATOR = new Creator<FinishAction>() {
        @Override
        public FinishAction createFromParcel(Parcel source) {
            return new FinishAction(source);
        }

        @Override
        public FinishAction[] newArray(int size) {
            return new FinishAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the layout that both the Parcel constructor and readFromParcel read back, so all
     * three must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
        dest.writeStringList(actions);
    }

    /**
     * Overwrites both fields from source and drops the current contents; the parcel must sit at
     * data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        data = source.readBundle(getClass().getClassLoader());
        actions = source.createStringArrayList();
    }
}

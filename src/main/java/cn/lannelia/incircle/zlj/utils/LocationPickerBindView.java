/*
 * Drives a three-level Country, State, City picker inside a DialogX custom dialog, using one
 * RecyclerView whose adapter is swapped whenever a tab is selected. Picking a country loads its
 * states through LocationUtil, and picking a state loads its cities; each pick clears deeper
 * choices and moves to the next tab. Tab views start non-clickable and are enabled only as their
 * level becomes reachable. showLocation rebuilds the same state from stored ids, and Done hands
 * the checked item of each adapter to the Callback. showLocation and scrollToCountryById use views
 * found in initView, so onBind must run first.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.State;
import cn.lannelia.incircle.zlj.ui.adapter.LocationAdapter;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerBindView extends OnBindView<CustomDialog> {
    private TabLayout mLocationTl;
    private TabItem mCountryTi;
    private TabItem mStateTi;
    private TabItem mCityTi;
    private TextView mDoneTv;
    private View mLine;
    private TextView mCurrLocationTv;
    private View mLine1;
    private RecyclerView mLocationRlv;
    private TextView mClearTv;
    /**
     * Optional listener; every use checks it for null, so the picker also works with none set.
     */
    private Callback mCallback;
    /**
     * Backing lists for the three levels. State and city are cleared and refilled in place when a
     * parent level is picked, and the adapters below are built on these list objects.
     */
    List<Country> country = new ArrayList<>();
    List<State> state = new ArrayList<>();
    List<City> city = new ArrayList<>();
    private final LocationAdapter<Country> mCountryAdapter = new LocationAdapter<>(country);
    private final LocationAdapter<State> mStateAdapter = new LocationAdapter<>(state);
    private final LocationAdapter<City> mCityAdapter = new LocationAdapter<>(city);
    /**
     * First child of the TabLayout, holding one view per tab. Indices 0, 1 and 2 are the Country,
     * State and City tabs, and their clickability decides which tabs the user can tap.
     */
    private LinearLayout allItem;

    public LocationPickerBindView() {
        super(R.layout.dialog_signup_location_picker);
    }

    public LocationPickerBindView(List<Country> country) {
        super(R.layout.dialog_signup_location_picker);
        this.country = country;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        initView(dialog, v);
        // Falls back to LocationUtil's countries only when the list is empty. A non-empty list
        // from the constructor or setNewCountryList is kept.
        if (country.isEmpty()) {
            country = LocationUtil.getInstance().getCountry(App.getInstance());
        }
        mCountryAdapter.setList(country);
        mLocationRlv.setAdapter(mCountryAdapter);
    }

    private void initView(CustomDialog dialog, View v) {
        mLocationTl = v.findViewById(R.id.mLocationTl);
        mCountryTi = v.findViewById(R.id.mCountryTi);
        mStateTi = v.findViewById(R.id.mStateTi);
        mCityTi = v.findViewById(R.id.mCityTi);
        mDoneTv = v.findViewById(R.id.mDoneTv);
        mLine = v.findViewById(R.id.mLine);
        mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);
        mLine1 = v.findViewById(R.id.mLine1);
        mLocationRlv = v.findViewById(R.id.mLocationRlv);
        mClearTv = v.findViewById(R.id.mClearTv);
        // The cast assumes the TabLayout's first child is a LinearLayout of tab views. The
        // index-based clickability calls throughout rely on this.
        allItem = (LinearLayout) mLocationTl.getChildAt(0);
        // Bottom padding equal to the navigation bar height lets the last rows scroll clear of
        // that bar.
        mLocationRlv.setPadding(
                mLocationRlv.getPaddingLeft(),
                mLocationRlv.getPaddingTop(),
                mLocationRlv.getPaddingRight(),
                BarUtils.getNavBarHeight());
        // No tab can be tapped at first; tabs change only by code until a level is picked.
        allItemUnCheckable(allItem);

        mCurrLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mCallback != null) {
                    mCallback.onCurrentLocationClick();
                }
            }
        });

        // Picking a country resets everything below it: states are reloaded, state and city checks
        // are cleared, and the list empties its city entries.
        mCountryAdapter.setOnItemClickListener((adapter, view, i) -> {
            mCountryAdapter.setItemChecked(i);

            // Country and State tabs become tappable, but City stays blocked until a state is
            // chosen.
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            allItem.getChildAt(2).setClickable(false);

            Country item = mCountryAdapter.getItem(i);
            List<State> stateByCountryId = LocationUtil.getInstance()
                    .getStateByCountryId(App.getInstance(), item.getId());
            state.clear();
            state.addAll(stateByCountryId);
            mStateAdapter.setList(stateByCountryId);
            // Selecting tab 1 fires onTabSelected, which puts the state adapter on the
            // RecyclerView.
            mLocationTl.getTabAt(1).select();

            // Runs after the new states are set, so no state or city choice survives from the
            // previous country.
            mStateAdapter.clearCheckedIndex("State");
            city.clear();
            mCityAdapter.clearCheckedIndex("City");
        });

        // Picking a state opens every tab, loads that state's cities and moves to the City tab
        // with no city checked.
        mStateAdapter.setOnItemClickListener((adapter, view, i) -> {
            mStateAdapter.setItemChecked(i);
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            allItem.getChildAt(2).setClickable(true);

            State item = mStateAdapter.getItem(i);

            List<City> cityByStateId = LocationUtil.getInstance()
                    .getCityByStateId(App.getInstance(), item.getId());
            city.clear();
            city.addAll(cityByStateId);
            mCityAdapter.setNewInstance(cityByStateId);
            mLocationTl.getTabAt(2).select();
            mCityAdapter.clearCheckedIndex("City");
        });

        // Only marks the city; no tab follows, so the choice is confirmed with Done. The tint is
        // set on the tapped row view directly.
        mCityAdapter.setOnItemClickListener((adapter, view, i) -> {
            mCityAdapter.setItemChecked(i);
            view.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.C_1A974DFF));
        });

        mDoneTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog closes before the checked items are read, and it closes even when no
                // callback is set.
                dialog.dismiss();

                // Each adapter is asked for its checked item by its level name, and the three
                // results are passed on together.
                Country checkedItem = mCountryAdapter.getCheckedItem("Country");
                State checkedItem1 = mStateAdapter.getCheckedItem("State");
                City checkedItem2 = mCityAdapter.getCheckedItem("City");
                if (mCallback != null) {
                    mCallback.onDoneClick(checkedItem, checkedItem1, checkedItem2);
                }
            }
        });
        mLocationTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Dispatches on the tab's visible text, so labels must read exactly Country, State
                // or City. Any other text hits default and leaves the list as it is.
                String s = tab.getText().toString();
                switch (s) {
                    case "City":
                        mLocationRlv.setAdapter(mCityAdapter);
                        // Scrolls to the first checked city, if any, so returning to a tab shows
                        // the current choice.
                        for (int i = 0; i < mCityAdapter.getData().size(); i++) {
                            if (mCityAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        mCurrLocationTv.setVisibility(View.GONE);
                        mLine1.setVisibility(View.GONE);
                        break;
                    case "Country":
                        mLocationRlv.setAdapter(mCountryAdapter);
                        for (int i = 0; i < mCountryAdapter.getData().size(); i++) {
                            if (mCountryAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        // The current-location row and its divider are shown only on the Country
                        // tab.
                        mCurrLocationTv.setVisibility(View.VISIBLE);
                        mLine1.setVisibility(View.VISIBLE);
                        break;
                    case "State":
                        mLocationRlv.setAdapter(mStateAdapter);
                        for (int i = 0; i < mStateAdapter.getData().size(); i++) {
                            if (mStateAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        mCurrLocationTv.setVisibility(View.GONE);
                        mLine1.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Restores the picker from stored ids; a zero id means that level is unknown. For example, (7,
     * 0, 0) checks country 7, loads its states and opens the State tab. (7, 3, 0) also checks
     * state 3 and opens City if state 3 has cities. (7, 3, 9) checks all three levels.
     */
    public void showLocation(long countryId, long stateId, long cityId) {
        // No country means nothing to restore, so the picker is left untouched.
        if (countryId == 0) {
            return;
        }
        if (mCountryAdapter == null) {
            return;
        }
        List<Country> countryList = mCountryAdapter.getData();
        // An empty country list has nothing to match against, so restoring stops here.
        if (countryList.isEmpty()) {
            return;
        }
        if (stateId == 0) {
            // The index stays 0 when no id matches, so item 0 is the country whose states are
            // fetched below.
            int checkedCountryIndex = 0;
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == countryId) {
                    checkedCountryIndex = i;
                    mCountryAdapter.setItemChecked(checkedCountryIndex);
                    break;
                }
            }
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            Country item = mCountryAdapter.getItem(checkedCountryIndex);
            List<State> stateList = LocationUtil.getInstance()
                    .getStateByCountryId(App.getInstance(), item.getId());
            // A country without states keeps the current tab, scrolled to that country.
            if (stateList == null || stateList.isEmpty()) {
                mLocationRlv.scrollToPosition(checkedCountryIndex);
                return;
            }
            state.clear();
            state.addAll(stateList);
            mStateAdapter.setList(stateList);
            mLocationTl.getTabAt(1).select();
            mStateAdapter.clearCheckedIndex("State");
            return;
        }
        // Country and state known. Both are checked, then the City tab opens with nothing checked
        // if the state has cities; otherwise the State tab stays open.
        if (cityId == 0) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == countryId) {
                    mCountryAdapter.setItemChecked(i);
                    break;
                }
            }
            // Looks states up by countryId itself rather than by the checked item.
            List<State> stateList = LocationUtil.getInstance()
                    .getStateByCountryId(App.getInstance(), countryId);
            state.clear();
            state.addAll(stateList);
            mStateAdapter.setList(stateList);
            int checkedStateIndex = 0;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getId() == stateId) {
                    checkedStateIndex = i;
                    mStateAdapter.setItemChecked(checkedStateIndex);
                    break;
                }
            }
            List<City> cityList = LocationUtil.getInstance()
                    .getCityByStateId(App.getInstance(), stateId);
            if (cityList == null || cityList.size() == 0) {
                mLocationRlv.scrollToPosition(checkedStateIndex);
                mLocationTl.getTabAt(1).select();
            } else {
                city.clear();
                city.addAll(cityList);
                mCityAdapter.setList(cityList);
                mCityAdapter.clearCheckedIndex("City");
                mLocationTl.getTabAt(2).select();
                allItem.getChildAt(2).setClickable(true);
            }
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            return;
        }

        // All three ids given: each level is checked in turn, with states and cities loaded from
        // the ids, then every tab is enabled and City is opened.
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getId() == countryId) {
                mCountryAdapter.setItemChecked(i);
                break;
            }
        }
        List<State> stateList = LocationUtil.getInstance()
                .getStateByCountryId(App.getInstance(), countryId);
        state.clear();
        state.addAll(stateList);
        mStateAdapter.setList(stateList);
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).getId() == stateId) {
                mStateAdapter.setItemChecked(i);
                break;
            }
        }
        List<City> cityList = LocationUtil.getInstance()
                .getCityByStateId(App.getInstance(), stateId);
        city.clear();
        city.addAll(cityList);
        mCityAdapter.setList(cityList);
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getId() == cityId) {
                mCityAdapter.setItemChecked(i);
                break;
            }
        }
        allItem.getChildAt(0).setClickable(true);
        allItem.getChildAt(1).setClickable(true);
        allItem.getChildAt(2).setClickable(true);
        mLocationTl.getTabAt(2).select();
    }

    /**
     * Replaces the countries shown and the field onBind reads. A non-empty list here stops onBind
     * from loading its own.
     */
    public void setNewCountryList(List<Country> newCountryList) {
        country = newCountryList;
        mCountryAdapter.setList(newCountryList);
        mCountryAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the country with the given id and scrolls it to the top of the list. Deeper choices
     * are dropped.
     */
    public void scrollToCountryById(long id) {
        // Acts only while the Country tab view is selected; otherwise the call does nothing, and
        // an unknown id also changes nothing.
        if (allItem.getChildAt(0).isSelected()) {
            List<Country> countryList = mCountryAdapter.getData();
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == id) {
                    mCountryAdapter.setItemChecked(i);
                    mStateAdapter.clearCheckedIndex("State");
                    mCityAdapter.clearCheckedIndex("City");
                    // State and City are blocked again because their choices were just cleared.
                    allItem.getChildAt(1).setClickable(false);
                    allItem.getChildAt(2).setClickable(false);
                    // Assumes the RecyclerView uses a LinearLayoutManager; offset 0 puts the row
                    // flush with the top.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mLocationRlv.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    // Halts any fling still running so it cannot carry the list past the row just
                    // positioned.
                    mLocationRlv.stopScroll();
                    break;
                }
            }
        }
    }

    /**
     * Hooks for the host: a tap on the current-location row, and the three checked items when Done
     * is pressed.
     */
    public interface Callback {
        void onCurrentLocationClick();

        void onDoneClick(Country country, State state, City city);
    }

    private void allItemUnCheckable(LinearLayout allItem) {
        for (int i = 0; i < allItem.getChildCount(); i++) {
            allItem.getChildAt(i).setClickable(false);
        }
    }

    /**
     * Passes each of the three level names to each adapter's clearCheckedIndex, so no check
     * remains at any level.
     */
    public void clearCountryCheckedIndex() {
        if (mCountryAdapter != null) {
            mCountryAdapter.clearCheckedIndex("Country");
            mCountryAdapter.clearCheckedIndex("State");
            mCountryAdapter.clearCheckedIndex("City");
        }
        if (mStateAdapter != null) {
            mStateAdapter.clearCheckedIndex("Country");
            mStateAdapter.clearCheckedIndex("State");
            mStateAdapter.clearCheckedIndex("City");
        }
        if (mCityAdapter != null) {
            mCityAdapter.clearCheckedIndex("Country");
            mCityAdapter.clearCheckedIndex("State");
            mCityAdapter.clearCheckedIndex("City");
        }
    }
}

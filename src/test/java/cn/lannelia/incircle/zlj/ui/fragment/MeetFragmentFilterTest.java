package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.FilterActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import server.State;

/** MeetFragment.adjustFilter: FilterActivity edits the deck's filter and the deck reloads with it. */
@RunWith(RobolectricTestRunner.class)
public class MeetFragmentFilterTest {
    private final HotFragmentDeckTest deck = new HotFragmentDeckTest();

    @Before
    public void freshInstall() throws ReflectiveOperationException {
        deck.freshInstall();
    }

    /**
     * Only men match the new filter: the empty deck's "update filter" opens FilterActivity, the deck reloads with men,
     * and keeps them after a visit to Nearby.
     */
    @Test
    public void filterFromEmptyDeckReloadsTheDeck() {
        deck.amy.gender = 1;
        deck.bea.gender = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone phone = deck.signedIn();
        phone.tap("mUpdateFilterTv");
        assertEquals(FilterActivity.class, phone.top().getClass());
        phone.tap("mOnlineCb");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertEquals(11, phone.top().getIntent().getIntExtra("FEATURE_ID", 0));
        phone.back();
        phone.tap("mMaleRb");
        phone.tap("mSearchTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("1", HotFragmentDeckTest.hot(phone).currentFilter().getShowMe());
        phone.tap("mLikeNormalIv");
        assertEquals(1, deck.swipes(State.LIKE));
        // The deck keeps its filter and cards across a visit to Nearby.
        phone.tap("mMeetNearbyRb");
        phone.tap("mMeetCardsRb");
        assertEquals("1", HotFragmentDeckTest.hot(phone).currentFilter().getShowMe());
        phone.tap("mLikeNormalIv");
        assertEquals(2, deck.swipes(State.LIKE));
    }

    /** A VIP picks a place from the filter's list (location.json's top level): the deck holds the people there. */
    @Test
    public void filterByPlaceReloadsTheDeck() {
        deck.me.vipEndTime = State.now() + 86400;
        deck.amy.province = 310000;
        deck.bea.province = 110000;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone phone = deck.signedIn().tap("mMeetFilterTv").tap("mLocationTv");
        assertEquals("北京", ((TextView) phone.find("mLocationTv#1")).getText().toString());
        ((View) phone.find("mLocationTv#1").getParent()).performClick();
        phone.tap("mDoneTv");
        assertEquals("北京", ((TextView) phone.find("mCheckedLocationTv")).getText().toString());
        phone.tap("mSearchTv").tap("mLikeNormalIv");
        assertEquals(State.LIKE, deck.server.swipeOf(deck.me.id, deck.bea.id).kind);
    }
}

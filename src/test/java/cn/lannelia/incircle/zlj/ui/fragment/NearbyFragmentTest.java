/*
 * Tests the Nearby page of the Meet tab, reusing HotFragmentDeckTest's server and accounts through
 * its freshInstall and signedIn. nearby() grants location before switching pages. The tests check
 * three cases: a VIP who opens, super-likes, filters and swipes; a non-VIP whose every action
 * opens the VIP screen; and a phone without location permission, where the page asks instead of
 * loading.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.FilterActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import server.State;

/** The Meet tab's Nearby page (NearbyFragment in MeetFragment): people near me under the filter. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {
    /**
     * Another test class used as a fixture: it holds the server, Ann as deck.me, and the deck's
     * accounts.
     */
    private final HotFragmentDeckTest deck = new HotFragmentDeckTest();

    @Before
    public void freshInstall() throws ReflectiveOperationException {
        // Delegating here gives each test the deck's setup afresh.
        deck.freshInstall();
    }

    private Phone nearby() {
        // Location must be granted before the page opens. Without it, the page shows its
        // permission ask and loads nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return deck.signedIn().tap("mMeetNearbyRb");
    }

    private int rows(Phone phone) {
        // Counts the adapter's items, not the views on screen, so rows that are not laid out count
        // too.
        return ((RecyclerView) phone.find("mListDataRlv")).getAdapter().getItemCount();
    }

    /** A VIP sees the women near her, opens and super-likes one, then filters to men and swipes. */
    @Test
    public void vipSeesPeopleNearbyAndActsOnThem() {
        deck.me.vipEndTime = State.now() + 86400;
        deck.server.addAccount("13800000004", "Cal", 1);
        // Two extra accounts with gender 1. Before filtering, the two rows are the deck's women;
        // after choosing men, they are Cal and Dan.
        deck.server.addAccount("13800000005", "Dan", 1);
        Phone phone = nearby();
        assertEquals(2, rows(phone));
        phone.tap("mPhotoCiv");
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        phone.back();
        phone.tap("mSuperLikeIv");
        assertEquals(1, deck.swipes(State.SUPER_LIKE));
        // mCancelTv closes the super-like result dialog so the filter button on the page can be
        // tapped.
        phone.tap("mCancelTv").tap("mMeetFilterTv");
        // phone.screen() is the failure message, describing what was on screen if FilterActivity
        // did not open.
        assertEquals(phone.screen(), FilterActivity.class, phone.top().getClass());
        phone.tap("mMaleRb");
        phone.tap("mSearchTv");
        assertEquals(2, rows(phone));
        // Swiping the first row left records one NOPE. Right on the new first row records one
        // LIKE.
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.LEFT);
        assertEquals(1, deck.swipes(State.NOPE));
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(1, deck.swipes(State.LIKE));
    }

    /** Without VIP the page is a preview: photo, super-like, swipe and filter go to the VIP screen. */
    @Test
    public void nonVipActionsOpenVip() {
        Phone phone = nearby();
        assertEquals(2, rows(phone));
        phone.tap("mPhotoCiv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        // The VIP screen opened from a photo tap receives FEATURE_ID 1 as its extra.
        assertEquals(1, phone.top().getIntent().getIntExtra("FEATURE_ID", 0));
        phone.back();
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        phone.back();
        assertEquals(0, deck.swipes(State.LIKE));
        // Backing out of the VIP screen leaves both rows in place, and no like was recorded.
        assertEquals(2, rows(phone));
        phone.tap("mMeetFilterTv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
    }

    /** Without location the page asks for it instead of loading. */
    @Test
    public void withoutLocationPermissionNothingLoads() {
        Phone phone = deck.signedIn();
        // Counts "home/hot 1" requests before opening Nearby. The count is unchanged afterwards,
        // which shows no load was sent.
        int loads = Collections.frequency(deck.server.requests, "home/hot 1");
        phone.tap("mMeetNearbyRb");
        assertTrue(phone.shows("mOkTv"));
        assertEquals(loads, Collections.frequency(deck.server.requests, "home/hot 1"));
    }
}

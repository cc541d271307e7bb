/*
 * Tests the flip-card view of the Meet tab. It reuses HotFragmentDeckTest's fixture, with its
 * server, its accounts Ann, Amy and Bea, and its sign-in. Random card loads are counted from the
 * server's request log. A search from the filter therefore shows up as a second randSquare
 * request.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wajahatkarim3.easyflipview.EasyFlipView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.FilterActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import server.State;

/** The Meet tab's flip cards (FlipCardFragment in MeetFragment): random cards from randSquare. */
@RunWith(RobolectricTestRunner.class)
public class FlipCardFragmentTest {
    private final HotFragmentDeckTest deck = new HotFragmentDeckTest();

    @Before
    public void freshInstall() throws ReflectiveOperationException {
        deck.freshInstall();
    }

    private int randomLoads() {
        // Counts the entries in the request log that equal "home/randSquare 1" exactly, one per
        // random-card load.
        return Collections.frequency(deck.server.requests, "home/randSquare 1");
    }

    /** A tap flips a card, a tap on its back opens the profile; a search from the filter deals new cards. */
    @Test
    public void flipACardOpenItsProfileAndSearchAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone phone = deck.signedIn().tap("mMeetFlipRb");
        assertEquals(1, randomLoads());
        assertEquals("2 people have been matched", ((TextView) phone.find("mSubtitleTv")).getText().toString());
        // getChildAt(0) is the first card view laid out in the list.
        View card = ((RecyclerView) phone.find("mCardRlv")).getChildAt(0);
        card.performClick();
        assertTrue(((EasyFlipView) card.findViewById(R.id.mFlipView)).isBackSide());
        // The second click, on the flipped card, opens the profile. settle lets the new activity
        // start before the check.
        card.performClick();
        phone.settle();
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        phone.back();
        phone.tap("mFilterIv");
        assertEquals(FilterActivity.class, phone.top().getClass());
        phone.tap("mSearchTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        // The search from the filter returned to MainActivity and asked for random cards once
        // more.
        assertEquals(2, randomLoads());
    }

    /** Nobody left to deal: the empty page offers the filter. */
    @Test
    public void noCardsOfferTheFilter() {
        // Ann's nopes on both candidates are recorded before sign-in. The flip-card page then
        // shows its empty state with the filter offer.
        deck.server.swipe(deck.me, deck.amy, State.NOPE, "meet");
        deck.server.swipe(deck.me, deck.bea, State.NOPE, "meet");
        Phone phone = deck.signedIn().tap("mMeetFlipRb");
        phone.tap("mUpgradeFilterTv");
        assertEquals(FilterActivity.class, phone.top().getClass());
    }
}

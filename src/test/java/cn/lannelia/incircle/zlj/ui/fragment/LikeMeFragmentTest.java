/*
 * Drives the app from the splash screen to the Discover tab's Likes page, against a scripted
 * server where Bob has already liked Ann, the signed-in account. likes() picks VIP or not before
 * the app starts. Each test then swipes or taps the first card and checks two things: which screen
 * is on top, and what the server recorded as swipes, matches, waiting likes and requests. With
 * VIP, actions reach the server and a like back becomes a match. Without VIP, they open the VIP
 * screen and leave the server unchanged.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/** Who liked me: the Likes page of the Discover tab. A tall screen fits the plain stacked layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LikeMeFragmentTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        // The public photo matters only for the empty-page test, which clears it to get the
        // complete-profile prompt instead of another empty hint.
        me.publicPhotos.add("photo/ann.jpg");
        bob = server.addAccount("13800000002", "Bob", 1);
        // Bob's like is the one waiting card on the Likes page. Tests that need nobody waiting
        // clear server.swipes before starting the app.
        server.swipe(bob, me, State.LIKE, "hot");
    }

    private Phone likes(boolean vip) {
        // Set before the app starts, so the account is a VIP from its first load. The end time
        // lies 86400 past State.now(), so it is still ahead while the test runs.
        if (vip) me.vipEndTime = State.now() + 86400;
        DiscoverTab.signIn(server, me);
        // Discover opens on the Likes page here because a like is waiting. With none, it opens on
        // Top Picks, as the last test shows.
        return new Phone().start(SplashActivity.class).tap("mSearchRb");
    }

    @Test
    public void vipLikesBackBySwipeAndTheyMatch() {
        Phone phone = likes(true);
        assertEquals(1, DiscoverTab.cards(phone, "mLikeRlv"));
        // A right swipe is a like. Because Bob already liked Ann, it completes a match and the app
        // opens the match screen.
        DiscoverTab.swipe(phone, "mLikeRlv", 0, ItemTouchHelper.RIGHT);
        assertNotNull(server.matchOf(me.id, bob.id));
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
        // The match screen gets the peer as a Parcelable extra under CHAT_OBJ_KEY, so its nickname
        // shows who the match is with.
        ChatObjInfo peer = phone.top().getIntent().getParcelableExtra(NewMatchSuccessActivity.CHAT_OBJ_KEY);
        assertEquals("Bob", peer.getNickName());
    }

    @Test
    public void vipNopesBySwipeLeft() {
        Phone phone = likes(true);
        DiscoverTab.swipe(phone, "mLikeRlv", 0, ItemTouchHelper.LEFT);
        // A left swipe is stored as a NOPE. It makes no match and takes Bob off the waiting list.
        assertEquals(State.NOPE, server.swipeOf(me.id, bob.id).kind);
        assertNull(server.matchOf(me.id, bob.id));
        assertTrue(server.likesWaiting(me).isEmpty());
    }

    /** A super like back on someone who liked me is a match: the result dialog, then the match screen. */
    @Test
    public void vipSuperLikesFromTheCard() {
        Phone phone = likes(true);
        DiscoverTab.tapCard(phone, "mLikeRlv", 0, R.id.mSuperLikeIv);
        assertEquals(State.SUPER_LIKE, server.swipeOf(me.id, bob.id).kind);
        assertNotNull(server.matchOf(me.id, bob.id));
        // The super-like result dialog sits over the match screen. It must be closed with
        // mCancelTv before NewMatchSuccessActivity is on top.
        phone.tap("mCancelTv");
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
    }

    @Test
    public void vipOpensTheProfile() {
        Phone phone = likes(true);
        DiscoverTab.tapCard(phone, "mLikeRlv", 0, R.id.mPhotoCiv);
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        // The server's request log shows that opening the profile fetched the user's details.
        assertTrue(server.requests.contains("home/getUserInfoById 1"));
    }

    /** A non-member sees the card without name or super like; a right swipe leads to the VIP screen and likes nobody. */
    @Test
    public void nonVipSeesBlurredCardsAndGoesToVip() {
        Phone phone = likes(false);
        assertEquals(1, DiscoverTab.cards(phone, "mLikeRlv"));
        // The nickname is GONE, but the super-like button is INVISIBLE, so it is hidden while
        // still holding its space in the card.
        assertEquals(View.GONE, DiscoverTab.card(phone, "mLikeRlv", 0, R.id.mNicknameTV).getVisibility());
        assertEquals(View.INVISIBLE, DiscoverTab.card(phone, "mLikeRlv", 0, R.id.mSuperLikeIv).getVisibility());
        DiscoverTab.swipe(phone, "mLikeRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        // A blocked swipe sends nothing: there is no swipe record and the like still waits.
        assertNull(server.swipeOf(me.id, bob.id));
        assertEquals(1, server.likesWaiting(me).size());
    }

    @Test
    public void nonVipProfileTapGoesToVip() {
        Phone phone = likes(false);
        DiscoverTab.tapCard(phone, "mLikeRlv", 0, R.id.mPhotoCiv);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        // The profile request is never sent, which checks that the tap was stopped before any
        // loading began.
        assertFalse(server.requests.contains("home/getUserInfoById 1"));
    }

    /**
     * Nobody waiting: the tab opens on Top Picks; the Likes page, without public photos, asks to
     * complete the profile and opens the editor.
     */
    @Test
    public void noLikesWithoutPhotosAsksToCompleteTheProfile() {
        // Clearing swipes removes Bob's like, and clearing photos is what makes the empty Likes
        // page ask for a complete profile.
        server.swipes.clear();
        me.publicPhotos.clear();
        Phone phone = likes(false);
        // mRecentlyCl belongs to Top Picks, which shows the tab opened there rather than on Likes.
        assertTrue(phone.shows("mRecentlyCl"));
        phone.tap("mLikesRb");
        assertTrue(phone.shows("mEmptyHintTv"));
        phone.tap("mCompleteMyProfileTv");
        assertEquals(EditMeActivity.class, phone.top().getClass());
    }
}

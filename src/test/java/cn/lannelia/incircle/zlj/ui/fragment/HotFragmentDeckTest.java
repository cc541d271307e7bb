/*
 * Exercises the Meet tab's swipe deck end to end. The phone boots from the splash screen with a
 * stored login for Ann. Each action is checked against the server's swipe list, match list and
 * request log, or against the local database rows the app keeps for swipe counts and interactive
 * records. Several tests edit those rows after sign-in to put the deck just before a gate, then
 * swipe once. The fields and helpers are package-private, so FlipCardFragmentTest can reuse the
 * setup and sign-in.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.RatingBar;

import com.blankj.utilcode.util.ClipboardUtils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.MeetSwipeCount;
import cn.lannelia.incircle.zlj.event.LikeBackEvent;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.db.entity.UserInteractiveRecord;
import cn.lannelia.incircle.zlj.ui.activity.CoinsDialogActivity;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.FeedbackActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.VerifyActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.State;

/** The Meet tab's card deck (HotFragment inside MeetFragment), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HotFragmentDeckTest {
    State server;
    State.Account me, amy, bea;

    @Before
    public void freshInstall() throws ReflectiveOperationException {
        server = Phone.freshServer();
        // Ann signs in and has one public photo, which the photo gate test removes. Amy and Bea
        // are made with a different last argument to addAccount. Setting their gender to Ann's
        // value empties the deck in later tests.
        me = server.addAccount("13800000001", "Ann", 1);
        me.publicPhotos.add("p/me.jpg");
        amy = server.addAccount("13800000002", "Amy", 2);
        bea = server.addAccount("13800000003", "Bea", 2);
    }

    Phone signedIn() {
        Phone.storeLogin(server, me);
        return new Phone().start(SplashActivity.class);
    }

    /**
     * Looks through the top activity's fragments for the MeetFragment and returns its first child
     * fragment as a HotFragment. Throws AssertionError if no MeetFragment is attached.
     */
    static HotFragment hot(Phone phone) {
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetFragment) {
                return (HotFragment) f.getChildFragmentManager().getFragments().get(0);
            }
        }
        throw new AssertionError("no MeetFragment");
    }

    /** The card on top of the deck. */
    static View topCard(Phone phone) {
        CardStackView csv = (CardStackView) phone.find("mProfileCsv");
        CardStackLayoutManager m = (CardStackLayoutManager) csv.getLayoutManager();
        // Returns the view at the layout manager's top position, or null if that position has no
        // view laid out.
        return m.findViewByPosition(m.getTopPosition());
    }

    int swipes(int kind) {
        int n = 0;
        for (State.Swipe s : server.swipes) {
            // Counts only swipes Ann sent of the given kind, so likes seeded from Amy or Bea
            // toward Ann are left out.
            if (s.from == me.id && s.kind == kind) n++;
        }
        return n;
    }

    @Test
    public void likeButtonLikesTheTopCardAndCountsIt() {
        Phone phone = signedIn();
        phone.tap("mLikeNormalIv");
        assertEquals(1, swipes(State.LIKE));
        // Index 0 is Ann's like, because this test seeds no other swipes.
        assertEquals("meet", server.swipes.get(0).viewType);
        MeetSwipeCount count = DB.getInstance().getAppDB().meetSwipeCountDao().getMeetSwipeCount(me.id);
        // The local count row for Ann records the like along with the server.
        assertEquals(1, count.likeTotal);
    }

    @Test
    public void dragLeftNopesAndDragUpSuperLikesForVip() {
        // VIP is set before sign-in. The up drag super-likes only for a VIP; a non-VIP super-like
        // opens the VIP page instead, as a later test shows.
        me.vipEndTime = State.now() + 86400;
        Phone phone = signedIn();
        phone.swipe("mProfileCsv", "left");
        assertEquals(1, swipes(State.NOPE));
        phone.swipe("mProfileCsv", "up");
        assertEquals(1, swipes(State.SUPER_LIKE));
        // The request log shows the super like went through the slide/superLike request.
        assertTrue(server.requests.contains("slide/superLike 1"));
    }

    @Test
    public void mutualLikeOpensNewMatch() {
        // Both women already liked Ann, so her like on whichever card is on top is mutual. Exactly
        // one match follows, from the one like sent.
        server.swipe(amy, me, State.LIKE, "meet");
        server.swipe(bea, me, State.LIKE, "meet");
        Phone phone = signedIn();
        phone.tap("mLikeNormalIv");
        assertEquals(1, server.matches.size());
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
    }

    /** The like of the last card matches; the next page, asked before the match page opened, still reaches the deck. */
    @Test
    public void deckLoadsOnAfterTheLastCardMatches() {
        // Bea no longer fits Ann's filter, so Amy is the only card and also the last. Her earlier
        // like turns Ann's tap into a match. After back, the deck shows its empty state.
        bea.gender = 1;
        server.swipe(amy, me, State.LIKE, "meet");
        Phone phone = signedIn();
        phone.tap("mLikeNormalIv");
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
        phone.back();
        assertTrue(phone.screen(), phone.shows("mUpdateFilterTv"));
    }

    @Test
    public void tapOnCardOpensProfile() {
        Phone phone = signedIn();
        topCard(phone).performClick();
        // settle lets the profile screen start and send its user-info request before the checks.
        phone.settle();
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("home/getUserInfoById 1"));
    }

    /** 31 women: the deck asks for the next page while it swipes and deals each of them once. */
    @Test
    public void deckDealsEveryoneOnce() {
        // Every profile field is set, so no field is missing when the swipe count reaches a
        // profile prompt.
        me.height = me.occupation = me.bodyType = me.education = 1;
        me.ethnicity = me.eyeColor = me.hairColor = me.drinking = me.smoking = 1;
        // i runs from 3 to 31, adding 29 accounts. With Amy and Bea that makes 31 candidates.
        for (int i = 3; i <= 31; i++) server.addAccount("138000001" + i, "W" + i, 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone phone = signedIn();
        // At most 35 swipes, stopping once the deck is gone. Exactly 31 nopes shows that no one
        // was dealt twice or skipped across page loads.
        for (int i = 0; i < 35 && phone.shows("mProfileCsv"); i++) phone.swipe("mProfileCsv", "left");
        assertEquals(31, swipes(State.NOPE));
    }

    /** Nobody under the filter: the empty deck offers random cards, which load anyone not yet swiped. */
    @Test
    public void emptyDeckLoadsRandomCards() {
        amy.gender = 1;
        // With both women outside the filter, the deck opens empty. The random-card button then
        // deals anyone Ann has not swiped, whatever the filter.
        bea.gender = 1;
        Phone phone = signedIn();
        assertTrue(phone.shows("mUpdateFilterTv"));
        phone.tap("mFindConnectionsTv");
        assertTrue(server.requests.contains("home/randSquare 1"));
        phone.tap("mLikeNormalIv");
        assertEquals(1, swipes(State.LIKE));
    }

    /** Someone super-liked me; liking back goes out with source like_back and makes the match. */
    @Test
    public void likeBackMatches() {
        server.swipe(amy, me, State.SUPER_LIKE, "meet");
        Phone phone = signedIn();
        // Posts LikeBackEvent with Amy's id on the default EventBus. settle lets the like request
        // and the match screen run.
        EventBus.getDefault().post(new LikeBackEvent(amy.id));
        phone.settle();
        // The like goes out with the like_back view type rather than "meet".
        assertEquals("like_back", server.swipeOf(me.id, amy.id).viewType);
        assertNotNull(server.matchOf(me.id, amy.id));
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
    }

    UserInteractiveRecord record() {
        // Reads Ann's interactive record through the DAO. The gate tests read it after signedIn,
        // edit it, and write it back with save before swiping.
        return DB.getInstance().getAppDB().userInteractiveRecordDao().getUserInteractiveRecord(me.id);
    }

    void save(UserInteractiveRecord r) {
        // Updating the stored row makes the next swipe read the edited counts.
        DB.getInstance().getAppDB().userInteractiveRecordDao().update(r);
    }

    // ---- the swipe gates ----

    @Test
    public void nonVipSuperLikeGoesToVipAndTheCardComesBack() {
        Phone phone = signedIn();
        phone.tap("mSuperlikeNormalIv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        // The VIP page gets a FEATURE_ID extra of 9 for a super like, and no super like is sent.
        assertEquals(9, phone.top().getIntent().getIntExtra("FEATURE_ID", 0));
        assertEquals(0, swipes(State.SUPER_LIKE));
        phone.back();
        // Top position 0 after back: the gated card is again the top of the deck.
        assertEquals(0, ((CardStackLayoutManager) ((CardStackView) phone.find("mProfileCsv")).getLayoutManager()).getTopPosition());
    }

    /** Without public photos, past the day's swipe allowance a swipe asks for photos instead. */
    @Test
    public void swipesWithoutPublicPhotosAskForPhotos() {
        me.publicPhotos.clear();
        Phone phone = signedIn();
        UserInteractiveRecord r = record();
        // With the day's nope total equal to the photo limit, Ann is already at the allowance, so
        // even a like is stopped.
        r.meetDayNopeTotal = r.completePublicPhotoLimitNum;
        save(r);
        phone.tap("mLikeNormalIv");
        assertEquals(0, swipes(State.LIKE));
        phone.tap("mCompleteTv");
        assertEquals(EditMeActivity.class, phone.top().getClass());
    }

    @Test
    public void fifteenthLikeOfTheDayAsksToVerify() {
        Phone phone = signedIn();
        UserInteractiveRecord r = record();
        // Fourteen likes today, so this tap would be the fifteenth.
        r.meetDayLikeTotal = 14;
        save(r);
        phone.tap("mLikeNormalIv");
        assertEquals(0, swipes(State.LIKE));
        phone.tap("mGoToVerifyTv");
        assertEquals(VerifyActivity.class, phone.top().getClass());
    }

    /** Both swipe allowances spent: the VIP page with the countdown, and the card comes back. */
    @Test
    public void spentSwipeAllowanceCountsDown() {
        Phone phone = signedIn();
        UserInteractiveRecord r = record();
        r.meetFirstSwipedCount = r.meetFirstMaxCount;
        // Both allowances at their maximum, so the next swipe is gated by the countdown.
        r.meetSecondSwipedCount = r.meetSecondMaxCount;
        save(r);
        phone.tap("mLikeNormalIv");
        assertEquals(0, swipes(State.LIKE));
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        long end = phone.top().getIntent().getLongExtra("KEY_COUNT_DOWN_END_TIME", 0);
        assertTrue(end > System.currentTimeMillis());
        // The countdown end passed to the VIP page is in the future and matches the one stored in
        // the record.
        assertEquals(end, record().meetSwipeCountDownEndTime);
    }

    // ---- rewind ----

    @Test
    public void rewindIsForVip() {
        Phone phone = signedIn();
        phone.tap("mNopeNormalIv");
        phone.tap("mRewindIv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertEquals(10, phone.top().getIntent().getIntExtra("FEATURE_ID", 0));
        // A non-VIP rewind opens the VIP page with FEATURE_ID 10, and the nope stays on the
        // server.
        assertEquals(1, swipes(State.NOPE));
    }

    @Test
    public void vipRewindsTheLastNope() {
        me.vipEndTime = State.now() + 86400;
        Phone phone = signedIn();
        phone.tap("mNopeNormalIv");
        assertEquals(1, swipes(State.NOPE));
        phone.tap("mRewindIv");
        assertTrue(server.requests.contains("slide/cancelNope 1"));
        // The cancelNope request removes the nope from the server. The same card can then be
        // liked.
        assertEquals(0, swipes(State.NOPE));
        phone.tap("mLikeNormalIv");
        assertEquals(1, swipes(State.LIKE));
    }

    /** A nope from the profile page, rewound: the card comes back unlocked and a right swipe likes her. */
    @Test
    public void vipRewindsANopeFromTheProfile() {
        me.vipEndTime = State.now() + 86400;
        Phone phone = signedIn();
        topCard(phone).performClick();
        // The nope is sent from the profile page's button, not from the deck. The rewind then puts
        // the card back on the deck.
        phone.settle().tap("mNopeIv");
        assertEquals(State.NOPE, server.swipeOf(me.id, amy.id).kind);
        phone.tap("mRewindIv");
        phone.swipe("mProfileCsv", "right");
        assertEquals(1, swipes(State.LIKE));
        // Ann's swipe on Amy now has the like kind, after the rewind and the right swipe.
        assertEquals(State.LIKE, server.swipeOf(me.id, amy.id).kind);
    }

    // ---- profile prompts ----

    void swipedBefore(int total) {
        // Inserts a swipe-count row for Ann with only lifecycleNopeTotal set. Tests pass one below
        // a prompt threshold, so the next swipe reaches it.
        MeetSwipeCount c = new MeetSwipeCount();
        c.userId = me.id;
        c.lifecycleNopeTotal = total;
        DB.getInstance().getAppDB().meetSwipeCountDao().insert(c);
    }

    /** The swipe that reaches complete_user_01 asks for the missing profile fields; none unset is saved. */
    @Test
    public void firstProfilePromptSavesTheMissingField() {
        // Height, occupation and body type are set, but education is not, so the prompt shows only
        // the missing fields.
        me.height = 3;
        me.occupation = 2;
        me.bodyType = 1;
        Phone phone = signedIn();
        swipedBefore(CommonInfo.getInstance().getCompleteProfile1Count() - 1);
        phone.tap("mLikeNormalIv");
        assertEquals(0, swipes(State.LIKE));
        assertFalse(phone.shows("mHeightEt"));
        // A save with no missing field chosen sends no request.
        phone.tap("mSaveTv");
        assertFalse(server.requests.contains("user/editSlideProfile1 1"));
        phone.tap("mEducationEt");
        phone.tap("mDoneTv");
        phone.tap("mSaveTv");
        assertTrue(server.requests.contains("user/editSlideProfile1 1"));
        assertEquals(1, me.education);
        // After education is chosen and saved, the server stores it as 1 and keeps height at 3.
        assertEquals(3, me.height);
    }

    /** complete_user_02's prompt: a save with one of its fields unset is refused. */
    @Test
    public void secondProfilePromptNeedsEachField() {
        me.height = me.occupation = me.bodyType = me.education = 1;
        // Every complete_user_01 field is set, while drinking and smoking are left unset for the
        // second prompt.
        me.ethnicity = me.eyeColor = me.hairColor = 1;
        Phone phone = signedIn();
        swipedBefore(CommonInfo.getInstance().getCompleteProfile2Count() - 1);
        phone.tap("mLikeNormalIv");
        // Drinking alone is chosen, and the save is refused because smoking is still unset.
        phone.tap("mDrinkingTv").tap("mDoneTv").tap("mSaveTv");
        assertFalse(server.requests.contains("user/editSlideProfile2 1"));
        phone.tap("mSmokingTv").tap("mDoneTv").tap("mSaveTv");
        assertEquals(1, me.drinking);
        assertEquals(1, me.smoking);
    }

    // ---- boost ----

    @Test
    public void boostSpendsCoins() {
        // Fifteen coins; the 5 left afterwards show the boost cost 10.
        me.coins = 15;
        Phone phone = signedIn();
        phone.tap("mExposureIv");
        phone.tap("mOkTv");
        assertNotNull(server.activeExposure(me.id));
        assertEquals(5f, me.coins, 0f);
    }

    @Test
    public void boostWithTooFewCoinsOffersCoins() {
        Phone phone = signedIn();
        phone.tap("mExposureIv");
        phone.tap("mOkTv");
        assertNull(server.activeExposure(me.id));
        // The confirm dialog stays under the coins offer until a purchase comes back.
        phone.tap("mOkTv#1");
        assertEquals(CoinsDialogActivity.class, phone.top().getClass());
    }

    // ---- rate the app ----

    /** The server offers the rating at once: the main screen opens the deck's rating dialog. */
    Phone praiseOffered() {
        // Set before sign-in, so the app loads the value 0 with the server's config.
        server.config.put("swipe_count_of_show_praise_guide", "0");
        return signedIn();
    }

    @Test
    public void fourStarsCopyThePraiseAndOpenTheStore() {
        Phone phone = praiseOffered();
        ((RatingBar) phone.find("mRb")).setRating(4);
        // At four stars, Rate us fetches a random comment from the server and copies it to the
        // clipboard.
        phone.settle().tap("mRateUsTv");
        assertTrue(server.requests.contains("common/getCommentRandom 1"));
        assertFalse(ClipboardUtils.getText().toString().isEmpty());
    }

    @Test
    public void fewerStarsOpenFeedback() {
        Phone phone = praiseOffered();
        ((RatingBar) phone.find("mRb")).setRating(2);
        phone.settle().tap("mRateUsTv");
        // At two stars, Rate us opens Feedback instead.
        assertEquals(FeedbackActivity.class, phone.top().getClass());
    }
}

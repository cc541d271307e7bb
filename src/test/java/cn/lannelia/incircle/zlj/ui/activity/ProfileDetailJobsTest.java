package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.zhpan.bannerview.BannerViewPager;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** Jobs that start from a profile (ProfileDetailActivity), opened from the Meet deck. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailJobsTest {
    private MatchJobs jobs;
    private State server;

    @Before
    public void freshInstall() {
        jobs = new MatchJobs();
        server = jobs.server;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The profile shows the details and photos, and Bob has Ann as a visitor. */
    @Test
    public void profileFromDeckShowsDetailsAndCountsAsVisit() {
        Phone phone = jobs.openProfileFromDeck();
        assertEquals(phone.screen(), ProfileDetailActivity.class, phone.top().getClass());
        assertEquals("Bob", text(phone, "mNameAndAgeTv"));
        assertEquals("I like hiking", text(phone, "mIntroductionTv"));
        assertEquals(3, ((BannerViewPager<?>) phone.find("mBannerBvp")).getData().size());
        assertEquals(1, server.visitorsOf(jobs.bob).size());
        assertEquals(jobs.me.id, server.visitorsOf(jobs.bob).get(0).visitor);
    }

    /** A profile that was locked meanwhile (-91) offers to delete the chat and closes. */
    @Test
    public void lockedProfileOffersDeleteAndCloses() {
        Phone phone = jobs.start();
        jobs.bob.locked = true;
        MatchJobs.tapTopCard(phone);
        assertEquals(phone.screen(), ProfileDetailActivity.class, phone.top().getClass());
        assertFalse(phone.shows("mInputAreaCl"));
        phone.tap("mDeleteTv");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** A photo opens full screen, locked (blurred, add photos) while Ann has fewer than 3. */
    @Test
    public void photoPreviewIsLockedWithFewerThanThreePhotos() {
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mPhotoIv");
        assertEquals(phone.screen(), FriendPublicPhotoPreviewActivity.class, phone.top().getClass());
        assertEquals("1/3", text(phone, "mRightTv"));
        assertTrue(FriendPublicPhotoPreviewActivity.lock);
        phone.swipe("mPhotoVp", "left").tap("mAddPhotosTv");
        assertEquals(PublicPicActivity.class, phone.top().getClass());
    }

    @Test
    public void photoPreviewIsOpenWithThreePhotos() {
        jobs.me.publicPhotos.add("photo/ann2.jpg");
        jobs.me.publicPhotos.add("photo/ann3.jpg");
        Phone phone = jobs.openProfileFromDeck();
        assertFalse(phone.shows("mPublicPicCompleteGuideLl"));
        phone.swipe("mBannerBvp", "left").tap("mPhotoIv");
        assertEquals(phone.screen(), FriendPublicPhotoPreviewActivity.class, phone.top().getClass());
        assertFalse(FriendPublicPhotoPreviewActivity.lock);
        assertFalse(phone.shows("mAddPhotosTv"));
    }

    /** A like Bob had already given back makes a match: the match screen opens. */
    @Test
    public void likeBackMakesMatch() {
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mLikeIv");
        assertNotNull(server.matchOf(jobs.me.id, jobs.bob.id));
        assertEquals(phone.screen(), NewMatchSuccessActivity.class, phone.top().getClass());
    }

    @Test
    public void nopeIsRecordedAndClosesProfile() {
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mNopeIv");
        assertEquals(State.NOPE, server.swipeOf(jobs.me.id, jobs.bob.id).kind);
        assertEquals(phone.screen(), MainActivity.class, phone.top().getClass());
    }

    /** Without VIP, super like opens the VIP offer and the input sends nothing. */
    @Test
    public void superLikeAndMessageNeedVip() {
        Phone phone = jobs.openProfileFromDeck();
        phone.type("mMsgEt", "Hello Bob");
        phone.tap("mSendTv");
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        assertNull(MatchJobs.chatWith(jobs.bob));
        phone.tap("mSuperLikeIv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertNull(server.swipeOf(jobs.me.id, jobs.bob.id));
    }

    /** A VIP writes to Bob straight from his profile; the chat opens with the message. */
    @Test
    public void vipMessagesDirectly() {
        jobs.vip();
        Phone phone = jobs.openProfileFromDeck();
        phone.type("mMsgEt", "Hello Bob");
        phone.tap("mSendTv");
        assertEquals(phone.screen(), ChatActivity.class, phone.top().getClass());
        assertEquals("Hello Bob\n", MatchJobs.chatWith(jobs.bob));
    }

    /** Report with one of the five reasons; Done closes the profile. */
    @Test
    public void reportSendsReasonAndCloses() {
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mMoreIv");
        phone.tap("mReportTv");
        phone.tap("mScamTv");
        assertEquals(1, server.reports.size());
        assertEquals(2, server.reports.get(0).reason);
        assertEquals(jobs.bob.id, server.reports.get(0).to);
        phone.tap("mDoneTv");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** Block closes the profile and deletes the conversation with Bob. */
    @Test
    public void blockDeletesConversationAndCloses() {
        Phone phone = jobs.start();
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("Hi", jobs.bob.hxUserName));
        MatchJobs.tapTopCard(phone);
        phone.tap("mMoreIv");
        phone.tap("mBlockTv");
        phone.tap("mOkTv");
        assertTrue(server.blocked(jobs.me.id, jobs.bob.id));
        assertEquals(phone.screen(), MainActivity.class, phone.top().getClass());
        assertNull(EMClient.getInstance().chatManager().getConversation(jobs.bob.hxUserName));
    }

    /** After a VIP super like, the sheet offers openers; a chosen one is sent to Bob. */
    @Test
    public void superLikeSheetSendsChosenOpener() {
        jobs.vip();
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mSuperLikeIv");
        assertEquals(State.SUPER_LIKE, server.swipeOf(jobs.me.id, jobs.bob.id).kind);
        phone.tap("mContentTv");
        assertEquals(phone.screen(), "Hi Bob, how is your day going?", text(phone, "mChatContentEt"));
        phone.tap("mSendTv#1");
        assertEquals("Hi Bob, how is your day going?\n", MatchJobs.chatWith(jobs.bob));
        assertFalse(phone.shows("mChatContentEt"));
    }

    /** A super like that makes a match opens the match screen once the sheet is closed. */
    @Test
    public void superLikeMatchOpensMatchScreenAfterSheet() {
        jobs.vip();
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mSuperLikeIv");
        assertTrue(phone.screen(), phone.shows("mChatContentEt"));
        phone.tap("mCancelTv");
        assertEquals(phone.screen(), NewMatchSuccessActivity.class, phone.top().getClass());
    }
}

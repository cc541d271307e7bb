/*
 * Edits Ann's profile from the Me tab header. It checks what the server stores and what a
 * restarted app shows, as well as the cases where saving is skipped or refused on the phone or by
 * the server. Each test starts with a fresh server in which Ann's bio is "Old bio", and signs in
 * through MeTab.signedIn.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class EditMeActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        me.about = "Old bio";
    }

    /** A new avatar from the album through the crop screen, name, bio and height, saved and shown after a restart. */
    @Test
    public void editedProfileIsSavedAndShownAfterRestart() throws Exception {
        Phone phone = MeTab.signedIn(server, me).tap("mBaseDataCl");
        assertEquals(EditMeActivity.class, phone.top().getClass());
        phone.tap("mAvatarTv").tap("mAlbum");
        // MeTab.pick answers the album picker, after which the crop screen is on top.
        MeTab.pick(phone);
        assertEquals(CropImageActivity.class, phone.top().getClass());
        phone.tap("mCropTv");
        assertEquals(EditMeActivity.class, phone.top().getClass());
        phone.type("mNickNameEt", "Annie").type("mAboutMeEt", "Tea and hills");
        // Opens the height picker and confirms it untouched; the server later holds height 20.
        phone.tap("mHeightTv").tap("mDoneTv");
        phone.tap("mRightTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("Annie", me.nickname);
        assertEquals("Tea and hills", me.about);
        assertEquals(20, me.height);
        assertTrue(me.avatarKey, me.avatarKey.startsWith("avatar/"));
        // The uploaded avatar is written under oss/ in the cache directory with its key, and the
        // file must exceed 50 KB, that is 51200 bytes.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "oss/" + me.avatarKey).length() > 50 * 1024);

        // A new Phone started from the splash screen shows the saved name on the Me tab.
        Phone restarted = new Phone().start(SplashActivity.class).tap("mMeRb");
        assertEquals("Annie", ((TextView) restarted.find("mUserNameTv")).getText().toString());
    }

    /** Confirming the birthday picker on the unchanged date leaves nothing to save: back closes the screen without asking. */
    @Test
    public void unchangedBirthdayLeavesNothingToSave() {
        Phone phone = MeTab.signedIn(server, me).tap("mBaseDataCl");
        phone.tap("mBirthdayTitleTv").tap("mDoneTv");
        // Back returns straight to MainActivity, with no prompt to save.
        phone.back();
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** Saving without a relationship status is refused on the phone; nothing is sent. */
    @Test
    public void relationshipIsRequired() {
        // Relationship 0 leaves the status unset, which the screen refuses to save.
        me.relationship = 0;
        Phone phone = MeTab.signedIn(server, me).tap("mBaseDataCl");
        phone.type("mNickNameEt", "Annie").tap("mRightTv");
        assertEquals("Please choose your relationship status", Phone.toast());
        // No edit request reached the server, and the name is still Ann.
        assertFalse(server.requests.contains("user/editProfile 1"));
        assertEquals("Ann", me.nickname);
    }

    /** A refused avatar (-111) marks the avatar and keeps the screen open. */
    @Test
    public void refusedAvatarIsMarked() {
        // failNext makes the next user/editProfile answer with code -111 and this message; the
        // screen then shows the message and stays open.
        server.failNext.put("user/editProfile", new server.Request.Fail(-111, "The avatar did not pass review"));
        Phone phone = MeTab.signedIn(server, me).tap("mBaseDataCl");
        phone.type("mNickNameEt", "Annie").tap("mRightTv");
        assertEquals(EditMeActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("The avatar did not pass review"));
    }
}

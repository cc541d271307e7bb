/*
 * Drives the feedback form from the Me tab and checks what the fake server records: a full
 * submission with one picked photo, and a malformed address that never leaves the phone. Each test
 * starts from a fresh server, so feedbacks starts empty and index 0 is this test's submission.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.State;

/** Feedback and appeal. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    /** E-mail, text and a photo reach the server; the photo is in the upload store. */
    @Test
    public void feedbackWithAPhoto() throws Exception {
        Phone phone = MeTab.signedIn(server, me).tap("mFeedbackLl");
        // Tapping the first photo slot opens the picker, which MeTab.pick completes before the
        // form is sent.
        phone.type("mEmailEt", "ann@example.com").type("mContentEt", "Cards do not load").tap("mPhoto1Iv");
        MeTab.pick(phone);
        phone.tap("mCompleteMyProfileTv");
        assertEquals(1, server.feedbacks.size());
        State.Feedback sent = server.feedbacks.get(0);
        assertEquals(me.id, sent.user);
        assertEquals("ann@example.com", sent.email);
        assertEquals("Cards do not load", sent.content);
        // The stored key is the assertion message, so a failure shows the saved path instead of
        // just false.
        assertTrue(sent.pictures, sent.pictures.startsWith("feedback/"));
        // The upload is found under the cache's oss folder by the same key, so this checks that a
        // file was written as well as that a key was recorded.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "oss/" + sent.pictures).isFile());
        phone.tap("mOkTv");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** A wrong e-mail is refused on the phone: nothing is sent. */
    @Test
    public void wrongEmailIsNotSent() {
        Phone phone = MeTab.signedIn(server, me).tap("mFeedbackLl");
        // The address has no domain, so the phone must stay on FeedbackActivity and no feedback
        // may reach the server.
        phone.type("mEmailEt", "ann@").type("mContentEt", "Hello").tap("mCompleteMyProfileTv");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        assertTrue(server.feedbacks.isEmpty());
    }
}

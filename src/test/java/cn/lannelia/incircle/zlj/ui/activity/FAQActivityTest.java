/*
 * Drives the FAQ screen from the Me tab against a fresh fake server, once with a load that
 * succeeds and once with one the server refuses. Each test builds its own server and account in
 * freshInstall, so queued failures and request records never carry over.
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

import server.Request;
import server.State;

/** The FAQ. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    /** The Me tab's FAQ row lists the server's questions with their answers; a tap folds one. */
    @Test
    public void questionsAndAnswers() {
        // MeTab.signedIn returns a phone already on the Me tab as this account, so the FAQ row can
        // be tapped at once.
        Phone phone = MeTab.signedIn(server, me).tap("mFaqLl");
        assertEquals(FAQActivity.class, phone.top().getClass());
        assertEquals("How do I get a match?", ((TextView) phone.find("mQuestionTv")).getText().toString());
        assertTrue(((TextView) phone.find("mAnswerTv")).getText().toString().startsWith("Swipe right"));
        // After the tap the same views are read again: the question text stays the same but the
        // answer starts differently, which is how the fold is judged.
        phone.tap("mQuestionLl");
        assertEquals("How do I get a match?", ((TextView) phone.find("mQuestionTv")).getText().toString());
        assertTrue(((TextView) phone.find("mAnswerTv")).getText().toString().startsWith("A Super Like"));
    }

    /** A load the server refuses shows its message (the retry view is for network failures). */
    @Test
    public void refusedLoadShowsTheMessage() {
        // The failure is queued before the screen opens, so the first getFaq call is refused with
        // code 0 and the text the toast must show.
        server.failNext.put("common/getFaq", new Request.Fail(0, "Busy"));
        Phone phone = MeTab.signedIn(server, me).tap("mFaqLl");
        assertFalse(phone.shows("mQuestionTv"));
        assertEquals("Busy", Phone.toast());
    }
}

package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import server.Request;
import server.State;

/** The notification list; nothing in the app opens it, so it is started by name. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
    }

    /** The server's notifications are listed, a profile one opens the sender, and clear empties the list. */
    @Test
    public void listOpenAndClear() {
        server.notify(me, 2, "Bob super liked you", "user_info", bob.id);
        Phone phone = MeTab.signedIn(server, me).start(NotificationActivity.class);
        assertTrue(phone.screen(), phone.screen().contains("Bob super liked you"));
        ((RecyclerView) phone.find("mNotificationRlv")).getChildAt(0).performClick();
        phone.settle();
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        phone.back();
        assertEquals(NotificationActivity.class, phone.top().getClass());
        phone.tap("mRightTv");
        assertTrue(server.requests.contains("notify/setEmptyNotify 1"));
        assertTrue(server.notificationsOf(me).isEmpty());
        assertFalse(phone.shows("mContentTv"));
    }

    /** A failed load shows the retry view, and retry loads the list. */
    @Test
    public void failedLoadRetries() {
        server.notify(me, 1, "Welcome to InCircle", "", 0);
        server.failNext.put("notify/getNotify", new Request.Fail(0, "Busy"));
        Phone phone = MeTab.signedIn(server, me).start(NotificationActivity.class);
        assertFalse(phone.shows("mContentTv"));
        phone.tap("mRetryTv");
        assertTrue(phone.screen(), phone.screen().contains("Welcome to InCircle"));
    }

    /** 31 notifications, the oldest a day earlier: a pull-up loads it as page 2, under its own date. */
    @Test
    public void loadMoreShowsTheNextDaysDate() {
        State.Notification old = server.notify(me, 1, "Yesterday's news", "", 0);
        old.time -= 86400;
        for (int i = 0; i < 30; i++) server.notify(me, 1, "News " + i, "", 0);
        Phone phone = MeTab.signedIn(server, me).start(NotificationActivity.class);
        assertFalse(phone.shows("\"Yesterday's news\""));
        phone.swipe("mNotificationRlv", "up");
        assertTrue(phone.screen(), phone.shows("\"Yesterday's news\""));
        String day = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(old.time * 1000L);
        assertEquals(phone.screen(), day, ((TextView) phone.find("mTimeTv#1")).getText().toString());
    }
}

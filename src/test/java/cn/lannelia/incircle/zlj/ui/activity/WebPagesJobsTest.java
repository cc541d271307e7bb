/*
 * Checks the screens that leave the app or show pages served by the test server: the permission
 * manager, the settings rows for terms and policies, the Me tab's contact and mail rows, and
 * About. The page helper finds the WebView under the web screen's container and reads the last URL
 * loaded into it from Robolectric's shadow. It then fetches that URL from the test server, so the
 * assertions run on the served text. Each test starts from a fresh server with one account.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Server;
import server.State;

/** The permission screen, the web pages, mail us and About. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    /**
     * Searches the view tree depth-first. It returns the view itself if it is a WebView, otherwise
     * the first WebView found among the children in index order. It returns null when no
     * descendant is one.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The page the web screen loaded, as the server serves it. */
    private static String page(Phone phone) throws Exception {
        assertEquals(WebActivity.class, phone.top().getClass());
        // The shadow records the URL handed to the WebView. The body is fetched separately below
        // and read as text.
        String url = shadowOf(webView(phone.find("mWebViewContainerFl"))).getLastLoadedUrl();
        // The URL must start with the test server's address, or the fetch below would go
        // elsewhere. The URL itself is the failure message.
        assertTrue(url, url.startsWith(Server.url()));
        // try-with-resources closes the stream. readAllBytes takes the whole body, which is
        // decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The permission screen tells each permission's state and opens the app's system settings. */
    @Test
    public void permissionsAndTheSystemSettings() {
        // The phone's settings app handles the app-details page.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        // Registers the resolve info for exactly this action and "package:" URI. A package-manager
        // query for that intent then finds the settings activity built above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:cn.lannelia.incircle.zlj")), settingsApp);
        Phone phone = MeTab.signedIn(server, me).tap("mSettingsLl").tap("mPermissionManagerTv");
        assertEquals(PermissionManagerActivity.class, phone.top().getClass());
        assertEquals("On", ((TextView) phone.find("mCameraStatusTv")).getText().toString());
        assertEquals("Off", ((TextView) phone.find("mRecordStatusTv")).getText().toString());
        phone.find("mRecordPermissionTv").performClick();
        // getNextStartedActivity returns the next intent the application started, here the one
        // from the click just above.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:cn.lannelia.incircle.zlj", opened.getDataString());
    }

    /** Settings' terms, privacy, community rules and refund rows open the server's pages. */
    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        Phone phone = MeTab.signedIn(server, me).tap("mSettingsLl");
        // Each pair holds a row's view id and a phrase its served page must contain. The refund
        // row is expected to reach a page containing "Contact Us".
        String[][] rows = {{"mTermsOfUseTv", "User Agreement"}, {"mPrivacyPolicyTv", "Privacy Policy"},
                {"mCommunityRuleTv", "Community Rules"}, {"mRefundTv", "Contact Us"}};
        for (String[] row : rows) {
            assertTrue(row[0], page(phone.tap(row[0])).contains(row[1]));
            // Back after each page must land on Settings again, because the next row's tap looks
            // up its view there.
            phone.tap("mBackIv");
            assertEquals(SettingsActivity.class, phone.top().getClass());
        }
    }

    /** The Me tab's contact row opens the service page; mail us writes to the server's address. */
    @Test
    public void contactUsAndMailUs() throws Exception {
        Phone phone = MeTab.signedIn(server, me);
        phone.find("mMailUsLl").performClick();
        // Read from the top activity's shadow, which records the intents that activity started.
        Intent mail = shadowOf(phone.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A prefix match, so any further text after the subject parameter still passes.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@incircle.example?subject=Feedback"));
        assertTrue(page(phone.tap("mContactUsLl")).contains("Contact Us"));
    }

    /** About tells the server environment on the fifth tap only, and opens the terms. */
    @Test
    public void aboutFiveTapsAndTerms() throws Exception {
        Phone phone = MeTab.signedIn(server, me).start(AboutActivity.class);
        // The first four taps come before the baseline count, so only toasts from later taps are
        // counted against it.
        for (int i = 0; i < 4; i++) phone.tap("mEnvironmentCheck");
        int shown = ShadowToast.shownToastCount();
        phone.tap("mEnvironmentCheck");
        assertEquals("Now using the release server", Phone.toast());
        phone.tap("mEnvironmentCheck");
        // Exactly one toast since the baseline, the fifth tap's, so the sixth tap showed none.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertTrue(page(phone.tap("mTermsOfUseTv")).contains("User Agreement"));
    }
}

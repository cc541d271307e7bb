/*
 * Drives the own-profile screen through a simulated phone against an in-memory server state. Each
 * test sets Ann's account fields, signs her in on the Me tab, opens her profile from the avatar
 * and checks what it shows. The server and the account are rebuilt before every test, so fields
 * set in one test never reach another.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MeProfileActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        // The account must exist on the server before MeTab.signedIn is called, because signing in
        // is done for this account.
        me = server.addAccount("13800000001", "Ann", 2);
    }

    /** The Me tab's avatar opens the own profile; its photos open full-screen. */
    @Test
    public void ownProfileAndItsPhotos() {
        // All fields are set before the phone signs in, so the profile the app loads already
        // carries them.
        me.about = "Hiking and tea";
        me.height = 3;
        me.drinking = 1;
        me.avatarKey = "avatar/a.jpg";
        me.publicPhotos.add("public/p1.jpg");
        me.publicPhotos.add("public/p2.jpg");
        Phone phone = MeTab.signedIn(server, me).tap("mHeadCiv");
        assertEquals(MeProfileActivity.class, phone.top().getClass());
        assertEquals("Ann", ((TextView) phone.find("mNameAndAgeTv")).getText().toString());
        assertEquals("Hiking and tea", ((TextView) phone.find("mIntroductionTv")).getText().toString());
        // Expects the first child of mProfileLl to be a row that holds three children.
        LinearLayout row = (LinearLayout) ((LinearLayout) phone.find("mProfileLl")).getChildAt(0);
        assertEquals(3, row.getChildCount());
        ((View) phone.find("mPhotoIv").getParent()).performClick();
        phone.settle();
        assertEquals(ShowMultiBigImageActivity.class, phone.top().getClass());
        // The viewer opens at the first image, shown as 1/3.
        assertEquals("1/3", ((TextView) phone.find("mRightTv")).getText().toString());
    }

    /** A place chosen in the profile editor (location.json), in the country of the IP location: the own profile shows it. */
    @Test
    public void chosenPlaceIsShown() {
        me.about = "Hiking and tea";
        // The chain runs from the Me tab to the base data editor, then the location picker and
        // Done, then the editor's save; the chosen city code must be stored on the server before
        // the profile is opened.
        Phone phone = MeTab.signedIn(server, me).tap("mBaseDataCl").tap("mLocationTitleTv").tap("mDoneTv").tap("mRightTv");
        assertEquals(110100L, me.city);
        phone.tap("mHeadCiv");
        assertEquals("北京市, CN", ((TextView) phone.find("mLocationTv")).getText().toString());
    }

    /** No about text and no profile fields: both sections stay hidden. */
    @Test
    public void emptySectionsAreHidden() {
        Phone phone = MeTab.signedIn(server, me).tap("mHeadCiv");
        // With no about text and no profile fields, both section titles are hidden while the
        // interested-gender line still shows, so hiding is decided per section.
        assertFalse(phone.shows("mAboutMeTv"));
        assertFalse(phone.shows("mProfileTv"));
        assertTrue(phone.shows("mInterestedGenderTv"));
    }
}

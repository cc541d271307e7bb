/*
 * Tests the public photo album editor. Ann starts with two album photos on the server, and album
 * opens the editor from the Me tab's base data screen. The tests edit slots and then save. The
 * saved list is checked on the account and in the user detail the server returns. A review refusal
 * is injected through failNext to check how refused photos are marked.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.Request;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class PublicPicActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        // Two photos fill slots 1 and 2, leaving slot 3 empty with the add button used below.
        me.publicPhotos.add("public_album/a.jpg");
        me.publicPhotos.add("public_album/b.jpg");
    }

    private Phone album() {
        return MeTab.signedIn(server, me).tap("mBaseDataCl").tap("mPublicPicTv");
    }

    /** Preview a photo, remove one, add one from the album through the crop screen, save. */
    @Test
    public void previewRemoveAddAndSave() throws Exception {
        Phone phone = album();
        assertEquals(PublicPicActivity.class, phone.top().getClass());
        phone.tap("mPhoto2Iv");
        assertEquals(ShowMultiBigImageActivity.class, phone.top().getClass());
        // Tapping the second photo opens the viewer at 2/2, the second of the two photos.
        assertEquals("2/2", ((TextView) phone.find("mRightTv")).getText().toString());
        phone.back();
        // Clearing slot 1 asks for confirmation, and mOkTv accepts it.
        phone.tap("mPicClose1Iv");
        phone.tap("mOkTv");
        phone.tap("mAddPhoto3Iv").tap("mAlbum");
        // MeTab.pick chooses an image from the album, and mCropTv confirms the crop and returns to
        // the editor.
        MeTab.pick(phone);
        phone.tap("mCropTv");
        assertEquals(PublicPicActivity.class, phone.top().getClass());
        phone.tap("mRightTv");
        assertEquals(2, me.publicPhotos.size());
        // After saving, the new upload is expected first and b.jpg second.
        assertEquals("public_album/b.jpg", me.publicPhotos.get(1));
        // The new photo's key is not known in advance, so only its folder prefix is checked, along
        // with the removal of a.jpg.
        assertTrue(me.publicPhotos.get(0), me.publicPhotos.get(0).startsWith("public_album/") && !me.publicPhotos.contains("public_album/a.jpg"));
        // If public_sub_url is not a list, the expression yields -1 and the check fails; otherwise
        // the list must hold two entries.
        assertEquals(2, server.userDetail(me).get("public_sub_url") instanceof java.util.List ? ((java.util.List<?>) server.userDetail(me).get("public_sub_url")).size() : -1);
    }

    /** A review refusal (-11) names the refused photos in its data: their slots are marked. */
    @Test
    public void refusedPhotoIsMarked() {
        Phone phone = album();
        phone.tap("mPicClose1Iv").tap("mOkTv");
        // The next editProfile call fails with code -11, and its data rows name the refused photo
        // by the full URL from server.url.
        server.failNext.put("user/editProfile", new Request.Fail(-11, "A photo did not pass review",
                State.obj("rows", Collections.singletonList(State.obj("avatar_url", server.url("public_album/b.jpg"))))));
        phone.tap("mRightTv");
        assertTrue(phone.shows("mCheckFailedTitleTv"));
        // The mask shows on slot 2, where b.jpg still sits after slot 1 was cleared.
        assertTrue(phone.shows("mPhoto2MaskIv"));
        assertEquals("A photo did not pass review", ((TextView) phone.find("mFailedDescTv")).getText().toString());
    }
}

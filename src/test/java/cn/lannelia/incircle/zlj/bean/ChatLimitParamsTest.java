/*
 * Tests ChatLimitParams.availableChat and consumeCountToChat against the signed-in user's gender,
 * stored in Hawk and read through FastUserUtil, and against the app's server time.
 */
package cn.lannelia.incircle.zlj.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatLimitParamsTest {

    /**
     * unitTime is the window length in milliseconds and lastUpdateTime its start in milliseconds,
     * which is why the tests multiply the server time in seconds by 1000.
     */
    private static ChatLimitParams limit(int male, int female, long unitTime, long lastUpdateTime) {
        ChatLimitParams params = new ChatLimitParams();
        params.setMaleAvailableChatCount(male);
        params.setFemaleAvailableChatCount(female);
        params.setUnitTime(unitTime);
        params.setLastUpdateTime(lastUpdateTime);
        return params;
    }

    private static void signedInAs(int gender) {
        UserDetail me = new UserDetail();
        me.setGender(gender);
        Hawk.put("O_USER_DETAIL", me);
        // Called after the put so FastUserUtil takes up the newly stored detail before the params
        // are checked.
        FastUserUtil.getInstance().refreshData();
    }

    @Test
    public void withoutUserDetailNoChatIsAvailable() {
        // With no stored user detail, nothing is available even with 5 chats for each gender.
        Hawk.delete("O_USER_DETAIL");
        assertFalse(limit(5, 5, 1000, 0).availableChat());
    }

    /** The limit follows the user's gender; the count runs out within the window. */
    @Test
    public void countRunsOutWithinTheWindowByGender() {
        long now = App.getInstance().getCurrentServerTime() * 1000L;
        // Gender 1 draws on the male count of 2: after two consumes the third check is false.
        signedInAs(1);
        ChatLimitParams params = limit(2, 0, 60_000, now);
        assertTrue(params.availableChat());
        params.consumeCountToChat();
        assertTrue(params.availableChat());
        params.consumeCountToChat();
        assertFalse(params.availableChat());

        // Gender 2 reads the female count, 0 here, so nothing is available from the start.
        signedInAs(2);
        assertFalse(limit(2, 0, 60_000, now).availableChat());
    }

    @Test
    public void anElapsedWindowResetsTheCount() {
        long now = App.getInstance().getCurrentServerTime() * 1000L;
        signedInAs(2);
        // The window is 60 000 ms and began 61 000 ms ago, so it has elapsed; the count is
        // restored and a chat is still available after one consume.
        ChatLimitParams params = limit(0, 1, 60_000, now - 61_000);
        params.consumeCountToChat();
        assertTrue(params.availableChat());
    }
}

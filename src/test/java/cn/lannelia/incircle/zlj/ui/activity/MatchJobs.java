package cn.lannelia.incircle.zlj.ui.activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import cn.lannelia.incircle.zlj.host.Phone;

import server.State;

/** Set-up shared by the profile and match job tests: a signed-in Ann and Bob in her deck. */
class MatchJobs {
    final State server;
    final State.Account me, bob;

    MatchJobs() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        me.publicPhotos.add("photo/ann1.jpg");
        bob = server.addAccount("13800000002", "Bob", 1);
        bob.about = "I like hiking";
        bob.height = 3;
        bob.publicPhotos.add("photo/bob1.jpg");
        bob.publicPhotos.add("photo/bob2.jpg");
    }

    void vip() {
        me.vipEndTime = State.now() + 86400;
    }

    /** Ann's stored log-in, as the app keeps it after signing in; then the app starts. */
    Phone start() {
        Phone.storeLogin(server, me);
        return new Phone().start(SplashActivity.class);
    }

    /** Taps the top card of the Meet deck (Bob's). */
    static Phone tapTopCard(Phone phone) {
        CardStackView csv = (CardStackView) phone.find("mProfileCsv");
        CardStackLayoutManager m = (CardStackLayoutManager) csv.getLayoutManager();
        m.findViewByPosition(m.getTopPosition()).performClick();
        return phone.settle();
    }

    Phone openProfileFromDeck() {
        return tapTopCard(start());
    }

    /** The texts in Ann's conversation with the account, as the IM keeps it on her phone. */
    static String chatWith(State.Account other) {
        EMConversation c = EMClient.getInstance().chatManager().getConversation(other.hxUserName);
        if (c == null) return null;
        StringBuilder out = new StringBuilder();
        for (EMMessage m : c.getAllMessages()) {
            if (m.getBody() instanceof EMTextMessageBody) out.append(((EMTextMessageBody) m.getBody()).getMessage()).append('\n');
        }
        return out.toString();
    }
}

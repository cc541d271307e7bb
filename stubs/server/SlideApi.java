package server;

import static server.State.obj;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's calls between accounts: card decks, profiles (a full view is a visit),
 * likes, nopes, super likes and matches, like-me, visitors, my likes, all matches, top picks, the
 * exposure wall, notifications and counters, chat records, reports and blocks.
 */
class SlideApi {

    /** The one boost plan: its id, price in coins and length in minutes. */
    static final int PLAN_ID = 1, PLAN_PRICE = 10, PLAN_MINUTES = 30;

    static void register(Map<String, Server.Handler> routes) {
        routes.put("home/hot", r -> cards(r, dealt(r)));
        routes.put("home/square", r -> cards(r, deck(r, r.account(), true)));
        routes.put("home/randSquare", r -> {
            State.Account me = r.account();
            List<State.Account> list = new ArrayList<>();
            for (State.Account a : r.state.shuffled(me)) {
                if (candidate(r.state, me, a)) list.add(a);
            }
            return cards(r, list);
        });
        routes.put("home/recommendedUsers", r -> {
            State.Account me = r.account();
            List<Object> list = new ArrayList<>();
            for (State.Account a : page(deck(r, me, false), 1, 3)) {
                list.add(obj("hxim_username", a.hxUserName, "avatar_url", r.state.url(a.avatarKey), "nickname", a.nickname,
                        "birthday", a.birthday, "gender", a.gender, "relationship", a.relationship,
                        "say", "Hi {{$other_nickname}}, nice to meet you!", "remark", "", "user_id", a.id, "type", 1));
            }
            return list.isEmpty() ? null : list;
        });
        routes.put("home/getUserInfoById", SlideApi::profile);
        routes.put("slide/like", r -> like(r, State.LIKE));
        routes.put("slide/superLike", r -> like(r, State.SUPER_LIKE));
        routes.put("slide/nope", r -> {
            State.Account me = r.account();
            r.state.swipe(me, r.other(me, r.integer("be_user_id")), State.NOPE, r.str("view_type"));
            return nopeResult(r.state, me);
        });
        routes.put("slide/cancelNope", r -> {
            State.Account me = r.account();
            if (!r.state.isVip(me)) throw new Request.Fail(103, "Rewind is for VIP members");
            State.Swipe s = r.state.swipeOf(me.id, r.integer("be_user_id"));
            if (s == null || s.kind != State.NOPE) throw new Request.Fail(0, "There is nothing to rewind");
            r.state.swipes.remove(s);
            return nopeResult(r.state, me);
        });
        routes.put("slide/kiss", r -> {
            State.Account me = r.account();
            r.state.kisses.add(new int[]{me.id, r.other(me, r.integer("be_user_id")).id});
            return null;
        });
        routes.put("discover/getLikeMe", SlideApi::likeMe);
        routes.put("notify/getLike", r -> {
            State.Account me = r.account();
            List<Object> rows = new ArrayList<>();
            for (State.Swipe s : r.state.likesWaiting(me)) rows.add(interactive(r.state, r.state.account(s.from)));
            return obj("rows", rows);
        });
        routes.put("notify/getVisitorMe", SlideApi::visitors);
        routes.put("notify/getMyLike", r -> {
            State.Account me = r.account();
            List<Object> rows = new ArrayList<>();
            for (State.Swipe s : page(r.state.myLikes(me), r.integer("page"), r.integer("limit"))) {
                rows.add(obj("user_id", s.to, "is_like", s.kind == State.SUPER_LIKE ? 2 : 1, "is_show", 1,
                        "user", r.state.card(r.state.account(s.to))));
            }
            return obj("rows", rows);
        });
        routes.put("notify/getAllMatch", r -> {
            State.Account me = r.account();
            List<Object> rows = new ArrayList<>();
            int unread = 0;
            for (State.Match m : r.state.matchesOf(me)) {
                if (!read(m, me)) unread++;
            }
            for (State.Match m : page(r.state.matchesOf(me), r.integer("page"), r.integer("limit"))) {
                Map<String, Object> user = r.state.card(r.state.account(m.other(me.id)));
                user.put("is_show", 1);
                rows.add(obj("user_id", m.other(me.id), "is_read", read(m, me) ? 1 : 0, "is_read_true", read(m, me) ? 1 : 0,
                        "user", user));
            }
            return obj("rows", rows, "unRead", unread);
        });
        routes.put("discover/newMatch", r -> {
            State.Account me = r.account();
            List<Object> rows = new ArrayList<>();
            for (State.Match m : r.state.matchesOf(me)) {
                if (!read(m, me)) rows.add(interactive(r.state, r.state.account(m.other(me.id))));
            }
            return obj("rows", rows);
        });
        routes.put("notify/readAllMatch", r -> {
            State.Account me = r.account();
            State.Match m = r.state.matchOf(me.id, r.integer("be_user_id"));
            if (m != null) {
                if (m.a == me.id) m.readA = true; else m.readB = true;
            }
            return obj();
        });
        routes.put("notify/chatAllMatch", r -> {
            State.Account me = r.account();
            State.Match m = r.state.matchOf(me.id, r.integer("be_user_id"));
            if (m != null) {
                if (m.a == me.id) m.chattedA = true; else m.chattedB = true;
            }
            Map<String, Object> counts = r.state.counts(me);
            return obj("unread", counts.get("matchNum"), "unchat", counts.get("matchUnchatNum"));
        });
        routes.put("notify/messageNum", r -> r.state.counts(r.account()));
        routes.put("notify/getNotify", r -> {
            State.Account me = r.account();
            List<Object> list = new ArrayList<>();
            for (State.Notification n : page(r.state.notificationsOf(me), r.integer("page"), r.integer("limit"))) {
                State.Account from = r.state.account(n.fromUser);
                list.add(obj("id", n.id, "type", n.type, "content", n.content, "create_time", n.time, "jump_url", n.jumpUrl,
                        "from_user_id", n.fromUser, "from_user", from == null ? null : obj("id", from.id,
                                "nickname", from.nickname, "avatar_url", r.state.url(from.avatarKey), "hxim_username", from.hxUserName)));
                n.read = true;
            }
            return list.isEmpty() ? null : list;
        });
        routes.put("notify/setEmptyNotify", r -> {
            State.Account me = r.account();
            r.state.notifications.removeIf(n -> n.to == me.id);
            return null;
        });
        routes.put("notify/getUserIdByHxIm", r -> {
            r.account();
            State.Account a = r.state.accountByHx(r.str("hxim_username"));
            if (a == null) throw new Request.Fail(0, "User not found");
            return obj("user_id", a.id);
        });
        routes.put("notify/getUserInfoByHxIm", r -> {
            r.account();
            List<Object> rows = new ArrayList<>();
            for (String hx : r.str("hxim_username").split(",")) {
                State.Account a = r.state.accountByHx(hx.trim());
                if (a != null) rows.add(obj("user_id", a.id, "is_vip", r.state.isVip(a) ? 1 : 0,
                        "identity_audit_status", a.verifyStatus, "hxim_username", a.hxUserName));
            }
            return obj("rows", rows);
        });
        routes.put("discover/getRecentlyActive", r -> topPicks(r, 0));
        routes.put("discover/getNewComing", r -> topPicks(r, 1));
        routes.put("discover/getVerifiedUsers", r -> topPicks(r, 2));
        routes.put("exposure_wall/getExposureWall", SlideApi::exposureWall);
        routes.put("exposure_wall/addExposureWall", r -> {
            State.Account me = r.account();
            if (r.integer("goods_id") != PLAN_ID) throw new Request.Fail(0, "Unknown boost plan");
            State.Exposure e = r.state.activeExposure(me.id);
            if (e != null) {
                throw new Request.Fail(101, "You are already boosted", obj("expire_time", e.expireTime, "add_time", e.addTime));
            }
            if (me.privateMode == 2) throw new Request.Fail(104, "Turn off private mode to be boosted");
            if (me.coins < PLAN_PRICE) throw new Request.Fail(103, "You don't have enough coins");
            me.coins -= PLAN_PRICE;
            e = new State.Exposure();
            e.user = me.id;
            e.addTime = State.now();
            e.expireTime = e.addTime + PLAN_MINUTES * 60;
            e.country = r.num("region_country");
            r.state.exposures.add(e);
            return obj("expire_time", e.expireTime, "add_time", e.addTime);
        });
        routes.put("chat/chat", r -> {
            State.Account me = r.account();
            State.Message m = new State.Message();
            m.from = me.id;
            m.toHxUserName = r.str("be_hxim_username");
            m.text = r.str("msg");
            m.type = r.integer("chat_type");
            m.time = State.now();
            r.state.messages.add(m);
            State.Account to = r.state.accountByHx(m.toHxUserName);
            State.Match match = to == null ? null : r.state.matchOf(me.id, to.id);
            if (match != null) {
                if (match.a == me.id) match.chattedA = true; else match.chattedB = true;
            }
            return null;
        });
        routes.put("chat/read", r -> {
            State.Account me = r.account();
            r.state.readReceipts.add(me.hxUserName + " read " + r.str("be_hxim_username"));
            return null;
        });
        routes.put("chat/getCandidateChat", r -> {
            r.account();
            List<Object> list = new ArrayList<>();
            // The app puts a space before the nickname itself ("Hi,{{$other_nickname}}" gives "Hi, Ann").
            String[] lines = {"Hi{{$other_nickname}}, how is your day going?", "Hey{{$other_nickname}}, what do you do for fun?",
                    "Hi{{$other_nickname}}! Coffee or tea?", "Hello{{$other_nickname}}, where would you travel next?"};
            // The app offers "matched" lines in the match and super-like sheets, "chat" lines in a chat.
            for (int i = 0; i < lines.length; i++) list.add(obj("level", i < 2 ? "matched" : "chat", "content", lines[i]));
            return list;
        });
        routes.put("user/addBlocklist", r -> {
            State.Account me = r.account();
            State.Account other = r.state.account(r.integer("be_user_id"));
            if (other == null) throw new Request.Fail(0, "User not found");
            for (int[] b : r.state.blocks) {
                if (b[0] == me.id && b[1] == other.id) throw new Request.Fail(-2, "You have blocked this user");
            }
            r.state.blocks.add(new int[]{me.id, other.id});
            r.state.matches.remove(r.state.matchOf(me.id, other.id));
            r.msg = "You have blocked this user";
            return null;
        });
        routes.put("user/addReport", r -> {
            State.Account me = r.account();
            if (r.state.account(r.integer("be_user_id")) == null) throw new Request.Fail(0, "User not found");
            State.Report rep = new State.Report();
            rep.from = me.id;
            rep.to = r.integer("be_user_id");
            rep.reason = r.integer("reason");
            rep.time = State.now();
            r.state.reports.add(rep);
            r.msg = "Thank you, we will look into it";
            return null;
        });
        routes.put("user/deleteInteraction", r -> {
            r.state.unlink(r.account().id, r.integer("be_user_id"));
            return null;
        });
    }

    /** An account the viewer has not swiped or matched, that is visible and not in private mode. */
    static boolean candidate(State s, State.Account me, State.Account a) {
        return s.visible(me, a) && a.privateMode != 2 && s.swipeOf(me.id, a.id) == null && s.matchOf(me.id, a.id) == null;
    }

    /**
     * The home/hot deck as dealt from its page 1: later pages come from that list, as the app
     * pages on while it swipes, so each person is dealt once.
     */
    static List<State.Account> dealt(Request r) {
        State.Account me = r.account();
        if (r.integer("page") <= 1 || !r.state.decks.containsKey(me.id)) r.state.decks.put(me.id, deck(r, me, true));
        return r.state.decks.get(me.id);
    }

    /**
     * The deck: candidates of the gender asked for (else the viewer's interest) and, when filters
     * is set, of the request's age, province (location.json's top level), online and verified
     * filters; boosted accounts first, then the most recently active.
     */
    static List<State.Account> deck(Request r, State.Account me, boolean filters) {
        State s = r.state;
        int gender = filters && !r.str("show_me").isEmpty() ? r.integer("show_me") : me.interest;
        int minAge = 0, maxAge = 200;
        if (filters && r.str("age").contains(",")) {
            minAge = (int) State.parseLong(r.str("age").split(",")[0]);
            maxAge = (int) State.parseLong(r.str("age").split(",")[1]);
        }
        long province = filters && !r.str("location").isEmpty() ? State.parseLong(r.str("location").split(",")[0]) : 0;
        List<State.Account> list = new ArrayList<>();
        for (State.Account a : s.accounts) {
            if (!candidate(s, me, a) || (gender == 1 || gender == 2) && a.gender != gender) continue;
            int age = age(a);
            if (age < minAge || age > maxAge) continue;
            if (province > 0 && a.province > 0 && a.province != province) continue;
            if (filters && r.integer("is_online") == 2 && !s.online(a)) continue;
            if (filters && r.integer("is_verify") > 0 && a.verifyStatus != 2) continue;
            list.add(a);
        }
        list.sort((p, q) -> {
            boolean bp = s.activeExposure(p.id) != null, bq = s.activeExposure(q.id) != null;
            return bp != bq ? (bp ? -1 : 1) : Long.compare(q.lastActive, p.lastActive);
        });
        return list;
    }

    static int age(State.Account a) {
        try {
            return Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** One page of FriendBaseInfo cards; an empty page is no data (the app's "no more cards"). */
    private static Object cards(Request r, List<State.Account> list) {
        State.Account me = r.account();
        List<Object> page = new ArrayList<>();
        for (State.Account a : page(list, r.integer("page"), r.integer("limit"))) page.add(r.state.friendBase(me, a));
        return page.isEmpty() ? null : page;
    }

    static <T> List<T> page(List<T> list, int page, int limit) {
        int p = Math.max(page, 1), l = limit > 0 ? limit : 20;
        int from = Math.min((p - 1) * l, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + l, list.size())));
    }

    /** home/getUserInfoById by user id or IM name; a full view (level 2) is a visit. */
    private static Object profile(Request r) {
        State.Account me = r.account();
        int id = r.integer("be_user_id");
        if (id <= 0) {
            State.Account byHx = r.state.accountByHx(r.str("hxim_username"));
            id = byHx == null ? 0 : byHx.id;
        }
        State.Account other = r.other(me, id);
        boolean visitedBefore = false;
        for (State.Visit v : r.state.visits) {
            if (v.visitor == me.id && v.visited == other.id) visitedBefore = true;
        }
        boolean newVisit = r.integer("info_level") == 2 && r.state.visit(me, other) != null && !visitedBefore;
        return r.state.friendDetail(me, other, visitedBefore, newVisit);
    }

    /** slide/like and slide/superLike: 102 with the result when it makes a match, 106 for a super like on a match. */
    private static Object like(Request r, int kind) {
        State.Account me = r.account();
        State.Account other = r.other(me, r.integer("be_user_id"));
        if (kind == State.SUPER_LIKE && !r.state.isVip(me)) throw new Request.Fail(103, "Super Like is for VIP members");
        State.Swipe old = r.state.swipeOf(me.id, other.id);
        boolean isNew = old == null || old.kind != kind;
        boolean matchedBefore = r.state.matchOf(me.id, other.id) != null;
        State.Match made = r.state.swipe(me, other, kind, r.str("view_type"));
        State.Match match = r.state.matchOf(me.id, other.id);
        Map<String, Object> result = r.state.counts(me);
        result.put("is_add_num", isNew ? 1 : 0);
        result.put("is_add_num_point", isNew ? 1 : 0);
        result.put("read_status", match != null && read(match, me) ? 1 : 0);
        result.put("hxim_username", other.hxUserName);
        result.put("before_match_status", matchedBefore ? 1 : 0);
        result.put("is_system_match", 0);
        if (made != null) throw new Request.Fail(102, "It's a match!", result);
        if (kind == State.SUPER_LIKE && matchedBefore) throw new Request.Fail(106, "You have already matched", result);
        return result;
    }

    private static Object nopeResult(State s, State.Account me) {
        Map<String, Object> c = s.counts(me);
        return obj("like_me_total", (int) c.get("likeEdTotalNum") + (int) c.get("superLikeEdTotalNum"),
                "like_me_unread", c.get("likeEdNum"));
    }

    private static boolean read(State.Match m, State.Account me) {
        return m.a == me.id ? m.readA : m.readB;
    }

    /** An empty like-me or visitor list: 105 (go swiping) or, without public photos, 106 (complete the profile). */
    private static Request.Fail empty(State.Account me, String what) {
        return me.publicPhotos.isEmpty() ? new Request.Fail(106, "Add photos to your profile to get more " + what)
                : new Request.Fail(105, "No " + what + " yet, keep swiping");
    }

    private static Object likeMe(Request r) {
        State.Account me = r.account();
        List<State.Swipe> list = r.state.likesWaiting(me);
        if (list.isEmpty()) throw empty(me, "likes");
        if (r.integer("is_unread_clear") == 1) {
            for (State.Swipe s : list) s.read = true;
        }
        int unread = 0;
        for (State.Swipe s : list) {
            if (!s.read) unread++;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Swipe s : page(list, r.integer("page"), r.integer("limit"))) {
            State.Account a = r.state.account(s.from);
            rows.add(obj("user_id", a.id, "is_recently_active", State.now() - a.lastActive < 86400 ? 1 : 0,
                    "user", r.state.card(a)));
        }
        return obj("rows", rows, "total", list.size(), "unread", unread);
    }

    private static Object visitors(Request r) {
        State.Account me = r.account();
        List<State.Visit> list = r.state.visitorsOf(me);
        if (list.isEmpty()) throw empty(me, "visitors");
        List<Object> rows = new ArrayList<>();
        for (State.Visit v : page(list, r.integer("page"), r.integer("limit"))) {
            State.Swipe mine = r.state.swipeOf(me.id, v.visitor);
            int isLike = mine == null || mine.kind == State.NOPE ? 0 : mine.kind == State.SUPER_LIKE ? 2 : 1;
            rows.add(obj("user_id", v.visitor, "is_like", isLike, "user", r.state.card(r.state.account(v.visitor))));
        }
        for (State.Visit v : r.state.visits) {
            if (v.visited == me.id) v.read = true;
        }
        return obj("rows", rows, "total", list.size(), "unread", 0);
    }

    /** Top picks: 0 active this week, 1 new this month (newest first), 2 verified. A non-VIP sees surplus_show_total of them unblurred. */
    private static Object topPicks(Request r, int type) {
        State.Account me = r.account();
        long now = State.now();
        List<State.Account> list = new ArrayList<>();
        for (State.Account a : deck(r, me, false)) {
            if (type == 0 && now - a.lastActive < 7 * 86400 || type == 1 && now - a.createTime < 30 * 86400
                    || type == 2 && a.verifyStatus == 2) {
                list.add(a);
            }
        }
        if (type == 1) list.sort((p, q) -> Long.compare(q.createTime, p.createTime));
        boolean vip = r.state.isVip(me);
        int free = r.integer("surplus_show_total");
        int page = Math.max(r.integer("page"), 1), limit = r.integer("limit") > 0 ? r.integer("limit") : 20;
        List<Object> rows = new ArrayList<>();
        int index = (page - 1) * limit;
        for (State.Account a : page(list, page, limit)) {
            rows.add(obj("user_id", a.id, "is_show", vip || index++ < free ? 1 : 0,
                    "is_recently_active", now - a.lastActive < 86400 ? 1 : 0, "user", r.state.card(a)));
        }
        return obj("rows", rows);
    }

    private static Object exposureWall(Request r) {
        State.Account me = r.account();
        List<State.Exposure> active = new ArrayList<>();
        for (State.Exposure e : r.state.exposures) {
            State.Account a = r.state.account(e.user);
            if (e.expireTime > State.now() && (a == me || r.state.visible(me, a) && a.privateMode != 2)) active.add(e);
        }
        active.sort((p, q) -> Long.compare(q.addTime, p.addTime));
        List<Object> rows = new ArrayList<>();
        for (State.Exposure e : page(active, r.integer("page"), r.integer("limit"))) {
            State.Account a = r.state.account(e.user);
            rows.add(obj("type", 0, "user_id", a.id, "user", obj("id", a.id, "nickname", a.nickname,
                    "avatar_url", r.state.url(a.avatarKey), "hxim_username", a.hxUserName, "birthday", a.birthday,
                    "gender", a.gender)));
        }
        State.Exposure mine = r.state.activeExposure(me.id);
        List<Object> plans = new ArrayList<>();
        plans.add(obj("id", PLAN_ID, "price", (float) PLAN_PRICE));
        return obj("exposure", rows, "plan", plans, "add_time", mine == null ? 0 : mine.addTime,
                "expire_time", mine == null ? 0 : mine.expireTime);
    }

    /** InteractiveDetail.UserInfo for notify/getLike and discover/newMatch. */
    private static Object interactive(State s, State.Account a) {
        return obj("user", obj("avatar_url", s.url(a.avatarKey),
                "public_photo_url", a.publicPhotos.isEmpty() ? "" : s.url(a.publicPhotos.get(0)), "nickname", a.nickname,
                "birthday", a.birthday, "gender", a.gender, "relationship", a.relationship,
                "identity_audit_status", a.verifyStatus, "vip_end_time", a.vipEndTime));
    }
}

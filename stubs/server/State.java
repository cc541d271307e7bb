package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The server stand-in's in-memory state: accounts, sessions, codes, swipes, matches, visits,
 * messages, orders and the rest, plus the JSON views the app reads (field names as in its beans).
 * Handlers and tests use the same methods; Server holds this object's lock for each request, so
 * a test that changes fields directly should hold it too.
 */
public class State {

    /** Swipe kinds, as the app's counters number them. */
    public static final int LIKE = 1, NOPE = 2, SUPER_LIKE = 3;

    public static class Account {
        public int id;
        public String phone = "", password = "", email = "";
        /** 1 not confirmed, 2 confirmed (EmailConfirmPresenter waits for 2). */
        public int emailVerified = 1;
        public String hxUserName, hxToken;
        public String nickname = "", avatarKey = "", birthday = "2000-01-01", about = "";
        /** gender 1 man, 2 woman; interest is the gender shown in the deck. */
        public int gender = 1, interest = 2, orientation = 1, relationship = 1;
        public long country, province, city, district;
        public String lat = "", lng = "";
        public int height, occupation, bodyType, education, eyeColor, hairColor, drinking, smoking, ethnicity;
        /** Upload keys (file_dir + name); the replies add the server's oss/ prefix. */
        public List<String> publicPhotos = new ArrayList<>(), privatePhotos = new ArrayList<>();
        /** Seconds; only a paid order moves it. */
        public long vipEndTime;
        public float coins;
        /** 1 visible, 2 private (stealth). */
        public int privateMode = 1;
        /** 0 none, 1 under review, 2 verified, 3 rejected. */
        public int verifyStatus;
        public String verifyPhoto = "";
        /** Audit states of the profile parts: 1 reviewing, 2 passed, 3 denied. */
        public int avatarAudit = 2, publicAudit = 2, privateAudit = 2, aboutAudit = 2, hasPassedAvatar = 2;
        public boolean deleted, locked;
        public int lockReason;
        public String lockReasonText = "", lockUntilText = "";
        public long createTime, detailCreateTime, lastActive, lastLoginTime;
        public String equipmentId = "", channel = "", platform = "", version = "", packageName = "", lastLoginIp = "";
        public String registrationId = "", deviceInfo = "";
        public boolean deviceChanged;
        public String deleteReason = "";
        /** Review texts handed out by getCommentRandom. */
        public Set<Integer> commentsTaken = new HashSet<>();
    }

    public static class Swipe {
        public int from, to, kind;
        public long time;
        public boolean read;
        public String viewType = "";
    }

    public static class Match {
        public int a, b;
        public long time;
        public boolean readA, readB, chattedA, chattedB;

        public int other(int me) {
            return me == a ? b : a;
        }
    }

    public static class Visit {
        public int visitor, visited;
        public long time;
        public boolean read;
    }

    public static class Message {
        public int from;
        public String toHxUserName, text;
        public int type;
        public long time;
    }

    public static class Notification {
        public int id, to, type, fromUser;
        public String content = "", jumpUrl = "";
        public long time;
        public boolean read;
    }

    public static class Order {
        public String sn;
        public int user, goodsId, payChannel;
        public float price;
        /** Nothing in the app or in this server sets it. */
        public boolean paid;
        public boolean credited;
        public long time;
    }

    public static class Exposure {
        public int user;
        public long addTime, expireTime, country;
    }

    public static class Report {
        public int from, to, reason;
        public long time;
    }

    public static class Feedback {
        public int user;
        public String email, content, pictures;
        public long time;
    }

    public String baseUrl = "http://localhost:8080/";
    private final SecureRandom random = new SecureRandom();

    public List<Account> accounts;
    /** token to account id; replaced tokens answer "signed in on another device". */
    public Map<String, Integer> sessions, replacedTokens;
    /** Issued SMS codes by phone, and e-mail codes by "opFrom:email". */
    public Map<String, String> smsCodes, emailCodes;
    /** Numbers that passed an SMS code but have no account yet: they may register. */
    public Set<String> verifiedPhones;
    public List<Swipe> swipes;
    public List<Match> matches;
    public List<Visit> visits;
    public List<Message> messages;
    public List<Notification> notifications;
    public List<Order> orders;
    public List<Exposure> exposures;
    public List<Report> reports;
    /** {from, to} pairs. */
    public List<int[]> blocks, kisses;
    public List<Feedback> feedbacks;
    /** openApp device reports, chat read receipts, and every call as "path status". */
    public List<String> deviceReports, readReceipts, requests;

    /** softUpdate's answer: status 3 optional, 4 forced, anything else no update. */
    public int updateStatus;
    public String updateContent, updateUrl;
    /** checkIpLocation's answer (1 = yes). */
    public int chinaIp, ipWhitelist;
    /** For tests: the next call of a path ("user/userDetail") fails with this instead of being answered. */
    public Map<String, Request.Fail> failNext;
    /** handlerLocation's answer when the app sends no location (the "IP" location), LocationInfo's keys. */
    public Map<String, Object> ipLocation;
    /** commonList values that replace the defaults, or add keys (praise_status_json...), by config_key. */
    public Map<String, String> config;
    /** home/hot's list as dealt from page 1, by account id (SlideApi.dealt). */
    public Map<Integer, List<Account>> decks;
    private int nextId, nextNotificationId, nextOrder;

    public State() {
        reset();
    }

    public synchronized void reset() {
        accounts = new ArrayList<>();
        sessions = new HashMap<>();
        replacedTokens = new HashMap<>();
        smsCodes = new HashMap<>();
        emailCodes = new HashMap<>();
        verifiedPhones = new HashSet<>();
        swipes = new ArrayList<>();
        matches = new ArrayList<>();
        visits = new ArrayList<>();
        messages = new ArrayList<>();
        notifications = new ArrayList<>();
        orders = new ArrayList<>();
        exposures = new ArrayList<>();
        reports = new ArrayList<>();
        blocks = new ArrayList<>();
        kisses = new ArrayList<>();
        feedbacks = new ArrayList<>();
        deviceReports = new ArrayList<>();
        readReceipts = new ArrayList<>();
        requests = new ArrayList<>();
        failNext = new HashMap<>();
        config = new LinkedHashMap<>();
        decks = new HashMap<>();
        updateStatus = 1;
        updateContent = "";
        updateUrl = "";
        chinaIp = 0;
        ipWhitelist = 0;
        ipLocation = obj("country_id", 100000L, "province_id", 110000L, "city_id", 110100L, "district_id", 0L,
                "country_name", "中国", "province_name", "北京", "city_name", "北京市", "lat", "", "lng", "");
        nextId = 1000;
        nextNotificationId = 1;
        nextOrder = 1;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- accounts and sessions ----

    /** A new account (as sign-up or a test makes it); the caller fills in the rest. */
    public synchronized Account addAccount(String phone, String nickname, int gender) {
        Account a = new Account();
        a.id = nextId++;
        a.phone = phone == null ? "" : phone;
        a.nickname = nickname == null ? "" : nickname;
        a.gender = gender;
        a.interest = gender == 1 ? 2 : 1;
        a.hxUserName = "hxuser" + a.id;
        a.hxToken = UUID.randomUUID().toString();
        a.createTime = now();
        a.detailCreateTime = a.createTime;
        a.lastActive = a.createTime;
        accounts.add(a);
        return a;
    }

    public synchronized Account account(int id) {
        for (Account a : accounts) {
            if (a.id == id) return a;
        }
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (!a.deleted && a.phone.equals(phone)) return a;
        }
        return null;
    }

    public synchronized Account accountByEmail(String email) {
        for (Account a : accounts) {
            if (!a.deleted && !a.email.isEmpty() && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    public synchronized Account accountByHx(String hxUserName) {
        for (Account a : accounts) {
            if (a.hxUserName.equals(hxUserName)) return a;
        }
        return null;
    }

    /** Starts a session and returns its token; the account's older session is replaced. */
    public synchronized String login(Account a) {
        for (Map.Entry<String, Integer> e : new ArrayList<>(sessions.entrySet())) {
            if (e.getValue() == a.id) {
                sessions.remove(e.getKey());
                replacedTokens.put(e.getKey(), a.id);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.id);
        a.lastLoginTime = now();
        a.lastActive = a.lastLoginTime;
        return token;
    }

    public synchronized void logout(String token) {
        sessions.remove(token);
    }

    /** LoginInfo as the app stores it. */
    public Map<String, Object> loginInfo(Account a, String token) {
        return obj("user_id", a.id, "token", token, "hxim_login_token", a.hxToken, "hxim_username", a.hxUserName,
                "device_changed", a.deviceChanged ? 1 : 0);
    }

    // ---- codes ----

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Issues an SMS code for the number (the one the server "sends"; it is also logged). */
    public synchronized String sendSmsCode(String phone) {
        String code = newCode();
        smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** E-mail codes have 4 digits: the app's code box (PasswordInputView) takes 4. */
    public synchronized String sendEmailCode(int opFrom, String email) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        emailCodes.put(opFrom + ":" + email.toLowerCase(), code);
        System.out.println("[server] e-mail code for " + email + ": " + code);
        return code;
    }

    /** The code last sent to the address, whatever its purpose. */
    public synchronized String emailCode(String email) {
        for (int op = 0; op < 10; op++) {
            String code = emailCodes.get(op + ":" + email.toLowerCase());
            if (code != null) return code;
        }
        return null;
    }

    public synchronized boolean checkEmailCode(int opFrom, String email, String code) {
        String issued = emailCodes.get(opFrom + ":" + email.toLowerCase());
        return issued != null && code != null && Long.parseLong(issued) == parseLong(code);
    }

    // ---- relations ----

    public synchronized Swipe swipeOf(int from, int to) {
        for (Swipe s : swipes) {
            if (s.from == from && s.to == to) return s;
        }
        return null;
    }

    public synchronized Match matchOf(int x, int y) {
        for (Match m : matches) {
            if ((m.a == x && m.b == y) || (m.a == y && m.b == x)) return m;
        }
        return null;
    }

    public synchronized boolean blocked(int x, int y) {
        for (int[] b : blocks) {
            if ((b[0] == x && b[1] == y) || (b[0] == y && b[1] == x)) return true;
        }
        return false;
    }

    /** Can the viewer see this account in lists at all. */
    public boolean visible(Account viewer, Account other) {
        return other != null && other.id != viewer.id && !other.deleted && !other.locked && !blocked(viewer.id, other.id);
    }

    static boolean liking(Swipe s) {
        return s != null && (s.kind == LIKE || s.kind == SUPER_LIKE);
    }

    /**
     * Records a swipe (a later one replaces the pair's earlier one) and makes a match when both
     * like. Returns the match made by this swipe, else null.
     */
    public synchronized Match swipe(Account from, Account to, int kind, String viewType) {
        Swipe s = swipeOf(from.id, to.id);
        if (s == null) {
            s = new Swipe();
            s.from = from.id;
            s.to = to.id;
            swipes.add(s);
        }
        if (s.kind != kind) s.read = false;
        s.kind = kind;
        s.time = now();
        s.viewType = viewType == null ? "" : viewType;
        if (kind == SUPER_LIKE) {
            notify(to, 2, from.nickname + " super liked you", "user_info", from.id);
        }
        if (kind != NOPE && liking(swipeOf(to.id, from.id)) && matchOf(from.id, to.id) == null) {
            Match m = new Match();
            m.a = from.id;
            m.b = to.id;
            m.time = now();
            matches.add(m);
            return m;
        }
        return null;
    }

    /** A visit of one account's profile by another (accounts in private mode leave none). */
    public synchronized Visit visit(Account visitor, Account visited) {
        if (visitor.privateMode == 2 || visitor.id == visited.id) return null;
        Visit v = new Visit();
        v.visitor = visitor.id;
        v.visited = visited.id;
        v.time = now();
        visits.add(v);
        return v;
    }

    public synchronized Notification notify(Account to, int type, String content, String jumpUrl, int fromUser) {
        Notification n = new Notification();
        n.id = nextNotificationId++;
        n.to = to.id;
        n.type = type;
        n.content = content;
        n.jumpUrl = jumpUrl;
        n.fromUser = fromUser;
        n.time = now();
        notifications.add(n);
        return n;
    }

    /** Removes the two accounts' swipes and match (the app's deleteInteraction). */
    public synchronized void unlink(int x, int y) {
        swipes.removeIf(s -> (s.from == x && s.to == y) || (s.from == y && s.to == x));
        matches.removeIf(m -> (m.a == x && m.b == y) || (m.a == y && m.b == x));
    }

    public synchronized Exposure activeExposure(int user) {
        for (Exposure e : exposures) {
            if (e.user == user && e.expireTime > now()) return e;
        }
        return null;
    }

    public synchronized String newOrderSn() {
        return "IC" + now() + String.format("%04d", nextOrder++);
    }

    /** Credits a paid order once: months of VIP (plus its coins) or a coin pack. Unpaid orders change nothing. */
    public synchronized void creditIfPaid(Order o) {
        if (!o.paid || o.credited) return;
        Account a = account(o.user);
        Map<String, Object> goods = PayApi.goods(o.goodsId);
        if (a == null || goods == null) return;
        o.credited = true;
        if (goods.containsKey("goods_name")) {
            a.coins += ((Number) goods.get("goods_num")).intValue() + Float.parseFloat((String) goods.get("present_coin"));
        } else {
            long from = Math.max(a.vipEndTime, now());
            a.vipEndTime = from + ((Number) goods.get("goods_num")).intValue() * 30L * 86400L;
            a.coins += ((Number) goods.get("present_coin")).floatValue();
        }
    }

    // ---- views: the JSON the app's beans read ----

    public boolean isVip(Account a) {
        return a.vipEndTime > now();
    }

    public boolean online(Account a) {
        return now() - a.lastActive < 10 * 60;
    }

    /** The full URL of an upload key (full URLs pass through). */
    public String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key == null ? "" : key;
        }
        return baseUrl + "oss/" + key;
    }

    private List<String> urls(List<String> keys) {
        List<String> list = new ArrayList<>();
        for (String k : keys) list.add(url(k));
        return list;
    }

    /** UserDetail (user/userDetail). */
    public Map<String, Object> userDetail(Account a) {
        return obj("id", a.id, "nickname", a.nickname, "avatar_url", url(a.avatarKey), "sub_head_image", a.avatarKey,
                "birthday", a.birthday, "gender", a.gender, "we_interest_gender_group", a.interest,
                "orientation", a.orientation, "relationship", a.relationship, "email", a.email,
                "is_verify_email", a.emailVerified, "identity_audit_status", a.verifyStatus, "is_hide", a.privateMode,
                "is_online", online(a) ? 2 : 1, "vip_end_time", a.vipEndTime, "coin", a.coins,
                "nation", a.country, "province", a.province, "city", a.city, "district", a.district,
                "lat", a.lat, "lng", a.lng, "personal_info", a.about, "height", a.height, "occupation", a.occupation,
                "body_type", a.bodyType, "education", a.education, "eye_color", a.eyeColor, "hair_color", a.hairColor,
                "drinking", a.drinking, "smoking", a.smoking, "ethnicity", a.ethnicity,
                "public_pic_url", urls(a.publicPhotos), "public_sub_url", new ArrayList<>(a.publicPhotos),
                "private_pic_url", urls(a.privatePhotos), "private_sub_url", new ArrayList<>(a.privatePhotos),
                "create_time", a.createTime, "detail_create_time", a.detailCreateTime, "channel", a.channel,
                "platform", a.platform, "version", a.version, "package_name", a.packageName,
                "equipment_id", a.equipmentId, "last_login_ip", a.lastLoginIp, "last_login_time", a.lastLoginTime);
    }

    /** The small user card of the list replies (likes, visitors, matches, top picks). */
    public Map<String, Object> card(Account a) {
        return obj("id", a.id, "avatar_url", url(a.avatarKey), "nickname", a.nickname, "birthday", a.birthday,
                "hxim_username", a.hxUserName, "gender", a.gender, "province", a.province, "district", a.district,
                "city", a.city, "we_interest_gender_group", String.valueOf(a.interest));
    }

    /** FriendBaseInfo (deck cards, nearby, search). */
    public Map<String, Object> friendBase(Account viewer, Account a) {
        return obj("id", a.id, "avatar_url", url(a.avatarKey),
                "public_photo_url", a.publicPhotos.isEmpty() ? "" : url(a.publicPhotos.get(0)),
                "nickname", a.nickname, "birthday", a.birthday, "identity_audit_status", a.verifyStatus,
                "vip_end_time", a.vipEndTime, "gender", a.gender, "relationship", a.relationship,
                "province", a.province, "district", a.district, "city", a.city, "hxim_username", a.hxUserName,
                "near", distanceKm(viewer, a));
    }

    /** FriendDetailResp (home/getUserInfoById) as the viewer sees it. */
    public Map<String, Object> friendDetail(Account viewer, Account a, boolean visitedBefore, boolean newVisit) {
        Swipe mine = swipeOf(viewer.id, a.id);
        return obj("id", a.id, "avatar_url", url(a.avatarKey), "vip_end_time", a.vipEndTime, "province", a.province,
                "district", a.district, "city", a.city, "nickname", a.nickname, "gender", a.gender,
                "birthday", a.birthday, "orientation", a.orientation, "relationship", a.relationship,
                "identity_audit_status", a.verifyStatus, "is_online", online(a) ? 2 : 1, "is_hide", a.privateMode,
                "create_time", a.createTime, "is_add_num_point", newVisit ? 1 : 0, "is_add_num", newVisit ? 1 : 0,
                "public_photo_urlstr", urls(a.publicPhotos), "private_photo_urlstr", urls(a.privatePhotos),
                "personal_info", a.about, "height", a.height, "occupation", a.occupation, "body_type", a.bodyType,
                "education", a.education, "eye_color", a.eyeColor, "hair_color", a.hairColor,
                "drinking", a.drinking, "smoking", a.smoking, "ethnicity", a.ethnicity,
                "detail_create_time", a.detailCreateTime, "lng", a.lng, "lat", a.lat,
                "we_interest_gender_group", String.valueOf(a.interest),
                "is_kiss", kissed(viewer.id, a.id) ? 1 : 0,
                "is_like", mine != null && mine.kind == LIKE ? 1 : 0,
                "is_super_like", mine != null && mine.kind == SUPER_LIKE ? 1 : 0,
                "is_visitor", visitedBefore ? 1 : 0, "hxim_username", a.hxUserName,
                "is_nope", mine != null && mine.kind == NOPE ? 1 : 0);
    }

    private boolean kissed(int from, int to) {
        for (int[] k : kisses) {
            if (k[0] == from && k[1] == to) return true;
        }
        return false;
    }

    private float distanceKm(Account x, Account y) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(x.lat)), lat2 = Math.toRadians(Double.parseDouble(y.lat));
            double dLng = Math.toRadians(Double.parseDouble(y.lng) - Double.parseDouble(x.lng));
            double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
            return (float) (6371 * Math.acos(Math.max(-1, Math.min(1, c))));
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** Who liked or super-liked the account and still waits for its answer, newest first. */
    public synchronized List<Swipe> likesWaiting(Account me) {
        List<Swipe> list = new ArrayList<>();
        for (Swipe s : swipes) {
            if (s.to == me.id && liking(s) && swipeOf(me.id, s.from) == null && matchOf(me.id, s.from) == null
                    && visible(me, account(s.from))) {
                list.add(s);
            }
        }
        list.sort((p, q) -> Long.compare(q.time, p.time));
        return list;
    }

    /** The latest visit of each visitor of the account, newest first. */
    public synchronized List<Visit> visitorsOf(Account me) {
        Map<Integer, Visit> latest = new LinkedHashMap<>();
        for (Visit v : visits) {
            if (v.visited == me.id && visible(me, account(v.visitor))) {
                Visit old = latest.get(v.visitor);
                if (old == null || v.time >= old.time) latest.put(v.visitor, v);
            }
        }
        List<Visit> list = new ArrayList<>(latest.values());
        list.sort((p, q) -> Long.compare(q.time, p.time));
        return list;
    }

    public synchronized boolean unreadVisit(int visited, int visitor) {
        for (Visit v : visits) {
            if (v.visited == visited && v.visitor == visitor && !v.read) return true;
        }
        return false;
    }

    public synchronized List<Match> matchesOf(Account me) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if ((m.a == me.id || m.b == me.id) && visible(me, account(m.other(me.id)))) list.add(m);
        }
        list.sort((p, q) -> Long.compare(q.time, p.time));
        return list;
    }

    /** The account's likes and super likes that have not become matches. */
    public synchronized List<Swipe> myLikes(Account me) {
        List<Swipe> list = new ArrayList<>();
        for (Swipe s : swipes) {
            if (s.from == me.id && liking(s) && matchOf(me.id, s.to) == null && visible(me, account(s.to))) list.add(s);
        }
        list.sort((p, q) -> Long.compare(q.time, p.time));
        return list;
    }

    public synchronized List<Notification> notificationsOf(Account me) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.to == me.id) list.add(n);
        }
        list.sort((p, q) -> Integer.compare(q.id, p.id));
        return list;
    }

    /** NotificationCountResp (notify/messageNum; also the counters inside SwipeResult). */
    public synchronized Map<String, Object> counts(Account me) {
        int likeTotal = 0, likeUnread = 0, superTotal = 0, superUnread = 0;
        for (Swipe s : likesWaiting(me)) {
            if (s.kind == SUPER_LIKE) {
                superTotal++;
                if (!s.read) superUnread++;
            } else {
                likeTotal++;
            }
            if (!s.read) likeUnread++;
        }
        int mySuper = 0, myLikes = 0;
        for (Swipe s : myLikes(me)) {
            if (s.kind == SUPER_LIKE) mySuper++;
            myLikes++;
        }
        int visitorTotal = 0, visitorUnread = 0;
        for (Visit v : visitorsOf(me)) {
            visitorTotal++;
            if (unreadVisit(me.id, v.visitor)) visitorUnread++;
        }
        int matchUnread = 0, matchUnchat = 0;
        for (Match m : matchesOf(me)) {
            if (!(m.a == me.id ? m.readA : m.readB)) matchUnread++;
            if (!(m.a == me.id ? m.chattedA : m.chattedB)) matchUnchat++;
        }
        int notifyUnread = 0;
        Map<String, Object> last = null;
        for (Notification n : notificationsOf(me)) {
            if (!n.read) notifyUnread++;
            if (last == null) {
                Account from = account(n.fromUser);
                last = obj("nickname", from == null ? "InCircle" : from.nickname, "content", n.content, "create_time", n.time);
            }
        }
        return obj("likeTotalNum", myLikes, "likeNum", 0, "likeEdTotalNum", likeTotal, "likeEdNum", likeUnread,
                "superLikeNum", 0, "superLikeTotalNum", mySuper, "superLikeEdNum", superUnread,
                "superLikeEdTotalNum", superTotal, "matchNum", matchUnread, "visitorsEdNum", visitorUnread,
                "visitorsEdTotalNum", visitorTotal, "matchUnchatNum", matchUnchat, "notifyNum", notifyUnread,
                "notify", last);
    }

    /** All accounts in an order that is random but stable for the viewer (random cards). */
    public synchronized List<Account> shuffled(Account me) {
        List<Account> list = new ArrayList<>(accounts);
        Collections.shuffle(list, new Random(me.id));
        return list;
    }
}

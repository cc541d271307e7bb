package server;

import static server.State.obj;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's start-up and common calls: device report, update check, the app's config
 * list, location, match config, region check, FAQ, feedback, upload credentials, push binding,
 * chat peers' metadata; and the web pages the app opens.
 */
class CommonApi {

    static void register(Map<String, Server.Handler> routes) {
        routes.put("common/openApp", r -> {
            State.Account a = r.optionalAccount();
            if (a != null) a.deviceInfo = r.str("device_info");
            r.state.deviceReports.add(r.str("device_info"));
            return null;
        });
        routes.put("common/softUpdate", r ->
                obj("status", r.state.updateStatus, "content", r.state.updateContent, "download_url", r.state.updateUrl));
        routes.put("common/commonList", r -> commonList(r.state));
        routes.put("common/getLevelMatchConfig", r ->
                // No scheduled matches: a match is made only when both accounts like each other.
                obj("meet", new ArrayList<>(), "top_pick", new ArrayList<>()));
        routes.put("common/handlerLocation", CommonApi::location);
        routes.put("common/checkIpLocation", r ->
                obj("is_china_mainland_ip", r.state.chinaIp, "is_ip_whitelist", r.state.ipWhitelist));
        routes.put("common/getFaq", r -> faq());
        routes.put("common/feedBackAdd", r -> {
            if (r.str("content").trim().isEmpty()) throw new Request.Fail(0, "Please describe your problem");
            State.Feedback f = new State.Feedback();
            State.Account a = r.optionalAccount();
            f.user = a == null ? 0 : a.id;
            f.email = r.str("email");
            f.content = r.str("content");
            f.pictures = r.str("pictures");
            f.time = State.now();
            r.state.feedbacks.add(f);
            r.msg = "Thank you for your feedback";
            return null;
        });
        routes.put("common/getAliOssSts", r -> obj("access_key_id", "sts-" + UUID.randomUUID(),
                "access_key_secret", UUID.randomUUID().toString(), "security_token", UUID.randomUUID().toString(),
                "bucket_name", "incircle", "end_point", r.state.baseUrl + "oss", "file_dir", ossDir(r.integer("type"))));
        routes.put("jpush/bindJiGuangId", r -> {
            r.account().registrationId = r.str("registration_id");
            return null;
        });
        routes.put("common/handlerEasemobMetadata", r -> {
            r.account();
            List<Object> list = new ArrayList<>();
            for (String hx : r.str("hxim_usernames").split(",")) {
                State.Account a = r.state.accountByHx(hx.trim());
                if (a != null) list.add(obj("hxim_username", a.hxUserName, "nickname", a.nickname,
                        "avatar_url", r.state.url(a.avatarKey)));
            }
            return list;
        });
    }

    /** The config the app reads in CommonInfo.resetCommon (check mode off, no review account, no praise offer). */
    static List<Object> commonList(State s) {
        String[][] config = {
                {"recommend_number", "3"},
                {"recommend_interval", "86400"},
                {"recommend_delay", "5"},
                {"swipe_count_of_show_praise_guide", "40"},
                {"location_permission", "8"},
                {"share_title", "InCircle"},
                {"share_url", s.baseUrl},
                {"share_content", "Meet new people on InCircle"},
                {"oss_url", s.baseUrl + "oss/"},
                {"check_mode", "none:0"},
                {"praise_close", ""},
                {"privacy_mode_detection_switch", "on"},
                {"exposure_wall_json", "{\"default_user_refresh_time\":1800}"},
                {"complete_user_01", "10"},
                {"complete_user_02", "30"},
                {"behavioral_guidance_01", "5"},
                {"behavioral_guidance_02", "15"},
                {"behavioral_guidance_03", "25"},
                {"chat_json", "{\"refresh_time\":86400,\"chat_limit\":1,\"chat_limit_male\":5,\"chat_limit_female\":10}"},
                {"vip_trial_status", "1"},
                {"vip_market_status", "1"},
                {"sale_end_time", "0"},
                {"audit_account", ""},
                {"online_customer_service_url", s.baseUrl + "index/webpage/contactus"},
                {"praise_status", "1"},
                {"interactive_limit", "{\"hot_first_swipe_limit_num\":50,\"hot_second_swipe_limit_num\":10,"
                        + "\"complete_public_photo_limit_num\":50,\"check_public_photo_limit_num\":1,\"hot_swipe_limit_time\":\"43200\"}"},
                {"vip_market_status_json", "{}"},
                {"is_show_mail_us", "1"},
        };
        Map<String, String> values = new LinkedHashMap<>();
        for (String[] c : config) values.put(c[0], c[1]);
        values.putAll(s.config);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> c : values.entrySet()) {
            list.add(obj("id", list.size() + 1, "platform", "android", "package_name", "cn.lannelia.incircle.zlj",
                    "config_key", c.getKey(), "config_value", c.getValue(), "bz", ""));
        }
        return list;
    }

    /** The location the app sends (GPS sync) or, when it sends none, the account's or the "IP" location. */
    private static Object location(Request r) {
        State.Account a = r.optionalAccount();
        Map<String, Object> loc;
        if (r.num("region_country") > 0 || r.num("region_province") > 0 || !r.str("lat").isEmpty()) {
            loc = obj("country_id", r.num("region_country"), "province_id", r.num("region_province"),
                    "city_id", r.num("region_city"), "district_id", r.num("region_district"),
                    "country_name", r.str("region_country_name"), "province_name", r.str("region_province_name"),
                    "city_name", r.str("region_city_name"), "lat", r.str("lat"), "lng", r.str("lng"));
        } else if (a != null && (a.country > 0 || a.province > 0)) {
            loc = obj("country_id", a.country, "province_id", a.province, "city_id", a.city, "district_id", a.district,
                    "country_name", "", "province_name", "", "city_name", "", "lat", a.lat, "lng", a.lng);
        } else {
            loc = r.state.ipLocation;
        }
        if (a != null) {
            a.country = ((Number) loc.get("country_id")).longValue();
            a.province = ((Number) loc.get("province_id")).longValue();
            a.city = ((Number) loc.get("city_id")).longValue();
            a.district = ((Number) loc.get("district_id")).longValue();
            a.lat = (String) loc.get("lat");
            a.lng = (String) loc.get("lng");
        }
        return loc;
    }

    /** Upload folder per AliOssReq type (1 avatar, 3 public photos, 5 verification, 7 account deletion, else feedback). */
    private static String ossDir(int type) {
        switch (type) {
            case 1: return "avatar/";
            case 3: return "public_album/";
            case 5: return "identity/";
            case 7: return "cancel/";
            default: return "feedback/";
        }
    }

    private static List<Object> faq() {
        String[][] faq = {
                {"How do I get a match?", "Swipe right on someone you like. When they like you too, it's a match and you can chat."},
                {"What is a Super Like?", "A Super Like tells someone you really like them before they swipe. It is a VIP feature."},
                {"How do I verify my profile?", "Open Me > Verify and take a selfie in the pose shown. We review it and add the badge."},
                {"What is private mode?", "In private mode you don't appear in the cards and your visits are not shown."},
                {"How do I delete my account?", "Open Settings > Delete account and follow the steps."},
        };
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < faq.length; i++) {
            list.add(obj("id", i + 1, "question", faq[i][0], "answer", faq[i][1]));
        }
        return list;
    }

    /** The web pages the app opens in WebActivity. */
    static byte[] webPage(String name) {
        String title;
        String text;
        switch (name) {
            case "useragreement":
                title = "User Agreement";
                text = "By using InCircle you agree to treat other members with respect and to follow these terms.";
                break;
            case "privacypolicy":
                title = "Privacy Policy";
                text = "We keep your profile, photos and messages to run the service and never sell them.";
                break;
            case "communityRules":
                title = "Community Rules";
                text = "Be kind, be real, and report anyone who is not.";
                break;
            case "codeOfBehavior":
                title = "Code of Behaviour";
                text = "Accounts that harass, deceive or spam others are locked.";
                break;
            case "contactus":
                title = "Contact Us";
                text = "Write to support@incircle.example and we will answer within a day.";
                break;
            default:
                title = "InCircle";
                text = "Page not found.";
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

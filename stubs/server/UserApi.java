/*
 * Registers account-route handlers that read request fields, check them, and then change or read
 * the accounts, codes and sessions held in the shared State; a handler reports a refusal by
 * throwing Request.Fail, and otherwise returns a payload or null with r.msg set.
 */
package server;

import static server.State.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's account calls: SMS and password log-in, sign-up, log-out, e-mail codes and
 * password reset, profile, private mode, review states, identity verification, account deletion.
 */
class UserApi {

    static void register(Map<String, Server.Handler> routes) {
        routes.put("verify_code/sendPhoneCode", r -> {
            String phone = r.str("phone").trim();
            if (!phone.matches("\\+?[0-9]{5,15}")) throw new Request.Fail(0, "Please enter a valid phone number");
            r.state.sendSmsCode(phone);
            r.msg = "The code has been sent";
            return null;
        });
        routes.put("login/loginByPhoneCode", r -> {
            String phone = r.str("phone").trim();
            String code = r.state.smsCode(phone);
            if (code == null || !code.equals(r.str("verify_code").trim())) {
                throw new Request.Fail(0, "The verification code is wrong");
            }
            r.state.smsCodes.remove(phone);
            State.Account a = r.state.accountByPhone(phone);
            if (a == null) {
                if (deletedPhone(r.state, phone)) throw new Request.Fail(0, "This account has been deleted");
                r.state.verifiedPhones.add(phone);
                throw new Request.Fail(300, "This number is not registered yet", obj("phone", phone));
            }
            return logIn(r, a);
        });
        routes.put("login/loginByPhonePassword", r -> {
            State.Account a = r.state.accountByPhone(r.str("phone").trim());
            if (a == null || a.password.isEmpty() || !a.password.equals(r.str("password"))) {
                throw new Request.Fail(0, "Wrong phone number or password");
            }
            return logIn(r, a);
        });
        routes.put("login/login", r -> {
            State.Account a = r.state.accountByEmail(r.str("email").trim());
            if (a == null || a.password.isEmpty() || !a.password.equals(r.str("password"))) {
                throw new Request.Fail(0, "Wrong e-mail or password");
            }
            return logIn(r, a);
        });
        routes.put("login/loginByQuickPhone", r -> {
            // The carrier's one-tap service is not reachable from here, so its token can't be checked.
            throw new Request.Fail(0, "One-tap login is not available, please log in with an SMS code");
        });
        routes.put("login/logout", r -> {
            r.account();
            r.state.logout(r.str("token"));
            r.msg = "You have logged out";
            return null;
        });
        routes.put("register/register", UserApi::signUp);
        routes.put("register/checkEmail", r -> {
            if (r.state.accountByEmail(r.str("email").trim()) != null) {
                throw new Request.Fail(0, "This e-mail is already registered");
            }
            return obj();
        });
        routes.put("user/userDetail", r -> r.state.userDetail(r.account()));
        routes.put("user/getImAccount", r -> {
            State.Account a = r.account();
            return obj("token", a.hxToken, "hxim_username", a.hxUserName);
        });
        routes.put("user/getCommonInfo", r -> {
            r.account();
            return obj("contact_us_email", obj("email", "support@incircle.example", "email_content", "",
                            "email_us_title", "Contact us", "email_us_sub_title", "Tell us what we can do better",
                            "email_title", "InCircle feedback"),
                    "email_us_config", obj("email_us", "support@incircle.example", "email_us_additional_content", ""),
                    "is_app_store_comment", 0);
        });
        routes.put("user/editProfile", UserApi::editProfile);
        routes.put("user/editSlideProfile1", r -> {
            State.Account a = r.account();
            a.height = r.integer("height");
            a.occupation = r.integer("occupation");
            a.bodyType = r.integer("body_type");
            a.education = r.integer("education");
            return obj();
        });
        routes.put("user/editSlideProfile2", r -> {
            State.Account a = r.account();
            a.ethnicity = r.integer("ethnicity");
            a.eyeColor = r.integer("eye_color");
            a.hairColor = r.integer("hair_color");
            a.drinking = r.integer("drinking");
            a.smoking = r.integer("smoking");
            return obj();
        });
        routes.put("user/setStealthMode", r -> {
            State.Account a = r.account();
            a.privateMode = a.privateMode == 2 ? 1 : 2;
            return obj("is_hide", a.privateMode);
        });
        routes.put("user/getUserProfileAuditInfo", r -> {
            State.Account a = r.account();
            return obj("is_passed_avatar", a.hasPassedAvatar, "avatar_url_audit_status", a.avatarAudit,
                    "public_photo_urlstr_audit_status", a.publicAudit, "private_photo_urlstr_audit_status", a.privateAudit,
                    "personal_info_audit_status", a.aboutAudit);
        });
        routes.put("user/getIdentityAuthenticateInfo", r -> {
            State.Account a = r.account();
            return a.verifyStatus == 0 ? null
                    : obj("identity_audit_status", a.verifyStatus, "identity_picurl", r.state.url(a.verifyPhoto));
        });
        routes.put("user/identityAuthenticate", r -> {
            State.Account a = r.account();
            if (r.str("identity_picurl").isEmpty()) throw new Request.Fail(-111, "Please take a verification photo", obj());
            a.verifyPhoto = r.str("identity_picurl");
            a.verifyStatus = 1;
            r.state.notify(a, 2, "Your verification photo is being reviewed", "user_identity_audit", 0);
            return obj();
        });
        routes.put("user/updateUserPassword", r -> {
            State.Account a = r.account();
            if (r.str("new_password").length() < 6) throw new Request.Fail(0, "The password needs at least 6 characters");
            a.password = r.str("new_password");
            r.msg = "Your password has been changed";
            return null;
        });
        routes.put("verify/getCode", r -> {
            int opFrom = r.integer("op_from");
            String email = r.str("content").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Request.Fail(0, "Please enter a valid e-mail");
            if (opFrom == 3) {
                State.Account me = r.account();
                State.Account owner = r.state.accountByEmail(email);
                if (owner != null && owner != me) throw new Request.Fail(0, "This e-mail is used by another account");
            } else if (r.state.accountByEmail(email) == null) {
                throw new Request.Fail(0, "No account uses this e-mail");
            }
            r.state.sendEmailCode(opFrom, email);
            r.msg = "The code has been sent to " + email;
            return null;
        });
        routes.put("verify/verifyCode", r -> {
            if (!r.state.checkEmailCode(r.integer("op_from"), r.str("content").trim(), r.str("verify_code"))) {
                throw new Request.Fail(0, "The verification code is wrong");
            }
            return null;
        });
        routes.put("verify/resetPasswordByCode", r -> {
            String email = r.str("content").trim();
            if (!r.state.checkEmailCode(r.integer("op_from"), email, r.str("verify_code"))) {
                throw new Request.Fail(0, "The verification code is wrong");
            }
            State.Account a = r.state.accountByEmail(email);
            if (a == null) throw new Request.Fail(0, "No account uses this e-mail");
            if (r.str("password").length() < 6) throw new Request.Fail(0, "The password needs at least 6 characters");
            a.password = r.str("password");
            r.state.emailCodes.remove(r.integer("op_from") + ":" + email.toLowerCase());
            r.msg = "Your password has been reset";
            return null;
        });
        routes.put("user/emailConfirmByCode", r -> {
            State.Account a = r.account();
            String email = r.str("content").trim();
            if (!r.state.checkEmailCode(r.integer("op_from"), email, r.str("verify_code"))) {
                throw new Request.Fail(0, "The verification code is wrong");
            }
            r.state.emailCodes.remove(r.integer("op_from") + ":" + email.toLowerCase());
            a.email = email;
            a.emailVerified = 2;
            r.msg = "Your e-mail has been confirmed";
            return null;
        });
        routes.put("user/cancel", r -> {
            State.Account a = r.account();
            a.deleted = true;
            a.deleteReason = r.integer("type") + " " + r.str("reason") + " " + r.str("pictures");
            r.state.exposures.removeIf(e -> e.user == a.id);
            r.msg = "Your account has been deleted";
            return null;
        });
    }

    private static boolean deletedPhone(State s, String phone) {
        for (State.Account a : s.accounts) {
            if (a.deleted && a.phone.equals(phone)) return true;
        }
        return false;
    }

    /** A log-in of an existing account: refused when deleted or locked, else a new session. */
    private static Object logIn(Request r, State.Account a) {
        if (a.deleted) throw new Request.Fail(0, "This account has been deleted");
        if (a.locked) throw Request.lockedFail(a);
        a.deviceChanged = !a.equipmentId.isEmpty() && !a.equipmentId.equals(r.str("equipment_id"));
        device(r, a);
        if (r.num("region_province") > 0 || r.num("region_country") > 0) {
            a.country = r.num("region_country");
            a.province = r.num("region_province");
            a.city = r.num("region_city");
            a.district = r.num("region_district");
        }
        if (!r.str("lat").isEmpty() && !"null".equals(r.str("lat"))) {
            a.lat = r.str("lat");
            a.lng = r.str("lng");
        }
        return r.state.loginInfo(a, r.state.login(a));
    }

    private static void device(Request r, State.Account a) {
        a.equipmentId = r.str("equipment_id");
        a.channel = r.str("channel");
        a.platform = r.str("platform");
        a.version = r.str("version");
        a.packageName = r.str("package_name");
        // Every log-in and sign-up in this stub stores the same loopback address, whatever address
        // the request actually came from.
        a.lastLoginIp = "127.0.0.1";
    }

    /** register/register: the number must have passed an SMS code; the account is created and signed in. */
    private static Object signUp(Request r) {
        String phone = r.str("phone").trim();
        if (!r.state.verifiedPhones.contains(phone)) {
            throw new Request.Fail(0, "Please verify your phone number first");
        }
        if (r.state.accountByPhone(phone) != null) throw new Request.Fail(0, "This phone number is already registered");
        String nickname = r.str("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 30) {
            throw new Request.Fail(-11111, "Please enter a nickname of up to 30 characters");
        }
        if (r.str("avatar_url").isEmpty()) throw new Request.Fail(-111, "Please add a photo of yourself");
        int gender = r.integer("gender");
        if (gender != 1 && gender != 2) throw new Request.Fail(0, "Please choose your gender");
        if (!r.str("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Request.Fail(0, "Please enter your birthday");
        State.Account a = r.state.addAccount(phone, nickname, gender);
        a.birthday = r.str("birthday");
        a.avatarKey = r.str("avatar_url");
        a.about = r.str("personal_info");
        a.country = ((Number) r.state.ipLocation.get("country_id")).longValue();
        a.province = r.num("province") > 0 ? r.num("province") : r.num("region_province");
        a.city = r.num("city") > 0 ? r.num("city") : r.num("region_city");
        a.district = r.num("district") > 0 ? r.num("district") : r.num("region_district");
        if (!"null".equals(r.str("lat"))) {
            a.lat = r.str("lat");
            a.lng = r.str("lng");
        }
        device(r, a);
        r.state.verifiedPhones.remove(phone);
        r.msg = "Welcome to InCircle";
        return r.state.loginInfo(a, r.state.login(a));
    }

    /** user/editProfile: type 2 replaces the public album, any other type the profile fields. */
    private static Object editProfile(Request r) {
        State.Account a = r.account();
        if (r.integer("edit_type") == 2) {
            List<String> photos = new ArrayList<>();
            for (String key : r.str("public_photo_urlstr").split(",")) {
                if (!key.trim().isEmpty()) photos.add(key.trim());
            }
            if (photos.size() > 9) throw new Request.Fail(0, "You can add up to 9 photos", obj());
            a.publicPhotos = photos;
            a.publicAudit = 2;
            return obj();
        }
        String nickname = r.str("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 30) {
            throw new Request.Fail(0, "Please enter a nickname of up to 30 characters");
        }
        if (r.body.has("birthday") && !r.str("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Request.Fail(0, "Please enter your birthday");
        }
        a.nickname = nickname;
        if (!r.str("avatar_url").isEmpty() && !r.str("avatar_url").equals(a.avatarKey)) {
            a.avatarKey = r.str("avatar_url");
            a.avatarAudit = 2;
            a.hasPassedAvatar = 2;
        }
        if (r.body.has("birthday")) a.birthday = r.str("birthday");
        a.about = r.str("personal_info");
        if (r.integer("gender") == 1 || r.integer("gender") == 2) a.gender = r.integer("gender");
        if (r.integer("we_interest_gender_group") > 0) a.interest = r.integer("we_interest_gender_group");
        a.relationship = r.integer("relationship");
        a.country = r.num("nation");
        a.province = r.num("province");
        a.city = r.num("city");
        a.district = r.num("district");
        a.height = r.integer("height");
        a.occupation = r.integer("occupation");
        a.bodyType = r.integer("body_type");
        a.education = r.integer("education");
        a.eyeColor = r.integer("eye_color");
        a.hairColor = r.integer("hair_color");
        a.drinking = r.integer("drinking");
        a.smoking = r.integer("smoking");
        a.ethnicity = r.integer("ethnicity");
        a.detailCreateTime = State.now();
        return obj();
    }
}

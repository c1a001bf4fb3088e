package stubs.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in backend: register, login, SMS codes and the login password. Passwords
 * are stored and compared as the MD5 hex the app sends.
 */
class Accounts {
    /** The userId given out with a register code, by phone, until the phone registers. */
    private final Map<String, String> pending = new HashMap<String, String>();

    static void register(Backend b) throws Exception {
        final Accounts accounts = new Accounts();
        b.route("/user/loginapp.html", r -> {
            JSONObject user = b.userByPhone(r.get("mobile"));
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            return user.getString("password").equals(r.get("password"))
                    ? Backend.ok("userId", user.getString("userId")) : Backend.fail("密码错误");
        });
        b.route("/user/getRegisterCode.html", r -> {
            String phone = r.get("mobile");
            if (phone.length() != 11) {
                return Backend.fail("手机号格式不正确");
            }
            if (b.userByPhone(phone) != null) {
                return Backend.fail("手机号已被使用");
            }
            if (!accounts.pending.containsKey(phone)) {
                accounts.pending.put(phone, b.newId());
            }
            b.sendSms(phone);
            return Backend.ok("userId", accounts.pending.get(phone));
        });
        b.route("/user/registerapp.html", r -> {
            String phone = r.get("mobile");
            if (b.userByPhone(phone) != null) {
                return Backend.fail("手机号已被使用");
            }
            if (!accounts.pending.containsKey(phone) || !b.checkSms(phone, r.get("verifyCode"))) {
                return Backend.fail("验证码错误");
            }
            String userId = accounts.pending.remove(phone);
            b.users.put(userId, new JSONObject().put("userId", userId).put("mobile", phone)
                    .put("password", r.get("password")).put("name", phone).put("balance", 0));
            return Backend.ok("userId", userId);
        });
        b.route("/user/getForgetCode.html", r -> {
            if (b.userByPhone(r.get("mobile")) == null) {
                return Backend.fail("该手机号未注册");
            }
            b.sendSms(r.get("mobile"));
            return Backend.ok();
        });
        b.route("/user/forgetPassword.html", r -> {
            JSONObject user = b.userByPhone(r.get("mobile"));
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!b.checkSms(r.get("mobile"), r.get("verifyCode"))) {
                return Backend.fail("验证码错误");
            }
            user.put("password", r.get("password"));
            return Backend.ok();
        });
    }
}

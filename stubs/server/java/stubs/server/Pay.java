package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (it stands in for the app's own server): payment password, bank
 * cards, recharge and withdraw orders, the account summary. Bookkeeping only: no money moves.
 * A user's bound cards are its "bankCards" array ({userId, bank, bankNo, registip, registtime}).
 */
class Pay {
    private final Backend b;
    /** The bank named by a card number's leading digits (seed "cardBins"). */
    private final JSONObject bins;
    /** Recharge orders by requestno: userId, phone, amount, bankNo, bank, status. */
    private final Map<String, JSONObject> recharges = new HashMap<String, JSONObject>();
    /** Withdraw orders, newest last. */
    private final List<JSONObject> withdrawals = new ArrayList<JSONObject>();

    private Pay(Backend b) throws Exception {
        this.b = b;
        bins = b.seed.getJSONObject("cardBins");
    }

    static void register(Backend b) throws Exception {
        Pay p = new Pay(b);
        // success:"true" means the user has NO payment password (HttpIsPwd's caller reads it so)
        p.on("/user/findPaymentPwd.html", (r, user) -> user.has("paymentPassword") ? Backend.fail("已设置支付密码") : Backend.ok());
        p.on("/user/sendPaymentVerifyCodeApp.html", (r, user) -> {
            if (!user.getString("mobile").equals(r.get("mobile"))) {
                return Backend.fail("手机号与账户不符");
            }
            b.sendSms(r.get("mobile"));
            return Backend.ok();
        });
        p.on("/user/setPaymentPassword.html", (r, user) -> {
            if (!user.getString("mobile").equals(r.get("mobile")) || !b.checkSms(r.get("mobile"), r.get("verifyCode"))) {
                return Backend.fail("验证码错误");
            }
            user.put("paymentPassword", r.get("paymentPwd"));
            return Backend.ok();
        });
        // the repayment screen sends the payment password as typed
        p.on("/user/loginByPaymentPwd.html", (r, user) -> user.optString("paymentPassword").equalsIgnoreCase(md5(r.get("paymenPwd")))
                && !r.get("paymenPwd").isEmpty() ? Backend.ok() : Backend.fail("支付密码不正确"));
        p.on("/plan/selectAccount.html", (r, user) -> {
            long due = 0;
            for (JSONObject order : b.orders) {
                // what the plan (Plans) has still to pay: equal periods in fen, the last one taking the rest
                int periods = order.optInt("instalmentPeriod"), paid = order.optInt("paidPeriods");
                long all = Math.round(order.optDouble("instalmentAmount", 0) * 100);
                if (order.optString("userId").equals(user.getString("userId")) && paid < periods) {
                    due += all - all / periods * paid;
                }
            }
            return Backend.ok("balance", text(money(user.opt("balance"))), "sumRepayAmt", text(BigDecimal.valueOf(due, 2)));
        });

        b.route("/yeepay/bankcard/bankCardCheck.html", r -> {
            String bank = p.bank(r.get("cardno"));
            String card = r.get("cardno");
            return bank == null ? Backend.fail("无法识别的银行卡号")
                    : Backend.ok("bankname", bank, "cardlast", card.substring(card.length() - 4));
        });
        p.on("/yeepay/recharge/selectListByBindCard.html", (r, user) -> Backend.ok("msg", p.cards(user)));
        b.route("/yeepay/recharge/createRechargeOrderByApp.html", r -> {
            JSONObject model = new JSONObject(r.get("userPayModelStr"));
            String card = model.optString("cardno");
            // a card is bound to the holder that the user's profile names
            JSONObject holder = Profiles.detail(b, model.optString("userid"));
            if (!model.optString("realname").equals(holder.optString("chineseName", null))
                    || !model.optString("idcardno").equals(holder.optString("certificateNo", null))) {
                return state("FAIL", "", "持卡人信息与个人信息不符");
            }
            return p.order(b.users.get(model.optString("userid")), card, p.bank(card), model.optString("amount"));
        });
        b.route("/yeepay/recharge/createSecondRechargeOrderByApp.html", r -> {
            JSONObject model = new JSONObject(r.get("UserBankModelStr"));
            JSONObject user = b.users.get(model.optString("userId"));
            JSONArray cards = user == null ? new JSONArray() : p.cards(user);
            for (int i = 0; i < cards.length(); i++) {
                String no = cards.getJSONObject(i).getString("bankNo");
                if (no.startsWith(model.optString("cardtop")) && no.endsWith(model.optString("cardlast"))
                        && cards.getJSONObject(i).optString("registtime").equals(model.optString("registtime"))) {
                    return p.order(user, no, cards.getJSONObject(i).getString("bank"), model.optString("amount"));
                }
            }
            return state("FAIL", "", "未绑定该银行卡");
        });
        Backend.Route resend = r -> {
            JSONObject order = p.recharges.get(r.get("requestno"));
            if (order == null || !order.getString("status").equals("TO_VALIDATE")) {
                return state("FAIL", r.get("requestno"), "订单不存在或已确认");
            }
            b.sendSms(order.getString("phone"));
            return state("TO_VALIDATE", r.get("requestno"), "");
        };
        b.route("/yeepay/recharge/sendFirstPayResend.html", resend);
        b.route("/yeepay/recharge/bindCardResendsms.html", resend);
        Backend.Route confirm = r -> {
            JSONObject order = p.recharges.get(r.get("requestno"));
            if (order == null || !order.getString("status").equals("TO_VALIDATE")) {
                return state("FAIL", r.get("requestno"), "订单不存在或已确认");
            }
            if (!b.checkSms(order.getString("phone"), r.get("validatecode"))) {
                return state("FAIL", r.get("requestno"), "验证码错误");
            }
            JSONObject user = b.users.get(order.getString("userId"));
            user.put("balance", money(user.opt("balance")).add(money(order.getString("amount"))).doubleValue());
            JSONArray cards = p.cards(user);
            if (p.card(user, order.getString("bankNo")) == null) {
                cards.put(new JSONObject().put("userId", user.getString("userId")).put("bank", order.getString("bank"))
                        .put("bankNo", order.getString("bankNo")).put("registip", "127.0.0.1").put("registtime", now()));
            }
            order.put("status", "PROCESSING");
            return state("PROCESSING", r.get("requestno"), "");
        };
        b.route("/yeepay/recharge/sendFirstPayConfirm.html", confirm);
        b.route("/yeepay/recharge/bindPayConfirm.html", confirm);
        b.route("/yeepay/recharge/rechargeCallBack.html", r -> {
            JSONObject order = p.recharges.get(r.get("requestno"));
            if (order == null || !order.getString("status").equals("PROCESSING") || !order.getString("userId").equals(r.get("userId"))) {
                return Backend.fail("充值未确认");
            }
            return Backend.ok("amt", text(money(order.getString("amount"))), "balance", text(money(b.users.get(order.getString("userId")).opt("balance"))));
        });

        p.on("/withdraw/sendWithDrawVerifyCode.html", (r, user) -> {
            b.sendSms(user.getString("mobile"));
            return Backend.ok();
        });
        b.route("/withdraw/saveWithdrawOrder.html", r -> {
            JSONObject model = new JSONObject(r.get("withDrawModelStr"));
            JSONObject user = b.users.get(model.optString("userId"));
            String card = model.optString("bankCardId");
            if (user == null || !b.checkSms(user.getString("mobile"), r.get("verifyCode"))) {
                return Backend.fail("验证码错误");
            }
            if (p.bank(card) == null) {
                return Backend.fail("无法识别的银行卡号");
            }
            BigDecimal amt = amount(model.optString("amt"));
            BigDecimal balance = money(user.opt("balance"));
            if (amt == null || amt.compareTo(balance) > 0) {
                return Backend.fail("提现金额超出余额");
            }
            user.put("balance", balance.subtract(amt).doubleValue());
            p.withdrawals.add(new JSONObject().put("userId", user.getString("userId")).put("bankName", p.bank(card))
                    .put("cardlast", card.substring(card.length() - 4)).put("actualMoney", text(amt))
                    .put("stateName", "审核中").put("applyTime", now()));
            return Backend.ok();
        });
        b.route("/withdraw/selectWithDrawApplyList.html", r -> {
            JSONArray list = new JSONArray();
            for (int i = p.withdrawals.size() - 1; i >= 0; i--) {
                if (p.withdrawals.get(i).getString("userId").equals(r.get("userId"))) {
                    list.put(p.withdrawals.get(i));
                }
            }
            return list;
        });
    }

    /** A route answered for the user that the form field userId names. */
    private interface UserRoute {
        Object answer(Backend.Request r, JSONObject user) throws Exception;
    }

    /** Registers the route; a request without a known user is refused. */
    private void on(String path, UserRoute route) {
        b.route(path, r -> b.users.containsKey(r.get("userId")) ? route.answer(r, b.users.get(r.get("userId"))) : Backend.fail("请先登录"));
    }

    /** The bank of a card number: 13 to 19 digits starting with a known prefix; else null. */
    private String bank(String card) {
        if (!card.matches("\\d{13,19}")) {
            return null;
        }
        for (Iterator<String> prefixes = bins.keys(); prefixes.hasNext(); ) {
            String prefix = prefixes.next();
            if (card.startsWith(prefix)) {
                return bins.optString(prefix);
            }
        }
        return null;
    }

    private JSONArray cards(JSONObject user) throws Exception {
        if (!user.has("bankCards")) {
            user.put("bankCards", new JSONArray());
        }
        return user.getJSONArray("bankCards");
    }

    private JSONObject card(JSONObject user, String bankNo) throws Exception {
        JSONArray cards = cards(user);
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("bankNo").equals(bankNo)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    /** A recharge order waiting for the SMS code sent to the user's phone. */
    private JSONObject order(JSONObject user, String bankNo, String bank, String amount) throws Exception {
        if (user == null || bank == null || amount(amount) == null) {
            return state("FAIL", "", user == null ? "用户不存在" : bank == null ? "无法识别的银行卡号" : "金额有误");
        }
        String requestno = b.newId();
        recharges.put(requestno, new JSONObject().put("userId", user.getString("userId")).put("phone", user.getString("mobile"))
                .put("amount", amount).put("bankNo", bankNo).put("bank", bank).put("status", "TO_VALIDATE"));
        b.sendSms(user.getString("mobile"));
        return state("TO_VALIDATE", requestno, "");
    }

    private static JSONObject state(String status, String requestno, String errormsg) throws Exception {
        return new JSONObject().put("status", status).put("requestno", requestno).put("errormsg", errormsg);
    }

    /** A positive amount of yuan with at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        return text.matches("\\d+(\\.\\d{1,2})?") && new BigDecimal(text).signum() > 0 ? new BigDecimal(text) : null;
    }

    private static BigDecimal money(Object value) {
        return value == null || value.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}

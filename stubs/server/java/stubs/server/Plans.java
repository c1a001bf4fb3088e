package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Part of the stand-in backend (it stands in for the app's own server, which can't be had):
 * repayment plans and their payment. A user's plan is computed from the user's instalment order
 * in b.orders: its instalmentAmount split into instalmentPeriod monthly periods (in fen, the
 * last period taking what the others leave), period k falling due k months after the order's
 * createTime. The order's "paidPeriods" (absent: 0) counts the leading periods paid. A period
 * past its due day costs OVERDUE_RATE of its amount for each day.
 */
class Plans {
    static final double OVERDUE_RATE = 0.001;

    static void register(Backend b) throws Exception {
        b.route("/plan/getPlanList.html", r -> planList(b, order(b, r.get("userId"))));
        b.route("/plan/getRepayData.html", r -> chosen(b, r, false));
        b.route("/plan/repay.html", r -> chosen(b, r, true));
    }

    /** The user's order that has periods to repay, or null. */
    private static JSONObject order(Backend b, String userId) {
        for (JSONObject order : b.orders) {
            if (order.optString("userId").equals(userId) && order.optInt("instalmentPeriod") > 0) {
                return order;
            }
        }
        return null;
    }

    /** The periods' amounts in fen, in period order. */
    private static long[] amounts(JSONObject order) {
        long[] amounts = new long[order.optInt("instalmentPeriod")];
        long all = Math.round(order.optDouble("instalmentAmount") * 100);
        for (int i = 0; i < amounts.length; i++) {
            amounts[i] = i < amounts.length - 1 ? all / amounts.length : all - all / amounts.length * i;
        }
        return amounts;
    }

    private static LocalDate due(JSONObject order, int period) {
        return LocalDate.parse(order.optString("createTime").substring(0, 10)).plusMonths(period);
    }

    private static String money(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The ordered car's title (seed "cars"), or the order number. */
    private static String title(Backend b, JSONObject order) throws Exception {
        JSONArray cars = b.seed.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            if (cars.getJSONObject(i).optString("id").equals(order.optString("carId"))) {
                return cars.getJSONObject(i).getString("title");
            }
        }
        return "订单" + order.getString("orderNo");
    }

    /** The plan: header "info", counts "tongji", and the periods, paid ones first (they lead). */
    private static JSONObject planList(Backend b, JSONObject order) throws Exception {
        if (order == null) {
            return new JSONObject().put("success", "false").put("msg", new JSONObject());
        }
        long[] amounts = amounts(order);
        int paid = order.optInt("paidPeriods");
        long paidSum = 0, all = 0;
        JSONArray rows = new JSONArray();
        for (int k = 1; k <= amounts.length; k++) {
            String amount = money(amounts[k - 1]);
            rows.put(new JSONObject().put("repayPeriod", String.valueOf(k)).put("repayAmt", amount)
                    .put("repayAmtStr", amount + "元").put("orderNo", order.getString("orderNo"))
                    .put("repayDate", due(order, k).toString())
                    .put("repayState", k <= paid ? "repayed" : due(order, k).isAfter(LocalDate.now()) ? "repaying" : "isRepay"));
            paidSum += k <= paid ? amounts[k - 1] : 0;
            all += amounts[k - 1];
        }
        JSONObject info = new JSONObject().put("title", title(b, order))
                .put("instalmentPeriod", String.valueOf(amounts.length))
                .put("payDate", due(order, Math.min(paid + 1, amounts.length)).toString())
                .put("actualInstalmentAmount", money(all)).put("serverfee", "0.00").put("allInstalmentAmount", money(all));
        JSONObject tongji = new JSONObject().put("repayed", String.valueOf(paid)).put("repayedSumRepayAmt", money(paidSum))
                .put("repaying", String.valueOf(amounts.length - paid)).put("repayingSumRepayAmt", money(all - paidSum));
        return Backend.ok("msg", new JSONObject().put("info", info).put("tongji", tongji).put("repaymentlist", rows));
    }

    /**
     * The chosen rows ("reperiods": 1-based positions in the plan's list) cost, with the overdue fee
     * (getRepayData), or are paid from the balance (repay). They must be the next unpaid periods.
     */
    private static JSONObject chosen(Backend b, Backend.Request r, boolean pay) throws Exception {
        JSONObject order = order(b, r.get("userId"));
        if (order == null || !r.get("orderNo").isEmpty() && !r.get("orderNo").equals(order.optString("orderNo"))) {
            return Backend.fail("暂无还款计划");
        }
        long[] amounts = amounts(order);
        int paid = order.optInt("paidPeriods"), last = paid;
        String[] rows = r.get("reperiods").split(",");
        for (String row : rows) {
            if (!row.matches("\\d+") || Integer.parseInt(row) != ++last || last > amounts.length) {
                return Backend.fail("请按期还款");
            }
        }
        long sum = 0, fee = 0, days = 0;
        for (int k = paid + 1; k <= last; k++) {
            long late = Math.max(0, ChronoUnit.DAYS.between(due(order, k), LocalDate.now()));
            fee += Math.round(amounts[k - 1] * OVERDUE_RATE * late);
            days = Math.max(days, late);
            sum += amounts[k - 1];
        }
        if (!pay) {
            return Backend.ok("overduedays", String.valueOf(days), "sumRepayAmt", money(sum + fee), "overduefee", money(fee));
        }
        JSONObject user = b.users.get(r.get("userId"));
        long balance = Math.round(user.optDouble("balance") * 100);
        if (balance < sum + fee) {
            return Backend.fail("余额不足");
        }
        user.put("balance", (balance - sum - fee) / 100.0);
        order.put("paidPeriods", last);
        return Backend.ok();
    }
}

package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in backend: car search, dictionaries, details, hit counts, recommendations and
 * instalment orders. The cars are seed key "cars" (prices in yuan; level, displacement and gearbox
 * are what the filter codes of seed key "carDictionaries" select; periods are the months a car may
 * be paid over). A list row's monthePayment is the monthly payment after a 30% down payment over
 * the car's longest period, or over the down payment and period a recommendation asks for.
 *
 * An order (b.orders, one a user) keeps what the repayment plan is computed from: orderNo, userId,
 * carId, carAmount (the price), downPayments (percent), downPaymentAmount, instalmentAmount (the
 * amount lent), instalmentPeriod (months), monthRepayment and createTime (yyyy-MM-dd HH:mm:ss), the
 * amounts as the app sends them ("70000.00").
 */
class Cars {
    private static final double DOWN_PAYMENT = 0.3;
    private final Backend b;
    private final List<JSONObject> cars = new ArrayList<JSONObject>();

    private Cars(Backend b) throws Exception {
        this.b = b;
        JSONArray seeded = b.seed.getJSONArray("cars");
        for (int i = 0; i < seeded.length(); i++) {
            cars.add(seeded.getJSONObject(i));
        }
    }

    static void register(Backend b) throws Exception {
        Cars c = new Cars(b);
        final JSONObject dictionaries = b.seed.getJSONObject("carDictionaries");
        for (Iterator<String> names = dictionaries.keys(); names.hasNext(); ) {
            final String name = names.next();
            b.route("/dictionary/" + name + ".html", r -> dictionaries.getJSONArray(name));
        }
        b.route("/car/searchBylucene.html", c::search);
        b.route("/car/getCarDetailList.html", r -> c.car(r.get("id")) == null ? Backend.fail("车辆不存在")
                : Backend.ok("msg", c.detail(c.car(r.get("id")))));
        b.route("/car/modifyHit.html", r -> {
            JSONObject car = c.car(r.get("carid"));
            return car == null ? Backend.fail("车辆不存在") : Backend.ok("hit", car.put("hit", car.getInt("hit") + 1).getInt("hit"));
        });
        b.route("/car/getCarInstalmentPeriod.html", r -> {
            JSONObject car = c.car(r.get("id"));
            if (car == null) {
                return Backend.fail("车辆不存在");
            }
            JSONArray periods = new JSONArray().put(dictionaries.getJSONArray("instalment_period").get(0));
            for (int i = 0; i < car.getJSONArray("periods").length(); i++) {
                String months = car.getJSONArray("periods").getString(i);
                periods.put(new JSONObject().put("text", months + "期").put("value", months));
            }
            return periods;
        });
        b.route("/order/recommandList.html", c::recommend);
        b.route("/common/m-carPrice.html", c::page);
        b.route("/order/checkIsExist.html", r -> c.order(r.get("userId")) != null ? Backend.ok("msg", "订单已经提交")
                : Backend.fail("订单不存在"));
        b.route("/order/save.html", c::save);
    }

    private JSONObject car(String id) {
        for (JSONObject car : cars) {
            if (car.optString("id").equals(id)) {
                return car;
            }
        }
        return null;
    }

    private JSONObject order(String userId) {
        for (JSONObject order : b.orders) {
            if (order.optString("userId").equals(userId)) {
                return order;
            }
        }
        return null;
    }

    /** The cars with the text and every filter given, sorted by hit or sellcount (most first) or carPrice (lowest first), one page. */
    private JSONObject search(Backend.Request r) throws Exception {
        String[] words = r.get("condition").toLowerCase().split("\\s+");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject car : cars) {
            String text = (car.getString("title") + " " + car.getString("brandName") + " " + car.getString("carSerialName")
                    + " " + car.getString("carTypeName")).toLowerCase();
            boolean matches = inRange(r.get("priceRange"), car.getDouble("carPrice"))
                    && (r.get("level").isEmpty() || r.get("level").equals(car.getString("level")))
                    && inRange(r.get("displacement"), car.getDouble("displacement"))
                    && (r.get("gearbox").isEmpty() || r.get("gearbox").equals(car.getString("gearbox")));
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                found.add(car);
            }
        }
        final String sort = r.get("sort");
        if (sort.equals("hit") || sort.equals("sellcount") || sort.equals("carPrice")) {
            final int order = sort.equals("carPrice") ? 1 : -1;
            found.sort((x, y) -> order * Double.compare(x.optDouble(sort), y.optDouble(sort)));
        }
        int rows = number(r.get("rows"), 10);
        int from = (number(r.get("page"), 1) - 1) * rows;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + rows, found.size()); i++) {
            page.put(row(found.get(i), DOWN_PAYMENT, 0));
        }
        return new JSONObject().put("msg", page);
    }

    /** Cars offered over the period asked, priced within carAmount, whose monthly payment at the down payment asked is within monthRepayment. */
    private JSONObject recommend(Backend.Request r) throws Exception {
        double ratio = number(r.get("downPayments"), 30) / 100.0;
        int months = number(r.get("instalmentPeriod"), 0);
        months = months > 1 ? months : 0; // 1: the period list's placeholder, as MainPanelStageIndexAdapter counts it
        JSONArray rows = new JSONArray();
        for (JSONObject car : cars) {
            JSONObject row = row(car, ratio, months);
            if ((months <= 0 || offers(car, months))
                    && (r.get("carAmount").isEmpty() || car.getDouble("actualCarPrice") <= Double.parseDouble(r.get("carAmount")))
                    && (r.get("monthRepayment").isEmpty()
                    || row.getDouble("monthePayment") <= Double.parseDouble(r.get("monthRepayment")) + 0.005)) {
                rows.put(row);
            }
        }
        return new JSONObject().put("msg", new JSONObject().put("rows", rows).put("total", rows.length()));
    }

    private static boolean offers(JSONObject car, int months) throws Exception {
        for (int i = 0; i < car.getJSONArray("periods").length(); i++) {
            if (car.getJSONArray("periods").getInt(i) == months) {
                return true;
            }
        }
        return false;
    }

    /** A list row; months 0 is the car's longest period. */
    private static JSONObject row(JSONObject car, double ratio, int months) throws Exception {
        JSONArray periods = car.getJSONArray("periods");
        months = months > 0 ? months : periods.getInt(periods.length() - 1);
        return new JSONObject().put("id", car.getString("id")).put("title", car.getString("title"))
                .put("logo", car.getString("logo")).put("carPrice", money(car.getDouble("carPrice")))
                .put("monthePayment", money(car.getDouble("actualCarPrice") * (1 - ratio) / months))
                .put("carSerialName", car.getString("carSerialName")).put("year", car.getString("year"))
                .put("carTypeName", car.getString("carTypeName"));
    }

    private JSONObject detail(JSONObject car) throws Exception {
        String page = "/common/m-carPrice.html?carId=" + car.getString("id") + "&flag=";
        return new JSONObject().put("id", car.getString("id")).put("brandName", car.getString("brandName"))
                .put("carSerialName", car.getString("carSerialName")).put("catTypeYear", car.getString("year"))
                .put("carTypeName", car.getString("carTypeName")).put("logo", car.getString("logo"))
                .put("carPrice", money(car.getDouble("carPrice"))).put("actualCarPrice", money(car.getDouble("actualCarPrice")))
                .put("shopName", car.getString("shopName")).put("hit", car.getString("hit"))
                .put("instuUrl", page + "1").put("carDetailUrl", b.url() + page + "2").put("carProcessUrl", page + "3");
    }

    /** The car's pages: 1 its introduction, 2 its parameters, 3 (DetailsIndexInfo's) its prices and instalments. */
    private Object page(Backend.Request r) throws Exception {
        JSONObject car = car(r.get("carId"));
        if (car == null) {
            return new Backend.Page("车辆不存在", "");
        }
        StringBuilder body = new StringBuilder();
        if (r.get("flag").equals("1")) {
            body.append("<p>").append(car.getString("brandName")).append(' ').append(car.getString("carSerialName"))
                    .append(' ').append(car.getString("year")).append("款 ").append(car.getString("carTypeName"))
                    .append("</p><p>经销商：").append(car.getString("shopName")).append("</p>");
        } else if (r.get("flag").equals("2")) {
            body.append("<p>级别：").append(text("car_level", car.getString("level"))).append("</p><p>排量：")
                    .append(car.getString("displacement")).append("L</p><p>变速箱：")
                    .append(text("gearbox", car.getString("gearbox"))).append("</p>");
        } else {
            body.append("<p>指导价：").append(money(car.getDouble("carPrice"))).append(" 元，售价：")
                    .append(money(car.getDouble("actualCarPrice"))).append(" 元</p><table><tr><th>首付</th><th>期数</th><th>月供</th></tr>");
            JSONArray percents = b.seed.getJSONObject("carDictionaries").getJSONArray("downPaymentsPercent");
            JSONArray periods = car.getJSONArray("periods");
            for (int i = 0; i < percents.length(); i++) {
                for (int j = 0; j < periods.length() && percents.getJSONObject(i).optInt("value", 100) < 100; j++) {
                    JSONObject row = row(car, percents.getJSONObject(i).getInt("value") / 100.0, periods.getInt(j));
                    body.append("<tr><td>").append(percents.getJSONObject(i).getString("text")).append("</td><td>")
                            .append(periods.getInt(j)).append("期</td><td>").append(row.getString("monthePayment")).append(" 元</td></tr>");
                }
            }
            body.append("</table>");
        }
        return new Backend.Page(car.getString("title"), body.toString());
    }

    /** Stores the user's order; a second one, an unknown user or an unknown car is refused. */
    private JSONObject save(Backend.Request r) throws Exception {
        JSONObject sent = new JSONObject(r.get("buyCarOrderModelStr").isEmpty() ? "{}" : r.get("buyCarOrderModelStr"));
        String userId = sent.optString("userId");
        JSONObject car = car(sent.optString("carId"));
        if (!b.users.containsKey(userId)) {
            return Backend.fail("请先登录");
        } else if (car == null) {
            return Backend.fail("车辆不存在");
        } else if (order(userId) != null) {
            return Backend.fail("订单已经提交");
        }
        JSONObject order = new JSONObject().put("orderNo", b.newId()).put("userId", userId)
                .put("carId", car.getString("id"))
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        for (String key : new String[] {"carAmount", "downPayments", "downPaymentAmount", "instalmentAmount", "instalmentPeriod", "monthRepayment"}) {
            order.put(key, sent.optString(key));
        }
        b.orders.add(order);
        car.put("sellcount", car.getInt("sellcount") + 1);
        return Backend.ok("msg", "提交成功", "orderNo", order.getString("orderNo"));
    }

    private String text(String dictionary, String value) throws Exception {
        JSONArray options = b.seed.getJSONObject("carDictionaries").getJSONArray(dictionary);
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("value").equals(value)) {
                return options.getJSONObject(i).getString("text");
            }
        }
        return value;
    }

    /** Whether x lies in "lo-hi" (lo &lt; x &lt;= hi, either end may be left open); "" holds every x. */
    private static boolean inRange(String range, double x) {
        int dash = range.indexOf('-');
        String lo = dash < 0 ? "" : range.substring(0, dash);
        String hi = dash < 0 ? range : range.substring(dash + 1);
        return (lo.isEmpty() || x > Double.parseDouble(lo)) && (hi.isEmpty() || x <= Double.parseDouble(hi));
    }

    private static int number(String text, int otherwise) {
        try {
            return (int) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}

package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in backend: banners, content slots and pages, hot words, car activities, the
 * ticker, messages and help. Seed key "content": banners (by code; "select_date" is the special
 * offer), nodes (content pages by code, in a slot or group named by "parent": the home and
 * discount slots, "help", "about"), hotWords, activities (cars of the promoted lists by
 * carActivity and position, with the car ids of the "cars" seed), ticker lines, messages.
 */
class Content {
    private final List<JSONObject> banners, nodes, hotWords, activities, messages;
    private final JSONArray ticker;

    private Content(JSONObject seed) throws Exception {
        banners = list(seed, "banners");
        nodes = list(seed, "nodes");
        hotWords = list(seed, "hotWords");
        activities = list(seed, "activities");
        messages = list(seed, "messages");
        ticker = seed.getJSONArray("ticker");
    }

    static void register(Backend b) throws Exception {
        Content c = new Content(b.seed.getJSONObject("content"));
        b.route("/banner/getBannerByCode.html", r -> Backend.array(c.banners(b, r.get("code"))));
        b.route("/banner/getSelectDate.html", r -> {
            List<JSONObject> offers = c.banners(b, "select_date");
            return offers.isEmpty() ? Backend.fail("暂无特惠") : Backend.ok("msg", new JSONObject()
                    .put("picPath", offers.get(0).getString("picture")).put("webUrl", offers.get(0).getString("url")));
        });
        b.route("/node/getPageNode.html", r -> Backend.ok("msg", new JSONObject().put("rows",
                Backend.array(c.find(c.nodes, "parent", r.get("code"))))));
        b.route("/common/m-arcCont.html", r -> {
            List<JSONObject> found = c.find(c.nodes, "code", r.get("code"));
            found.addAll(c.find(c.nodes, "parent", r.get("code")));
            return found.isEmpty() ? new Backend.Page("暂无内容", "")
                    : new Backend.Page(found.get(0).getString("title"), found.get(0).getString("content"));
        });
        b.route("/node/getHelpList.html", r -> {
            JSONArray topics = new JSONArray();
            for (JSONObject node : c.find(c.nodes, "parent", "help")) {
                topics.put(new JSONObject(node, new String[]{"id", "title", "subtitle", "updateTime"}));
            }
            return Backend.ok("msg", topics);
        });
        b.route("/node/getNodeDetail.html", r -> {
            List<JSONObject> found = c.find(c.nodes, "id", r.get("id"));
            return found.isEmpty() ? Backend.fail("没有此内容") : Backend.ok("id", r.get("id"),
                    "title", found.get(0).getString("title"), "content", found.get(0).getString("content"));
        });
        b.route("/search/getlist.html", r -> {
            List<JSONObject> words = new ArrayList<JSONObject>(c.hotWords);
            words.sort((x, y) -> y.optInt("hits") - x.optInt("hits"));
            return new JSONObject().put("rows", Backend.array(words));
        });
        b.route("/carapp/getlist.html", r -> {
            List<JSONObject> found = c.find(c.find(c.activities, "carActivity", r.get("carActivity")), "position", r.get("position"));
            int rows = Math.max(1, parse(r.get("rows"), 10)), from = (Math.max(1, parse(r.get("page"), 1)) - 1) * rows;
            return new JSONObject().put("total", found.size())
                    .put("rows", Backend.array(found.subList(Math.min(from, found.size()), Math.min(from + rows, found.size()))));
        });
        b.route("/message/getTopMessage.html", r -> c.ticker);
        b.route("/message/getMessageList.html", r -> {
            List<JSONObject> mine = c.find(c.messages, "userId", r.get("userId"));
            mine.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
            return Backend.ok("msg", new JSONObject().put("total", mine.size()).put("rows", Backend.array(mine)));
        });
        b.route("/message/updateMsg.html", r -> {
            List<JSONObject> found = c.find(c.messages, "id", r.get("id"));
            if (found.isEmpty()) {
                return Backend.fail("消息不存在");
            }
            found.get(0).put("status", "1");
            return Backend.ok();
        });
    }

    /** The banners of the code, their links made whole on this server. */
    private List<JSONObject> banners(Backend b, String code) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject banner : find(banners, "code", code)) {
            String url = banner.getString("url");
            found.add(new JSONObject(banner.toString()).put("url", url.isEmpty() ? "" : b.url() + url));
        }
        return found;
    }

    /** The rows whose field equals the value (an empty value matches nothing). */
    private List<JSONObject> find(List<JSONObject> rows, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (!value.isEmpty() && row.optString(field).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<JSONObject> list(JSONObject seed, String key) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = seed.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            rows.add(new JSONObject(array.getJSONObject(i).toString()));
        }
        return rows;
    }

    private static int parse(String number, int otherwise) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

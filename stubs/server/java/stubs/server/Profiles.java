package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the stand-in backend (it stands in for the app's own server): the borrower's profile
 * and its two reviews, the credit files and their images, the contract, the lists of the
 * profile forms and the user's summary. Seed "profiles": the review texts by state, the form
 * lists by typeCode, region names by code, and records by userId (review state and the profile
 * as the app sends it). A user without a record is at editBasicInfo with an empty profile.
 * A saved profile moves editBasicInfo (or firstAuditFail) to firstAuditing; saved credit files
 * move firstAuditSuccess (or SecondAuditFail) to SecondAuditing. Deciding a review is the
 * lender's staff's work: decide(...) does it, and no path of the server reaches it.
 */
public class Profiles {
    private static final Map<Backend, Profiles> ALL = Collections.synchronizedMap(new WeakHashMap<Backend, Profiles>());
    /** Profile keys the profile pages read outside their optional blocks. */
    private static final String[] REQUIRED = {"chineseName", "birthday", "gender", "certificateNo", "mobile",
            "higestDegree", "domicileProvince", "domicileCity", "domicilePlace", "marriageStatus", "housingStatus",
            "career", "companyName", "companyAge", "deptName", "officeTel", "personnelTel", "companyProvince",
            "companyCity", "companyAddr", "income", "otherIncome", "isLicence", "monExpense"};
    /** Credit files every borrower hands in; married ones add marriageCert. */
    private static final String[] FILES = {"idCardFront", "idCardBack", "withIdcardPhoto", "accountFlow",
            "bankCreditReport", "residenceProof"};

    private final Backend b;
    private final JSONObject seed;
    /** Records by userId: state, opinion, detail (keys as the readers spell them), files, granted, contractId. */
    private final Map<String, JSONObject> records = new HashMap<String, JSONObject>();
    /** Uploaded images by their url. */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private Profiles(Backend b) throws Exception {
        this.b = b;
        seed = b.seed.getJSONObject("profiles");
        JSONObject seeded = seed.getJSONObject("records");
        for (Iterator<String> ids = seeded.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject rec = seeded.getJSONObject(id);
            records.put(id, new JSONObject().put("state", rec.getString("state")).put("opinion", "")
                    .put("detail", detail(rec.getJSONObject("profile"))));
        }
    }

    static void register(Backend b) throws Exception {
        final Profiles p = new Profiles(b);
        ALL.put(b, p);
        b.route("/user/auditStatus.html", r -> {
            JSONObject rec = p.record(r.get("userId"));
            String state = rec.getString("state");
            return new JSONObject().put("success", String.valueOf(state.endsWith("Success"))).put("msg", state)
                    .put("stationMessage", p.seed.getJSONObject("texts").getString(state))
                    .put("auditOpinion", rec.getString("opinion"));
        });
        b.route("/user/getLoanUserById.html", r -> new JSONObject().put("detail", p.record(r.get("userId")).getJSONObject("detail")));
        b.route("/user/modifyLoanUser.html", p::modify);
        b.route("/dictionary/getCheckBoxByCode.html", r -> {
            JSONArray list = p.seed.getJSONObject("checkBoxes").optJSONArray(r.get("typeCode"));
            return list == null ? new JSONArray() : list;
        });
        b.route("/common/uploadImageForBase64.html", r -> {
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.get("images"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return new JSONObject().put("state", "ERROR").put("msg", "图片数据无效");
            }
            final byte[] stored = image;
            String url = "/upload/credit/" + b.newId() + ".jpg";
            p.images.put(url, stored);
            b.route(url, q -> stored);
            return new JSONObject().put("state", "SUCCESS").put("url", url);
        });
        b.route("/contract/down.html", p::contract);
        b.route("/user/getUserById.html", r -> {
            JSONObject user = b.users.get(r.get("userId"));
            return user == null ? Backend.fail("用户不存在") : Backend.ok("msg", new JSONArray().put(new JSONObject()
                    .put("userId", user.getString("userId")).put("mobile", user.getString("mobile")).put("name", user.optString("name"))));
        });
    }

    /**
     * The lender's staff decide the user's pending review (firstAuditing or SecondAuditing):
     * approved or rejected, with their opinion. Approving the second review grants the loan, and
     * with it the contract.
     */
    public static void decide(Backend b, String userId, boolean approve, String opinion) throws Exception {
        Profiles p = ALL.get(b);
        synchronized (b) {
            JSONObject rec = p.records.get(userId);
            String state = rec == null ? "" : rec.getString("state");
            String review = state.equals("firstAuditing") ? "first" : state.equals("SecondAuditing") ? "Second" : null;
            if (review == null) {
                throw new IllegalStateException("no review pending for user " + userId + " (" + state + ")");
            }
            rec.put("state", review + (approve ? "AuditSuccess" : "AuditFail")).put("opinion", opinion);
            if (approve && review.equals("Second")) {
                rec.put("granted", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("contractId", b.newId());
            }
        }
    }

    /** The credit files' urls that the user handed in, by their keys, as the lender's staff see them. */
    public static JSONObject files(Backend b, String userId) {
        return ALL.get(b).records.get(userId).optJSONObject("files");
    }

    /** The user's profile as it stands: the holder's name and certificate for a card bound to them. */
    static JSONObject detail(Backend b, String userId) throws Exception {
        return ALL.get(b).record(userId).getJSONObject("detail");
    }

    /** The user's record; a user without one (or an unknown id, not kept) is at editBasicInfo. */
    private JSONObject record(String userId) throws Exception {
        JSONObject rec = records.get(userId);
        if (rec == null) {
            rec = new JSONObject().put("state", "editBasicInfo").put("opinion", "").put("detail", new JSONObject());
            if (b.users.containsKey(userId)) {
                records.put(userId, rec);
            }
        }
        return rec;
    }

    /** Saves the profile (borrowerDetailStr) or the credit files' urls (borrowerAuthFileStr). */
    private Object modify(Backend.Request r) throws Exception {
        if (!b.users.containsKey(r.get("userId"))) {
            return Backend.fail("请先登录");
        }
        JSONObject rec = record(r.get("userId"));
        String state = rec.getString("state");
        if (!r.get("borrowerDetailStr").isEmpty()) {
            if (!state.matches("editBasicInfo|firstAuditing|firstAuditFail")) {
                return Backend.fail("个人信息已通过初审，不能修改");
            }
            JSONObject detail = detail(new JSONObject(r.get("borrowerDetailStr")));
            if (detail == null) {
                return Backend.fail("个人信息不完整");
            }
            rec.put("detail", detail).put("state", "firstAuditing").put("opinion", "");
            return Backend.ok();
        }
        if (r.get("borrowerAuthFileStr").isEmpty()) {
            return Backend.fail("没有要保存的资料");
        }
        if (!state.matches("firstAuditSuccess|SecondAuditFail")) {
            return Backend.fail("初审通过后才能提交征信资料");
        }
        JSONObject files = new JSONObject(r.get("borrowerAuthFileStr"));
        boolean married = rec.getJSONObject("detail").optString("marriageStatus").equals("yh");
        for (String key : FILES) {
            if (!images.containsKey(files.optString(key)) || married && !images.containsKey(files.optString("marriageCert"))) {
                return Backend.fail("征信资料不完整");
            }
        }
        rec.put("files", files).put("state", "SecondAuditing").put("opinion", "");
        return Backend.ok();
    }

    /**
     * The profile as the readers spell it, or null when a required field is missing: the region
     * names beside the codes, companycity and provice as the readers spell them, housingArea a
     * number.
     */
    private JSONObject detail(JSONObject profile) throws Exception {
        for (String key : REQUIRED) {
            if (profile.optString(key).isEmpty()) {
                return null;
            }
        }
        if (!profile.getString("higestDegree").matches("[1-5]") || !profile.getString("marriageStatus").matches("so|yh|wh|ly")
                || !profile.optString("housingArea").matches("|\\d+(\\.\\d+)?") || !profile.getString("monExpense").contains("-")) {
            return null;
        }
        JSONObject detail = new JSONObject(profile.toString());
        detail.remove("housingArea");
        if (!profile.optString("housingArea").isEmpty()) {
            detail.put("housingArea", Double.parseDouble(profile.getString("housingArea")));
        }
        String[][] names = {{"domicileProvince", "domicileProvinceName"}, {"domicileCity", "domicileCityName"},
                {"domicileCounty", "domicileCountyName"}, {"companyProvince", "companyProvinceName"},
                {"companyCity", "companycityname"}, {"companyCounty", "companyCountyName"}, {"province", "provicename"},
                {"city", "cityname"}, {"county", "countyname"}};
        JSONObject regions = seed.getJSONObject("regions");
        for (String[] name : names) {
            detail.put(name[1], regions.optString(profile.optString(name[0])));
        }
        detail.put("companycity", profile.getString("companyCity")).put("provice", profile.optString("province"));
        return detail;
    }

    /** The contract of the granted loan: the borrower's data and the user's order. */
    private Object contract(Backend.Request r) throws Exception {
        JSONObject rec = record(r.get("userId"));
        if (!rec.has("granted")) {
            return new JSONObject().put("success", "false").put("msg", new JSONObject());
        }
        JSONObject d = rec.getJSONObject("detail");
        StringBuilder html = new StringBuilder("<h3>汽车分期贷款合同</h3><p>借款人：" + d.getString("chineseName")
                + "，身份证号：" + d.getString("certificateNo") + "，手机：" + d.getString("mobile") + "</p>");
        for (JSONObject order : b.orders) {
            if (order.optString("userId").equals(r.get("userId"))) {
                html.append("<p>车款：").append(order.optString("carAmount")).append("元，首付：")
                        .append(order.optString("downPaymentAmount")).append("元，分期金额：").append(order.optString("instalmentAmount"))
                        .append("元，分").append(order.optString("instalmentPeriod")).append("期，月供：")
                        .append(order.optString("monthRepayment")).append("元</p>");
            }
        }
        html.append("<p>签订日期：").append(rec.getString("granted")).append("</p>");
        return Backend.ok("msg", new JSONObject().put("id", rec.getString("contractId")).put("contractName", "汽车分期贷款合同")
                .put("updateTime", rec.getString("granted")).put("templateContent", html.toString()));
    }
}

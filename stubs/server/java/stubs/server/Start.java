package stubs.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in backend: the version check, the image base and the update download.
 * The version comes from the seed's "appVersion" ({"verison","path"}), read at each request, so a
 * test may raise b.seed's version before the app starts to offer an update. The package path is
 * read once, when the server starts and registers the package's route.
 */
class Start {
    static void register(final Backend b) throws Exception {
        final JSONObject version = b.seed.getJSONObject("appVersion");
        final String path = version.getString("path");
        b.route("/businessconfig/getBusConfigCode.html", r -> r.get("title").equals("app_version")
                ? new JSONObject().put("verison", version.getString("verison")).put("path", path)
                : Backend.fail("no such config: " + r.get("title")));
        b.route("/banner/getFileUrl.html", r -> new JSONObject().put("file_url", b.url()));
        // the package the path names, built for the version the server holds
        b.route(path, r -> ("zerostage package, version " + version.getString("verison"))
                .getBytes(StandardCharsets.UTF_8));
    }
}

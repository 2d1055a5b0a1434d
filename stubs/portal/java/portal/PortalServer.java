/*
 * Stand-in for the portal server, which can't be had here. It signs in the users of
 * users.properties, issues and refreshes OAuth tokens, serves menu.json to a live access token,
 * resets passwords and serves the portal's pages, each defining currentPage().
 */
package portal;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer extends Dispatcher {

    private static final String HOST_MARK = "{host}";

    public final MockWebServer server = new MockWebServer();
    private final int tokenSeconds;
    private final Properties users = new Properties();
    private final String menu;
    private final byte[] icon;
    /** page path (from the host's root) -> the name its currentPage() returns */
    private final Map<String, String> pages = new HashMap<>();
    /** live access token -> when it expires (ms) */
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    /** unspent refresh token -> its user */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the portal on the address and port of baseUrl; tokens live tokenSeconds. */
    public PortalServer(String baseUrl, int tokenSeconds) throws IOException {
        this.tokenSeconds = tokenSeconds;
        users.load(data("users.properties"));
        menu = new String(readAll("menu.json"), StandardCharsets.UTF_8);
        icon = readAll("icon.png");
        pages.put("area-personale/dashboard", "dashboard");
        pages.put("area-personale/logout", "logout");
        try {
            addMenuPages(new JSONObject(menu).getJSONArray("items"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.setDispatcher(this);
        URI uri = URI.create(baseUrl);
        server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
    }

    private void addMenuPages(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String uri = item.getString("uri");
            if (uri.startsWith(HOST_MARK)) {
                pages.put(uri.substring(HOST_MARK.length()), item.getString("name"));
            }
            if (item.has("items")) {
                addMenuPages(item.getJSONArray("items"));
            }
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("/+", "/").substring(1);
        String token = liveToken(request.getHeader("Authorization"));
        switch (path) {
            case "area-personale/oauth/v2/token":
                HttpUrl form = form(request);
                String password = users.getProperty(String.valueOf(form.queryParameter("username")));
                if ("POST".equals(request.getMethod()) && password != null && password.equals(form.queryParameter("password"))) {
                    return newTokens(form.queryParameter("username"));
                }
                return json(400, "{\"error\":\"invalid_grant\"}");
            case "oauth/v2/token":
                String user = "refresh_token".equals(url.queryParameter("grant_type"))
                        ? refreshTokens.remove(String.valueOf(url.queryParameter("refresh_token"))) : null;
                if (user != null) {
                    return newTokens(user);
                }
                return json(400, "{\"error\":\"invalid_grant\"}");
            case "area-personale/menu.json":
                if (token == null) {
                    return json(401, "{\"error\":\"invalid_grant\"}");
                }
                return json(200, menu.replace(HOST_MARK, "http://" + request.getHeader("Host") + "/"));
            case "area-personale/api/reset-password":
                return new MockResponse().setResponseCode(users.containsKey(String.valueOf(form(request).queryParameter("username"))) ? 200 : 404);
            case "area-personale/icons/veicolo.png":
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(icon));
            case "area-personale/rete-assistenza":
                return page("rete_assistenza");
            default:
                if (!pages.containsKey(path)) {
                    return new MockResponse().setResponseCode(404);
                }
                if (token == null) {
                    return json(401, "{\"error\":\"invalid_grant\"}");
                }
                if (path.equals("area-personale/logout")) {
                    accessTokens.remove(token);
                }
                return page(pages.get(path));
        }
    }

    /** The access token of a "Bearer" header, while it lives; else null. */
    private String liveToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring("Bearer ".length());
        Long expires = accessTokens.get(token);
        return expires != null && expires > System.currentTimeMillis() ? token : null;
    }

    private MockResponse newTokens(String user) {
        String access = new BigInteger(128, random).toString(16);
        String refresh = new BigInteger(128, random).toString(16);
        accessTokens.put(access, System.currentTimeMillis() + tokenSeconds * 1000L);
        refreshTokens.put(refresh, user);
        return json(200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"expires_in\":" + tokenSeconds + "}");
    }

    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().readUtf8());
    }

    private static MockResponse page(String name) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                "<html><head><script>function currentPage() { return \"" + name + "\"; }</script></head>"
                        + "<body><h1>" + name + "</h1></body></html>");
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static InputStream data(String name) {
        return PortalServer.class.getResourceAsStream("/" + name);
    }

    private static byte[] readAll(String name) throws IOException {
        try (InputStream in = data(name)) {
            return in.readAllBytes();
        }
    }
}

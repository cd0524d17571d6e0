package userserver;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.IMServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the user server (outside code: the platform's user web service, hr-imsdk-ws) and for
 * the IM service's REST API that the app's admin account calls, on loopback. The user server
 * answers login (321001), user by id (321003) and user search (321004) over the users of
 * accounts.json; the REST API imports IM accounts and sets profiles in IMServer, which
 * accounts.json also seeds with friends, a group and messages; the audio/video call service's
 * account server (/nimserver/) hands out call accounts. Started by the app's start and by
 * tests: start() listens where the module's settings (EnvConfigCache) name the user server,
 * 127.0.0.1:9078, and (re)seeds.
 */
public class UserServer {
    private static final String DATA = "stubs/userserver/accounts.json";
    private static HttpServer server;
    private static JSONArray users;
    /** The audio/video call service's accounts (accid to token). */
    private static final Map<String, String> callAccounts = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server == null) {
            URI setting = URI.create(EnvConfigCache.getInstance().getHerenUrlFromConfig());
            server = HttpServer.create(new InetSocketAddress(setting.getHost(), setting.getPort()), 0);
            server.createContext("/", UserServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        seed(JSON.parseObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8)));
    }

    private static void seed(JSONObject data) {
        users = data.getJSONArray("users");
        callAccounts.clear();
        IMServer.reset();
        for (Object o : data.getJSONArray("imAccounts")) {
            JSONObject a = (JSONObject) o;
            IMServer.addAccount(a.getString("identifier"), a.getString("password"));
            IMServer.setProfile(a.getString("identifier"), a.getString("nick"), "", "{\"A\":\"" + a.getString("userType") + "\"}", null);
        }
        for (Object o : data.getJSONArray("friends")) {
            JSONObject f = (JSONObject) o;
            IMServer.befriend(f.getString("user"), f.getString("friend"), f.getString("group"));
        }
        Map<String, String> groupIds = new HashMap<>();
        for (Object o : data.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            groupIds.put(g.getString("name"), IMServer.addGroup(g.getString("name"), g.getString("type"), g.getString("owner"),
                    g.getJSONArray("members").toJavaList(String.class), g.getString("notification")));
        }
        for (Object o : data.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            boolean group = m.containsKey("group");
            IMServer.sendText(m.getString("from"), group ? TIMConversationType.Group : TIMConversationType.C2C,
                    group ? groupIds.get(m.getString("group")) : m.getString("to"), m.getString("text"));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            final String path = exchange.getRequestURI().getPath();
            final JSONObject request = path.contains("/nimserver/") ? form(body.toString("UTF-8"))
                    : JSON.parseObject(body.size() == 0 ? "{}" : body.toString("UTF-8"));
            FutureTask<JSONObject> task = new FutureTask<>(() -> answer(path, request));
            new Handler(Looper.getMainLooper()).post(task);
            answer = task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            answer = new JSONObject();
            answer.put("code", "500");
            answer.put("message", String.valueOf(e));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs on the main looper, where the IM service's state lives. */
    private static JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject answer = new JSONObject();
        if (path.endsWith("/321001")) {
            JSONObject user = find("userName", request.getString("userName"));
            boolean ok = user != null && md5(md5(user.getString("password")).toUpperCase()).toUpperCase().equals(request.getString("password"));
            answer.put("code", ok ? "0" : "1");
            answer.put("message", ok ? "" : "用户名或密码错误");
            if (ok) answer.put("data", record(user));
        } else if (path.endsWith("/321003")) {
            JSONObject user = find("herenId", request.getString("herenId"));
            answer.put("code", user == null ? "1" : "0");
            answer.put("message", user == null ? "用户不存在" : "");
            if (user != null) answer.put("data", record(user));
        } else if (path.endsWith("/321004")) {
            String criteria = request.getString("searchCriteria");
            int page = Math.max(1, request.getIntValue("pageIndex")), size = Math.max(1, request.getIntValue("pageSize"));
            JSONArray found = new JSONArray();
            for (Object o : users) {
                JSONObject u = (JSONObject) o;
                if (criteria != null && !criteria.isEmpty() && (u.getString("herenId").equals(criteria) || u.getString("displayName").contains(criteria)
                        || u.getString("userName").equals(criteria) || u.getString("idCard").equals(criteria))) found.add(record(u));
            }
            answer.put("code", "0");
            answer.put("total", found.size());
            answer.put("data", new JSONArray(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))));
        } else if (path.endsWith("/im_open_login_svc/account_import")) {
            // Any caller is served, here and in portrait_set: the sdkappid, identifier and usersig
            // query parameters, which the real REST API checks, are never read.
            boolean created = IMServer.addAccount(request.getString("Identifier"), request.getString("Password"));
            answer.put("ActionStatus", created ? "OK" : "FAIL");
            answer.put("ErrorCode", created ? 0 : 70402);
        } else if (path.endsWith("/profile/portrait_set")) {
            // Only the nick, image, signature and allow-type tags take effect here, while the real
            // portrait_set also sets the other standard profile tags.
            String id = request.getString("From_Account");
            if (IMServer.password(id) == null) {
                answer.put("ActionStatus", "FAIL");
                answer.put("ErrorCode", 40003);
            } else {
                Map<String, String> items = new HashMap<>();
                for (Object o : request.getJSONArray("ProfileItem")) items.put(((JSONObject) o).getString("Tag"), ((JSONObject) o).getString("Value"));
                String allow = items.get("Tag_Profile_IM_AllowType");
                IMServer.setProfile(id, items.get("Tag_Profile_IM_Nick"), items.get("Tag_Profile_IM_Image"), items.get("Tag_Profile_IM_SelfSignature"),
                        allow == null ? null : allow.endsWith("AllowAny") ? TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY
                                : allow.endsWith("DenyAny") ? TIMFriendAllowType.TIM_FRIEND_DENY_ANY : TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
                answer.put("ActionStatus", "OK");
                answer.put("ErrorCode", 0);
            }
        } else if (path.endsWith("/nimserver/user/create.action") || path.endsWith("/nimserver/user/refreshToken.action")) {
            // The AppKey and CheckSum headers that the real account server requires are never
            // checked, and a token sent with create is ignored, so every token here is random.
            String accid = request.getString("accid");
            boolean create = path.endsWith("create.action");
            if (accid == null || create == callAccounts.containsKey(accid)) {
                answer.put("code", 414);
                answer.put("desc", create ? "already register" : "not register");
            } else {
                callAccounts.put(accid, UUID.randomUUID().toString().replace("-", ""));
                JSONObject info = new JSONObject();
                info.put("accid", accid);
                info.put("token", callAccounts.get(accid));
                answer.put("code", 200);
                answer.put("info", info);
            }
        } else {
            answer.put("code", "404");
            answer.put("message", "no such service: " + path);
        }
        return answer;
    }

    /** A form body (a=1&b=2) as a JSON object. */
    private static JSONObject form(String body) throws Exception {
        JSONObject json = new JSONObject();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) json.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return json;
    }

    private static JSONObject find(String key, String value) {
        for (Object o : users) {
            if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    /** The user as the server hands it out: without the password. */
    private static JSONObject record(JSONObject user) {
        JSONObject r = (JSONObject) user.clone();
        r.remove("password");
        r.put("imageUrl", "");
        r.put("imageUrl100", "");
        return r;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}

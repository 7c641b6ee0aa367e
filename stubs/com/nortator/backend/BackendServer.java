// Stand-in for the app's backend (api /v2, object storage, KF5 helpdesk): a small HTTP server keeping its data in memory.
package com.nortator.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend on this machine. Every reply of /v2 is {status, message, data}: status 1 is success, 0 a
 * failure (bad or missing params, unknown token), -3 an unknown account or a wrong password (auth/owner,
 * auth/token) or an update that changes nothing (user/update). Params come from the query and from a form or
 * multipart body alike; "token" is the one that auth/token issued.
 * <pre>
 * /v2/auth/owner      account, password          -> {temptoken, access}; -3 when the account is unknown
 * /v2/auth/token      temptoken, access          -> {token, expire, user{uid, mail, nickname, signature, avatar}}; -3 wrong password
 * /v2/auth/open       appid, openid, nickname    -> as auth/token, for a third-party account (made on first use)
 * /v2/user/account    account                    -> 1 when free to register, 0 when taken
 * /v2/user/register   account, password, nickname
 * /v2/user/info       token[, fields=applist]    -> {uid, status, nickname, signature, avatar (URL), mail[, applist]}
 * /v2/user/update     token, userdata={nickname, signature, avatar (version), mail}
 * /v2/user/password   token, oldpass, newpass
 * /v2/note/insert     token, notelist=[note]     (and note/update: fields merged into the stored note)
 * /v2/note/pull       token, deadline            -> {list (changed since deadline, removed ones too), deadline}
 * /v2/note/more       token, offset, ROWS|rows   -> {list}: notes not removed with sortby below offset (0: from the top)
 * /v2/note/search     token, keywords, offset, rows -> {list}: as note/more, every keyword in title or content
 * /v2/note/info       token, gnid                -> the note
 * /v2/app/config                                 -> {_config{img_cdn_domain}}: this server's bucket "sample-pic"
 * /v2/upload/token?   token                      -> raw {AccessKeyId, AccessKeySecret, SecurityToken, Expiration}; 403 without a valid token
 * PUT|GET /bucket/key (object storage, path style as the OSS SDK sends it to an IP endpoint): PUT needs the
 *                     x-oss-security-token that upload/token issued; GET is public.
 * KF5 helpdesk, replies {error (0 = ok), message, data}:
 * /kf5/user/create    email[, name]              -> {user{id, email, name, userToken}}; error 1 when the email exists
 * /kf5/user/login     email                      -> {user}; error 1 when unknown
 * POST /kf5/ticket    userToken, title, content  -> {ticket{id, title, content, created, status}}
 * GET /kf5/ticket     userToken                  -> {tickets}
 * </pre>
 * Run alone: {@code ./start backend [port]}; in tests: {@link #start(int)} / {@link #stop()}, or {@link #ensure()}.
 */
public class BackendServer implements HttpHandler {

    /** The setting that points the app at a backend; its value is an origin such as http://127.0.0.1:8360. */
    public static final String PROPERTY = "funpin.server";
    public static final int DEFAULT_PORT = 8360;
    static final long TOKEN_LIFE = 30L * 24 * 3600, UPLOAD_LIFE = 3600;
    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static HttpServer server;

    static class User {
        int uid;
        int status = 1;
        String account, password, nickname, signature = "", mail = "", avatar = "";
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, String[]> temps = new HashMap<>();          // temptoken -> {access, account, password}
    private final Map<String, Object[]> tokens = new HashMap<>();         // token -> {User, expire s}
    private final Map<Integer, Map<String, JSONObject>> notes = new HashMap<>();
    private final Map<String, Long> uploads = new HashMap<>();            // security token -> expire ms
    private final Map<String, Object[]> objects = new HashMap<>();        // path -> {bytes, content type}
    private final Map<String, JSONObject> kfUsers = new HashMap<>();      // email -> user
    private final List<JSONObject> tickets = new ArrayList<>();
    private int nextUid = 10001, nextKfId = 1;
    private long version;

    /** Starts the server on 127.0.0.1 at the port (0: any free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new BackendServer());
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * Starts the server at the port that funpin.server names unless one already listens there; when the
     * property is unset it is set to http://127.0.0.1:8360 first. Returns the property's value.
     */
    public static synchronized String ensure() throws IOException {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            url = "http://127.0.0.1:" + DEFAULT_PORT;
            System.setProperty(PROPERTY, url);
        }
        try {
            start(URI.create(url).getPort());
        } catch (BindException running) {
            // another process serves that port already
        }
        return url;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", DEFAULT_PORT);
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + " (-D" + PROPERTY + "=http://127.0.0.1:" + port + ")");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // the raw target: a path such as //v2/... (NetConstants' host ends in '/') is no authority here
            String target = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            String path = URLDecoder.decode(target.replace("+", "%2B"), "UTF-8");
            if (path.startsWith("/v2/") || path.startsWith("/kf5/")) {
                Map<String, String> p = params(ex);
                int code = 200;
                Object reply;
                synchronized (this) {
                    if (path.equals("/v2/upload/token")) {
                        reply = uploadToken(p);
                        if (reply == null) {
                            code = 403;
                            reply = reply(0, "invalid token", null);
                        }
                    } else if (path.startsWith("/kf5/")) {
                        reply = kf5(path.substring(5), ex.getRequestMethod(), p);
                    } else {
                        reply = api(path.substring(4), p, ex.getRequestHeaders().getFirst("Host"));
                    }
                }
                send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                object(ex, path.substring(1));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- /v2 ----

    private Object api(String path, Map<String, String> p, String host) {
        switch (path) {
            case "auth/owner": return owner(p.get("account"), p.get("password"));
            case "auth/token": return login(p.get("temptoken"), p.get("access"));
            case "auth/open": return open(p);
            case "user/account":
                return accounts.containsKey(p.get("account")) ? reply(0, "account already registered", null)
                        : empty(p.get("account")) ? reply(0, "account is required", null) : reply(1, "account is free", null);
            case "user/register": return register(p.get("account"), p.get("password"), p.get("nickname"));
            case "app/config": {
                JSONObject config = new JSONObject();
                config.put("img_cdn_domain", (host == null ? "127.0.0.1" : host) + "/sample-pic");
                return reply(1, "ok", new JSONObject(map("_config", config)));
            }
            default:
        }
        User user = user(p.get("token"));
        if (user == null) return reply(0, "invalid token, please sign in", null);
        switch (path) {
            case "user/info": return reply(1, "ok", profile(user, host, p.get("fields")));
            case "user/update": return update(user, p.get("userdata"));
            case "user/password":
                if (!user.password.equals(p.get("oldpass"))) return reply(0, "old password is wrong", null);
                if (empty(p.get("newpass"))) return reply(0, "new password is required", null);
                user.password = p.get("newpass");
                return reply(1, "password changed", null);
            case "note/insert": return save(user, p.get("notelist"), false);
            case "note/update": return save(user, p.get("notelist"), true);
            case "note/pull": return pull(user, toInt(p.get("deadline")));
            case "note/more": {
                String rows = p.containsKey("ROWS") ? p.get("ROWS") : p.get("rows");
                return page(user, null, toInt(p.get("offset")), rows == null ? 30 : toInt(rows));
            }
            case "note/search": return page(user, p.get("keywords"), toInt(p.get("offset")), toInt(p.get("rows")));
            case "note/info": {
                JSONObject note = notes(user).get(p.get("gnid"));
                return note == null ? reply(0, "no such note", null) : reply(1, "ok", note);
            }
            default: return reply(0, "unknown path " + path, null);
        }
    }

    private JSONObject owner(String account, String password) {
        if (empty(account) || empty(password)) return reply(0, "account and password are required", null);
        if (!accounts.containsKey(account)) return reply(-3, "account does not exist", null);
        String temptoken = key(), access = key();
        temps.put(temptoken, new String[]{access, account, password});
        return reply(1, "ok", new JSONObject(map("temptoken", temptoken, "access", access)));
    }

    private JSONObject login(String temptoken, String access) {
        String[] temp = temptoken == null ? null : temps.get(temptoken);
        if (temp == null || !temp[0].equals(access)) return reply(0, "invalid temp token", null);
        temps.remove(temptoken);
        User user = accounts.get(temp[1]);
        if (user == null) return reply(-3, "account does not exist", null);
        if (!user.password.equals(temp[2])) return reply(-3, "wrong password", null);
        return reply(1, "signed in", session(user));
    }

    private JSONObject open(Map<String, String> p) {
        if (empty(p.get("appid")) || empty(p.get("openid"))) return reply(0, "appid and openid are required", null);
        String account = "open:" + p.get("appid") + ":" + p.get("openid");
        User user = accounts.get(account);
        if (user == null) user = newUser(account, key(), p.get("nickname"));
        return reply(1, "signed in", session(user));
    }

    private JSONObject register(String account, String password, String nickname) {
        if (empty(account) || empty(password)) return reply(0, "account and password are required", null);
        if (accounts.containsKey(account)) return reply(0, "account already registered", null);
        newUser(account, password, nickname);
        return reply(1, "registered", null);
    }

    private User newUser(String account, String password, String nickname) {
        User user = new User();
        user.uid = nextUid++;
        user.account = account;
        user.password = password;
        user.nickname = nickname == null ? "" : nickname;
        if (account.contains("@")) user.mail = account;
        accounts.put(account, user);
        users.put(user.uid, user);
        return user;
    }

    private JSONObject session(User user) {
        String token = key();
        long expire = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
        tokens.put(token, new Object[]{user, expire});
        JSONObject u = new JSONObject(map("uid", user.uid, "mail", user.mail, "nickname", user.nickname,
                "signature", user.signature, "avatar", user.avatar));
        return new JSONObject(map("token", token, "expire", expire, "user", u));
    }

    private User user(String token) {
        Object[] session = token == null ? null : tokens.get(token);
        if (session == null) return null;
        if ((Long) session[1] < System.currentTimeMillis() / 1000) {
            tokens.remove(token);
            return null;
        }
        return (User) session[0];
    }

    private JSONObject profile(User user, String host, String fields) {
        String avatar = user.avatar.isEmpty() ? ""
                : "http://" + host + "/sample-pic/avatar/" + user.uid + "?" + user.avatar;
        JSONObject data = new JSONObject(map("uid", user.uid, "status", user.status, "nickname", user.nickname,
                "signature", user.signature, "avatar", avatar, "mail", user.mail));
        if (fields != null && fields.contains("applist")) data.put("applist", new JSONArray());
        return data;
    }

    private JSONObject update(User user, String userdata) {
        JSONObject data = parseObject(userdata);
        if (data == null) return reply(0, "userdata is required", null);
        boolean changed = false;
        for (String field : new String[]{"nickname", "signature", "avatar", "mail"}) {
            String value = data.getString(field);
            if (value == null) continue;
            String old = field.equals("nickname") ? user.nickname : field.equals("signature") ? user.signature
                    : field.equals("avatar") ? user.avatar : user.mail;
            if (value.equals(old)) continue;
            changed = true;
            if (field.equals("nickname")) user.nickname = value;
            else if (field.equals("signature")) user.signature = value;
            else if (field.equals("avatar")) user.avatar = value;
            else user.mail = value;
        }
        return changed ? reply(1, "profile updated", null) : reply(-3, "nothing changed", null);
    }

    private Map<String, JSONObject> notes(User user) {
        Map<String, JSONObject> list = notes.get(user.uid);
        if (list == null) notes.put(user.uid, list = new LinkedHashMap<>());
        return list;
    }

    /** note/insert stores each note whole; note/update merges its fields into the stored one. */
    private JSONObject save(User user, String notelist, boolean merge) {
        JSONArray list;
        try {
            list = JSON.parseArray(notelist);
        } catch (Exception e) {
            list = null;
        }
        if (list == null) return reply(0, "notelist is required", null);
        Map<String, JSONObject> stored = notes(user);
        int count = 0;
        for (Object item : list) {
            if (!(item instanceof JSONObject) || empty(((JSONObject) item).getString("gnid"))) continue;
            JSONObject note = (JSONObject) item;
            // The client's own pending-sync flags are not the server's to keep.
            note.keySet().removeAll(Arrays.asList("addChannel", "removeChannel", "updateChannel"));
            JSONObject old = stored.get(note.getString("gnid"));
            if (merge && old != null) {
                old.putAll(note);
                note = old;
            }
            if (note.get("summary") == null) note.put("summary", summary(note.getString("content")));
            note.put("version", ++version);
            stored.put(note.getString("gnid"), note);
            count++;
        }
        return reply(1, count + " notes saved", null);
    }

    private JSONObject pull(User user, int deadline) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject note : notes(user).values()) {
            if (note.getLongValue("version") > deadline) list.add(note);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("sortby"), a.getLongValue("sortby")));
        return reply(1, "ok", new JSONObject(map("list", list, "deadline", version)));
    }

    /** Notes not removed, newest sortby first, below the cursor offset (0: from the top), matching every keyword. */
    private JSONObject page(User user, String keywords, int offset, int rows) {
        List<JSONObject> list = new ArrayList<>();
        String[] words = keywords == null ? new String[0] : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JSONObject note : notes(user).values()) {
            if (note.getIntValue("removed") == 1 || note.getIntValue("expunged") == 1) continue;
            if (offset > 0 && note.getLongValue("sortby") >= offset) continue;
            String text = (note.getString("title") + " " + note.getString("content")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) match &= text.contains(word);
            if (match) list.add(note);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("sortby"), a.getLongValue("sortby")));
        if (rows > 0 && list.size() > rows) list = list.subList(0, rows);
        return reply(1, "ok", new JSONObject(map("list", list)));
    }

    private static String summary(String content) {
        String text = content == null ? "" : content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    // ---- object storage ----

    private JSONObject uploadToken(Map<String, String> p) {
        if (user(p.get("token")) == null) return null;
        String securityToken = key();
        long expire = System.currentTimeMillis() + UPLOAD_LIFE * 1000;
        uploads.put(securityToken, expire);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject(map("AccessKeyId", "STS." + key().substring(0, 16), "AccessKeySecret", key(),
                "SecurityToken", securityToken, "Expiration", format.format(new Date(expire))));
    }

    private void object(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            byte[] body = read(ex.getRequestBody());
            Long expire;
            synchronized (this) {
                expire = uploads.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
            }
            // Only the security token and its expiry are checked here. OSS itself also verifies
            // the request's signature, made with the AccessKeySecret, which this server neither
            // keeps nor checks.
            if (expire == null || expire < System.currentTimeMillis() || path.isEmpty()) {
                ossError(ex, 403, "InvalidAccessKeyId", "The security token is not valid.");
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                objects.put(path, new Object[]{body, type == null ? "application/octet-stream" : type});
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            Object[] stored;
            synchronized (this) {
                stored = objects.get(path);
            }
            if (stored == null) {
                ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5((byte[]) stored[0]) + "\"");
            send(ex, 200, (String) stored[1], method.equals("HEAD") ? null : (byte[]) stored[0]);
        } else {
            ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private void ossError(HttpExchange ex, int code, String error, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Message>" + message
                + "</Message><RequestId>" + key().substring(0, 24) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- KF5 helpdesk ----

    private JSONObject kf5(String path, String method, Map<String, String> p) {
        String email = p.get("email");
        switch (path) {
            case "user/create": {
                if (empty(email)) return kfReply(1, "email is required", null);
                if (kfUsers.containsKey(email)) return kfReply(1, "user already exists", null);
                JSONObject user = new JSONObject(map("id", nextKfId++, "email", email,
                        "name", empty(p.get("name")) ? email : p.get("name"), "userToken", key()));
                kfUsers.put(email, user);
                return kfReply(0, "ok", new JSONObject(map("user", user)));
            }
            case "user/login": {
                JSONObject user = email == null ? null : kfUsers.get(email);
                return user == null ? kfReply(1, "user does not exist", null)
                        : kfReply(0, "ok", new JSONObject(map("user", user)));
            }
            case "ticket": {
                JSONObject user = null;
                for (JSONObject u : kfUsers.values()) {
                    if (u.getString("userToken").equals(p.get("userToken"))) user = u;
                }
                if (user == null) return kfReply(1, "invalid userToken", null);
                if (method.equals("GET")) {
                    List<JSONObject> own = new ArrayList<>();
                    for (JSONObject t : tickets) if (t.getIntValue("requester_id") == user.getIntValue("id")) own.add(t);
                    return kfReply(0, "ok", new JSONObject(map("tickets", own)));
                }
                if (empty(p.get("title")) || empty(p.get("content"))) return kfReply(1, "title and content are required", null);
                JSONObject ticket = new JSONObject(map("id", tickets.size() + 1, "requester_id", user.getIntValue("id"),
                        "title", p.get("title"), "content", p.get("content"),
                        "created", System.currentTimeMillis() / 1000, "status", "open"));
                tickets.add(ticket);
                return kfReply(0, "ok", new JSONObject(map("ticket", ticket)));
            }
            default: return kfReply(1, "unknown path " + path, null);
        }
    }

    // ---- helpers ----

    static JSONObject reply(int status, String message, Object data) {
        return new JSONObject(map("status", status, "message", message, "data", data));
    }

    static JSONObject kfReply(int error, String message, Object data) {
        return new JSONObject(map("error", error, "message", message, "data", data));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private String key() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject parseObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query params, then those of a form-encoded or multipart body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        if (type == null || body.length == 0) return p;
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void decodeForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}

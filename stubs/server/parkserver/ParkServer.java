// Stand-in for the app's back ends ParkService (…/ParkService/park/) and SsoService (…/SsoService/sso/), and for
// their SMS gateway (captchas are printed to stdout). A JDK HttpServer on 127.0.0.1 with an in-memory store seeded
// from seed.json; routes live in SsoRoutes, ParkRoutes and ZoneRoutes.
// Run: java -cp <test-classes>:<android-all jar> parkserver.ParkServer [port] [seed.json]
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ParkServer {

    interface Route {
        JSONObject run(Req r) throws Exception;
    }

    /** An answer {"status":0,"msg":...}. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static final List<String> IMAGED = Arrays.asList("banners", "activities", "teachers", "categories",
            "education", "healthy", "living", "lessons", "users");

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, ByteArrayOutputStream> parts = new HashMap<>();
    private final Random random = new Random();
    JSONObject seed;
    private int nextId = 5000;

    private ParkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    public static ParkServer start(int port) {
        return start(port, null);
    }

    /** seedPath null: "/seed.json" from the classpath, else stubs/server/seed.json. */
    public static ParkServer start(int port, String seedPath) {
        try {
            ParkServer s = new ParkServer(port);
            s.load(seedPath);
            SsoRoutes.add(s);
            ParkRoutes.add(s);
            ZoneRoutes.add(s);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last captcha sent to this phone and not used yet (what the SMS said). */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    /** Adds a row, e.g. a lesson the park has booked: keys and values in turn. */
    public synchronized void add(String table, Object... kv) {
        t(table).add(o(kv));
    }

    public static void main(String[] args) {
        ParkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
    }

    void sso(String path, Route route) {
        routes.put("SsoService/sso/" + path, route);
    }

    void park(String path, Route route) {
        routes.put("ParkService/park/" + path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String type = "application/json;charset=utf-8";
        byte[] out;
        int code = 200;
        try {
            if (path.startsWith("files/") || path.startsWith("img/")) {
                ex.getRequestBody().readAllBytes();
                String name = path.replaceFirst("@.*", "");
                byte[] data;
                synchronized (this) {
                    data = name.startsWith("img/") ? null : blobs.get(name.substring(6));
                }
                if (name.startsWith("img/")) {
                    data = name.endsWith(".mp4") ? new byte[0] : placeholder(name);
                }
                if (data == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    out = data;
                    type = name.endsWith(".mp4") || data.length > 8 && data[4] == 'f' && data[5] == 't' ? "video/mp4"
                            : data.length > 1 && data[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
                }
            } else {
                Route route = routes.get(path);
                JSONObject answer;
                if (route == null) {
                    code = 404;
                    answer = o("status", 0, "msg", "接口不存在");
                } else {
                    try {
                        Req r = new Req(ex);
                        synchronized (this) {
                            answer = route.run(r);
                        }
                        answer.put("status", 1);
                    } catch (Fail f) {
                        answer = o("status", 0, "msg", f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer = o("status", 0, "msg", "服务器异常");
                    }
                }
                out = answer.toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** A solid square PNG whose colour follows the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[96 * 96];
        Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.45f, 0.9f));
        img.setRGB(0, 0, 96, 96, px, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request

    /** The request's parameters from the query string, a urlencoded body or a multipart body. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/") && m.find()) {
                multipart(body, ("--" + m.group(1)).getBytes(ISO_8859_1));
            } else if (body.length > 0) {
                form(new String(body, UTF_8));
            }
        }

        private void form(String q) {
            if (q == null) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        private void multipart(byte[] b, byte[] delim) {
            int at = indexOf(b, delim, 0);
            while (at >= 0 && at + delim.length + 2 <= b.length && b[at + delim.length] != '-') {
                int start = at + delim.length + 2;
                int next = indexOf(b, delim, start);
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
                if (next < 0 || headEnd < 0) return;
                String head = new String(b, start, headEnd - start, UTF_8);
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
                int from = headEnd + 4, to = Math.max(from, next - 2);
                if (name.find()) {
                    if (head.contains("filename=")) files.put(name.group(1), Arrays.copyOfRange(b, from, to));
                    else p.put(name.group(1), new String(b, from, to - from, UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] b, byte[] key, int from) {
            outer:
            for (int i = from; i <= b.length - key.length; i++) {
                for (int j = 0; j < key.length; j++) if (b[i + j] != key[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The trimmed value, "" when missing (xUtils sends a null as "null"). */
        String s(String key) {
            String v = p.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = s(key);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    // ---------------------------------------------------------------- store

    List<JSONObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JSONObject get(String table, String id) {
        return one(table, "id", id);
    }

    JSONObject one(String table, String key, String value) {
        for (JSONObject row : t(table)) if (row.optString(key).equals(value)) return row;
        return null;
    }

    List<JSONObject> all(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : t(table)) if (row.optString(key).equals(value)) rows.add(row);
        return rows;
    }

    /** A row of the user's family, or a Fail with msg. */
    JSONObject mine(JSONObject user, String table, String id, String msg) {
        JSONObject row = get(table, id);
        if (row == null || !row.optString("familyId").equals(user.optString("familyId"))) throw new Fail(msg);
        return row;
    }

    JSONObject family(JSONObject user) {
        return get("families", user.optString("familyId"));
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newToken() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user the request's token belongs to. */
    JSONObject user(Req r) {
        String id = tokens.get(r.s("token"));
        JSONObject u = id == null ? null : get("users", id);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** What the app shows as a member's name. */
    static String name(JSONObject user) {
        return user.optString("realName").isEmpty() ? user.optString("memberName") : user.optString("realName");
    }

    /** A new login session: {"token":..., "dataset": user}. */
    JSONObject session(JSONObject user) {
        String token = newToken();
        tokens.put(token, user.optString("id"));
        return o("token", token, "dataset", SsoRoutes.userJson(user, false));
    }

    String phone(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return phone;
    }

    /** The SMS gateway: a new code for the phone, printed. */
    void sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println("[短信] " + phone + " 验证码：" + code);
    }

    /** Checks the captcha last sent to the phone and uses it up. */
    void useCaptcha(String phone, String code) {
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (!code.equals(captchas.get(phone))) throw new Fail("验证码错误");
        captchas.remove(phone);
    }

    JSONObject saveFile(byte[] data, boolean video) {
        String id = newId();
        blobs.put(id, data);
        String url = baseUrl() + "files/" + id;
        JSONObject file = o("id", id, "fileType", video ? 2 : 1, "fileURL", url,
                "thumbnail", video ? baseUrl() + "img/video-" + id + ".png" : url);
        t("files").add(file);
        return file;
    }

    // ---------------------------------------------------------------- JSON

    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            try {
                json.put(key, row.opt(key) == null ? "" : row.opt(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }

    static JSONArray pick(List<JSONObject> rows, String... keys) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(keys.length == 0 ? row : pick(row, keys));
        return array;
    }

    /** {"dataset": the rows from skip, at most rows of them (20 when not given)}. */
    static JSONObject page(Req r, List<JSONObject> rows, String... keys) {
        long skip = Math.max(0, r.l("skip")), n = r.p.containsKey("rows") ? r.l("rows") : 20;
        int from = (int) Math.min(skip, rows.size()), to = (int) Math.min(rows.size(), skip + Math.max(0, n));
        return o("dataset", pick(rows.subList(from, to), keys));
    }

    static List<JSONObject> sorted(List<JSONObject> rows, String key, boolean newestFirst) {
        Comparator<JSONObject> c = Comparator.comparingLong(row -> row.optLong(key));
        if (newestFirst) Collections.reverse(rows); // the later of two at the same time first
        rows.sort(newestFirst ? c.reversed() : c);
        return rows;
    }

    // ---------------------------------------------------------------- seed

    private void load(String path) throws Exception {
        InputStream in = path != null ? new FileInputStream(path) : ParkServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (InputStream stream = in) {
            seed = new JSONObject(new String(stream.readAllBytes(), UTF_8));
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today = c.getTimeInMillis() / 1000;
        JSONObject tables = seed.getJSONObject("tables");
        for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
            String table = it.next();
            JSONArray rows = tables.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                prepare(row, today);
                if (IMAGED.contains(table) && !row.has("image")) row.put("image", baseUrl() + "img/" + row.getString("id") + ".png");
                t(table).add(row);
            }
        }
        for (JSONObject category : t("categories")) {
            JSONArray courses = (JSONArray) category.remove("courses");
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                course.put("categoryId", category.getString("id"));
                if (!course.has("image")) course.put("image", baseUrl() + "img/" + course.getString("id") + ".png");
                course.put("image2", course.getString("image"));
                t("courses").add(course);
            }
        }
        placeLessons(today);
    }

    /** "img/…" strings become URLs of this server; "xDays": d becomes "x": today + d days (in seconds). */
    private void prepare(Object value, long today) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (array.get(i) instanceof String && array.getString(i).startsWith("img/")) array.put(i, baseUrl() + array.getString(i));
                else prepare(array.get(i), today);
            }
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) keys.add(it.next());
            for (String key : keys) {
                Object v = json.get(key);
                if (key.endsWith("Days")) {
                    json.remove(key);
                    json.put(key.substring(0, key.length() - 4), today + Math.round(((Number) v).doubleValue() * 86400));
                } else if (v instanceof String && ((String) v).startsWith("img/")) {
                    json.put(key, baseUrl() + v);
                } else {
                    prepare(v, today);
                }
            }
        }
    }

    /**
     * Lessons get "classTime" in the current month: today + "day" days at "hour"; a past lesson (status 1–3) that
     * would fall outside [month start, now), or an upcoming one (status 0) outside (now, month end), is spread
     * evenly over its interval instead.
     */
    private void placeLessons(long today) throws JSONException {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = c.getTimeInMillis() / 1000;
        c.add(Calendar.MONTH, 1);
        long monthEnd = c.getTimeInMillis() / 1000, now = now();
        for (String kind : new String[]{"past", "upcoming"}) {
            List<JSONObject> lessons = new ArrayList<>();
            for (JSONObject lesson : t("lessons")) if (lesson.optString("status").equals("0") == kind.equals("upcoming")) lessons.add(lesson);
            long lo = kind.equals("past") ? monthStart : now + 60, hi = kind.equals("past") ? now - 60 : monthEnd - 60;
            for (int i = 0; i < lessons.size(); i++) {
                JSONObject lesson = lessons.get(i);
                long time = today + lesson.getLong("day") * 86400 + Math.round(lesson.getDouble("hour") * 3600);
                if (time < lo || time > hi) time = lo + (hi - lo) * (i + 1) / (lessons.size() + 1) / 60 * 60;
                lesson.put("classTime", time);
            }
        }
    }
}

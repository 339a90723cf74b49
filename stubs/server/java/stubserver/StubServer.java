package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server (version check, users, follow, posts, star index, planets, moons, space
 * stations, stargazing, deep-sky list, update file), which can't be had here. Users, posts, deep-sky objects and
 * fixed sky texts come from the JSON files in stubserver/ on the class path; paging, filters, sorting, follow state,
 * new posts, moon phases, day length, rise/set times and a made-up but place-seeded weather are computed.
 * Images are generated solid PNGs. Run: java -cp <classes>:stubs/server/data:<gson> stubserver.StubServer PORT
 */
public class StubServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final double SYNODIC = 29.530588853;
    private static final long NEW_MOON = Instant.parse("2000-01-06T18:14:00Z").toEpochMilli();
    private static final long J2000 = Instant.parse("2000-01-01T12:00:00Z").toEpochMilli();
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] PHASES = {"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};
    private static final String[] ZODIAC = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    private static final String[] DIRS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] SKY = {"晴", "少云", "多云", "阴", "小雨"};
    private static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM-dd"), HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final HttpServer http;
    private final Map<String, Map<String, Object>> users = load("users.json");
    private final Map<String, Object> sky = load("sky.json");
    private final List<List<Object>> deepSky = load("deepsky.json");
    private final List<Map<String, Object>> posts = Collections.synchronizedList(new ArrayList<>()); // newest first
    private final Set<String> follows = new HashSet<>(); // "a>b": a follows b
    private final Set<String> failPaths = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private volatile boolean stopped;
    private boolean failAll;
    private int updateType;

    private StubServer(InetSocketAddress address) throws IOException {
        // posts.json rows: id, uid, likeCount, time, title, content, uids who commented, uids who collected
        for (List<?> a : StubServer.<List<List<?>>>load("posts.json")) {
            posts.add(0, m("id", a.get(0), "uid", a.get(1), "likeCount", a.get(2), "time", a.get(3), "title", a.get(4),
                    "content", a.get(5), "comments", a.get(6), "collects", a.get(7)));
        }
        for (Map.Entry<String, Map<String, Object>> u : users.entrySet()) {
            for (Object o : (List<?>) u.getValue().get("follows")) follows.add(u.getKey() + ">" + o);
        }
        http = HttpServer.create(address, 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(new InetSocketAddress(Integer.parseInt(args[0])));
        if (args.length > 1) s.setUpdateType(Integer.parseInt(args[1]));
        System.out.println("Stand-in server on port " + s.http.getAddress().getPort());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // not synchronized: HttpServer.stop waits for a running handler; a second call does nothing
    public void stop() {
        if (!stopped) http.stop(0);
        stopped = true;
    }

    /** true: every request answers HTTP 500; false: also clears the paths of failPath. */
    public synchronized void setFailing(boolean all) {
        failAll = all;
        if (!all) failPaths.clear();
    }

    public synchronized void failPath(String path) {
        failPaths.add(path);
    }

    public synchronized void setUpdateType(int type) {
        updateType = type;
    }

    /** The live post list, newest first (numbers are Long). */
    public List<Map<String, Object>> posts() {
        return posts;
    }

    /** 0 none, 1 me following uid, 2 uid following me, 3 both. */
    public synchronized int followState(int uid, int me) {
        return state(String.valueOf(uid), String.valueOf(me));
    }

    private int state(String uid, String me) {
        boolean mine = follows.contains(me + ">" + uid), theirs = follows.contains(uid + ">" + me);
        return mine ? (theirs ? 3 : 1) : (theirs ? 2 : 0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Object reply;
        int status = 200;
        if (failAll || failPaths.contains(path)) {
            reply = error(status = 500, "服务器错误");
        } else {
            try {
                reply = route(path, params(ex));
                if (reply == null) reply = error(status = 404, "not found");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(status = 500, e.toString());
            }
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            // relative file/page addresses in the data get this server's address as the client sees it
            String host = ex.getRequestHeaders().getFirst("Host"), base = host == null ? "\"" + baseUrl() : "\"http://" + host + "/";
            body = GSON.toJson(reply)
                    .replace("\"files/", base + "files/").replace("\"posts/", base + "posts/").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("files/")) return file(path.substring(6));
        if (path.startsWith("posts/")) {
            for (Map<String, Object> post : posts) {
                if (path.equals("posts/" + post.get("id"))) return "<html><body><h2>" + post.get("title") + "</h2><p>" + post.get("content") + "</p></body></html>";
            }
            return null;
        }
        double lon = dbl(p.get("lon")), lat = dbl(p.get("lat"));
        String uid = p.get("uid"), me = p.get("me");
        switch (path) {
            case "api/version":
                return ok(m("updateType", updateType, "updateDesc", "1. 新增深空天体列表\n2. 月相日历支持按日期查看\n3. 修复已知问题",
                        "updateUrl", "files/update_app.apk", "versionName", "2.1.0", "versionCode", 210));
            case "api/user/info":
            case "api/user/other": {
                Map<String, Object> u = users.get(uid);
                if (u == null) return error(404, "用户不存在");
                Map<String, Object> d = new LinkedHashMap<>(u);
                d.remove("follows");
                d.put("uid", uid);
                d.put("userId", Long.parseLong(uid));
                d.put("isFollow", me == null ? 0 : state(uid, me));
                return ok(d);
            }
            case "api/user/follow":
            case "api/user/unfollow":
            case "api/user/followState":
                if (me == null || me.isEmpty()) return error(401, "请先登录");
                if (!users.containsKey(uid) || uid.equals(me)) return error(400, "无法关注该用户");
                if (path.endsWith("/follow")) follows.add(me + ">" + uid);
                if (path.endsWith("unfollow")) follows.remove(me + ">" + uid);
                return ok(m("returnType", state(uid, me)));
            case "api/posts":
                return "POST".equals(p.get("method")) ? newPost(p) : posts(p);
            case "api/starIndex":
                return ok(starIndex(lon, lat));
            case "api/planet":
                return ok(forecasts(lon, lat, "moonsInfo", moons(LocalDate.now().minusDays(4), 9, lat), "planetInfo", sky.get("planets")));
            case "api/stargazing": {
                double age = age(LocalDate.now());
                return ok(forecasts(lon, lat, "weather", weather(ZonedDateTime.now(), lon, lat), "moon", m("image", "files/moon_" + phase(age) + ".png",
                        "bright", "" + bright(age), "moonPhase", PHASES[phase(age)]), "boTeReInfo", sky.get("bortleDetail"), "astroCal", astroCal()));
            }
            case "api/spaceStations":
                return ok(m("tiangongSeeStation", passes(0, lon, lat), "issSeeStation", passes(1, lon, lat)));
            case "api/moons": {
                LocalDate d = LocalDate.parse(p.get("date"));
                String dir = p.getOrDefault("dir", "around");
                LocalDate from = dir.equals("prev") ? d.minusDays(5) : dir.equals("next") ? d.plusDays(1) : d.minusDays(4);
                return ok(m("moonsInfo", moons(from, dir.equals("around") ? 9 : 5, p.containsKey("lat") ? lat : 35)));
            }
            case "api/deepSky":
                return deepSky(p.getOrDefault("type", "1"), p.getOrDefault("sort", "1"), page(p), lon, lat);
            default:
                return null;
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String s : all.split("&")) {
            int i = s.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
        }
        p.put("method", ex.getRequestMethod());
        return p;
    }

    // ---- posts ----

    private Map<String, Object> posts(Map<String, String> p) {
        String uid = p.get("uid"), type = p.getOrDefault("type", "0"), kw = p.get("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (posts) {
            for (Map<String, Object> post : posts) {
                boolean in = type.equals("1") ? String.valueOf(post.get("uid")).equals(uid)
                        : type.equals("2") ? has(post.get("comments"), uid) : !type.equals("3") || has(post.get("collects"), uid);
                if (in && (kw == null || kw.isEmpty() || ((String) post.get("title")).contains(kw) || ((String) post.get("content")).contains(kw))) {
                    list.add(post);
                }
            }
        }
        if ("2".equals(p.get("sort"))) list.sort(Comparator.comparingLong(o -> -num(o.get("likeCount"))));
        int page = page(p), from = Math.min((page - 1) * 10, list.size()), to = Math.min(from + 10, list.size());
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> post : list.subList(from, to)) data.add(view(post));
        return m("code", 200, "msg", "ok", "data", data, "hasMore", to < list.size());
    }

    private Map<String, Object> view(Map<String, Object> post) {
        Map<String, Object> v = new LinkedHashMap<>(post);
        Object id = post.get("id"), uid = post.get("uid");
        v.remove("comments");
        v.remove("collects");
        v.putIfAbsent("image", "files/post_" + id + ".png");
        v.put("url", "posts/" + id);
        v.put("userName", users.get(String.valueOf(uid)).get("userName"));
        v.put("avatar", "files/avatar_" + uid + ".png");
        return v;
    }

    private Map<String, Object> newPost(Map<String, String> p) {
        String uid = p.get("uid"), title = p.getOrDefault("title", "");
        if (uid == null || !users.containsKey(uid)) return error(401, "请先登录");
        if (title.trim().isEmpty()) return error(400, "请输入标题");
        long id = posts.size() + 1;
        Map<String, Object> post = m("id", id, "uid", Long.parseLong(uid), "likeCount", 0L,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "title", title,
                "content", p.getOrDefault("content", ""), "comments", new ArrayList<>(), "collects", new ArrayList<>());
        String image = p.get("image");
        if (image != null && !image.isEmpty()) {
            files.put("upload_" + id + ".jpg", Base64.getMimeDecoder().decode(image));
            post.put("image", "files/upload_" + id + ".jpg");
        }
        posts.add(0, post);
        return ok(m("id", id));
    }

    private Map<String, Object> topic(Map<String, Object> post) {
        return m("id", post.get("id"), "title", post.get("title"), "url", "posts/" + post.get("id"));
    }

    // ---- files ----

    private byte[] file(String name) throws IOException {
        byte[] b = files.get(name);
        if (b != null) return b;
        if (name.equals("update_app.apk")) {
            b = new byte[64 * 1024];
            new Random(7).nextBytes(b);
            b[0] = 'P';
            b[1] = 'K';
        } else if (name.endsWith(".png")) {
            // a small solid square, its colour taken from the name
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[32 * 32];
            Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
            img.setRGB(0, 0, 32, 32, px, 0, 32);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
        } else {
            return null;
        }
        files.put(name, b);
        return b;
    }

    // ---- sky ----

    private Map<String, Object> starIndex(double lon, double lat) {
        double age = age(LocalDate.now());
        Map<String, Object> gazing = gazings(lon, lat, 1).get(0), weather = weather(ZonedDateTime.now(), lon, lat);
        Map<String, Object> bortle = new LinkedHashMap<>((Map<String, Object>) sky.get("bortle"));
        bortle.put("desc", ((String) bortle.get("desc")).replace("{lon}", fmt(lon)).replace("{lat}", fmt(lat)));
        long score = num(gazing.get("conditions"));
        Map<String, Object> moon = m("image", "files/moon_" + phase(age) + ".png", "gazing", gazing.get("condes"),
                "gazingIcon", "files/gazing_" + score / 25 + ".png", "gazingText", "今晚观星指数 " + score,
                "weatherText", "云量" + weather.get("cloud") + "%，" + weather.get("text"),
                "moonText", PHASES[phase(age)] + "，亮度" + bright(age) + "%",
                "bottomText", "按经度" + fmt(lon) + "、纬度" + fmt(lat) + "计算，仅供参考");
        List<Map<String, Object>> liked;
        synchronized (posts) {
            liked = new ArrayList<>(posts);
        }
        liked.sort(Comparator.comparingLong(o -> -num(o.get("likeCount"))));
        return m("stargaZing", gazing, "weather", weather, "boTeReInfo", bortle, "moon", moon, "topicOne", topic(liked.get(0)),
                "topicTwo", topic(liked.get(1)), "topList", posts(m("type", "0", "sort", "1")).get("data"));
    }

    // the forecasts that planet and stargazing data share, plus the given entries
    private Map<String, Object> forecasts(double lon, double lat, Object... more) {
        Map<String, Object> d = m(more);
        d.putAll(m("stargaZing", gazings(lon, lat, 7), "qtzInfo", hourly(lon, lat, 3, 16), "seventyWeather", hourly(lon, lat, 1, 24),
                "fifteenWeather", daily(lon, lat)));
        return d;
    }

    private List<Map<String, Object>> moons(LocalDate from, int days, double lat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            LocalDate d = from.plusDays(i);
            double age = age(d), lam = sunLongitude(d) + age / SYNODIC * 360, dec = 23.44 * Math.sin(Math.toRadians(lam));
            double rise = 6 + age / SYNODIC * 24.8;
            int ph = phase(age);
            list.add(m("time", d.toString(), "date", d.format(MD), "week", WEEK[d.getDayOfWeek().getValue() - 1],
                    "image", "files/moon_" + ph + ".png", "phase", PHASES[ph], "bright", "" + bright(age),
                    "desc", String.format("月龄%.1f天，%s，亮度%d%%", age, PHASES[ph], bright(age)),
                    "sing", hm(rise), "fall", hm(rise + 12.4), "height", String.format("%.1f°", 90 - Math.abs(lat - dec)),
                    "position", ZODIAC[(int) (norm(lam) / 30)]));
        }
        return list;
    }

    private List<Map<String, Object>> gazings(double lon, double lat, int days) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            int c = cloud(d.atTime(22, 0).atZone(ZoneId.systemDefault()), lon, lat);
            int score = (int) Math.max(5, Math.round(100 - c * 0.7 - bright(age(d)) * 0.25));
            list.add(m("time", d.format(MD), "conditions", score,
                    "condes", score >= 80 ? "极佳" : score >= 60 ? "良好" : score >= 40 ? "一般" : "较差"));
        }
        return list;
    }

    // hourly forecast from now, every step hours; each item has the fields of both the hourly and the 晴天钟 beans
    private List<Map<String, Object>> hourly(double lon, double lat, int step, int n) {
        List<Map<String, Object>> list = new ArrayList<>();
        ZonedDateTime t = ZonedDateTime.now().withMinute(0).withSecond(0).withNano(0);
        for (int i = 0; i < n; i++, t = t.plusHours(step)) {
            Map<String, Object> w = weather(t, lon, lat);
            int c = cloud(t, lon, lat), level = Integer.parseInt((String) w.get("windScale"));
            w.putAll(m("date", t.format(MD), "time", t.format(DateTimeFormatter.ofPattern(step == 1 ? "HH:00" : "MM-dd HH:00")),
                    "windLevel", "" + level, "wind", "" + level, "windSpeed", "" + level * 5, "precip", c > 85 ? "0.6" : "0.0",
                    "pop", "" + Math.max(0, c - 60) * 2, "dew", "" + (Integer.parseInt((String) w.get("temp")) - (60 - c / 2) / 5),
                    "seeing", "" + (1 + noise(t.toEpochSecond() / 3600 + 9, lon, lat) % 5), "transparency", "" + (5 - c / 25)));
            list.add(w);
        }
        return list;
    }

    private List<Map<String, Object>> daily(double lon, double lat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            Map<String, Object> day = weather(d.atTime(14, 0).atZone(ZoneId.systemDefault()), lon, lat);
            list.add(m("date", d.format(MD), "week", i == 0 ? "今天" : WEEK[d.getDayOfWeek().getValue() - 1], "icon", day.get("weatherIcon"),
                    "textDay", day.get("text"), "tempMax", day.get("temp"),
                    "tempMin", weather(d.atTime(5, 0).atZone(ZoneId.systemDefault()), lon, lat).get("temp")));
        }
        return list;
    }

    private Map<String, Object> weather(ZonedDateTime t, double lon, double lat) {
        int c = cloud(t, lon, lat), idx = c < 20 ? 0 : c < 45 ? 1 : c < 75 ? 2 : c < 90 ? 3 : 4;
        long h = t.toEpochSecond() / 3600;
        double season = -Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365) * (lat < 0 ? -1 : 1);
        long temp = Math.round(22 - 0.3 * Math.abs(lat) + 12 * season + 5 * Math.sin(2 * Math.PI * (t.getHour() - 9) / 24) - c * 0.03);
        return m("text", SKY[idx], "temp", "" + temp, "cloud", "" + c, "pmGrade", noise(h / 24, lon, lat) < 70 ? "优" : "良",
                "weatherIcon", "files/w_" + idx + ".png", "humidity", "" + (40 + c / 2), "windDir", DIRS[noise(h / 6, lat, lon) % 8],
                "windScale", "" + (1 + noise(h + 5, lon, lat) % 4), "pressure", "" + (1013 - c / 10), "vis", "" + (30 - c / 4));
    }

    // cloud cover 0..100 at time t, varying smoothly over 6-hour steps, seeded by the place
    private static int cloud(ZonedDateTime t, double lon, double lat) {
        long h = t.toEpochSecond() / 3600, k = Math.floorDiv(h, 6);
        double f = Math.floorMod(h, 6) / 6.0;
        return (int) Math.round(noise(k, lon, lat) * (1 - f) + noise(k + 1, lon, lat) * f);
    }

    private static int noise(long k, double lon, double lat) {
        return new Random(k * 1000003L + Math.round(lon * 100) * 7919 + Math.round(lat * 100)).nextInt(101);
    }

    private List<Map<String, Object>> passes(int station, double lon, double lat) {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        Random r = new Random(today.toEpochDay() * 31 + station * 17 + Math.round(lon * 10) * 13 + Math.round(lat * 10));
        for (int day = r.nextInt(2), n = 0; n < 4; day += 1 + r.nextInt(2), n++) {
            LocalDateTime start = today.plusDays(day).atTime(r.nextBoolean() ? 19 : 4, r.nextInt(60), r.nextInt(60));
            int from = r.nextInt(8);
            list.add(m("date", start.format(MD), "startTime", start.format(HMS),
                    "endTime", start.plusSeconds(180 + r.nextInt(240)).format(HMS),
                    "startDirection", DIRS[from], "endDirection", DIRS[(from + 3 + r.nextInt(3)) % 8],
                    "maxHeight", (15 + r.nextInt(75)) + "°", "magnitude", String.format("%.1f", (station == 0 ? -0.5 : -1.5) - r.nextInt(20) / 10.0)));
        }
        return list;
    }

    private List<Map<String, Object>> astroCal() {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        String[] quarters = {"新月", "上弦月", "满月", "下弦月"};
        for (int i = 0; i < 60; i++) {
            LocalDate d = today.plusDays(i);
            int q = (int) (age(d) / (SYNODIC / 4)), prev = (int) (age(d.minusDays(1)) / (SYNODIC / 4));
            if (i < 30 && q != prev) list.add(m("date", d.toString(), "title", quarters[q], "desc", "月相：" + quarters[q]));
            for (Object o : (List<?>) sky.get("events")) {
                List<?> e = (List<?>) o;
                if (d.format(MD).equals(e.get(0))) list.add(m("date", d.toString(), "title", e.get(1), "desc", e.get(2)));
            }
        }
        return list;
    }

    private Map<String, Object> deepSky(String type, String sort, int page, double lon, double lat) {
        LocalDate today = LocalDate.now();
        double dayLen = dayLength(today, lat), sunset = 12 + dayLen / 2, sunrise = 24 + 12 - dayLen / 2;
        List<Map<String, Object>> list = new ArrayList<>();
        for (List<Object> o : deepSky) {
            if (!type.equals(String.valueOf(o.get(2)))) continue;
            double ly = ((Number) o.get(4)).doubleValue(), ra = ((Number) o.get(6)).doubleValue(), dec = ((Number) o.get(7)).doubleValue();
            // local solar rise and set times from the hour angle at the horizon
            double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(dec)), t = transit(ra, lon, today);
            double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15.041;
            list.add(m("code", o.get(0), "name", o.get(1), "type", "" + o.get(2), "magnitude", "" + o.get(3),
                    "distance", ly >= 10000 ? Math.round(ly / 10000) + "万光年" : fmt(ly) + "光年", "constellation", o.get(5),
                    "image", "files/dso_" + o.get(0) + ".png", "riseTime", cosH > 1 ? "不升起" : cosH < -1 ? "全天可见" : hm(t - h),
                    "setTime", cosH > 1 ? "不升起" : cosH < -1 ? "不落" : hm(t + h),
                    "visible", visible(ra, dec, lon, lat, today, sunset, sunrise) ? 1 : 0, "ly", ly));
        }
        Comparator<Map<String, Object>> c = sort.equals("2") ? Comparator.comparingDouble(o -> Double.parseDouble((String) o.get("magnitude")))
                : sort.equals("3") ? Comparator.comparingDouble(o -> (Double) o.get("ly"))
                : Comparator.comparingLong(o -> -num(o.get("visible")));
        list.sort(c);
        int from = Math.min((page - 1) * 10, list.size());
        // moonless part of tonight: the moon is taken as up from its rise for 12.4 hours
        double rise = 6 + age(today) / SYNODIC * 24.8, start = -1, end = -1;
        for (double h = sunset; h < sunrise; h += 1 / 6.0) {
            boolean moonUp = (h - rise + 48) % 24 < 12.4;
            if (!moonUp && start < 0) start = h;
            if (!moonUp) end = h;
            if (moonUp && start >= 0) break;
        }
        boolean core = visible(266.4, -28.9, lon, lat, today, sunset, sunrise);
        return ok(m("dayLong", String.format("昼长%d小时%d分", Math.round(dayLen * 60) / 60, Math.round(dayLen * 60) % 60),
                "noMoth", start < 0 ? "整夜有月" : "无月 " + hm(start) + "-" + hm(end), "noGalaxy", core ? "银河中心今夜可见" : "银河中心今夜不可见",
                "nebulaList", list.subList(from, Math.min(from + 10, list.size()))));
    }

    private static double transit(double ra, double lon, LocalDate d) {
        double days = (d.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli() - J2000) / 86400000.0;
        return norm(ra - lon - 100.46 - 0.985647 * days) / 15.041 + lon / 15;
    }

    // above 15 degrees at some hour of the night between sunset and sunrise (local solar hours)
    private static boolean visible(double ra, double dec, double lon, double lat, LocalDate d, double sunset, double sunrise) {
        double transit = transit(ra, lon, d), la = Math.toRadians(lat), de = Math.toRadians(dec);
        for (double h = sunset + 1; h < sunrise - 1; h += 0.5) {
            double alt = Math.asin(Math.sin(la) * Math.sin(de) + Math.cos(la) * Math.cos(de) * Math.cos(Math.toRadians((h - transit) * 15.041)));
            if (Math.toDegrees(alt) > 15) return true;
        }
        return false;
    }

    private static double dayLength(LocalDate d, double lat) {
        double decl = -23.44 * Math.cos(2 * Math.PI / 365 * (d.getDayOfYear() + 10));
        double cosW = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl))));
        return 2 * Math.toDegrees(Math.acos(cosW)) / 15;
    }

    private static double sunLongitude(LocalDate d) {
        double n = (d.atTime(12, 0).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli() - J2000) / 86400000.0;
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        return norm(280.46 + 0.9856474 * n + 1.915 * Math.sin(g) + 0.02 * Math.sin(2 * g));
    }

    // days since the last new moon, at noon UTC of the date
    static double age(LocalDate d) {
        double days = (d.atTime(12, 0).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli() - NEW_MOON) / 86400000.0;
        return ((days % SYNODIC) + SYNODIC) % SYNODIC;
    }

    static int phase(double age) {
        return (int) Math.floor(age / SYNODIC * 8 + 0.5) % 8;
    }

    static int bright(double age) {
        return (int) Math.round((1 - Math.cos(2 * Math.PI * age / SYNODIC)) * 50);
    }

    // ---- helpers ----

    private static double norm(double deg) {
        return ((deg % 360) + 360) % 360;
    }

    private static String hm(double hours) {
        int min = (int) Math.round(((hours % 24) + 24) % 24 * 60) % 1440;
        return String.format("%02d:%02d", min / 60, min % 60);
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
    }

    private static double dbl(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }

    private static boolean has(Object list, String uid) {
        for (Object o : (List<?>) list) if (String.valueOf(o).equals(uid)) return true;
        return false;
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 200, "msg", "ok", "data", data);
    }

    private static Map<String, Object> error(int code, String msg) {
        return m("code", code, "msg", msg);
    }

    @SuppressWarnings("unchecked")
    static <T> T m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return (T) map;
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(String name) {
        return (T) GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/" + name), StandardCharsets.UTF_8), Object.class);
    }
}

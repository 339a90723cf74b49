package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.*;
import java.util.*;
import java.util.function.IntFunction;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own server (version check, users, follow, posts, star index, planets, moons, space
 * stations, stargazing, deep-sky list, update file), which can't be had here. Users, posts, deep-sky objects and
 * fixed sky texts come from the JSON files in stubserver/ on the class path; paging, filters, sorting, follow state,
 * new posts and moon phases are computed, other sky values simply; weather, Bortle level and station passes are made
 * up for the place asked about.
 * Images are generated one-colour PNGs. Started by the tests and the start command.
 */
public class StubServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final double SYNODIC = 29.530588853;
    private static final String[] PHASES = "新月 蛾眉月 上弦月 盈凸月 满月 亏凸月 下弦月 残月".split(" ");
    private static final String[] DIRS = "北 东北 东 东南 南 西南 西 西北".split(" ");

    private final HttpServer http;
    private final Map<String, Map<String, Object>> users = load("users.json");
    private final Map<String, Object> sky = load("sky.json");
    private final Map<String, List<List<Object>>> deepSky = load("deepsky.json");
    private final List<Map<String, Object>> posts = new ArrayList<>(); // newest first
    private final Set<String> follows = new HashSet<>(); // "a>b": a follows b
    private final Set<String> failPaths = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private boolean failAll;
    private int updateType;

    private StubServer(int port) throws IOException {
        // rows, oldest first: uid, likeCount, title, content, uids who commented, uids who collected
        for (List<?> a : StubServer.<List<List<?>>>load("posts.json")) {
            add(m("id", posts.size() + 1, "uid", a.get(0), "likeCount", a.get(1), "title", a.get(2), "content", a.get(3),
                    "comments", a.get(4), "collects", a.get(5)));
        }
        files.put("update_app.apk", new byte[65536]);
        users.forEach((id, u) -> {
            u.put("userId", id);
            ((List<?>) u.get("follows")).forEach(o -> follows.add(id + ">" + o));
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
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

    /** The live post list, newest first. */
    public List<Map<String, Object>> posts() {
        return posts;
    }

    /** 0 none, 1 me following uid, 2 uid following me, 3 both. */
    public synchronized int followState(int uid, int me) {
        return state("" + uid, "" + me);
    }

    private int state(String uid, String me) {
        return (follows.contains(me + ">" + uid) ? 1 : 0) + (follows.contains(uid + ">" + me) ? 2 : 0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        boolean fail = failAll || failPaths.contains(path);
        Object r = fail ? null : route(path, params(ex));
        byte[] b = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r
                : GSON.toJson(r).replaceAll("\"(files|posts)/", "\"" + baseUrl() + "$1/")).getBytes(UTF_8);
        if (r instanceof String) ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(fail ? 500 : r == null ? 404 : 200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Object route(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("files/")) return file(path.substring(6));
        for (Map<String, Object> o : posts) {
            if (path.equals(o.get("url"))) return "<h2>" + o.get("title") + "</h2><p>" + o.get("content");
        }
        double lat = Double.parseDouble(p.getOrDefault("lat", "35")), lon = Double.parseDouble(p.getOrDefault("lon", "120"));
        int spot = Objects.hash(Math.round(lon), Math.round(lat)); // the place, to a degree
        String uid = p.get("uid"), me = p.get("me");
        LocalDate today = LocalDate.now();
        // tonight 22:00 in hours since 1970: tonight's weather stays the same all day
        long night = today.atTime(22, 0).atZone(ZoneId.systemDefault()).toEpochSecond() / 3600;
        double age = age(today.toEpochDay() + .5);
        String moon = "files/moon_" + phase(age) + ".png", phase = PHASES[phase(age)];
        switch (path) {
            case "api/version":
                return ok(m("updateType", updateType, "updateDesc", "修复已知问题", "updateUrl", "files/update_app.apk"));
            case "api/user/info":
            case "api/user/other":
                if (!users.containsKey(uid)) return null;
                users.get(uid).put("isFollow", state(uid, me));
                return ok(users.get(uid));
            case "api/user/follow":
            case "api/user/unfollow":
            case "api/user/followState":
                if (path.endsWith("/follow")) follows.add(me + ">" + uid);
                if (path.endsWith("unfollow")) follows.remove(me + ">" + uid);
                return ok(m("returnType", state(uid, me)));
            case "api/posts":
                return "POST".equals(p.get("method")) ? newPost(p) : posts(p);
            case "api/starIndex": {
                Map<String, Object> w = weather(night, spot), g = gazing(night, spot);
                int s = (int) g.get("conditions");
                List<?> liked = (List<?>) posts(m("sort", "2")).get("data");
                return ok(m("stargaZing", g, "weather", w, "boTeReInfo", bortle(spot, false), "moon", m("image", moon,
                        "gazing", g.get("condes"), "gazingIcon", "files/gazing_" + s / 25 + ".png", "gazingText", "今晚观星指数 " + s,
                        "weatherText", "云量" + w.get("cloud") + "%，" + w.get("text"), "moonText", phase + "，亮度" + bright(age) + "%",
                        "bottomText", "仅供参考"), "topicOne", liked.get(0), "topicTwo", liked.get(1),
                        "topList", posts(m()).get("data")));
            }
            case "api/planet":
                return ok(forecasts(night, spot, "moonsInfo", moons(today.minusDays(2), 9, lat), "planetInfo", planets(lon)));
            case "api/stargazing":
                return ok(forecasts(night, spot, "weather", weather(night, spot), "moon", m("image", moon, "bright", bright(age),
                        "moonPhase", phase), "boTeReInfo", bortle(spot, true), "astroCal", astroCal(today)));
            case "api/spaceStations":
                return ok(m("tiangongSeeStation", passes(0, spot), "issSeeStation", passes(1, spot)));
            case "api/moons": {
                LocalDate d = LocalDate.parse(p.get("date"));
                String dir = p.get("dir");
                return ok(m("moonsInfo", moons(d.plusDays(dir.equals("prev") ? -5 : dir.equals("next") ? 1 : -2), dir.equals("around") ? 9 : 5, lat)));
            }
            case "api/deepSky":
                return deepSky(p, lat, today, age);
            default:
                return null;
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String s : (ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
            String[] kv = s.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        p.put("method", ex.getRequestMethod());
        return p;
    }

    // type 0 everyone's, 1 by uid, 2 commented on by uid, 3 collected by uid; sort 2 most liked first
    private Map<String, Object> posts(Map<String, String> p) {
        String uid = p.get("uid"), type = p.getOrDefault("type", "0"), kw = p.getOrDefault("keyword", "");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : posts) {
            List<?> v = type.equals("1") ? List.of(o.get("uid")) : (List<?>) o.get(type.equals("2") ? "comments" : "collects");
            if ((type.equals("0") || v.stream().anyMatch(x -> ("" + x).equals(uid)))
                    && (((String) o.get("title")).contains(kw) || ((String) o.get("content")).contains(kw))) l.add(o);
        }
        if ("2".equals(p.get("sort"))) l.sort(Comparator.comparingDouble(o -> -num(o.get("likeCount"))));
        return m("code", 200, "msg", "ok", "data", page(l, p), "hasMore", Integer.parseInt(p.getOrDefault("page", "1")) * 10 < l.size());
    }

    // lists the post first, with its page, image and author
    private void add(Map<String, Object> o) {
        Map<String, Object> u = users.get("" + o.get("uid"));
        o.put("image", "files/post_" + o.get("id") + ".png");
        o.put("url", "posts/" + o.get("id"));
        o.put("userName", u.get("userName"));
        o.put("avatar", u.get("avatar"));
        posts.add(0, o);
    }

    private Map<String, Object> newPost(Map<String, String> p) {
        String uid = p.get("uid"), image = p.get("image");
        if (!users.containsKey(uid)) return m("code", 401, "msg", "请先登录");
        int id = posts.size() + 1;
        // the photo is served as the post's image
        if (image != null) files.put("post_" + id + ".png", Base64.getMimeDecoder().decode(image));
        add(m("id", id, "uid", Long.parseLong(uid), "likeCount", 0, "title", p.get("title"), "content", p.get("content"),
                "comments", List.of(), "collects", List.of()));
        return ok(m("id", id));
    }

    private byte[] file(String name) throws IOException {
        if (files.containsKey(name) || !name.endsWith(".png")) return files.get(name);
        // one pixel, its colour taken from the name
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, name.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // the forecasts of the planet and stargazing data, plus the given entries
    private static Map<String, Object> forecasts(long night, int spot, Object... more) {
        long now = System.currentTimeMillis() / 3600000;
        List<Object> hours = list(24, i -> weather(now + i, spot));
        Map<String, Object> d = m("stargaZing", list(7, i -> gazing(night + 24 * i, spot)), "seventyWeather", hours,
                "qtzInfo", hours.subList(0, 16), "fifteenWeather", list(15, i -> weather(night - 8 + 24 * i, spot)));
        d.putAll(m(more));
        return d;
    }

    // made-up weather of the hour h (since 1970) at the place with the fields of every weather bean
    private static Map<String, Object> weather(long h, int spot) {
        ZonedDateTime z = Instant.ofEpochSecond(h * 3600).atZone(ZoneId.systemDefault());
        Random r = new Random(h / 6 * (h / 6) + spot * 7919L); // it changes every 6 hours
        int c = r.nextInt(101), t = 10 + r.nextInt(9), w = 1 + r.nextInt(4);
        String text = "晴 少云 多云 阴 小雨".split(" ")[c / 21], icon = "files/w_" + c / 21 + ".png";
        return m("date", String.format("%tm-%<td", z), "time", String.format("%tH:00", z), "week", String.format(Locale.CHINA, "%ta", z),
                "text", text, "textDay", text, "weatherIcon", icon, "icon", icon, "temp", t, "tempMax", t, "tempMin", t - 8, "dew", t - 5,
                "cloud", c, "humidity", 40 + c / 2, "pmGrade", c < 50 ? "优" : "良", "windDir", DIRS[w + c % 4], "windScale", w, "windLevel", w,
                "windSpeed", w * 5, "pressure", 1013 - c / 10, "vis", 30 - c / 4, "precip", c > 85 ? .6 : 0, "pop", c / 2,
                "seeing", 6 - w, "transparency", 5 - c / 25);
    }

    // the stargazing index: clouds and moonlight lower it
    private static Map<String, Object> gazing(long h, int spot) {
        Map<String, Object> w = weather(h, spot);
        int s = Math.max(5, 100 - (int) w.get("cloud") * 7 / 10 - bright(age(h / 24.0)) / 4);
        return m("time", w.get("date"), "conditions", s, "condes", "较差 一般 良好 极佳".split(" ")[Math.min(3, (s - 20) / 20)]);
    }

    private static List<Object> moons(LocalDate from, int n, double lat) {
        return list(n, i -> {
            LocalDate d = from.plusDays(i);
            // the moon's longitude: the sun's plus its elongation
            double a = age(d.toEpochDay() + .5), lam = (d.getDayOfYear() - 80) * .9856 + a / SYNODIC * 360, rise = 6 + a / SYNODIC * 24.8;
            int p = phase(a), z = (int) (lam / 30 + 12) % 12 * 2;
            return m("time", "" + d, "date", ("" + d).substring(5), "image", "files/moon_" + p + ".png",
                    "desc", String.format("月龄%.1f天，%s，亮度%d%%", a, PHASES[p], bright(a)), "sing", hm(rise), "fall", hm(rise + 12.4),
                    "height", Math.round(90 - Math.abs(lat - 23.44 * Math.sin(Math.toRadians(lam)))) + "°",
                    "position", "白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯水瓶双鱼".substring(z, z + 2) + "座");
        });
    }

    private static List<Object> passes(int s, int spot) {
        return list(4, i -> {
            LocalDateTime t = LocalDate.now().plusDays(i).atTime(19 + s, 13 * i, 7 * i).plusMinutes(Math.floorMod(spot, 97));
            return m("date", String.format("%tm-%<td", t), "startTime", String.format("%tT", t), "endTime", String.format("%tT", t.plusMinutes(5)),
                    "startDirection", DIRS[Math.floorMod(i + s + spot, 8)], "endDirection", DIRS[Math.floorMod(i + s + spot + 3, 8)],
                    "maxHeight", 20 + 15 * i + Math.floorMod(spot, 11) + "°", "magnitude", -1 - s);
        });
    }

    // the planets' times in sky.json are for 120°E: further west they rise and set later by the clock
    @SuppressWarnings("unchecked")
    private List<Object> planets(double lon) {
        List<Map<String, Object>> l = (List<Map<String, Object>>) sky.get("planets");
        return list(l.size(), i -> {
            Map<String, Object> o = new LinkedHashMap<>(l.get(i));
            for (String k : List.of("riseTime", "setTime")) o.put(k, "" + LocalTime.parse((String) o.get(k)).plusMinutes(Math.round((120 - lon) * 4)));
            return o;
        });
    }

    // the place's Bortle level, from sky.json's rows: grade, sky brightness, what is seen, then the five class texts
    private Map<String, Object> bortle(int spot, boolean detail) {
        int n = Math.floorMod(spot, 9) + 1;
        List<?> b = (List<?>) ((List<?>) sky.get("bortle")).get(n - 1);
        return detail ? m("tLevel", m("level", "" + n, "grade", b.get(0), "sqm", b.get(1)), "tClass", m("ground", b.get(3),
                "m33", b.get(4), "m31", b.get(5), "galaxy", b.get(6), "zodical", b.get(7)))
                : m("levelInfo", m("text", b.get(0), "level", "" + n, "icon", "files/bortle_" + n + ".png"), "sqm", b.get(1), "desc", b.get(0) + "：" + b.get(2));
    }

    // quarter moons and the yearly events of the next 60 days
    private List<Object> astroCal(LocalDate today) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            LocalDate d = today.plusDays(i);
            int q = (int) (age(d.toEpochDay() + .5) * 8 / SYNODIC);
            if (q % 2 == 0 && q != (int) (age(d.toEpochDay() - .5) * 8 / SYNODIC)) l.add(m("date", "" + d, "title", PHASES[q], "desc", "月相：" + PHASES[q]));
            List<?> e = (List<?>) ((Map<?, ?>) sky.get("events")).get(("" + d).substring(5));
            if (e != null) l.add(m("date", "" + d, "title", e.get(0), "desc", e.get(1)));
        }
        return l;
    }

    private Map<String, Object> deepSky(Map<String, String> p, double lat, LocalDate today, double age) {
        // the sun's longitude, taken as its right ascension
        double sun = (today.getDayOfYear() - 80) * .9856, day = 12 + lat / 12 * Math.sin(Math.toRadians(sun));
        String type = p.get("type"), sort = p.get("sort");
        int k = Integer.parseInt(type) * 2;
        List<Map<String, Object>> l = new ArrayList<>();
        for (List<Object> o : deepSky.get(type)) {
            // rows: code, name, magnitude, light years, constellation, right ascension, declination
            double ra = num(o.get(5)), t = 12 + (ra - sun) / 15;
            l.add(m("code", o.get(0), "name", o.get(1), "type", "星云星团星系其他".substring(k - 2, k), "magnitude", o.get(2),
                    "distance", num(o.get(3)) < 10000 ? o.get(3) + "光年" : Math.round(num(o.get(3)) / 10000) + "万光年", "ly", o.get(3),
                    "constellation", o.get(4), "image", "files/dso_" + o.get(0) + ".png", "riseTime", hm(t - 6), "setTime", hm(t + 6),
                    "visible", visible(ra, num(o.get(6)), lat, sun) ? 1 : 0));
        }
        // 1 visible first, 2 brightest first, 3 nearest first
        l.sort(Comparator.comparingDouble(o -> "2".equals(sort) ? num(o.get("magnitude")) : "3".equals(sort) ? num(o.get("ly")) : -num(o.get("visible"))));
        double rise = 6 + age / SYNODIC * 24.8;
        return ok(m("dayLong", String.format("昼长%d小时%d分", (int) day, (int) (day % 1 * 60)), "noMoth", "无月 " + hm(rise + 12.4) + "-" + hm(rise),
                "noGalaxy", "银河中心今夜" + (visible(266.4, -28.9, lat, sun) ? "" : "不") + "可见", "nebulaList", page(l, p)));
    }

    // high enough and far enough from the sun
    private static boolean visible(double ra, double dec, double lat, double sun) {
        return Math.abs(lat - dec) < 75 && Math.cos(Math.toRadians(ra - sun)) < .5;
    }

    // days since the last new moon at the day (since 1970)
    static double age(double day) {
        return ((day - 10962.76) % SYNODIC + SYNODIC) % SYNODIC;
    }

    static int phase(double age) {
        return (int) Math.round(age / SYNODIC * 8) % 8;
    }

    static int bright(double age) {
        return (int) Math.round(50 - 50 * Math.cos(2 * Math.PI * age / SYNODIC));
    }

    private static String hm(double hours) {
        return LocalTime.MIN.plusMinutes(Math.round(hours * 60)).toString();
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int from = Math.min(Integer.parseInt(p.getOrDefault("page", "1")) * 10 - 10, l.size());
        return l.subList(from, Math.min(from + 10, l.size()));
    }

    private static List<Object> list(int n, IntFunction<Object> f) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(f.apply(i));
        return l;
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 200, "msg", "ok", "data", data);
    }

    @SuppressWarnings("unchecked")
    static <T> T m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return (T) map;
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(String name) {
        return (T) GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/" + name), UTF_8), Object.class);
    }
}

// Stand-in for the app's outside HTTP services: the recipe API (/recipe/*), the rubbish-category
// API (/rubbish/query), the image recognition API (POST /image/{kind}) and the news page (/news),
// plus placeholder pictures (/img/*) and the small pages the data links to (/baike, /welfare).
// Data comes from recipes.json, rubbish.json and recognition.json next to this file (class-path
// resources); "{base}" in them is replaced by this server's base URL. A recipe is listed under its
// classid and under each id of its optional "classes" (data only: not part of the answers), as a
// real recipe API files one recipe under several classes. Recognition answers are
// derived from the posted picture: its average colour picks the nearest colour bucket of
// recognition.json and the colour distance gives the scores, so the same picture always gets the
// same answer.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    private static final String[] KINDS = {"dish", "animal", "plant", "flower", "ingredient",
            "car", "landmark", "plate", "rubbish"};
    private static final double MAX_DISTANCE = Math.sqrt(3 * 255.0 * 255.0);

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final JSONArray recipes;
    private final Map<String, String> rubbish = new LinkedHashMap<>();
    private final JSONObject recognition;
    private final byte[] placeholder;

    private StubServer(HttpServer server, ExecutorService executor) throws IOException, JSONException {
        this.server = server;
        this.executor = executor;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        this.recipes = new JSONArray(resourceText("recipes.json"));
        JSONObject categories = new JSONObject(resourceText("rubbish.json"));
        for (Iterator<String> it = categories.keys(); it.hasNext(); ) {
            String classify = it.next();
            JSONArray names = categories.getJSONArray(classify);
            for (int i = 0; i < names.length(); i++) {
                rubbish.put(names.getString(i), classify);
            }
        }
        this.recognition = new JSONObject(resourceText("recognition.json"));
        this.placeholder = resourceBytes("placeholder.png");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port); UncheckedIOException if it cannot. */
    public static StubServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub;
        try {
            stub = new StubServer(http, pool);
        } catch (IOException | JSONException e) {
            http.stop(0);
            pool.shutdownNow();
            throw new IllegalStateException("cannot load the stub data: " + e.getMessage(), e);
        }
        http.createContext("/", stub::handle);
        http.setExecutor(pool);
        http.start();
        return stub;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer stub = start(port);
        System.out.println("stub server at " + stub.baseUrl());
        // the HTTP dispatcher thread keeps the JVM alive; wait here until the process is ended
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/image/")) {
                if (!"POST".equals(method)) {
                    send(ex, 405, "application/json", error(216100, "POST the picture").toString());
                    return;
                }
                String kind = path.substring("/image/".length());
                if (!Arrays.asList(KINDS).contains(kind)) {
                    send(ex, 404, "application/json", error(216100, "invalid kind: " + kind).toString());
                    return;
                }
                sendJson(ex, recognize(kind, readAll(ex.getRequestBody())));
                return;
            }
            if (!"GET".equals(method)) {
                send(ex, 405, "application/json", status(405, "method not allowed").toString());
                return;
            }
            switch (path) {
                case "/recipe/search":
                    sendJson(ex, search(q.get("keyword"), q.get("num")));
                    return;
                case "/recipe/detail":
                    sendJson(ex, detail(q.get("id")));
                    return;
                case "/recipe/byclass":
                    sendJson(ex, byClass(q.get("classid"), q.get("start"), q.get("num")));
                    return;
                case "/rubbish/query":
                    sendJson(ex, rubbishQuery(q.get("name")));
                    return;
                case "/news":
                    send(ex, 200, "text/html", newsPage());
                    return;
                case "/welfare":
                    send(ex, 200, "text/html", page("福利中心",
                            "<p>每日签到领积分，积分可兑换精选厨具。</p><p>活动规则以页面公布为准。</p>"));
                    return;
                case "/baike":
                    send(ex, 200, "text/html", baikePage(q.getOrDefault("name", "")));
                    return;
                default:
                    break;
            }
            if (path.startsWith("/img/")) {
                if (path.endsWith(".gif")) {
                    // Every /img/ path gets the same placeholder picture, whatever kind, bucket or
                    // news item it names, unlike real image links, which each show their own
                    // picture.
                    send(ex, 200, "image/gif", placeholderGif());
                } else {
                    send(ex, 200, "image/png", placeholder);
                }
                return;
            }
            send(ex, 404, "application/json", status(404, "not found").toString());
        } catch (Exception e) {
            send(ex, 500, "application/json", status(500, String.valueOf(e)).toString());
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ recipe API

    private JSONObject search(String keyword, String numText) throws JSONException {
        Integer num = number(numText, 10);
        if (num == null) {
            return status(201, "参数错误");
        }
        String k = keyword == null ? "" : keyword.trim();
        JSONArray list = new JSONArray();
        for (int i = 0; i < recipes.length() && list.length() < num; i++) {
            JSONObject r = recipes.getJSONObject(i);
            if (r.getString("name").contains(k)) {
                list.put(listRow(r));
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        return ok(result);
    }

    private JSONObject detail(String idText) throws JSONException {
        Integer id = number(idText, null);
        if (id == null) {
            return status(201, "参数错误");
        }
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject r = recipes.getJSONObject(i);
            if (r.getInt("id") == id) {
                JSONObject recipe = new JSONObject(r.toString());
                recipe.remove("classes");
                return ok(recipe);
            }
        }
        return status(205, "没有信息");
    }

    private JSONObject byClass(String classText, String startText, String numText) throws JSONException {
        Integer classId = number(classText, null);
        Integer start = number(startText, 0);
        Integer num = number(numText, 10);
        if (classId == null || start == null || num == null) {
            return status(201, "参数错误");
        }
        JSONArray list = new JSONArray();
        int total = 0;
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject r = recipes.getJSONObject(i);
            if (r.getInt("classid") == classId || inClasses(r.optJSONArray("classes"), classId)) {
                if (total >= start && list.length() < num) {
                    list.put(listRow(r));
                }
                total++;
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        return ok(result);
    }

    private static boolean inClasses(JSONArray classes, int classId) throws JSONException {
        for (int i = 0; classes != null && i < classes.length(); i++) {
            if (classes.getInt(i) == classId) {
                return true;
            }
        }
        return false;
    }

    /** A list row: the recipe without its materials and steps. */
    private static JSONObject listRow(JSONObject r) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "name", "content", "pic", "tag",
                "preparetime", "cookingtime"}) {
            row.put(key, r.get(key));
        }
        return row;
    }

    // ------------------------------------------------------------------ rubbish API

    /**
     * {"code":"0","msg":"ok","data":{"single":{"name","classify"}}}: exact name first, otherwise the
     * longest known name inside the query ("废旧电池" -> 电池); unknown -> code "404".
     */
    private JSONObject rubbishQuery(String name) throws JSONException {
        String k = name == null ? "" : name.trim();
        JSONObject answer = new JSONObject();
        if (k.isEmpty()) {
            answer.put("code", "400");
            answer.put("msg", "请输入要查询的垃圾名称");
            answer.put("data", new JSONObject());
            return answer;
        }
        String found = rubbish.containsKey(k) ? k : null;
        if (found == null) {
            for (String known : rubbish.keySet()) {
                if (k.contains(known) && (found == null || known.length() > found.length())) {
                    found = known;
                }
            }
        }
        if (found == null) {
            answer.put("code", "404");
            answer.put("msg", "未找到该垃圾的分类");
            answer.put("data", new JSONObject());
            return answer;
        }
        JSONObject single = new JSONObject();
        single.put("name", k);
        single.put("classify", rubbish.get(found));
        JSONObject data = new JSONObject();
        data.put("single", single);
        answer.put("code", "0");
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    // ------------------------------------------------------------------ recognition API

    private JSONObject recognize(String kind, byte[] body) throws JSONException {
        int[] rgb = averageColour(body);
        if (rgb == null) {
            return error(216201, "image format error");
        }
        long hash = hash(body);
        JSONObject answer = new JSONObject();
        if ("plate".equals(kind)) {
            answer.put("words_result", plate(rgb, hash));
            return answer;
        }
        List<String> buckets = nearestBuckets(recognition.getJSONObject("buckets"), rgb);
        JSONObject table = recognition.getJSONObject("kinds").getJSONObject(kind);
        if ("landmark".equals(kind)) {
            JSONArray names = table.getJSONArray(buckets.get(0));
            JSONObject result = new JSONObject();
            result.put("landmark", names.getString(Math.floorMod(hash, names.length())));
            answer.put("result", result);
            return answer;
        }
        // candidates of the two nearest buckets, scored by colour similarity, best first
        List<JSONObject> rows = new ArrayList<>();
        for (int rank = 0; rank < 2; rank++) {
            String bucket = buckets.get(rank);
            double similarity = 1 - distance(rgb, recognition.getJSONObject("buckets").getJSONArray(bucket)) / MAX_DISTANCE;
            JSONArray candidates = table.getJSONArray(bucket);
            for (int j = 0; j < candidates.length(); j++) {
                double score = Math.max(0.01, similarity * Math.pow(0.8, j) * (rank == 0 ? 1 : 0.9));
                rows.add(resultRow(kind, bucket, j, candidates.getJSONObject(j), score));
            }
        }
        Collections.sort(rows, Comparator.comparingDouble(
                (JSONObject o) -> -Double.parseDouble(o.optString("probability", o.optString("score", "0")))));
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.size() && i < 5; i++) {
            result.put(rows.get(i));
        }
        answer.put("result", result);
        return answer;
    }

    private JSONObject resultRow(String kind, String bucket, int index, JSONObject c, double score)
            throws JSONException {
        String s = String.format(Locale.US, "%.4f", score);
        JSONObject row = new JSONObject();
        if ("rubbish".equals(kind)) {
            row.put("keyword", c.getString("keyword"));
            row.put("score", s);
            return row;
        }
        String name = c.getString("name");
        row.put("name", name);
        if ("dish".equals(kind)) {
            row.put("probability", s);
            row.put("calorie", c.optString("calorie", ""));
        } else {
            row.put("score", s);
        }
        if ("car".equals(kind)) {
            row.put("year", c.optString("year", ""));
        }
        if (c.has("description")) {
            JSONObject baike = new JSONObject();
            baike.put("image_url", base + "/img/" + kind + "_" + bucket + "_" + index + ".png");
            baike.put("baike_url", base + "/baike?name=" + encode(name));
            baike.put("description", c.getString("description"));
            row.put("baike_info", baike);
        }
        return row;
    }

    /** {"color": 蓝/黄/绿/白 nearest to the picture, "number": province + letter + digits from the bytes}. */
    private JSONObject plate(int[] rgb, long hash) throws JSONException {
        String colour = nearestBuckets(recognition.getJSONObject("plate_colors"), rgb).get(0);
        String provinces = recognition.getString("plate_provinces");
        long h = hash & Long.MAX_VALUE;
        StringBuilder number = new StringBuilder();
        number.append(provinces.charAt((int) (h % provinces.length())));
        h /= provinces.length();
        // Only A to H come out as the second character and the tail is digits only, whereas real
        // plates use most letters in both places; a real new-energy tail can also start with F,
        // which never comes out here.
        number.append((char) ('A' + h % 8));
        h /= 8;
        if ("绿".equals(colour)) {
            number.append('D');     // new-energy plates carry one more letter
        }
        number.append(String.format(Locale.US, "%05d", h % 100000));
        JSONObject words = new JSONObject();
        words.put("color", colour);
        words.put("number", number.toString());
        return words;
    }

    /** Average colour (alpha blended over white) or null when the bytes are not a PNG/JPEG/BMP/GIF. */
    private static int[] averageColour(byte[] body) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int stepX = Math.max(1, w / 200);
        int stepY = Math.max(1, h / 200);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int argb = image.getRGB(x, y);
                int a = (argb >>> 24) & 0xff;
                r += blend((argb >> 16) & 0xff, a);
                g += blend((argb >> 8) & 0xff, a);
                b += blend(argb & 0xff, a);
                n++;
            }
        }
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    private static int blend(int c, int alpha) {
        return (c * alpha + 255 * (255 - alpha)) / 255;
    }

    private static List<String> nearestBuckets(JSONObject buckets, int[] rgb) throws JSONException {
        Map<String, Double> d = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = buckets.keys(); it.hasNext(); ) {
            String name = it.next();
            names.add(name);
            d.put(name, distance(rgb, buckets.getJSONArray(name)));
        }
        names.sort(Comparator.comparingDouble(d::get));
        return names;
    }

    private static double distance(int[] rgb, JSONArray ref) throws JSONException {
        double dr = rgb[0] - ref.getInt(0);
        double dg = rgb[1] - ref.getInt(1);
        double db = rgb[2] - ref.getInt(2);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    private static long hash(byte[] body) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(body);
            long h = 0;
            for (int i = 0; i < 8; i++) {
                h = (h << 8) | (d[i] & 0xff);
            }
            return h;
        } catch (NoSuchAlgorithmException e) {
            return Arrays.hashCode(body);
        }
    }

    // ------------------------------------------------------------------ pages

    private String newsPage() {
        // Three fixed items, the same on every request, where a real news page changes over time.
        StringBuilder items = new StringBuilder();
        String[][] news = {
                {"立春咬春：春卷春饼怎么做最香", "立春时节，北方有吃春饼、南方有吃春卷的习俗，寓意咬住春天。"},
                {"年夜饭饺子的八种吉祥馅料", "猪肉白菜寓意百财，韭菜鸡蛋寓意长久，三鲜寓意三阳开泰。"},
                {"冬季养生汤推荐：山药炖鸡汤", "山药健脾养胃，与土鸡同炖，汤鲜味美，老少皆宜。"},
        };
        for (int i = 0; i < news.length; i++) {
            items.append("<div class=\"item\"><img src=\"").append(base).append("/img/news_").append(i + 1)
                    .append(".png\" width=\"64\" height=\"64\"/><h3>").append(news[i][0])
                    .append("</h3><p>").append(news[i][1]).append("</p></div>\n");
        }
        return page("美食资讯", items.toString());
    }

    private String baikePage(String name) throws JSONException {
        String description = null;
        JSONObject kinds = recognition.getJSONObject("kinds");
        for (Iterator<String> k = kinds.keys(); k.hasNext() && description == null; ) {
            JSONObject table = kinds.getJSONObject(k.next());
            for (Iterator<String> b = table.keys(); b.hasNext() && description == null; ) {
                JSONArray rows = table.getJSONArray(b.next());
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row != null && name.equals(row.optString("name")) && row.has("description")) {
                        description = row.getString("description");
                        break;
                    }
                }
            }
        }
        // Only names that carry a description in recognition.json get text; any other name gets
        // the fixed no-entry line, unlike a real encyclopedia page.
        return page(escape(name), "<p>" + (description == null ? "暂无该词条的百科信息。" : escape(description)) + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<title>" + title + "</title></head>\n<body><h2>" + title + "</h2>\n" + body
                + "</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private byte[] placeholderGif() throws IOException {
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(placeholder));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(png, "gif", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject ok(JSONObject result) throws JSONException {
        JSONObject o = status(0, "ok");
        o.put("result", result);
        return o;
    }

    private static JSONObject status(int status, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("error_code", code);
            o.put("error_msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Parses a non-negative int; answers dflt when absent and null when malformed or negative. */
    private static Integer number(String text, Integer dflt) {
        if (text == null || text.isEmpty()) {
            return dflt;
        }
        try {
            int v = Integer.parseInt(text.trim());
            return v < 0 ? null : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json", o.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String resourceText(String name) throws IOException {
        return new String(resourceBytes(name), StandardCharsets.UTF_8).replace("{base}", base);
    }

    private static byte[] resourceBytes(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing resource stubserver/" + name);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

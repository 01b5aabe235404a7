/*
 * Stand-in for the app's backend servers, which can't be reached from here: the map feed and
 * resource set, the portal (settings, push registration), the queue alert registration, the
 * restaurant queue service, the VIP member API, the parking service, the mall web pages, the
 * image host and the map library's update manifest and downloads.
 * One JDK HttpServer (port 80) and two HttpsServers (443, 4433) on 127.0.0.1 answer for every
 * host in stubs/hosts, dispatching on the Host header. Data comes from stubs/server/data and the
 * map bundle sources; queue tickets, member tokens and receipts are kept in memory.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final File DIR = new File(System.getProperty("stubs.server.dir", "stubs/server"));
    static final File DATA = new File(DIR, "data");
    /** Map bundle sources (helper "map"), then the server's own newer versions under data/. */
    static final File[] BUNDLES = {
            new File(System.getProperty("stubs.server.bundle", "src/main/assets-src/QuasalixAPIBundle")),
            new File(DATA, "QuasalixAPIBundle")};
    static final String BUILDING = "115";
    static final String RESOURCE_SET_URL = "http://feeds.wayfinding-feeds.example/mallMobile/feeds/resourceSet.json";
    static final String MEMBER_API = "/api/index.php/lmsapi_mall_app/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    // What the registrations received, in arrival order (read by tests). Kept in the system
    // properties, so a test in another Robolectric sandbox (class loader) reads the same list.
    public static final List<Map<String, String>> pushRegistrations = shared("stubs.server.pushRegistrations");
    public static final List<Map<String, String>> alertRegistrations = shared("stubs.server.alertRegistrations");

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> shared(String key) {
        return (List<Map<String, String>>) System.getProperties().computeIfAbsent(key, k -> new ArrayList<Map<String, String>>());
    }

    static boolean started;
    static JsonObject members, queue;
    static final Map<String, String[]> tokens = new HashMap<>();          // token -> {number, expiry ms}
    static final Map<String, List<JsonObject>> receipts = new HashMap<>(); // number -> receipts
    static final Map<String, byte[]> photos = new HashMap<>();
    static final Map<String, int[]> queues = new HashMap<>();              // rId/letter -> {issued, called}
    static final Map<String, Long> lastCall = new HashMap<>();
    static final List<Map<String, String>> tickets = new ArrayList<>();
    static int transactionSeq = 5000;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server running on 127.0.0.1:80, :443, :4433");
    }

    /** Starts the servers once per JVM (the system property covers other class loaders); later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started || System.getProperty("stubs.server.started") != null) return;
        members = readJson("members.json").getAsJsonObject();
        queue = readJson("queue.json").getAsJsonObject();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its key-exchange groups once, through the providers installed at
        // that time; do it now, before a test environment puts Conscrypt first.
        ssl.createSSLEngine();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        listen(HttpServer.create(new InetSocketAddress(lo, 80), 0));
        for (int port : new int[]{443, 4433}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            listen(s);
        }
        started = true;
        System.setProperty("stubs.server.started", "true");
    }

    static void listen(HttpServer s) {
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
    }

    // ---------------------------------------------------------------- dispatch

    static class Reply {
        int status = 200;
        String type;
        byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod()))
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            r = route(host, path, p);
        } catch (Exception e) {
            e.printStackTrace();
            r = text(e.toString());
            r.status = 500;
        }
        if (r == null) {
            r = text("not found");
            r.status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    static Reply route(String host, String path, Map<String, String> p) throws Exception {
        if (host.equals("memberapi.mall.example")) return memberApi(path.replaceFirst("^" + MEMBER_API, ""), p);
        if (path.matches("(?i).*\\.(png|jpe?g|gif)")) return png(path);
        switch (host) {
            case "feeds.mapdata.example":
                return path.equals("/mobile/feeds/buildingData.json") || path.equals("/mallMobile/20160317/buildingData.json")
                        ? json(dataSet()) : null;
            case "feeds.wayfinding-feeds.example":
                return path.equals("/mallMobile/feeds/resourceSet.json") ? json(resourceSet()) : null;
            case "m.mapdata.example":
                if (path.equals("/data/manifest/" + BUILDING)) return json(manifest());
                if (path.startsWith("/data/download/" + BUILDING + "/")) return download(path);
                return null;
            case "www.mall-portal.example":
                if (path.equals("/api/settings.jsp")) return json(settings());
                if (path.equals("/pushMsg/api-mobile/GeneralAPI")) return json(pushRegister(p));
                if (path.equals("/api/staticText.jsp")) return json(staticText(p));
                if (path.equals("/api/parkingFreeSpace.jsp")) return json(freeSpace());
                if (path.equals("/api/parkingCarLoc.jsp")) return json(carLocation(p));
                if (path.equals("/api/parkingPosition.jsp")) return json(readJson("parking.json").getAsJsonObject().get("position"));
                return null;
            case "www.mall.example":
                return path.equals("/api/regEatEasy.jsp") ? text(alertRegister(p)) : null;
            case "queue.example":
                synchronized (queues) {
                    if (path.equals("/mobile/queue_detail_list.ashx")) return json(queueList());
                    if (path.equals("/mobile/queue_detail.ashx")) return json(queueDetails(p));
                    if (path.equals("/mobile/get_ticket.ashx")) return json(getTicket(p));
                    return null;
                }
            case "www.shoppingcentre.example":
            case "www.mall-site.example":
                return page(host, path);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- map feed, resource set, manifest

    /** Version directories of one kind (data, resources, positioning) across the bundle roots. */
    static TreeMap<String, File> versions(String kind) {
        TreeMap<String, File> v = new TreeMap<>();
        for (File root : BUNDLES) {
            File[] dirs = new File(root, BUILDING + "/" + kind).listFiles(File::isDirectory);
            if (dirs != null) for (File d : dirs) v.put(d.getName(), d);
        }
        return v;
    }

    static JsonObject dataSet() throws IOException {
        TreeMap<String, File> v = versions("data");
        if (v.isEmpty()) return null;
        return parse(new File(v.lastEntry().getValue(), "buildingData." + BUILDING + ".json"));
    }

    /** The images the data set names (tenant and occasion r[].mID), each a placeholder PNG. */
    static JsonObject resourceSet() throws Exception {
        JsonObject data = dataSet();
        if (data == null) return null;
        JsonObject map = data.getAsJsonObject("ABUZZMAPDATA");
        Map<String, JsonObject> media = new LinkedHashMap<>();
        for (String list : new String[]{"tenants", "occasions", "destinations"}) {
            if (!map.has(list)) continue;
            for (JsonElement item : map.getAsJsonArray(list)) {
                JsonArray r = item.getAsJsonObject().getAsJsonArray("r");
                if (r == null) continue;
                for (JsonElement e : r) {
                    JsonObject ref = e.getAsJsonObject();
                    if (!ref.has("mID") || !ref.has("type")) continue;
                    String id = ref.get("mID").getAsString(), type = ref.get("type").getAsString();
                    String file = URLEncoder.encode(id, "UTF-8").replace("+", "%20") + ".png";
                    JsonObject m = new JsonObject();
                    m.addProperty("oID", id);
                    m.addProperty("type", type);
                    m.addProperty("url", "../media/" + file);
                    m.addProperty("md5", md5(image("/media/" + file)));
                    media.put(id + "/" + type, m);
                }
            }
        }
        JsonObject set = new JsonObject();
        set.addProperty("resourceVersion", versions("data").lastKey());
        JsonArray list = new JsonArray();
        media.values().forEach(list::add);
        set.add("media", list);
        JsonObject root = new JsonObject();
        root.add("ABUZZRESDATA", set);
        return root;
    }

    /** The newest version of each part; the client downloads only what is newer than its own. */
    static JsonObject manifest() throws Exception {
        JsonObject m = new JsonObject();
        String[][] kinds = {{"data", "data"}, {"resources", "res"}, {"positioning", "pos"}};
        for (String[] k : kinds) {
            TreeMap<String, File> v = versions(k[0]);
            if (v.isEmpty()) continue;
            m.addProperty(k[1] + "V", v.lastKey());
            m.addProperty(k[1] + "U", "http://m.mapdata.example/data/download/" + BUILDING + "/" + k[0] + "/" + v.lastKey() + ".zip");
            m.addProperty(k[1] + "C", md5(zip(v.lastEntry().getValue())));
        }
        m.addProperty("imgU", RESOURCE_SET_URL);
        JsonObject root = new JsonObject();
        root.add("MANIFEST", m);
        return root;
    }

    static Reply download(String path) throws IOException {
        String[] part = path.substring(("/data/download/" + BUILDING + "/").length()).split("/");
        if (part.length != 2 || !part[1].endsWith(".zip")) return null;
        File dir = versions(part[0]).get(part[1].substring(0, part[1].length() - 4));
        return dir == null ? null : new Reply("application/zip", zip(dir));
    }

    /** Zips a version directory's contents, entries sorted and dated 0 so the bytes (and MD5) are stable. */
    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            collect(dir, files);
            for (File f : files) {
                ZipEntry e = new ZipEntry(dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        java.util.Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    // ---------------------------------------------------------------- portal, push and alert registration

    static JsonObject settings() throws IOException {
        JsonObject s = readJson("settings.json").getAsJsonObject();
        s.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return s;
    }

    /** Records a device's push registration; a later one for the same token replaces it. */
    static JsonObject pushRegister(Map<String, String> p) {
        JsonObject r = new JsonObject();
        String token = p.getOrDefault("token", "");
        if (token.isEmpty() || !"1".equals(p.get("type"))) {
            r.addProperty("result", "fail");
            r.addProperty("errorCode", "1");
            r.addProperty("errorMsg", "token and type=1 are required");
            return r;
        }
        synchronized (pushRegistrations) {
            pushRegistrations.removeIf(old -> token.equals(old.get("token")));
            pushRegistrations.add(p);
        }
        r.addProperty("result", "success");
        r.addProperty("errorCode", "0");
        r.addProperty("errorMsg", "");
        return r;
    }

    /** Records a queue alert for an issued ticket; an empty answer means refused. */
    static String alertRegister(Map<String, String> p) throws IOException {
        boolean known = false;
        synchronized (queues) {
            for (Map<String, String> t : tickets)
                known |= t.get("rId").equals(p.get("rId")) && t.get("myQueue").equals(p.get("ticket"));
        }
        boolean typeOk = false;
        for (JsonElement a : readJson("settings.json").getAsJsonObject().getAsJsonArray("eatEasyAlertType"))
            typeOk |= a.getAsJsonObject().get("val").getAsString().equals(p.get("alertType"));
        if (!known || !typeOk || ("ivrs".equals(p.get("alertType")) && p.getOrDefault("phoneNo", "").isEmpty())) return "";
        synchronized (alertRegistrations) {
            alertRegistrations.add(p);
        }
        return "success";
    }

    /** The parking map screen's texts ("address", "phone") in the requested language. */
    static JsonObject staticText(Map<String, String> p) throws IOException {
        JsonObject texts = readJson("staticText.json").getAsJsonObject().getAsJsonObject(p.getOrDefault("lang", "en"));
        if (texts == null) return null;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("key", e.getKey());
            t.add("content", e.getValue());
            list.add(t);
        }
        JsonObject data = new JsonObject(), root = new JsonObject();
        data.add("parkingMap", list);
        root.add("data", data);
        return root;
    }

    // ---------------------------------------------------------------- parking

    static JsonObject parkingReply(String resCode, String resMsg, String code, String mg, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", resCode);
        o.addProperty("resMsg", resMsg);
        o.addProperty("Code", code);
        o.addProperty("Mg", mg);
        o.add("data", data);
        return o;
    }

    /** Free spaces: the car park's capacity less the cars parked in it. */
    static JsonObject freeSpace() throws IOException {
        JsonObject park = readJson("parking.json").getAsJsonObject();
        JsonObject n = new JsonObject();
        n.addProperty("freeSpaceNum", park.get("capacity").getAsInt() - park.getAsJsonArray("cars").size());
        JsonArray data = new JsonArray();
        data.add(n);
        return parkingReply("0", null, null, null, data);
    }

    /** Finds the parked car by plate: Mg for a malformed plate, resMsg when no car has it. */
    static JsonObject carLocation(Map<String, String> p) throws IOException {
        String plate = p.getOrDefault("carNum", "").toUpperCase();
        if (!plate.matches("[A-Z][0-9A-Z]{5}")) return parkingReply("1", null, "1", "Invalid car number", new JsonArray());
        JsonArray data = new JsonArray();
        String images = "http://www.mall-portal.example/api/parking/images/";
        for (JsonElement e : readJson("parking.json").getAsJsonObject().getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!car.get("plate").getAsString().equalsIgnoreCase(plate)) continue;
            JsonObject c = new JsonObject();
            for (String k : new String[]{"spaceNo", "inTime", "area"}) c.add(k, car.get(k));
            c.addProperty("areaLocationImage", images + "area_" + car.get("area").getAsString() + ".png");
            c.addProperty("carLocationImage", images + "space_" + car.get("spaceNo").getAsString() + ".png");
            c.addProperty("carImage", images + "car_" + plate + ".png");
            data.add(c);
        }
        JsonObject o = data.size() == 0 ? parkingReply("1", "No car found", null, null, data) : parkingReply("0", null, null, null, data);
        o.addProperty("totalNum", String.valueOf(data.size()));
        return o;
    }

    // ---------------------------------------------------------------- queue service (https :4433)

    /** Restaurants from queue.json and the data set's tenants with an ext.rEasyID; the data set names them. */
    static Map<String, JsonObject> restaurants() throws IOException {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (JsonElement e : queue.getAsJsonArray("restaurants"))
            all.put(e.getAsJsonObject().get("rId").getAsString(), e.getAsJsonObject());
        for (JsonObject t : tenants()) {
            JsonObject ext = t.getAsJsonObject("ext");
            if (ext == null || !ext.has("rEasyID") || ext.get("rEasyID").getAsString().isEmpty()) continue;
            String id = ext.get("rEasyID").getAsString();
            JsonObject r = all.computeIfAbsent(id, k -> new JsonObject());
            r.addProperty("rId", id);
            r.addProperty("nameEn", name(t, "1"));
            r.addProperty("nameZhs", name(t, "5"));
            r.addProperty("nameZht", name(t, "6"));
        }
        return all;
    }

    static List<JsonObject> tenants() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        JsonObject data = dataSet();
        if (data != null && data.getAsJsonObject("ABUZZMAPDATA").has("tenants"))
            for (JsonElement e : data.getAsJsonObject("ABUZZMAPDATA").getAsJsonArray("tenants")) list.add(e.getAsJsonObject());
        return list;
    }

    static String name(JsonObject t, String lang) {
        if (t.has("dN")) for (JsonElement e : t.getAsJsonArray("dN"))
            if (lang.equals(e.getAsJsonObject().get("lID").getAsString())) return e.getAsJsonObject().get("n").getAsString();
        return "";
    }

    /** A restaurant's setting: its own value, else the default one. */
    static JsonElement conf(JsonObject r, String key) {
        return r.has(key) ? r.get(key) : queue.getAsJsonObject("default").get(key);
    }

    /** Issued and called counts of one queue, calling one waiting ticket every callSeconds. */
    static int[] state(JsonObject r, String letter) {
        String key = r.get("rId").getAsString() + "/" + letter;
        int[] s = queues.get(key);
        long now = System.currentTimeMillis(), step = queue.get("callSeconds").getAsLong() * 1000;
        if (s == null) {
            int start = r.has("start") && r.getAsJsonObject("start").has(letter) ? r.getAsJsonObject("start").get(letter).getAsInt() : 0;
            queues.put(key, s = new int[]{start, start});
            lastCall.put(key, now);
        }
        while (s[1] < s[0] && now - lastCall.get(key) >= step) {
            s[1]++;
            lastCall.put(key, lastCall.get(key) + step);
        }
        if (s[1] == s[0]) lastCall.put(key, now);
        return s;
    }

    static JsonArray ticketRows(JsonObject r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : conf(r, "groups").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            String letter = g.get("letter").getAsString();
            int[] s = state(r, letter);
            JsonObject row = new JsonObject();
            row.addProperty("currentQueue", String.format("%s%03d", letter, s[1]));
            row.addProperty("nextQueue", String.format("%s%03d", letter, s[0] + 1));
            for (String k : new String[]{"queueDescEn", "queueDescZhs", "queueDescZht"}) row.add(k, g.get(k));
            rows.add(row);
        }
        return rows;
    }

    static JsonArray queueList() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject r : restaurants().values()) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"rId", "nameEn", "nameZhs", "nameZht"}) o.add(k, r.get(k));
            o.add("ticket", ticketRows(r));
            list.add(o);
        }
        return list;
    }

    static JsonObject queueDetails(Map<String, String> p) throws IOException {
        JsonObject r = restaurants().get(p.get("r_id"));
        if (r == null) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"reservationEnable", "phoneEnable", "maxGuest", "restInfo", "preference"}) o.add(k, conf(r, k));
        o.addProperty("orderEnable", !r.has("orderEnable") || r.get("orderEnable").getAsBoolean());
        for (String k : new String[]{"suspendEn", "suspendZhs", "suspendZht"}) o.addProperty(k, r.has(k) ? r.get(k).getAsString() : "");
        o.add("ticket", ticketRows(r));
        return o;
    }

    /** Issues the next number of the queue that fits the party size. */
    static JsonObject getTicket(Map<String, String> p) throws IOException {
        JsonObject r = restaurants().get(p.get("r_id"));
        JsonObject o = new JsonObject();
        int ppl = p.containsKey("ppl") ? Integer.parseInt(p.get("ppl")) : 0;
        JsonObject group = null;
        if (r != null) for (JsonElement e : conf(r, "groups").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            if (ppl >= g.get("min").getAsInt() && ppl <= g.get("max").getAsInt()) group = g;
        }
        boolean prefOk = false;
        if (r != null) for (JsonElement e : conf(r, "preference").getAsJsonArray())
            prefOk |= e.getAsJsonObject().get("pId").getAsString().equals(p.get("p_id"));
        String[] refusal = null;
        if (r == null) refusal = new String[]{"Unknown restaurant.", "没有这间餐厅。", "沒有這間餐廳。"};
        else if (r.has("orderEnable") && !r.get("orderEnable").getAsBoolean())
            refusal = new String[]{r.get("suspendEn").getAsString(), r.get("suspendZhs").getAsString(), r.get("suspendZht").getAsString()};
        else if (group == null || ppl > conf(r, "maxGuest").getAsInt())
            refusal = new String[]{"No table for this party size.", "没有适合此人数的座位。", "沒有適合此人數的座位。"};
        else if (!prefOk) refusal = new String[]{"Unknown seat preference.", "没有此座位要求。", "沒有此座位要求。"};
        o.addProperty("orderEnable", refusal == null);
        if (refusal != null) {
            o.addProperty("suspendEn", refusal[0]);
            o.addProperty("suspendZhs", refusal[1]);
            o.addProperty("suspendZht", refusal[2]);
            return o;
        }
        String letter = group.get("letter").getAsString();
        int[] s = state(r, letter);
        s[0]++;
        Map<String, String> t = new HashMap<>(p);
        t.put("rId", p.get("r_id"));
        t.put("myQueue", String.format("%s%03d", letter, s[0]));
        t.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tickets.add(t);
        o.addProperty("qId", tickets.size());
        o.addProperty("time", t.get("time"));
        o.addProperty("myQueue", t.get("myQueue"));
        o.addProperty("currentQueue", String.format("%s%03d", letter, s[1]));
        o.addProperty("exceedNo", s[0] - s[1] - 1);
        return o;
    }

    // ---------------------------------------------------------------- VIP member API

    static JsonObject member(String number) {
        for (JsonElement e : members.getAsJsonArray("members"))
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) return e.getAsJsonObject();
        return null;
    }

    /** 0 when number and token match a live session, 1 for an unknown member, 10 otherwise. */
    static int session(Map<String, String> p) {
        if (member(p.get("number")) == null) return 1;
        String[] t = tokens.get(p.getOrDefault("token", ""));
        long ttl = Long.getLong("stubs.server.tokenSeconds", members.get("tokenMinutes").getAsLong() * 60) * 1000;
        return t != null && t[0].equals(p.get("number")) && System.currentTimeMillis() - Long.parseLong(t[1]) < ttl ? 0 : 10;
    }

    static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("result_message", message);
        return o;
    }

    /** The member card (VIPLoginResponse shape); points earned today come from confirmed receipts. */
    static JsonObject card(JsonObject m, String token) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        o.remove("status");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int earned = 0;
        for (JsonObject r : receipts.getOrDefault(m.get("number").getAsString(), List.of()))
            if ("1".equals(r.get("is_confirm").getAsString()) && r.get("confirm_date").getAsString().equals(today))
                earned += r.get("points").getAsInt();
        int bonus = m.get("bonus").getAsInt();
        o.addProperty("result", 0);
        o.addProperty("token", token);
        o.addProperty("bonus", String.valueOf(bonus));
        o.addProperty("number_of_visit", m.get("number_of_visit").getAsString());
        o.addProperty("previous_points", String.valueOf(bonus - earned));
        o.addProperty("today_earned", String.valueOf(earned));
        o.addProperty("today_redeemed", "0");
        o.addProperty("card_face_content", m.get("member_type").getAsString().toUpperCase() + " " + m.get("number").getAsString());
        o.addProperty("card_face_content_html", "<b>" + o.get("card_face_content").getAsString() + "</b>");
        return o;
    }

    static Reply memberApi(String action, Map<String, String> p) throws Exception {
        if (Boolean.getBoolean("stubs.server.memberApiDown")) return null; // unreachable, as when the member server is down
        synchronized (members) {
            switch (action) {
                case "login": {
                    JsonObject m = member(p.get("number"));
                    if (m == null) return json(result(1, "Member not found"));
                    if (!m.get("password").getAsString().equals(p.get("password"))) return json(result(100, "Incorrect password"));
                    int status = m.get("status").getAsInt();
                    if (status != 0) return json(result(status, "Member cannot log in"));
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, new String[]{m.get("number").getAsString(), String.valueOf(System.currentTimeMillis())});
                    return json(card(m, token));
                }
                case "member_details": {
                    int s = session(p);
                    return json(s != 0 ? result(s, "Token expired") : card(member(p.get("number")), p.get("token")));
                }
                case "logout": {
                    int s = session(p);
                    if (s != 0) return json(result(1, "You were already logged out."));
                    tokens.remove(p.get("token"));
                    return json(result(0, ""));
                }
                case "shop_list": {
                    int s = session(p);
                    return json(s != 0 ? result(s, "Token expired") : shopList());
                }
                case "add_receipt":
                    return json(addReceipt(p));
                case "confirm_transaction":
                    return json(confirm(p));
                case "earning_history":
                case "under_processing":
                    return history(action.equals("earning_history"), p);
                case "qrcode":
                    return session(p) != 0 ? html("Member card", "Your session has expired. Please log in again.")
                            : html("Member card", "<img src=\"/api/qrcode/" + esc(p.get("number")) + ".png\"><p>" + esc(p.get("number")) + "</p>");
                case "update_profile":
                    return html("Update profile", "Member " + p.get("member_id") + ": profile changes are made at the customer service counter.");
                default:
                    if (action.startsWith("/api/receipts/") && photos.containsKey(action)) return new Reply("image/jpeg", photos.get(action));
                    if (action.startsWith("/api/qrcode/")) return png(action);
                    return null;
            }
        }
    }

    /** The shops receipts can be submitted for: the data set's tenants. */
    static JsonObject shopList() throws IOException {
        JsonObject o = result(0, "");
        JsonArray shops = new JsonArray();
        for (JsonObject t : tenants()) {
            JsonObject s = new JsonObject();
            s.addProperty("shop_id", t.get("oID").getAsString());
            s.addProperty("shop_name_eng", name(t, "1"));
            s.addProperty("shop_name_chs", name(t, "5"));
            s.addProperty("shop_name_cht", name(t, "6"));
            shops.add(s);
        }
        if (shops.size() == 0) return result(1, "No shop found");
        o.add("shops", shops);
        return o;
    }

    static JsonObject findShop(String id) throws IOException {
        JsonObject list = shopList();
        if (list.has("shops")) for (JsonElement e : list.getAsJsonArray("shops"))
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Stores a receipt (not yet confirmed) and answers with its transaction number. */
    static JsonObject addReceipt(Map<String, String> p) throws Exception {
        int s = session(p);
        if (s != 0) return result(s, s == 1 ? "Member not found" : "Token expired");
        JsonObject shop = findShop(p.get("shop_id"));
        double amount;
        Date date;
        byte[] photo0, photo1;
        try {
            amount = Double.parseDouble(p.get("amount"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            date = f.parse(p.get("date"));
            photo0 = Base64.getMimeDecoder().decode(p.get("photo0"));
            photo1 = Base64.getMimeDecoder().decode(p.get("photo1"));
        } catch (Exception e) {
            return result(12, "Incomplete receipt");
        }
        long age = System.currentTimeMillis() - date.getTime();
        if (shop == null || amount < 100 || age < 0 || age >= 8 * 86400000L || photo0.length == 0 || photo1.length == 0)
            return result(12, "Receipt not accepted");
        String number = p.get("number"), txn = "T" + (++transactionSeq);
        JsonObject r = new JsonObject();
        for (String k : new String[]{"shop_id", "shop_name_eng", "shop_name_chs", "shop_name_cht"}) r.add(k, shop.get(k));
        r.addProperty("invoice_number", txn);
        r.addProperty("amount", String.format("%.1f", amount));
        r.addProperty("date", p.get("date"));
        r.addProperty("is_confirm", "0");
        r.addProperty("confirm_date", "");
        r.addProperty("sequence_number", p.getOrDefault("sequence_number", "0"));
        r.addProperty("points", (int) (amount / members.get("dollarsPerPoint").getAsInt()));
        for (int i = 0; i < 2; i++) {
            String path = "/api/receipts/" + txn + "_" + i + ".jpg";
            photos.put(path, i == 0 ? photo0 : photo1);
            r.addProperty("photo_path" + i, "https://memberapi.mall.example" + path);
        }
        r.addProperty("payment_type_id", "1");
        r.addProperty("payment_type_name_eng", "Cash");
        r.addProperty("payment_type_name_chs", "现金");
        r.addProperty("payment_type_name_cht", "現金");
        receipts.computeIfAbsent(number, k -> new ArrayList<>()).add(r);

        JsonObject m = member(number), o = card(m, p.get("token"));
        o.addProperty("member_id", m.get("member_id").getAsInt());
        o.addProperty("bonus", m.get("bonus").getAsInt());
        o.addProperty("total_amount", r.get("amount").getAsString());
        o.addProperty("transaction_number", txn);
        o.addProperty("bonus_change", "+" + r.get("points").getAsInt());
        o.addProperty("receipt_date", p.get("date"));
        JsonArray list = new JsonArray();
        for (JsonObject x : receipts.get(number)) list.add(x);
        o.add("receipts", list);
        o.addProperty("result_message", "");
        return o;
    }

    /** Confirms a stored receipt and credits its points. */
    static JsonObject confirm(Map<String, String> p) {
        int s = session(p);
        if (s != 0) return result(s, s == 1 ? "Member not found" : "Token expired");
        for (JsonObject r : receipts.getOrDefault(p.get("number"), List.of()))
            if (r.get("invoice_number").getAsString().equals(p.get("transaction_number")) && r.get("is_confirm").getAsString().equals("0")) {
                r.addProperty("is_confirm", "1");
                r.addProperty("confirm_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                JsonObject m = member(p.get("number"));
                m.addProperty("bonus", m.get("bonus").getAsInt() + r.get("points").getAsInt());
                return result(0, "");
            }
        return result(12, "Unknown transaction");
    }

    /** The member's confirmed (earning history) or unconfirmed (under processing) receipts. */
    static Reply history(boolean confirmed, Map<String, String> p) {
        String title = confirmed ? "Earning history" : "Under processing";
        if (session(p) != 0) return html(title, "Your session has expired. Please log in again.");
        String lang = p.getOrDefault("lang", "en"), key = lang.equals("en") ? "shop_name_eng" : lang.equals("sc") ? "shop_name_chs" : "shop_name_cht";
        StringBuilder rows = new StringBuilder();
        for (JsonObject r : receipts.getOrDefault(p.get("number"), List.of()))
            if (r.get("is_confirm").getAsString().equals(confirmed ? "1" : "0"))
                rows.append("<tr><td>").append(r.get("date").getAsString()).append("</td><td>").append(esc(r.get(key).getAsString()))
                        .append("</td><td>").append(r.get("amount").getAsString()).append("</td><td>+").append(r.get("points").getAsInt()).append("</td></tr>");
        return html(title, rows.length() == 0 ? "No records." : "<table>" + rows + "</table>");
    }

    // ---------------------------------------------------------------- web pages and images

    static Reply page(String host, String path) throws IOException {
        for (JsonObject t : tenants()) {
            JsonObject ext = t.getAsJsonObject("ext");
            if (ext != null && ext.has("sWeb") && ext.get("sWeb").getAsString().equals("http://" + host + path))
                return html(name(t, "1"), esc(ext.has("sN") ? "Shop " + ext.get("sN").getAsString() : ""));
        }
        String[] part = path.replaceFirst("^/", "").split("/", 2);
        JsonObject pages = readJson("pages.json").getAsJsonObject().getAsJsonObject(host);
        if (part.length < 2 || !pages.has(part[1])) return null;
        JsonArray t = pages.getAsJsonArray(part[1]);
        return html(t.get(0).getAsString(), esc(t.get(1).getAsString()) + "<p>[" + esc(part[0]) + "]</p>");
    }

    static Reply html(String title, String body) {
        return new Reply("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply png(String path) throws IOException {
        return new Reply("image/png", image(path));
    }

    /** A small solid PNG whose colour follows from the file name, so different images look different. */
    static byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static void parse(String query, Map<String, String> out) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static JsonElement readJson(String name) throws IOException {
        return parse(new File(DATA, name));
    }

    @SuppressWarnings("deprecation")
    static JsonObject parse(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static Reply json(Object o) {
        return o == null ? null : new Reply("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String s) {
        return new Reply("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }
}

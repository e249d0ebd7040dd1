// Stand-in for the app's directory server (api.directory.example: categories, tradesmen, reviews,
// logos) and for Google's geocoding API, for tests and local runs. Data: /directory.json, /logo.png.
package com.telrotro.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 answering the app's directory endpoints from its data file.
 * Reviews added through /index.php/reviews/add are kept in memory by this instance only.
 */
public final class DirectoryServer {

    private static final double EARTH_RADIUS_MILES = 3958.8;
    private static final DateTimeFormatter OUT_DATE =
            DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter IN_DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu", Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    private static final String REVIEWS_PREFIX = "/index.php/reviews/getReviews/";

    // ---- data file shapes (see directory.json) ----

    private static final class Data {
        List<CategoryData> categories;
        List<TradesmanData> tradesmen;
        List<ReviewData> reviews;
        List<PostcodeData> postcodes;
    }

    private static final class CategoryData {
        String id;
        String name;
    }

    private static final class TradesmanData {
        String id;
        String title;
        String contact;
        String address;
        String telephone;
        String fax;
        String mobile;
        String email;
        String website;
        String servicesDescription;
        String accreditations;
        List<String> categories;
        double latitude;
        double longitude;
        boolean logo;
        boolean premium;
    }

    private static final class ReviewData {
        String id;
        String tradesmanId;
        String title;
        String description;
        String date; // yyyy-MM-dd
        int rating;
    }

    private static final class PostcodeData {
        String postcode;
        double latitude;
        double longitude;
    }

    /** A review as held in memory. */
    private record Review(int id, String tradesmanId, String title, String description, LocalDate date, int rating) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<CategoryData> categories;
    private final Map<String, TradesmanData> tradesmen = new LinkedHashMap<>();
    private final Map<String, double[]> postcodes = new HashMap<>();
    private final List<Review> reviews = new ArrayList<>(); // guarded by itself
    private int lastReviewId;                               // guarded by reviews
    private final byte[] logoPng;
    private final HttpServer server;
    private final ExecutorService executor;

    private DirectoryServer(int port) throws IOException {
        Data data;
        try (InputStream in = resource("/directory.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        try (InputStream in = resource("/logo.png")) {
            logoPng = in.readAllBytes();
        }
        categories = data.categories;
        for (TradesmanData t : data.tradesmen) tradesmen.put(t.id, t);
        for (PostcodeData p : data.postcodes)
            postcodes.put(normalisePostcode(p.postcode), new double[] {p.latitude, p.longitude});
        for (ReviewData r : data.reviews) {
            int id = Integer.parseInt(r.id);
            reviews.add(new Review(id, r.tradesmanId, r.title, r.description, LocalDate.parse(r.date), r.rating));
            lastReviewId = Math.max(lastReviewId, id);
        }

        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DirectoryServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = DirectoryServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing classpath resource " + name);
        return in;
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the data. */
    public static DirectoryServer start(int port) {
        try {
            DirectoryServer s = new DirectoryServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        DirectoryServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            boolean post = method.equals("POST");
            if (post && path.equals("/index.php/categories/getAllCategories")) {
                categories(ex, form(ex));
            } else if (post && path.equals("/index.php/trademen/getTradesmen")) {
                tradesmen(ex, form(ex));
            } else if (post && path.startsWith(REVIEWS_PREFIX)
                    && path.length() > REVIEWS_PREFIX.length()
                    && path.indexOf('/', REVIEWS_PREFIX.length()) < 0) {
                sendJson(ex, 200, reviewsOf(path.substring(REVIEWS_PREFIX.length())));
            } else if (post && path.equals("/index.php/reviews/add")) {
                send(ex, 200, "text/plain; charset=utf-8",
                        addReview(form(ex)) ? "1".getBytes(StandardCharsets.UTF_8) : "0".getBytes(StandardCharsets.UTF_8));
            } else if ((post || method.equals("GET")) && path.equals("/logos/logo.png")) {
                send(ex, 200, "image/png", logoPng);
            } else if (method.equals("GET") && path.equals("/maps/api/geocode/json")) {
                geocode(ex, parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** POST /index.php/categories/getAllCategories: categories with a tradesman in range, "All" first. */
    private void categories(HttpExchange ex, Map<String, String> form) throws IOException {
        Double lat = number(form.get("latitude"));
        Double lng = number(form.get("longitude"));
        Double miles = number(form.get("distance"));
        if (lat == null || lng == null || miles == null) {
            sendJson(ex, 400, new JsonArray());
            return;
        }
        JsonArray out = new JsonArray();
        for (CategoryData c : categories) {
            boolean near = tradesmen.values().stream().anyMatch(t ->
                    t.categories.contains(c.id) && distanceMiles(lat, lng, t.latitude, t.longitude) <= miles);
            if (near) out.add(category(c.id, c.name));
        }
        if (out.size() > 0) {
            JsonArray withAll = new JsonArray();
            withAll.add(category("0", "All"));
            withAll.addAll(out);
            out = withAll;
        }
        sendJson(ex, 200, out);
    }

    private static JsonObject category(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", id);
        o.addProperty("categoryName", name);
        return o;
    }

    /**
     * POST /index.php/trademen/getTradesmen: tradesmen of categoryId (empty, missing or "0" = all)
     * within distance miles, nearest first, at most numberOfResults (missing = no limit).
     */
    private void tradesmen(HttpExchange ex, Map<String, String> form) throws IOException {
        Double lat = number(form.get("latitude"));
        Double lng = number(form.get("longitude"));
        Double miles = number(form.get("distance"));
        String limitText = form.get("numberOfResults");
        Integer limit = null;
        boolean badLimit = false;
        if (limitText != null && !limitText.isEmpty()) {
            try {
                limit = Integer.parseInt(limitText.trim());
            } catch (NumberFormatException e) {
                badLimit = true;
            }
        }
        if (lat == null || lng == null || miles == null || badLimit) {
            sendJson(ex, 400, new JsonArray());
            return;
        }
        String categoryId = form.getOrDefault("categoryId", "").trim();
        boolean all = categoryId.isEmpty() || categoryId.equals("0");

        record Hit(TradesmanData t, double miles) {
        }
        List<Hit> hits = new ArrayList<>();
        for (TradesmanData t : tradesmen.values()) {
            if (!all && !t.categories.contains(categoryId)) continue;
            double d = distanceMiles(lat, lng, t.latitude, t.longitude);
            if (d <= miles) hits.add(new Hit(t, d));
        }
        hits.sort(Comparator.comparingDouble(Hit::miles).thenComparing(h -> h.t().id));
        if (limit != null && hits.size() > Math.max(limit, 0)) hits = hits.subList(0, Math.max(limit, 0));

        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
        JsonArray out = new JsonArray();
        for (Hit h : hits) out.add(tradesmanJson(h.t(), h.miles(), host));
        sendJson(ex, 200, out);
    }

    private static JsonObject tradesmanJson(TradesmanData t, double miles, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("tradesmanId", t.id);
        o.addProperty("title", text(t.title));
        o.addProperty("contact", text(t.contact));
        o.addProperty("address", text(t.address));
        o.addProperty("telephone", text(t.telephone));
        o.addProperty("fax", text(t.fax));
        o.addProperty("mobile", text(t.mobile));
        o.addProperty("email", text(t.email));
        o.addProperty("website", text(t.website));
        o.addProperty("servicesDescription", text(t.servicesDescription));
        o.addProperty("accreditations", text(t.accreditations));
        o.addProperty("requireDistance", String.format(Locale.ROOT, "%.4f", miles));
        JsonArray cats = new JsonArray();
        for (String c : t.categories) cats.add(c);
        o.add("categories", cats);
        o.addProperty("longitude", Double.toString(t.longitude));
        o.addProperty("latitude", Double.toString(t.latitude));
        o.addProperty("logo", t.logo ? "http://" + host + "/logos/logo.png" : "");
        o.addProperty("premium_listing", Boolean.toString(t.premium));
        return o;
    }

    /** POST /index.php/reviews/getReviews/{id}: that tradesman's reviews, in the order stored. */
    private JsonArray reviewsOf(String tradesmanId) {
        List<Review> copy;
        synchronized (reviews) {
            copy = new ArrayList<>(reviews);
        }
        JsonArray out = new JsonArray();
        for (Review r : copy) {
            if (!r.tradesmanId().equals(tradesmanId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ReviewID", Integer.toString(r.id()));
            o.addProperty("ReviewTitle", r.title());
            o.addProperty("ReviewDesc", r.description());
            o.addProperty("ReviewDate", OUT_DATE.format(r.date()));
            o.addProperty("ReviewRating", Integer.toString(r.rating()));
            o.addProperty("tradesmanId", r.tradesmanId());
            out.add(o);
        }
        return out;
    }

    /** POST /index.php/reviews/add: true when stored; false for an unknown tradesman or bad field. */
    private boolean addReview(Map<String, String> form) {
        String title = form.get("ReviewTitle");
        String desc = form.get("ReviewDesc");
        String ratingText = form.get("ReviewRating");
        String dateText = form.get("ReviewDate");
        String tradesmanId = form.get("tradesmanId");
        for (String f : new String[] {title, desc, ratingText, dateText, tradesmanId})
            if (f == null || f.trim().isEmpty()) return false;
        if (!tradesmen.containsKey(tradesmanId.trim())) return false;
        int rating;
        LocalDate date;
        try {
            rating = Integer.parseInt(ratingText.trim());
            date = LocalDate.parse(dateText.trim(), IN_DATE);
        } catch (NumberFormatException | DateTimeParseException e) {
            return false;
        }
        if (rating < 1 || rating > 5) return false;
        synchronized (reviews) {
            reviews.add(new Review(++lastReviewId, tradesmanId.trim(), title, desc, date, rating));
        }
        return true;
    }

    /** GET /maps/api/geocode/json?address=...: looks the postcode up in the data. */
    private void geocode(HttpExchange ex, Map<String, String> query) throws IOException {
        // Unlike Google's geocoding API, this needs no key (the real API denies requests without
        // one) and resolves only postcodes listed in the data file, ignoring case, spaces and a
        // trailing ", UK". A hit carries just geometry.location, without the formatted_address,
        // address_components, place_id and types fields that real results hold.
        String address = query.getOrDefault("address", "").replaceFirst("(?i),\\s*UK\\s*$", "");
        double[] point = postcodes.get(normalisePostcode(address));
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        if (point != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", point[0]);
            location.addProperty("lng", point[1]);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            results.add(result);
        }
        out.addProperty("status", point != null ? "OK" : "ZERO_RESULTS");
        out.add("results", results);
        sendJson(ex, 200, out);
    }

    // ---- helpers ----

    private static String normalisePostcode(String s) {
        return s.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static Double number(String s) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in miles. */
    static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The form-urlencoded body, decoded with the charset the Content-Type names, else UTF-8. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        charset = Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: keep UTF-8
                    }
                }
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        return parseForm(new String(body, StandardCharsets.ISO_8859_1), charset);
    }

    /** Parses a=b&c=d (first occurrence of a name wins). */
    private static Map<String, String> parseForm(String raw, Charset charset) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
            } catch (IllegalArgumentException ignored) {
                // malformed escape: skip this pair
            }
        }
        return out;
    }

    private void sendJson(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

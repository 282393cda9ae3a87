// Stand-in for the app's backend and identity provider, for local runs and tests: a small HTTP server
// on 127.0.0.1 whose answers are computed from in-memory data seeded from stubs/backend/seed.json.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The HTTP side: start/stop, routing, request parsing, answer writing, and the test hooks. */
public final class BackendStub {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Backend backend;
    private final List<Route> routes = new ArrayList<>();

    /** {@code java stubs.backend.BackendStub [port] [seedFile]}: port 8080 by default, 0 = any free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        BackendStub stub = start(port, seed);
        System.out.println("Backend stand-in listening on " + stub.url() + " (seed " + seed + ")");
    }

    /** Starts on the given port (0 = any free port) with the default seed file. */
    public static BackendStub start(int port) {
        return start(port, defaultSeed());
    }

    public static BackendStub start(int port, Path seedFile) {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
            return new BackendStub(port, new Backend(seed));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot start with " + seedFile, e);
        }
    }

    /** The seed file: system property backend.seed, else stubs/backend/seed.json under the working directory. */
    public static Path defaultSeed() {
        return Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    private BackendStub(int port, Backend backend) throws IOException {
        this.backend = backend;
        String lifetime = System.getProperty("backend.tokenLifetime");
        if (lifetime != null) backend.tokenLifetime = Long.parseLong(lifetime);
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(false);
            return t;
        }));
        server.start();
        backend.url = url();
    }

    /** "http://127.0.0.1:PORT"; both the API url and the IdP url of the app point here. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    // ---- test hooks ----

    /** Payments are declined by default; a test may make them succeed. */
    public void setPaymentsSucceed(boolean succeed) { synchronized (backend) { backend.paymentsSucceed = succeed; } }
    public boolean paymentsSucceed() { synchronized (backend) { return backend.paymentsSucceed; } }
    /** Lifetime in seconds (expires_in) of tokens issued from now on; default 3600. */
    public void setTokenLifetime(long seconds) { synchronized (backend) { backend.tokenLifetime = seconds; } }
    /** Moves the server's clock forward (token expiry, booking windows, late cancels). */
    public void advanceClock(long seconds) { synchronized (backend) { backend.clockOffset += seconds; } }
    /** "none", "light" or "full": the X-Maintenance-Mode answered by the maintenance status. */
    public void setMaintenanceMode(String mode) { synchronized (backend) { backend.maintenance = mode; } }
    /** Mails the IdP "sent" (register, forgotpassword, resend): {type, to, link, password?}. */
    public List<JsonObject> outbox() { synchronized (backend) { return new ArrayList<>(backend.outbox); } }
    /** The instructor ratings received: {id, booking_id, instructor_id, type}. */
    public List<JsonObject> ratings() { synchronized (backend) { return new ArrayList<>(backend.ratings); } }

    // ---- routing ----

    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, Pattern pattern, Handler handler) { }

    private void on(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void routes() {
        Backend b = backend;
        // identity provider
        on("POST", "/connect/token", b::token);
        on("POST", "/connect/revocation", b::revoke);
        on("POST", "/idp/accounts/(register|forgotpassword|resend)", b::accountMail);
        on("PUT", "/idp/accounts/password", b::password);
        on("POST", "/idp/accounts/sso", b::sso);
        // public
        on("GET", "/mobile/public/status/maintenance", b::maintenance);
        on("GET", "/mobile/public/avatar/([^/]+)", b::avatar);
        on("GET", "/mobile/v4/data/countries", b::countries);
        on("GET", "/mobile/v4/data/brand/([^/]+)", b::brand);
        on("GET", "/mobile/v4/data/settings", b::settings);
        on("GET", "/mobile/v4/data/(clubs|instructors|topics|topic-groups)", b::countryData);
        on("GET", "/mobile/v4/app/update-policy", b::updatePolicy);
        // user
        on("GET", "/mobile/v4/user/me", r -> b.me(r));
        on("POST", "/mobile/v4/user/update/info", b::updateInfo);
        on("POST", "/mobile/v4/user/update/locale", b::updateLocale);
        on("POST", "/mobile/v4/user/update/country", b::updateCountry);
        on("POST", "/mobile/v4/user/update/picture", b::uploadPicture);
        on("DELETE", "/mobile/v4/user/update/picture", b::deletePicture);
        on("POST", "/mobile/v4/user/identified", b::identified);
        on("GET", "/mobile/v4/user/penalty", b::penalty);
        on("GET", "/mobile/v4/user/sessions", b::sessions);
        on("POST", "/mobile/v4/user/account/delete", b::deleteAccount);
        on("POST", "/mobile/v4/user/account/delete/cancel", b::cancelDelete);
        on("POST", "/mobile/v4/user/account/delete/restore", b::restoreAccount);
        on("GET", "/mobile/v4/user/addresses", b::addresses);
        on("POST", "/mobile/v4/user/addresses", b::createAddress);
        on("PUT", "/mobile/v4/user/addresses/(\\d+)", b::updateAddress);
        on("DELETE", "/mobile/v4/user/addresses/(\\d+)", b::deleteAddress);
        on("GET", "/mobile/v4/user/payment/methods", b::paymentMethods);
        on("POST", "/mobile/v4/user/payment/methods/delete", b::deletePaymentMethod);
        on("GET", "/mobile/v4/user/terms", b::terms);
        on("POST", "/mobile/v4/user/favorites/(clubs|subtopics)/(\\d+)", b::favorite);
        on("POST", "/mobile/v4/user/terms/accept", b::acceptTerms);
        on("POST", "/mobile/v4/ping", b::ping);
        // classes, bookings, waitlists
        on("POST", "/mobile/v4/checkout/summary", b::checkoutSummary);
        on("POST", "/mobile/v4/checkout/purchase", b::purchase);
        on("POST", "/mobile/v4/checkout/payments", b::pay);
        on("POST", "/mobile/v4/checkout/payments/details", b::pay);
        on("POST", "/mobile/v4/checkout/session/cancel", b::cancelPaymentSession);
        on("POST", "/mobile/v4/class/book", b::book);
        on("POST", "/mobile/v4/class/waitlist", b::joinWaitlist);
        on("POST", "/mobile/v4/class/reserve", b::reserve);
        on("POST", "/mobile/v4/class/unreserve", b::unreserve);
        on("GET", "/mobile/v4/class/day", b::day);
        on("GET", "/mobile/v4/class/search", b::search);
        on("GET", "/mobile/v4/class/(\\d+)", b::oneClass);
        on("GET", "/mobile/v4/booking/(upcoming|past|cancelled)", b::bookings);
        on("GET", "/mobile/v4/waitlist/class", b::waitlisted);
        on("POST", "/mobile/v4/booking/(\\d+)/cancel", b::cancelBooking);
        on("POST", "/mobile/v4/booking/(\\d+)/attend", b::attend);
        on("GET", "/mobile/v4/booking/(\\d+)/cancel/fee", b::cancelFee);
        on("GET", "/mobile/v4/booking/limits", b::limits);
        on("GET", "/mobile/v4/booking/summary", b::summary);
        on("POST", "/mobile/v4/waitlist/(\\d+)/cancel", b::leaveWaitlist);
        // day passes and support requests
        on("GET", "/mobile/v4/daily-pass/club/(\\d+)", b::dailyPasses);
        on("GET", "/mobile/v4/daily-pass/booked/(upcoming|past|cancelled)", b::bookedPasses);
        on("POST", "/mobile/v4/support/(request|vod-request)", b::supportRequest);
        on("GET", "/web/(personal-training|virtual-classes)", b::webPage);
        // other
        on("POST", "/mobile/v4/feedback/submit/([^/]+)", b::feedback);
        on("POST", "/mobile/v4/rating/rate", b::rate);
        on("POST", "/mobile/v4/notification/token", b::pushToken);
        on("GET", "/mobile/v4/gamification/tier", b::tier);
        on("GET", "/mobile/v4/gamification/challenges/(country|club)", b::challenges);
        on("POST", "/mobile/v4/gamification/challenges/(\\d+)/join", b::joinChallenge);
        on("GET", "/mobile/v4/gamification/challenges/(\\d+)/leaderboard", b::leaderboard);
        on("GET", "/mobile/v4/gamification/achievements", b::achievements);
    }

    // ---- HTTP ----

    /** One request: method, path groups, query and body fields merged (body wins), headers. */
    static final class Req {
        String method, path;
        Matcher match;
        final Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Map<String, String> headers = new LinkedHashMap<>();
        String rawBody = "";

        String group(int i) { return match.group(i); }
        String header(String name) { return headers.get(name.toLowerCase()); }

        /** A field from the body, else from the query string; null when absent or JSON null. */
        String p(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(name);
        }

        String bearer() {
            String h = header("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            String t = h.substring(7).trim();
            return t.isEmpty() ? null : t;
        }
    }

    /** A raw answer (status, JSON body, extra headers); anything else a handler returns is mobile data. */
    record Resp(int status, Object body, Map<String, String> headers) {
        Resp(int status, Object body) { this(status, body, Map.of()); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            resp = dispatch(r);
        } catch (Backend.ApiError e) {
            resp = e.resp();
        } catch (Exception e) {
            e.printStackTrace();
            resp = Backend.error(500, "internal_error").resp();
        }
        byte[] out = resp.body() instanceof byte[] bytes ? bytes
                : GSON.toJson(resp.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", resp.body() instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        resp.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(resp.status(), out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Resp dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(r.method)) continue;
            r.match = m;
            Object result;
            synchronized (backend) { result = route.handler().handle(r); }
            if (result instanceof Resp resp) return resp;
            Backend.Data d = result instanceof Backend.Data dd ? dd : new Backend.Data(result, null);
            JsonObject env = new JsonObject();
            env.add("data", GSON.toJsonTree(d.data()));
            env.addProperty("message", d.message());
            return new Resp(200, env);
        }
        throw Backend.error(pathKnown ? 405 : 404, pathKnown ? "method_not_allowed" : "not_found");
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        form(ex.getRequestURI().getRawQuery(), r.query);
        r.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (r.rawBody.startsWith("{")) {
            try { r.body = JsonParser.parseString(r.rawBody).getAsJsonObject(); }
            catch (RuntimeException e) { throw Backend.error(400, "invalid_json"); }
        } else if (!r.rawBody.isEmpty()) {
            Map<String, String> f = new LinkedHashMap<>();
            form(r.rawBody, f);
            f.forEach(r.body::addProperty);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }
}

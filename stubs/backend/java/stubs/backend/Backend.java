// Stand-in for the app's backend and identity provider, for local runs and tests: the in-memory data
// (seeded from stubs/backend/seed.json) and the rules that compute every answer from it.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubs.backend.BackendStub.Req;
import stubs.backend.BackendStub.Resp;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Backend {
    /** A /mobile answer: becomes {"data": data, "message": message}. */
    record Data(Object data, String message) { }

    /** A refused request. The /mobile form is {"error":{"message":[key],"messages":[{"message":key}],"code":status}}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;
        ApiError(int status, JsonObject body) { super(body.toString()); this.status = status; this.body = body; }
        Resp resp() { return new Resp(status, body); }
    }

    static ApiError error(int status, String key) {
        return new ApiError(status, obj("error", obj("message", List.of(key), "messages", List.of(obj("message", key)), "code", status)));
    }

    /** The IdP's OAuth-style refusal: {"error": key, "error_description": text}. */
    static ApiError oauth(int status, String key, String description) {
        return new ApiError(status, obj("error", key, "error_description", description));
    }

    private static final Gson GSON = new Gson();

    /** A JSON object from key/value pairs (values: JSON elements, strings, numbers, booleans, lists, null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private record Tok(String email, String brand, String kind, long exp, String pair) { }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long ATTEND_WINDOW = 3600, RESERVATION = 900;

    long clockOffset, tokenLifetime = 3600;
    boolean paymentsSucceed;
    String maintenance;
    /** The server's own address ("http://127.0.0.1:PORT"): settings name their web pages with "{server}". */
    String url;
    final List<JsonObject> outbox = new ArrayList<>(), ratings = new ArrayList<>();

    private final JsonObject seed, app, brand, settings;
    private final List<JsonObject> clients, countries, clubs, instructors, topics, topicGroups, tiers, accounts,
            classes, bookings, waitlists, challenges, achievements, feedback = new ArrayList<>();
    private final Map<String, Tok> access = new HashMap<>(), refresh = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>(), pushTokens = new HashMap<>(), ssoTokens = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int nextId = 1000;
    private final List<JsonObject> dayPasses, passBookings, supportRequests;

    Backend(JsonObject seed) {
        this.seed = seed;
        long start = now();
        app = seed.getAsJsonObject("app");
        brand = seed.getAsJsonObject("brand");
        settings = seed.getAsJsonObject("settings");
        maintenance = str(app, "maintenance");
        clients = list("clients"); countries = list("countries"); clubs = list("clubs"); instructors = list("instructors");
        topics = list("topics"); topicGroups = list("topic_groups"); tiers = list("tiers"); accounts = list("accounts");
        classes = list("classes"); bookings = list("bookings"); waitlists = list("waitlists");
        challenges = list("challenges"); achievements = list("achievements");
        dayPasses = list("day_passes"); passBookings = list("pass_bookings"); supportRequests = new ArrayList<>();
        for (JsonObject pb : passBookings) seedPassBooking(pb, start);
        for (JsonObject ch : challenges) {
            long from = start - num(ch, "start_days_ago") * 86400;
            ch.addProperty("start_date", from);
            ch.addProperty("end_date", from + num(ch, "duration_days") * 86400);
            if (!ch.has("participants")) ch.add("participants", new JsonArray());
        }
        for (JsonObject c : classes) {
            long t = start + num(c, "start_in_minutes") * 60;
            c.addProperty("time_start", t);
            c.addProperty("time_end", t + num(c, "duration_minutes") * 60);
        }
        for (JsonObject a : accounts) {
            for (JsonObject s : objs(a.getAsJsonArray("sessions"))) {
                long t = start - num(s, "days_ago") * 86400;
                s.addProperty("time_start", t);
                s.addProperty("time_end", t + num(s, "duration_minutes") * 60);
            }
            if (!a.has("addresses")) a.add("addresses", new JsonArray());
            if (!a.has("payment_methods")) a.add("payment_methods", new JsonArray());
        }
        for (JsonObject b : bookings) {
            JsonObject c = classById(num(b, "class_id"));
            b.addProperty("booked_at", num(c, "time_start") - 86400 * 2);
            if ("attended".equals(str(b, "status"))) b.addProperty("attended_at", num(c, "time_start"));
            if ("cancelled".equals(str(b, "status"))) b.addProperty("cancelled_at", num(c, "time_start") - 86400);
        }
        for (JsonObject w : waitlists) w.addProperty("joined_at", start - 3600);
    }

    private List<JsonObject> list(String key) {
        return seed.has(key) ? objs(seed.getAsJsonArray(key).deepCopy()) : new ArrayList<>();
    }

    // ---------------------------------------------------------------- helpers

    long now() { return System.currentTimeMillis() / 1000 + clockOffset; }

    private int id() { return ++nextId; }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject ok(String message) { return obj("success", true, "message", message); }

    private static long longParam(Req r, String name, long dflt) {
        String v = r.p(name);
        try { return v == null || v.isBlank() ? dflt : (long) Double.parseDouble(v); }
        catch (NumberFormatException e) { throw error(400, "invalid_" + name); }
    }

    private static double doubleParam(Req r, String name, double dflt) {
        String v = r.p(name);
        try { return v == null || v.isBlank() ? dflt : Double.parseDouble(v); }
        catch (NumberFormatException e) { throw error(400, "invalid_" + name); }
    }

    private static String required(Req r, String name) {
        String v = r.p(name);
        if (v == null || v.isBlank()) throw error(400, name + "_required");
        return v;
    }

    /** One page (1-based page, pageSize default 25, at most 100) of a list. */
    private static <T> List<T> page(Req r, List<T> all) {
        int page = (int) Math.max(1, longParam(r, "page", 1));
        int size = (int) Math.min(100, Math.max(1, longParam(r, "pageSize", 25)));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JsonObject find(List<JsonObject> l, String key, Object value) {
        for (JsonObject o : l) if (value != null && value.toString().equalsIgnoreCase(str(o, key))) return o;
        return null;
    }

    private JsonObject classById(long id) { return find(classes, "id", id); }
    private JsonObject club(JsonObject cls) { return find(clubs, "id", num(cls, "club_id")); }
    private JsonObject country(String code) { return find(countries, "code", code); }
    private JsonObject account(String email) { return find(accounts, "email", email); }
    private static JsonObject profile(JsonObject acc) { return acc.getAsJsonObject("profile"); }

    private ZoneId zone(String countryCode) {
        String tz = str(country(countryCode), "timezone");
        return tz == null ? ZoneId.of("UTC") : ZoneId.of(tz);
    }

    /** The country named by the User-Country-Code header, else the user's, else the brand's first. */
    private String countryOf(Req r, JsonObject acc) {
        String h = r.header("User-Country-Code");
        if (h != null && !h.isBlank()) {
            if (country(h) == null) throw error(404, "country_not_found");
            return h.toLowerCase();
        }
        if (acc != null && str(profile(acc), "country_code") != null) return str(profile(acc), "country_code");
        return countries.get(0).get("code").getAsString();
    }

    private Map<String, String> settingsOf(String countryCode) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : new String[]{"default", countryCode == null ? "" : countryCode.toLowerCase()}) {
            JsonObject s = settings.getAsJsonObject(part);
            if (s != null) s.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        }
        return m;
    }

    private long setting(String countryCode, String key, long dflt) {
        String v = settingsOf(countryCode).get(key);
        return v == null ? dflt : (long) Double.parseDouble(v);
    }

    // ---------------------------------------------------------------- tokens and accounts

    private Tok tok(Req r, boolean required) {
        String bearer = r.bearer();
        if (bearer == null) {
            if (required) throw error(401, "unauthorized");
            return null;
        }
        Tok t = access.get(bearer);
        if (t == null || t.exp() <= now()) throw error(401, t == null ? "invalid_token" : "token_expired");
        return t;
    }

    /** The signed-in user's account; 401 without a valid user bearer. */
    private JsonObject user(Req r) {
        Tok t = tok(r, true);
        if (!"user".equals(t.kind())) throw error(401, "user_token_required");
        JsonObject acc = account(t.email());
        if (acc == null) throw error(401, "unknown_account");
        return acc;
    }

    /** Like user(r), but null without an Authorization header (public browsing). */
    private JsonObject optionalUser(Req r) { return r.bearer() == null ? null : user(r); }

    private String brandOf(Req r) { return tok(r, true).brand(); }

    private JsonObject client(Req r, String type) {
        JsonObject c = find(clients, "client_id", r.p("client_id"));
        if (c == null || !Objects.equals(str(c, "client_secret"), r.p("client_secret")) || !type.equals(str(c, "type")))
            throw oauth(400, "invalid_client", "unknown client or wrong secret for this grant");
        return c;
    }

    private JsonObject issue(JsonObject acc, String brandCode, Req r) {
        String at = randomToken(), rt = randomToken();
        String email = str(acc, "email");
        access.put(at, new Tok(email, brandCode, "user", now() + tokenLifetime, rt));
        refresh.put(rt, new Tok(email, brandCode, "refresh", Long.MAX_VALUE, at));
        return obj("access_token", at, "refresh_token", rt, "expires_in", tokenLifetime, "token_type", "Bearer",
                "scope", r.p("scope") == null ? "offline_access openid profile" : r.p("scope"), "user", userJson(acc, brandCode));
    }

    /** Chooses the membership for a login in a country (and brand, when given); several -> the choice error. */
    private Resp memberLogin(JsonObject acc, Req r) {
        String cc = required(r, "countryCode").toLowerCase(), brandCode = r.p("brandCode");
        if (country(cc) == null) throw oauth(400, "invalid_request", "unknown countryCode");
        List<JsonObject> ms = memberships(acc, cc, brandCode);
        if (ms.size() > 1) {
            String code = randomToken();
            pendingCodes.put(code, str(acc, "email"));
            List<JsonObject> list = ms.stream().map(m -> obj("name", str(m, "first_name") != null ? str(m, "first_name") : str(profile(acc), "first_name"),
                    "membershipNumber", str(m, "membership_number"), "countryCode", str(m, "country_code"), "brandCode", str(m, "brand_code"))).toList();
            return new Resp(400, obj("error", "API.ACTION.ADDITIONAL_ACTION_REQUIRED", "error_description",
                    "the account has several memberships: choose one with grant_type=verify", "code", code, "memberships", list));
        }
        profile(acc).addProperty("country_code", cc);
        String b = ms.size() == 1 ? str(ms.get(0), "brand_code") : brandCode != null ? brandCode : str(brand, "code");
        return new Resp(200, issue(acc, b, r));
    }

    private List<JsonObject> memberships(JsonObject acc, String cc, String brandCode) {
        return objs(acc.getAsJsonArray("memberships")).stream()
                .filter(m -> cc.equalsIgnoreCase(str(m, "country_code")))
                .filter(m -> brandCode == null || brandCode.equalsIgnoreCase(str(m, "brand_code")))
                .collect(Collectors.toList());
    }

    /** The membership of the user's current country and token brand, or null (non-member). */
    private JsonObject membership(JsonObject acc, String brandCode) {
        List<JsonObject> ms = memberships(acc, str(profile(acc), "country_code"), brandCode);
        return ms.isEmpty() ? null : ms.get(0);
    }

    private String deletionState(JsonObject acc) {
        String s = acc.has("deletion_state") ? str(acc, "deletion_state") : "NONE";
        return "REQUESTED".equals(s) && now() >= num(acc, "deletion_date") ? "COMPLETED" : s;
    }

    JsonObject userJson(JsonObject acc, String brandCode) {
        JsonObject u = profile(acc).deepCopy();
        u.addProperty("email", str(acc, "email"));
        JsonObject m = membership(acc, brandCode);
        JsonArray all = new JsonArray();
        for (JsonObject x : objs(acc.getAsJsonArray("memberships"))) {
            JsonObject c = x.deepCopy();
            c.addProperty("user_id", num(profile(acc), "id"));
            all.add(c);
            if (x == m) m = c;
        }
        u.add("membership", m);
        u.add("memberships", all);
        u.addProperty("is_member", m != null);
        u.addProperty("has_full_access", m != null && "OK".equals(str(m, "member_status")) && !bool(m, "blocked"));
        u.addProperty("facebook", acc.has("facebook_token") ? "linked" : null);
        u.add("penalty", penaltyJson(acc));
        u.addProperty("account_deletion_state", deletionState(acc));
        u.add("account_deletion_date", acc.has("deletion_date") ? acc.get("deletion_date") : JsonNull.INSTANCE);
        u.addProperty("terms_accepted_version", num(acc, "terms_accepted_version"));
        JsonObject ident = acc.has("identification") && acc.get("identification").isJsonObject() ? acc.getAsJsonObject("identification") : new JsonObject();
        u.add("tax_number", ident.has("tax_number") ? ident.get("tax_number") : JsonNull.INSTANCE);
        u.add("passport_number", ident.has("passport_number") ? ident.get("passport_number") : JsonNull.INSTANCE);
        return u;
    }

    // ---------------------------------------------------------------- identity provider

    Object token(Req r) {
        String grant = r.p("grant_type");
        if (grant == null) throw oauth(400, "invalid_request", "grant_type is required");
        switch (grant) {
            case "member" -> {
                client(r, "user");
                JsonObject acc = account(required(r, "username"));
                if (acc == null || !Objects.equals(str(acc, "password"), r.p("password")))
                    throw oauth(400, "invalid_grant", "invalid username or password");
                return memberLogin(acc, r);
            }
            case "verify" -> {
                client(r, "user");
                String email = pendingCodes.get(required(r, "code"));
                if (email == null) throw oauth(400, "invalid_grant", "unknown or used code");
                JsonObject acc = account(email);
                String cc = required(r, "countryCode").toLowerCase(), b = required(r, "brandCode");
                if (memberships(acc, cc, b).isEmpty()) throw oauth(400, "invalid_grant", "no such membership");
                pendingCodes.remove(r.p("code"));
                profile(acc).addProperty("country_code", cc);
                return new Resp(200, issue(acc, memberships(acc, cc, b).get(0).get("brand_code").getAsString(), r));
            }
            case "social" -> {
                client(r, "user");
                if (!"facebook".equals(r.p("provider"))) throw oauth(400, "invalid_request", "unsupported provider");
                String pt = required(r, "providertoken");
                JsonObject acc = find(accounts, "facebook_token", pt);
                if (acc == null) acc = newAccount("fb-" + Integer.toHexString(pt.hashCode()) + "@example.com",
                        required(r, "countryCode"), pt);
                return memberLogin(acc, r);
            }
            case "refresh_token" -> {
                client(r, "user");
                Tok t = refresh.remove(required(r, "refresh_token"));
                JsonObject acc = t == null ? null : account(t.email());
                if (acc == null) throw oauth(400, "invalid_grant", "invalid refresh token");
                return new Resp(200, issue(acc, t.brand(), r));
            }
            case "client_credentials" -> {
                JsonObject c = client(r, "service");
                String at = randomToken();
                access.put(at, new Tok(str(c, "client_id"), null, "service", now() + tokenLifetime, null));
                return new Resp(200, obj("access_token", at, "expires_in", tokenLifetime, "token_type", "Bearer", "scope", "idp_api"));
            }
            default -> throw oauth(400, "unsupported_grant_type", grant);
        }
    }

    Object revoke(Req r) {
        client(r, "user");
        Tok t = refresh.remove(required(r, "token"));
        if (t != null) access.remove(t.pair());
        return new Resp(200, new JsonObject());
    }

    private JsonObject newAccount(String email, String countryCode, String facebookToken) {
        int id = id();
        JsonObject acc = new JsonObject(), p = new JsonObject();
        acc.addProperty("email", email);
        acc.addProperty("password", "Pw-" + randomToken().substring(0, 10));
        if (facebookToken != null) acc.addProperty("facebook_token", facebookToken);
        acc.addProperty("terms_accepted_version", num(app, "terms_version")); // the terms were ticked at sign-up
        p.addProperty("id", id);
        p.addProperty("uid", "u-" + id);
        for (String k : new String[]{"first_name", "last_name", "phone", "date_of_birth", "emergency_contact_name",
                "emergency_contact_phone", "avatar"}) p.add(k, JsonNull.INSTANCE);
        p.addProperty("country_code", countryCode.toLowerCase());
        p.addProperty("locale", "en");
        p.addProperty("measurement_unit", "km");
        JsonObject prefs = new JsonObject();
        prefs.addProperty("marketing_from_brand", false);
        prefs.addProperty("marketing_third_party", false);
        p.add("preferences", prefs);
        acc.add("profile", p);
        acc.add("memberships", new JsonArray());
        acc.add("sessions", new JsonArray());
        acc.add("addresses", new JsonArray());
        accounts.add(acc);
        return acc;
    }

    /** register / forgotpassword / resend: service-account bearer, JSON {email, brandCode, countryCode, returnUrl}. */
    Object accountMail(Req r) {
        Tok t = r.bearer() == null ? null : access.get(r.bearer());
        if (t == null || t.exp() <= now() || !"service".equals(t.kind()))
            throw oauth(401, "invalid_token", "a valid service-account (client_credentials) bearer is required");
        String kind = r.group(1), email = required(r, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw oauth(400, "invalid_email", "email is not valid");
        String cc = required(r, "countryCode");
        if (country(cc) == null) throw oauth(400, "invalid_country", "unknown countryCode");
        JsonObject acc = account(email);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("type", kind);
        switch (kind) {
            case "register" -> {
                if (acc != null) throw oauth(409, "email_already_registered", "an account with this email exists");
                acc = newAccount(email, cc, null);
                mail.addProperty("password", str(acc, "password"));
                mail.addProperty("link", r.p("returnUrl"));
            }
            case "resend" -> {
                if (acc == null) throw oauth(404, "account_not_found", "no account with this email");
                mail.addProperty("password", str(acc, "password"));
                mail.addProperty("link", r.p("returnUrl"));
            }
            default -> mail.addProperty("link", r.p("returnUrl") + "?token=" + randomToken());
        }
        if (acc != null) outbox.add(mail);
        return new Resp(200, ok(kind));
    }

    Object password(Req r) {
        JsonObject acc = user(r);
        if (!Objects.equals(str(acc, "password"), r.p("CurrentPassword")))
            throw oauth(400, "invalid_current_password", "the current password is wrong");
        String np = r.p("NewPassword");
        if (np == null || np.length() < 8) throw oauth(400, "invalid_new_password", "the new password needs 8 characters or more");
        acc.addProperty("password", np);
        return new Resp(200, ok("Your password has been updated."));
    }

    Object sso(Req r) {
        JsonObject acc = user(r);
        String target = required(r, "target");
        if (!Set.of("goxpro", "wexer", "self-service").contains(target)) throw oauth(400, "invalid_target", target);
        String token = "sso-" + target + "-" + randomToken();
        ssoTokens.put(token, str(acc, "email"));
        return new Resp(200, obj("message", token, "data", new JsonArray()));
    }

    /** The personal-training and virtual-classes pages: a plain page for the holder of an sso token of that target. */
    Object webPage(Req r) {
        boolean pt = r.group(1).equals("personal-training");
        String token = r.p(pt ? "ewmtok" : "token");
        String email = token != null && token.startsWith(pt ? "sso-goxpro-" : "sso-wexer-") ? ssoTokens.get(token) : null;
        if (email == null)
            return new Resp(403, "<html><body>Not signed in</body></html>".getBytes(), Map.of("Content-Type", "text/html"));
        String page = "<html><body><h1>" + (pt ? "Personal training" : "Virtual classes") + "</h1><p>Welcome, "
                + str(profile(account(email)), "first_name") + ".</p></body></html>";
        return new Resp(200, page.getBytes(), Map.of("Content-Type", "text/html"));
    }

    // ---------------------------------------------------------------- public data

    Object maintenance(Req r) {
        JsonObject o = obj("mode", maintenance, "active", !"none".equals(maintenance));
        return new Resp(200, obj("data", o, "message", null), Map.of("X-Maintenance-Mode", maintenance));
    }

    Object avatar(Req r) {
        byte[] b = pictures.get(r.group(1));
        if (b == null) throw error(404, "picture_not_found");
        return new Resp(200, b);
    }

    Object countries(Req r) {
        return countries.stream().filter(c -> brand.getAsJsonArray("countries").contains(c.get("code")))
                .collect(Collectors.toList());
    }

    Object brand(Req r) {
        if (!r.group(1).equalsIgnoreCase(str(brand, "code"))) throw error(404, "brand_not_found");
        return brand;
    }

    Object settings(Req r) {
        String cc = countryOf(r, null);
        List<JsonObject> l = new ArrayList<>();
        settingsOf(cc).forEach((k, v) -> l.add(obj("key", k, "value", v.replace("{server}", url), "country_code", cc)));
        return l;
    }

    Object countryData(Req r) {
        String cc = countryOf(r, null);
        List<JsonObject> src = switch (r.group(1)) {
            case "clubs" -> clubs;
            case "instructors" -> instructors;
            case "topics" -> topics;
            default -> topicGroups;
        };
        JsonObject acc;
        try { acc = optionalUser(r); } catch (ApiError e) { acc = null; } // public data stays readable with a stale token
        JsonObject user = acc;
        return src.stream().filter(o -> cc.equalsIgnoreCase(str(o, "country_code")))
                .map(o -> withFavorites(o, r.group(1), user)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- favourites

    /** The ids the account marked as favourites, per kind ("clubs" or "subtopics"). */
    private Set<Long> favorites(JsonObject acc, String kind) {
        Set<Long> ids = new HashSet<>();
        if (acc != null && acc.has("favorites") && acc.getAsJsonObject("favorites").has(kind)) {
            for (JsonElement e : acc.getAsJsonObject("favorites").getAsJsonArray(kind)) ids.add(e.getAsLong());
        }
        return ids;
    }

    /** A copy of a club or topic with "favorite" set on it (clubs) or on its sub-topics (topics). */
    private JsonObject withFavorites(JsonObject o, String kind, JsonObject acc) {
        if (acc == null || !("clubs".equals(kind) || "topics".equals(kind))) return o;
        JsonObject c = o.deepCopy();
        if ("clubs".equals(kind)) {
            c.addProperty("favorite", favorites(acc, "clubs").contains(num(c, "id")));
        } else if (c.has("sub_topics")) {
            Set<Long> subs = favorites(acc, "subtopics");
            for (JsonObject s : objs(c.getAsJsonArray("sub_topics"))) s.addProperty("favorite", subs.contains(num(s, "id")));
        }
        return c;
    }

    /** Marks or unmarks ({"favorite": bool}) a club or sub-topic of the user's; 404 for an unknown id. */
    Object favorite(Req r) {
        JsonObject acc = user(r);
        String kind = r.group(1);
        long id = Long.parseLong(r.group(2));
        boolean known = "clubs".equals(kind) ? find(clubs, "id", id) != null
                : topics.stream().anyMatch(t -> objs(t.getAsJsonArray("sub_topics")).stream().anyMatch(s -> num(s, "id") == id));
        if (!known) throw error(404, "clubs".equals(kind) ? "club_not_found" : "subtopic_not_found");
        String favorite = required(r, "favorite");
        Set<Long> ids = favorites(acc, kind);
        if (Boolean.parseBoolean(favorite)) ids.add(id); else ids.remove(id);
        if (!acc.has("favorites")) acc.add("favorites", new JsonObject());
        JsonArray a = new JsonArray();
        ids.stream().sorted().forEach(a::add);
        acc.getAsJsonObject("favorites").add(kind, a);
        return new Data(null, Boolean.parseBoolean(favorite) ? "favorite_added" : "favorite_removed");
    }

    Object updatePolicy(Req r) {
        long v = longParam(r, "versionCode", -1);
        if (v < 0) throw error(400, "versionCode_required");
        boolean immediate = v < num(app, "min_version_code");
        return obj("is_immediate", immediate, "is_flexible", !immediate && v < num(app, "recommended_version_code"));
    }

    // ---------------------------------------------------------------- user

    Object me(Req r) { return userJson(user(r), brandOf(r)); }

    private static final Set<String> EDITABLE = Set.of("first_name", "last_name", "phone", "date_of_birth",
            "emergency_contact_name", "emergency_contact_phone", "measurement_unit", "preferences", "gender", "scpwd_number");

    Object updateInfo(Req r) {
        JsonObject acc = user(r), p = profile(acc);
        String dob = r.p("date_of_birth");
        if (dob != null) {
            try {
                if (LocalDate.parse(dob.substring(0, Math.min(10, dob.length()))).plusYears(16).isAfter(LocalDate.now()))
                    throw error(422, "too_young");
            } catch (java.time.format.DateTimeParseException e) { throw error(422, "invalid_date_of_birth"); }
        }
        String unit = r.p("measurement_unit");
        if (unit != null && !Set.of("km", "miles").contains(unit)) throw error(422, "invalid_measurement_unit");
        String phone = r.body.has("emergency_contact_phone") ? r.p("emergency_contact_phone") : null;
        if (phone != null && phone.equals(r.body.has("phone") ? r.p("phone") : str(p, "phone")))
            throw error(422, "emergency_phone_is_own_phone");
        for (String k : EDITABLE) if (r.body.has(k)) p.add(k, r.body.get(k));
        return new Data(userJson(acc, brandOf(r)), "user_updated");
    }

    Object updateLocale(Req r) {
        JsonObject acc = user(r);
        profile(acc).addProperty("locale", required(r, "locale"));
        return userJson(acc, brandOf(r));
    }

    Object updateCountry(Req r) {
        JsonObject acc = user(r);
        String cc = required(r, "country");
        if (country(cc) == null) throw error(404, "country_not_found");
        profile(acc).addProperty("country_code", cc.toLowerCase());
        return userJson(acc, brandOf(r));
    }

    Object uploadPicture(Req r) {
        JsonObject acc = user(r);
        byte[] img;
        try {
            String b64 = required(r, "base64");
            img = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) { throw error(422, "invalid_picture"); }
        String uid = str(profile(acc), "uid");
        pictures.put(uid, img);
        profile(acc).addProperty("avatar", url + "/mobile/public/avatar/" + uid + "?v=" + id());
        return str(profile(acc), "avatar");
    }

    Object deletePicture(Req r) {
        JsonObject acc = user(r);
        if (pictures.remove(str(profile(acc), "uid")) == null) throw error(404, "picture_not_found");
        profile(acc).add("avatar", JsonNull.INSTANCE);
        return userJson(acc, brandOf(r));
    }

    Object identified(Req r) {
        JsonObject acc = user(r);
        if (r.p("tax_number") == null && r.p("passport_number") == null) throw error(422, "tax_or_passport_required");
        acc.add("identification", obj("club_country_code", r.p("club_country_code"), "tax_number", r.p("tax_number"), "passport_number", r.p("passport_number")));
        // the app reads this answer as ApiResponse<Boolean>
        return new Data(true, "identified");
    }

    Object penalty(Req r) { return penaltyJson(user(r)); }

    /** Unattended past bookings in the rolling window; a spree of them starts a penalty of penalty_duration days. */
    private JsonObject penaltyJson(JsonObject acc) {
        String cc = str(profile(acc), "country_code");
        long now = now(), rolling = setting(cc, "penalty_rolling_days", 30) * 86400;
        List<JsonObject> missed = bookingsOf(acc, b -> "booked".equals(str(b, "status"))).stream()
                .filter(b -> { long end = num(classById(num(b, "class_id")), "time_end"); return end <= now && end > now - rolling; })
                .sorted(Comparator.comparingLong(b -> num(classById(num(b, "class_id")), "time_start")))
                .collect(Collectors.toList());
        boolean active = missed.size() >= setting(cc, "penalty_spree_size", 3);
        long start = missed.isEmpty() ? 0 : num(classById(num(missed.get(missed.size() - 1), "class_id")), "time_end");
        long end = start + setting(cc, "penalty_duration", 7) * 86400;
        active = active && now < end;
        List<JsonObject> cl = missed.stream().map(b -> { JsonObject c = classById(num(b, "class_id"));
            return obj("id", num(b, "id"), "class_id", num(c, "id"), "name", str(c, "name"), "time_start", num(c, "time_start"),
                    "time_end", num(c, "time_end"), "club", club(c)); }).toList();
        return obj("active", active, "unattended", missed.size(), "start_at", active ? start : null, "end_at", active ? end : null,
                "days_left", active ? (end - now + 86399) / 86400 : 0, "timezone", zone(cc).getId(), "classes", cl);
    }

    /** Gym visits from the seed plus attended classes, newest first. */
    Object sessions(Req r) {
        JsonObject acc = user(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : objs(acc.getAsJsonArray("sessions")))
            all.add(obj("id", num(s, "id"), "type", "visit", "club", find(clubs, "id", num(s, "club_id")),
                    "name", null, "check_in", num(s, "time_start"), "check_out", num(s, "time_end")));
        for (JsonObject b : bookingsOf(acc, b -> "attended".equals(str(b, "status")))) {
            JsonObject c = classById(num(b, "class_id"));
            all.add(obj("id", 100000 + num(b, "id"), "type", "class", "club", club(c),
                    "name", str(c, "name"), "check_in", num(b, "attended_at"), "check_out", num(c, "time_end")));
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> num(o, "check_in")).reversed());
        return page(r, all);
    }

    Object deleteAccount(Req r) {
        JsonObject acc = user(r);
        if ("REQUESTED".equals(deletionState(acc))) throw error(409, "deletion_already_requested");
        acc.addProperty("deletion_state", "REQUESTED");
        acc.addProperty("deletion_date", now() + setting(str(profile(acc), "country_code"), "grace_duration_delete_account", 14) * 86400);
        return new Data(userJson(acc, brandOf(r)), "deletion_requested");
    }

    Object cancelDelete(Req r) {
        JsonObject acc = user(r);
        if (!"REQUESTED".equals(deletionState(acc))) throw error(409, "no_pending_deletion");
        acc.addProperty("deletion_state", "CANCELED");
        acc.remove("deletion_date");
        return new Data(userJson(acc, brandOf(r)), "deletion_cancelled");
    }

    Object restoreAccount(Req r) {
        JsonObject acc = user(r);
        if ("NONE".equals(deletionState(acc))) throw error(409, "nothing_to_restore");
        acc.addProperty("deletion_state", "NONE");
        acc.remove("deletion_date");
        return new Data(userJson(acc, brandOf(r)), "account_restored");
    }

    /** The account's stored cards; "expired" is computed from the card's expiry month against today. */
    Object paymentMethods(Req r) {
        JsonObject acc = user(r);
        LocalDate today = LocalDate.now(zone(str(profile(acc), "country_code")));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : objs(acc.getAsJsonArray("payment_methods"))) {
            JsonObject card = m.getAsJsonObject("recurring_detail").getAsJsonObject("card");
            LocalDate expiry = LocalDate.of((int) num(card, "expiry_year"), (int) num(card, "expiry_month"), 1).plusMonths(1);
            JsonObject o = m.deepCopy();
            o.addProperty("expired", !today.isBefore(expiry));
            l.add(o);
        }
        return new Data(l, "payment_methods");
    }

    Object deletePaymentMethod(Req r) {
        JsonObject acc = user(r);
        String merchant = required(r, "merchant_account"), ref = required(r, "recurring_detail_reference");
        JsonArray all = acc.getAsJsonArray("payment_methods");
        JsonObject found = null;
        for (JsonObject m : objs(all))
            if (merchant.equals(str(m, "merchant_account")) && ref.equals(str(m.getAsJsonObject("recurring_detail"), "recurring_detail_reference"))) found = m;
        if (found == null) throw error(404, "payment_method_not_found");
        all.remove(found);
        return paymentMethods(r);
    }

    private static final String[] ADDRESS = {"type", "street_1", "postcode", "city", "state", "country", "first_name", "last_name"};

    Object addresses(Req r) { return user(r).getAsJsonArray("addresses"); }

    private JsonObject writeAddress(Req r, JsonObject acc, JsonObject a) {
        for (String k : ADDRESS) if (r.body.has(k)) a.add(k, r.body.get(k));
        for (String k : new String[]{"street_1", "postcode", "city", "country"})
            if (str(a, k) == null || str(a, k).isBlank()) throw error(422, k + "_required");
        JsonArray all = acc.getAsJsonArray("addresses");
        boolean makeDefault = r.body.has("is_default") ? bool(r.body, "is_default") : all.isEmpty();
        if (makeDefault) for (JsonObject o : objs(all)) o.addProperty("is_default", false);
        a.addProperty("is_default", makeDefault || bool(a, "is_default"));
        return a;
    }

    Object createAddress(Req r) {
        JsonObject acc = user(r), a = new JsonObject();
        a.addProperty("id", id());
        for (String k : ADDRESS) a.add(k, JsonNull.INSTANCE);
        writeAddress(r, acc, a);
        acc.getAsJsonArray("addresses").add(a);
        return new Data(a, "address_created");
    }

    private JsonObject address(JsonObject acc, Req r) {
        JsonObject a = find(objs(acc.getAsJsonArray("addresses")), "id", r.group(1));
        if (a == null) throw error(404, "address_not_found");
        return a;
    }

    Object updateAddress(Req r) {
        JsonObject acc = user(r);
        return new Data(writeAddress(r, acc, address(acc, r)), "address_updated");
    }

    Object deleteAddress(Req r) {
        JsonObject acc = user(r), a = address(acc, r);
        acc.getAsJsonArray("addresses").remove(a);
        List<JsonObject> rest = objs(acc.getAsJsonArray("addresses"));
        if (bool(a, "is_default") && !rest.isEmpty()) rest.get(0).addProperty("is_default", true);
        return new Data(a, "address_deleted");
    }

    /** data: whether the user accepted the current terms version (the app shows the terms when not). */
    Object terms(Req r) {
        JsonObject acc = user(r);
        return new Data(num(acc, "terms_accepted_version") >= num(app, "terms_version"), "terms_version_" + num(app, "terms_version"));
    }

    Object acceptTerms(Req r) {
        user(r).addProperty("terms_accepted_version", num(app, "terms_version"));
        return new Data(null, "terms_accepted");
    }

    Object ping(Req r) {
        JsonObject acc = user(r);
        acc.addProperty("last_seen_at", now());
        return obj("server_time", now());
    }

    // ---------------------------------------------------------------- classes and bookings

    private List<JsonObject> bookingsOf(JsonObject acc, Predicate<JsonObject> p) {
        String email = str(acc, "email");
        return bookings.stream().filter(b -> email.equalsIgnoreCase(str(b, "email"))).filter(p).collect(Collectors.toList());
    }

    private boolean holdsPlace(JsonObject b) {
        String s = str(b, "status");
        return "booked".equals(s) || "attended".equals(s) || ("reserved".equals(s) && num(b, "reserved_until") > now());
    }

    private List<JsonObject> activeWaitlist(long classId) {
        return waitlists.stream().filter(w -> num(w, "class_id") == classId && !w.has("left_at"))
                .sorted(Comparator.comparingLong(w -> num(w, "joined_at"))).collect(Collectors.toList());
    }

    private long taken(JsonObject c) {
        return num(c, "booked_by_others") + bookings.stream().filter(b -> num(b, "class_id") == num(c, "id")).filter(this::holdsPlace).count();
    }

    private JsonObject bookingJson(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("email");
        o.addProperty("attendance", "attended".equals(str(b, "status")));
        for (String k : new String[]{"booked_at", "cancelled_at", "attended_at", "refunded_at", "refund_status", "refund_amount",
                "purchase_price_paid", "purchase_reference", "reserved_until"}) if (!o.has(k)) o.add(k, JsonNull.INSTANCE);
        if (!o.has("cancellation_fee")) o.addProperty("cancellation_fee", 0.0);
        if (!o.has("late_cancel")) o.addProperty("late_cancel", false);
        return o;
    }

    /** A class as the app shows it; booking = the given one, else the user's place-holding booking. */
    private JsonObject classJson(JsonObject c, JsonObject acc, JsonObject booking) {
        JsonObject o = new JsonObject(), club = club(c).deepCopy();
        club.addProperty("room", str(c, "room")); // the class's club carries the room it is held in
        String cc = str(club, "country_code");
        long id = num(c, "id"), start = num(c, "time_start"), now = now();
        o.addProperty("id", id);
        o.addProperty("class_id", id);
        o.addProperty("name", str(c, "name"));
        o.addProperty("country_code", cc);
        o.addProperty("club_id", num(c, "club_id"));
        o.add("club", club);
        o.addProperty("room", str(c, "room"));
        JsonObject topic = null, sub = null;
        for (JsonObject t : topics)
            for (JsonObject s : objs(t.getAsJsonArray("sub_topics")))
                if (num(s, "id") == num(c, "sub_topic_id")) { topic = t; sub = s.deepCopy(); }
        if (sub != null) {
            sub.addProperty("topic_id", num(topic, "id"));
            sub.addProperty("topic_name", str(topic, "name"));
        }
        o.add("program", sub);
        o.add("description", sub != null && sub.has("description") ? sub.get("description") : JsonNull.INSTANCE);
        JsonArray ins = new JsonArray();
        for (JsonElement i : c.getAsJsonArray("instructor_ids")) ins.add(find(instructors, "id", i.getAsLong()));
        o.add("instructors", ins);
        o.addProperty("time_start", start);
        o.addProperty("time_end", num(c, "time_end"));
        o.addProperty("duration", num(c, "duration_minutes"));
        o.addProperty("timezone", str(club, "timezone"));
        long capacity = num(c, "capacity"), taken = taken(c);
        o.addProperty("capacity", capacity);
        o.addProperty("booked_count", taken);
        o.addProperty("spots_left", Math.max(0, capacity - taken));
        List<JsonObject> wl = activeWaitlist(id);
        o.addProperty("waitlist_count", wl.size());
        o.addProperty("waitlist_capacity", num(c, "waitlist_capacity"));
        o.addProperty("booking_type", str(c, "booking_type"));
        boolean paid = c.has("price") && !c.get("price").isJsonNull();
        o.addProperty("is_purchasable", paid);
        o.add("srp", paid ? c.get("price") : JsonNull.INSTANCE);
        JsonObject quote = null;
        if (paid) quote = obj("price", c.get("price"), "tax_amount", c.has("tax_amount") ? c.get("tax_amount").getAsDouble() : 0.0,
                "currency", str(country(cc), "currency"));
        o.add("quote", quote);
        o.addProperty("bookable_from", start - setting(cc, "book_start_time", 10080) * 60);
        o.addProperty("bookable_until", start - setting(cc, "book_end_time", 0) * 60);
        o.addProperty("waitlistable_from", start - setting(cc, "waitlist_start_time", 10080) * 60);
        o.addProperty("waitlistable_until", start - setting(cc, "waitlist_end_time", 0) * 60);
        o.addProperty("late_cancel_from", start - setting(cc, "penalty_booking_cancel_time", 120) * 60);
        o.addProperty("late_cancel_fee", lateFee(c));
        if (booking == null && acc != null)
            booking = bookingsOf(acc, b -> num(b, "class_id") == id && holdsPlace(b)).stream().findFirst().orElse(null);
        o.add("booking", booking == null ? null : bookingJson(booking));
        JsonObject mine = null;
        if (acc != null) for (int i = 0; i < wl.size(); i++)
            if (str(acc, "email").equalsIgnoreCase(str(wl.get(i), "email"))) {
                mine = wl.get(i).deepCopy();
                mine.remove("email");
                mine.addProperty("position", i + 1);
            }
        o.add("waitlist", mine);
        String status;
        if (booking != null && "cancelled".equals(str(booking, "status"))) status = "cancelled";
        else if (booking != null) status = str(booking, "status");
        else if (mine != null) status = "waitlisted";
        else if (num(c, "time_end") <= now) status = "past";
        else if (start <= now) status = "started";
        else if (taken >= capacity) status = "full";
        else if (now < num(o, "bookable_from")) status = "not_yet_bookable";
        else if (now > num(o, "bookable_until")) status = "closed";
        else status = "available";
        o.addProperty("status", status);
        return o;
    }

    private double lateFee(JsonObject c) {
        if (c.has("late_cancel_fee")) return c.get("late_cancel_fee").getAsDouble();
        String v = settingsOf(str(club(c), "country_code")).get("late_cancel_fee");
        return v == null ? 0 : Double.parseDouble(v);
    }

    private JsonObject classParam(Req r) {
        required(r, "class_id");
        JsonObject c = classById(longParam(r, "class_id", -1));
        if (c == null) throw error(404, "class_not_found");
        if (num(c, "time_start") <= now()) throw error(409, "class_already_started");
        return c;
    }

    /** Common checks of book, reserve and waitlist: membership in the class's country, penalty, own place. */
    private void checkMember(JsonObject acc, JsonObject c, String brandCode) {
        String cc = str(club(c), "country_code");
        JsonObject m = memberships(acc, cc, brandCode).stream().findFirst().orElse(null);
        if (m == null) throw error(403, "membership_required");
        if (bool(m, "blocked") || !"OK".equals(str(m, "member_status"))) throw error(403, "membership_not_valid");
        if (bool(penaltyJson(acc), "active")) throw error(403, "penalty_active");
        if (!bookingsOf(acc, b -> num(b, "class_id") == num(c, "id") && holdsPlace(b)).isEmpty())
            throw error(409, "already_booked");
    }

    private void checkDailyLimit(JsonObject acc, JsonObject c) {
        String cc = str(club(c), "country_code");
        LocalDate day = Instant.ofEpochSecond(num(c, "time_start")).atZone(zone(cc)).toLocalDate();
        long sameDay = bookingsOf(acc, this::holdsPlace).stream().filter(b -> Instant.ofEpochSecond(
                num(classById(num(b, "class_id")), "time_start")).atZone(zone(cc)).toLocalDate().equals(day)).count();
        if (sameDay >= setting(cc, "booking_limit", Long.MAX_VALUE)) throw error(409, "booking_limit_reached");
    }

    private JsonObject newBooking(JsonObject acc, JsonObject c, String status) {
        JsonObject b = obj("id", id(), "email", str(acc, "email"), "class_id", num(c, "id"), "status", status, "booked_at", now());
        bookings.add(b);
        for (JsonObject w : activeWaitlist(num(c, "id")))
            if (str(acc, "email").equalsIgnoreCase(str(w, "email"))) w.addProperty("left_at", now());
        return b;
    }

    private void checkWindow(JsonObject c, String from, String until) {
        JsonObject o = classJson(c, null, null);
        if (now() < num(o, from)) throw error(409, "booking_not_open_yet");
        if (now() > num(o, until)) throw error(409, "booking_closed");
    }

    Object book(Req r) {
        JsonObject acc = user(r), c = classParam(r);
        if (c.has("price") && !c.get("price").isJsonNull()) throw error(402, "class_requires_payment");
        checkMember(acc, c, brandOf(r));
        checkWindow(c, "bookable_from", "bookable_until");
        checkDailyLimit(acc, c);
        if (taken(c) >= num(c, "capacity")) throw error(409, "booking_errors_fully_booked");
        JsonObject b = newBooking(acc, c, "booked");
        return new Data(classJson(c, acc, b), "class_booked");
    }

    Object reserve(Req r) {
        JsonObject acc = user(r), c = classParam(r);
        if (!c.has("price") || c.get("price").isJsonNull()) throw error(400, "class_not_purchasable");
        checkMember(acc, c, brandOf(r));
        checkWindow(c, "bookable_from", "bookable_until");
        checkDailyLimit(acc, c);
        if (taken(c) >= num(c, "capacity")) throw error(409, "booking_errors_fully_reserved");
        JsonObject b = newBooking(acc, c, "reserved");
        b.addProperty("reserved_until", now() + RESERVATION);
        // the checkout pays for, and releases, the place held for this class
        return new Data(obj("reserved_for", String.valueOf(num(c, "id")), "reserved_until", num(b, "reserved_until")), "class_reserved");
    }

    Object unreserve(Req r) {
        JsonObject acc = user(r), c = classById(longParam(r, "class_id", -1));
        if (c == null) throw error(404, "class_not_found");
        List<JsonObject> held = bookingsOf(acc, b -> num(b, "class_id") == num(c, "id") && "reserved".equals(str(b, "status")) && holdsPlace(b));
        if (held.isEmpty()) throw error(404, "reservation_not_found");
        held.forEach(b -> b.addProperty("status", "released"));
        return new Data(classJson(c, acc, null), "reservation_released");
    }

    // ---------------------------------------------------------------- checkout (class places and day passes)

    /** Open payment sessions by account email: class or pass (and day), price, promo code, billing address. */
    private final Map<String, JsonObject> paymentSessions = new HashMap<>();

    /** A paid class, or a club's day pass for a day, the caller may buy, with a known promo code (the seed's promo_codes) or none. */
    private JsonObject quote(Req r, JsonObject acc) {
        String passId = r.p("daily_pass_id");
        JsonObject c = passId == null ? classById(longParam(r, "class_id", -1)) : find(dayPasses, "id", passId);
        if (c == null) throw error(404, passId == null ? "class_not_found" : "daily_pass_not_found");
        if (!c.has("price") || c.get("price").isJsonNull()) throw error(400, "class_not_purchasable");
        double base = c.get("price").getAsDouble(), tax = c.has("tax_amount") ? c.get("tax_amount").getAsDouble() : 0.0;
        String code = r.p("promo_code");
        JsonObject promo = null;
        if (code != null && !code.isBlank()) {
            promo = find(list("promo_codes"), "code", code);
            if (promo == null) throw error(422, "promo_code_invalid");
        }
        double discount = 0;
        if (promo != null) discount = "percentage".equals(str(promo, "type"))
                ? Math.round(base * promo.get("value").getAsDouble()) / 100.0 : Math.min(base, promo.get("value").getAsDouble());
        JsonObject q = obj(passId == null ? "class_id" : "daily_pass_id", num(c, "id"), "name", str(c, "name"), "base_amount", base, "discount_amount", discount,
                "discount_type", promo == null ? null : str(promo, "type"), "discount_value", promo == null ? null : promo.get("value"),
                "promo_code", promo == null ? null : code, "tax_amount", tax, "tax_exemption", 0.0,
                "total_amount", base - discount, "currency", str(country(str(club(c), "country_code")), "currency"));
        if (passId != null && required(r, "date") != null) q.addProperty("date", longParam(r, "date", 0));
        return q;
    }

    Object checkoutSummary(Req r) { return quote(r, user(r)); }

    /** Opens a payment session for the quote; the billing address must be one of the caller's. */
    Object purchase(Req r) {
        JsonObject acc = user(r), q = quote(r, acc);
        if (find(objs(acc.getAsJsonArray("addresses")), "id", required(r, "billing_address_id")) == null)
            throw error(404, "address_not_found");
        q.addProperty("billing_address_id", longParam(r, "billing_address_id", -1));
        paymentSessions.put(str(acc, "email"), q);
        return new Data(obj("client_key", "test_" + randomToken(), "environment", "test"), "payment_session_created");
    }

    /** Payment (and its details step): refused unless a test set payments to succeed; paid books the place or the pass. */
    Object pay(Req r) {
        JsonObject acc = user(r), q = paymentSessions.get(str(acc, "email"));
        if (q == null) throw error(404, "payment_session_not_found");
        if (!paymentsSucceed) throw error(402, "payment_refused");
        paymentSessions.remove(str(acc, "email"));
        if (q.has("daily_pass_id")) {
            buyPass(acc, num(q, "daily_pass_id"), num(q, "date"), q.get("total_amount").getAsDouble(), "PAY-" + id());
            return new Data(new JsonObject(), "payment_authorised");
        }
        JsonObject c = classById(num(q, "class_id"));
        List<JsonObject> held = bookingsOf(acc, b -> num(b, "class_id") == num(c, "id") && "reserved".equals(str(b, "status")) && holdsPlace(b));
        List<JsonObject> lapsed = bookingsOf(acc, b -> num(b, "class_id") == num(c, "id") && "reserved".equals(str(b, "status")) && !holdsPlace(b));
        lapsed.forEach(b -> b.addProperty("status", "expired")); // a hold ends at its reserved_until
        if (held.isEmpty() && !lapsed.isEmpty()) throw error(410, "reservation_expired");
        if (held.isEmpty()) {
            if (taken(c) >= num(c, "capacity")) throw error(409, "booking_errors_fully_booked");
            held = List.of(newBooking(acc, c, "reserved"));
        }
        JsonObject b = held.get(0);
        b.addProperty("status", "booked");
        b.add("purchase_price_paid", q.get("total_amount"));
        b.addProperty("purchase_reference", "PAY-" + num(b, "id"));
        return new Data(new JsonObject(), "payment_authorised");
    }

    Object cancelPaymentSession(Req r) {
        JsonObject acc = user(r);
        if (paymentSessions.remove(str(acc, "email")) == null) throw error(404, "payment_session_not_found");
        return new Data(null, "payment_session_cancelled");
    }

    Object joinWaitlist(Req r) {
        JsonObject acc = user(r), c = classParam(r);
        checkMember(acc, c, brandOf(r));
        List<JsonObject> wl = activeWaitlist(num(c, "id"));
        if (wl.stream().anyMatch(w -> str(acc, "email").equalsIgnoreCase(str(w, "email")))) throw error(409, "already_waitlisted");
        if (taken(c) < num(c, "capacity")) throw error(409, "class_not_full");
        checkWindow(c, "waitlistable_from", "waitlistable_until");
        if (wl.size() >= num(c, "waitlist_capacity")) throw error(409, "waitlist_full");
        waitlists.add(obj("id", id(), "email", str(acc, "email"), "class_id", num(c, "id"), "joined_at", now()));
        return new Data(classJson(c, acc, null), "waitlist_joined");
    }

    Object leaveWaitlist(Req r) {
        JsonObject acc = user(r), w = find(waitlists, "id", r.group(1));
        if (w == null || !str(acc, "email").equalsIgnoreCase(str(w, "email")) || w.has("left_at"))
            throw error(404, "waitlist_entry_not_found");
        w.addProperty("left_at", now());
        return new Data(true, "waitlist_left");
    }

    private JsonObject myBooking(Req r, JsonObject acc) {
        JsonObject b = find(bookings, "id", r.group(1));
        if (b == null || !str(acc, "email").equalsIgnoreCase(str(b, "email"))) throw error(404, "booking_not_found");
        return b;
    }

    /** The fee a cancel would cost now: late when inside the cut-off before the start. */
    private JsonObject cancellation(JsonObject b) {
        JsonObject c = classById(num(b, "class_id"));
        String cc = str(club(c), "country_code");
        long cutOff = num(c, "time_start") - setting(cc, "penalty_booking_cancel_time", 120) * 60;
        boolean late = now() >= cutOff && "booked".equals(str(b, "status"));
        double fee = late ? lateFee(c) : 0, paid = b.has("purchase_price_paid") ? b.get("purchase_price_paid").getAsDouble() : 0;
        return obj("booking_id", num(b, "id"), "is_late_cancel", late, "cut_off_at", cutOff, "cancellation_fee", fee,
                "refund_amount", Math.max(0, paid - fee), "currency", str(country(cc), "currency"));
    }

    Object cancelFee(Req r) {
        JsonObject acc = user(r), pb = myPassBooking(r, acc);
        if (pb != null) return passCancellation(pb);
        return cancellation(myBooking(r, acc));
    }

    Object cancelBooking(Req r) {
        JsonObject pb = myPassBooking(r, user(r));
        if (pb != null) return cancelPass(pb);
        JsonObject acc = user(r), b = myBooking(r, acc), c = classById(num(b, "class_id"));
        if (!holdsPlace(b) || "attended".equals(str(b, "status"))) throw error(409, "booking_not_cancellable");
        if (num(c, "time_start") <= now()) throw error(409, "class_already_started");
        JsonObject fee = cancellation(b);
        b.addProperty("status", "cancelled");
        b.addProperty("cancelled_at", now());
        b.addProperty("late_cancel", bool(fee, "is_late_cancel"));
        b.add("cancellation_fee", fee.get("cancellation_fee"));
        if (b.has("purchase_price_paid")) {
            b.addProperty("refund_status", "pending");
            b.add("refund_amount", fee.get("refund_amount"));
        }
        return new Data(true, bool(fee, "is_late_cancel") ? "booking_cancelled_late" : "booking_cancelled");
    }

    Object attend(Req r) {
        JsonObject pb = myPassBooking(r, user(r));
        if (pb != null) return usePass(pb);
        JsonObject acc = user(r), b = myBooking(r, acc), c = classById(num(b, "class_id"));
        if (!"booked".equals(str(b, "status"))) throw error(409, "booking_not_attendable");
        if (now() < num(c, "time_start") - ATTEND_WINDOW) throw error(409, "attend_not_open_yet");
        if (now() > num(c, "time_end")) throw error(409, "class_ended");
        b.addProperty("status", "attended");
        b.addProperty("attended_at", now());
        return new Data(true, "attended");
    }

    private long start(JsonObject b) { return num(classById(num(b, "class_id")), "time_start"); }
    private long end(JsonObject b) { return num(classById(num(b, "class_id")), "time_end"); }

    Object bookings(Req r) {
        JsonObject acc = user(r);
        long now = now();
        List<JsonObject> l = switch (r.group(1)) {
            case "upcoming" -> bookingsOf(acc, b -> holdsPlace(b) && !"attended".equals(str(b, "status")) && end(b) > now);
            case "past" -> bookingsOf(acc, b -> "attended".equals(str(b, "status")) || ("booked".equals(str(b, "status")) && end(b) <= now));
            default -> bookingsOf(acc, b -> "cancelled".equals(str(b, "status")));
        };
        Comparator<JsonObject> byStart = Comparator.comparingLong(this::start);
        l.sort("upcoming".equals(r.group(1)) ? byStart : byStart.reversed());
        return page(r, l).stream().map(b -> classJson(classById(num(b, "class_id")), acc, b)).collect(Collectors.toList());
    }

    Object waitlisted(Req r) {
        JsonObject acc = user(r);
        long now = now();
        List<JsonObject> l = waitlists.stream().filter(w -> str(acc, "email").equalsIgnoreCase(str(w, "email")) && !w.has("left_at"))
                .map(w -> classById(num(w, "class_id"))).filter(c -> num(c, "time_start") > now)
                .sorted(Comparator.comparingLong(c -> num(c, "time_start"))).collect(Collectors.toList());
        return page(r, l).stream().map(c -> classJson(c, acc, null)).collect(Collectors.toList());
    }

    /** The user's bookings (booked, attended) on the day holding `date` (epoch seconds or ms) in the user's country. */
    Object day(Req r) {
        JsonObject acc = user(r);
        long date = longParam(r, "date", now());
        if (date > 100_000_000_000L) date /= 1000;
        ZoneId z = zone(str(profile(acc), "country_code"));
        LocalDate d = Instant.ofEpochSecond(date).atZone(z).toLocalDate();
        List<JsonObject> l = bookingsOf(acc, b -> ("booked".equals(str(b, "status")) || "attended".equals(str(b, "status")))
                && Instant.ofEpochSecond(start(b)).atZone(z).toLocalDate().equals(d));
        l.sort(Comparator.comparingLong(this::start));
        return page(r, l).stream().map(b -> classJson(classById(num(b, "class_id")), acc, b)).collect(Collectors.toList());
    }

    Object oneClass(Req r) {
        JsonObject acc = optionalUser(r), c = classById(Long.parseLong(r.group(1)));
        if (c == null) throw error(404, "class_not_found");
        return classJson(c, acc, null);
    }

    private static Set<String> ids(Req r, String name) {
        String v = r.p(name);
        if (v == null || v.isBlank()) return null;
        return Arrays.stream(v.replaceAll("[\\[\\]\"\\s]", "").split(",")).filter(s -> !s.isEmpty())
                .map(s -> s.replaceAll("\\.0$", "")).collect(Collectors.toSet());
    }

    /** Classes of the header's country not yet ended, filtered by club/instructor/topic/sub-topic ids, time range, text. */
    Object search(Req r) {
        JsonObject acc = optionalUser(r);
        String cc = countryOf(r, acc);
        Set<String> clubIds = ids(r, "club_id"), insIds = ids(r, "instructor_id"), topicIds = ids(r, "topic_id"), subIds = ids(r, "sub_topic_id");
        long from = longParam(r, "date_from", now()), to = longParam(r, "date_to", Long.MAX_VALUE);
        String q = r.p("q") == null ? null : r.p("q").toLowerCase();
        // The advanced filters: a price range (a free class costs 0), a distance in km from the
        // searched point (when one is sent), only classes with places left, only bookable classes,
        // only classes at clubs of the user's brand (the app's brand without a user).
        String brandCode = acc == null ? str(brand, "code") : brandOf(r);
        boolean restrictBrand = "true".equals(r.p("restrict_brand"));
        double minPrice = doubleParam(r, "min_price", 0), maxPrice = doubleParam(r, "max_price", Double.MAX_VALUE);
        double maxKm = doubleParam(r, "max_distance", Double.MAX_VALUE), lat = doubleParam(r, "latitude", Double.NaN), lng = doubleParam(r, "longitude", Double.NaN);
        boolean onlyCapacity = "true".equals(r.p("only_capacity")), onlyAvailable = "true".equals(r.p("only_available"));
        List<JsonObject> l = classes.stream().map(c -> classJson(c, acc, null))
                .filter(o -> cc.equalsIgnoreCase(str(o, "country_code")))
                .filter(o -> num(o, "time_end") > from && num(o, "time_start") < to)
                .filter(o -> clubIds == null || clubIds.contains(String.valueOf(num(o, "club_id"))))
                .filter(o -> insIds == null || objs(o.getAsJsonArray("instructors")).stream().anyMatch(i -> insIds.contains(String.valueOf(num(i, "id")))))
                .filter(o -> subIds == null || subIds.contains(String.valueOf(num(o.getAsJsonObject("program"), "id"))))
                .filter(o -> topicIds == null || topicIds.contains(String.valueOf(num(o.getAsJsonObject("program"), "topic_id"))))
                .filter(o -> q == null || str(o, "name").toLowerCase().contains(q))
                .filter(o -> { double p = o.get("srp").isJsonNull() ? 0 : o.get("srp").getAsDouble(); return p >= minPrice && p <= maxPrice; })
                .filter(o -> Double.isNaN(lat) || Double.isNaN(lng) || km(lat, lng, o.getAsJsonObject("club")) <= maxKm)
                .filter(o -> !onlyCapacity || num(o, "spots_left") > 0)
                .filter(o -> !onlyAvailable || "available".equals(str(o, "status")))
                .filter(o -> !restrictBrand || brandCode.equalsIgnoreCase(str(o.getAsJsonObject("club"), "brand_code")))
                .sorted(Comparator.comparingLong(o -> num(o, "time_start"))).collect(Collectors.toList());
        return page(r, l);
    }

    /** The great-circle distance in km from a point to a club. */
    private static double km(double lat, double lng, JsonObject club) {
        double dLat = Math.toRadians(club.get("latitude").getAsDouble() - lat), dLng = Math.toRadians(club.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(club.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Daily booking limit of the user's country and the places held per upcoming day. */
    Object limits(Req r) {
        JsonObject acc = user(r);
        String cc = str(profile(acc), "country_code");
        long limit = setting(cc, "booking_limit", 0);
        Map<LocalDate, Long> perDay = new TreeMap<>();
        for (JsonObject b : bookingsOf(acc, b -> holdsPlace(b) && end(b) > now()))
            perDay.merge(Instant.ofEpochSecond(start(b)).atZone(zone(cc)).toLocalDate(), 1L, Long::sum);
        List<JsonObject> days = new ArrayList<>();
        perDay.forEach((d, n) -> days.add(obj("date", d.toString(), "count", n, "remaining", Math.max(0, limit - n), "booking_limit", limit)));
        return days;
    }

    Object summary(Req r) {
        JsonObject acc = user(r);
        long now = now();
        List<JsonObject> up = bookingsOf(acc, b -> holdsPlace(b) && !"attended".equals(str(b, "status")) && end(b) > now);
        up.sort(Comparator.comparingLong(this::start));
        // The latest booking is the one made last (highest id); its club and first instructor.
        JsonObject latest = bookingsOf(acc, b -> true).stream().max(Comparator.comparingLong(b -> num(b, "id"))).orElse(null);
        JsonObject latestClass = latest == null ? null : classById(num(latest, "class_id"));
        JsonArray latestInstructors = latestClass == null ? null : latestClass.getAsJsonArray("instructor_ids");
        return obj("club_id", latestClass == null ? null : num(latestClass, "club_id"),
                "instructor_id", latestInstructors == null || latestInstructors.isEmpty() ? null : latestInstructors.get(0).getAsLong(),
                "upcoming_count", up.size(), "waitlist_count", waitlists.stream().filter(w -> str(acc, "email").equalsIgnoreCase(str(w, "email"))
                        && !w.has("left_at") && num(classById(num(w, "class_id")), "time_start") > now).count(),
                "attended_count", bookingsOf(acc, b -> "attended".equals(str(b, "status"))).size(),
                "next_booking", up.isEmpty() ? null : classJson(classById(num(up.get(0), "class_id")), acc, up.get(0)));
    }

    // ---------------------------------------------------------------- other

    Object feedback(Req r) {
        JsonObject acc = user(r);
        if (!r.group(1).equals(str(profile(acc), "uid"))) throw error(403, "uid_mismatch");
        required(r, "category");
        long rating = longParam(r, "rating", 0);
        if (rating < 0 || rating > 5) throw error(422, "invalid_rating");
        JsonObject f = r.body.deepCopy();
        f.addProperty("id", id());
        f.addProperty("uid", r.group(1));
        f.addProperty("created_at", now());
        feedback.add(f);
        return new Data(obj("id", num(f, "id")), "feedback_received");
    }

    Object rate(Req r) {
        JsonObject acc = user(r);
        JsonObject b = find(bookings, "id", required(r, "booking_id"));
        if (b == null || !str(acc, "email").equalsIgnoreCase(str(b, "email"))) throw error(404, "booking_not_found");
        JsonObject c = classById(num(b, "class_id"));
        String ins = required(r, "instructor_id").replaceAll("\\.0$", "");
        if (c.getAsJsonArray("instructor_ids").asList().stream().noneMatch(i -> i.getAsString().equals(ins)))
            throw error(422, "instructor_not_in_class");
        if (!"attended".equals(str(b, "status")) && end(b) > now()) throw error(409, "class_not_taken_yet");
        if (ratings.stream().anyMatch(x -> num(x, "booking_id") == num(b, "id") && ins.equals(str(x, "instructor_id"))))
            throw error(409, "already_rated");
        JsonObject x = obj("id", id(), "booking_id", num(b, "id"), "instructor_id", ins, "type", r.p("type"));
        ratings.add(x);
        return new Data(x, "rated");
    }

    Object pushToken(Req r) {
        JsonObject acc = user(r);
        pushTokens.put(str(acc, "email"), required(r, "token"));
        return obj("registered", true);
    }

    /** The tier reached by the user's visits (sessions and attended classes) and the progress to the next. */
    Object tier(Req r) {
        JsonObject acc = user(r);
        long visits = objs(acc.getAsJsonArray("sessions")).size() + bookingsOf(acc, b -> "attended".equals(str(b, "status"))).size();
        List<JsonObject> sorted = new ArrayList<>(tiers);
        sorted.sort(Comparator.comparingLong(t -> num(t, "min_visits")));
        JsonObject cur = sorted.get(0), next = null;
        for (JsonObject t : sorted) if (visits >= num(t, "min_visits")) cur = t; else if (next == null) next = t;
        long lo = num(cur, "min_visits"), hi = next == null ? lo : num(next, "min_visits");
        JsonObject tier = cur.deepCopy();
        tier.addProperty("next_tier_visits", next == null ? null : hi);
        return obj("tier", tier, "next_tier", next, "visits", visits, "progress", next == null ? 100 : (int) (100 * (visits - lo) / Math.max(1, hi - lo)));
    }

    // ---------------------------------------------------------------- challenges and achievements

    /** Visits of an account (club sessions and attended classes) that started in [from, to). */
    private long visits(JsonObject acc, long from, long to) {
        long n = objs(acc.getAsJsonArray("sessions")).stream().filter(s -> num(s, "time_start") >= from && num(s, "time_start") < to).count();
        return n + bookingsOf(acc, b -> "attended".equals(str(b, "status"))).stream()
                .filter(b -> num(b, "attended_at") >= from && num(b, "attended_at") < to).count();
    }

    private boolean joined(JsonObject ch, JsonObject acc) {
        for (JsonElement e : ch.getAsJsonArray("participants")) if (e.getAsString().equalsIgnoreCase(str(acc, "email"))) return true;
        return false;
    }

    /** A challenge as the app shows it: joined by this user or not, joinable until it ends. */
    private JsonObject challengeJson(JsonObject ch, JsonObject acc) {
        boolean joined = joined(ch, acc);
        return obj("id", num(ch, "id"), "name", str(ch, "name"), "description", str(ch, "description"), "scope", str(ch, "scope"),
                "joined", joined, "joinable", now() < num(ch, "end_date"),
                "start_date", num(ch, "start_date"), "end_date", num(ch, "end_date"));
    }

    /** Country challenges of the user's country, or club challenges of the clubs of the user's memberships there. */
    Object challenges(Req r) {
        JsonObject acc = user(r);
        String cc = countryOf(r, acc);
        Set<Long> myClubs = memberships(acc, cc, brandOf(r)).stream().map(m -> num(m, "club_id")).collect(Collectors.toSet());
        boolean country = "country".equals(r.group(1));
        return challenges.stream()
                .filter(ch -> country ? "country".equals(str(ch, "scope")) && cc.equalsIgnoreCase(str(ch, "country_code"))
                        : "club".equals(str(ch, "scope")) && myClubs.contains(num(ch, "club_id")))
                .sorted(Comparator.comparingLong(ch -> num(ch, "end_date")))
                .map(ch -> challengeJson(ch, acc)).collect(Collectors.toList());
    }

    private JsonObject challenge(Req r) {
        JsonObject ch = find(challenges, "id", Long.parseLong(r.group(1)));
        if (ch == null) throw error(404, "challenge_not_found");
        return ch;
    }

    Object joinChallenge(Req r) {
        JsonObject acc = user(r), ch = challenge(r);
        if (joined(ch, acc)) throw error(409, "challenge_already_joined");
        if (now() >= num(ch, "end_date")) throw error(409, "challenge_not_joinable");
        ch.getAsJsonArray("participants").add(str(acc, "email"));
        return new Data(null, "challenge_joined");
    }

    /** Participants with their visits during the challenge as points, most points first. */
    Object leaderboard(Req r) {
        user(r);
        JsonObject ch = challenge(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ch.getAsJsonArray("participants")) {
            JsonObject acc = account(e.getAsString());
            if (acc == null) continue;
            JsonObject p = profile(acc);
            rows.add(obj("user", obj("id", num(p, "id"), "uid", str(p, "uid"), "first_name", str(p, "first_name"),
                    "last_name", str(p, "last_name"), "avatar", str(p, "avatar")),
                    "earned_points", visits(acc, num(ch, "start_date"), num(ch, "end_date"))));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> num(o, "earned_points")).reversed());
        return rows;
    }

    /** Progress (0-100) on each achievement from the user's visits or attended classes; finished = progress 100. */
    Object achievements(Req r) {
        JsonObject acc = user(r);
        boolean finished = Boolean.parseBoolean(r.p("finished"));
        long visits = visits(acc, Long.MIN_VALUE, Long.MAX_VALUE);
        long classes = bookingsOf(acc, b -> "attended".equals(str(b, "status"))).size();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : achievements) {
            long need = Math.max(1, Long.parseLong(str(a, "condition_value").trim()));
            long done = "classes".equals(str(a, "condition")) ? classes : visits;
            int progress = (int) Math.min(100, 100 * done / need);
            if ((progress >= 100) != finished) continue;
            out.add(obj("achievement", obj("id", num(a, "id"), "name", str(a, "name"), "description", str(a, "description"),
                    "tier", num(a, "tier"), "badge", obj("name", str(a, "badge")), "condition_value", str(a, "condition_value")),
                    "progress", progress, "raw_progress", done));
        }
        return out;
    }

    // ---------------------------------------------------------------- day passes and support requests

    /** Seeded pass purchases: the day is days_from_now days from the start, at the start of that day in the club's zone. */
    private void seedPassBooking(JsonObject pb, long start) {
        JsonObject pass = find(dayPasses, "id", num(pb, "pass_id")), club = find(clubs, "id", num(pass, "club_id"));
        ZoneId z = ZoneId.of(str(club, "timezone"));
        LocalDate day = Instant.ofEpochSecond(start).atZone(z).toLocalDate().plusDays(num(pb, "days_from_now"));
        pb.addProperty("date", day.atStartOfDay(z).toEpochSecond());
        pb.remove("days_from_now");
        pb.addProperty("booked_at", start - 86400 * 3);
        if (!pb.has("price_paid")) pb.add("price_paid", pass.get("price"));
        if (!pb.has("reference")) pb.addProperty("reference", "DP-" + num(pb, "id"));
        if ("attended".equals(str(pb, "status"))) pb.addProperty("attended_at", num(pb, "date") + 3600 * 9);
        if ("cancelled".equals(str(pb, "status"))) pb.addProperty("cancelled_at", start - 86400);
    }

    /** A pass the club sells, with the club's country and zone. */
    private JsonObject passJson(JsonObject pass) {
        JsonObject club = find(clubs, "id", num(pass, "club_id"));
        return obj("id", num(pass, "id"), "name", str(pass, "name"), "club_id", num(pass, "club_id"),
                "country_code", str(club, "country_code"), "timezone", str(club, "timezone"), "price", pass.get("price"));
    }

    /** A bought pass: the product, the day, its booking (the id cancel and use act on) and its payment. */
    private JsonObject passBookingJson(JsonObject pb) {
        JsonObject o = passJson(find(dayPasses, "id", num(pb, "pass_id")));
        boolean cancelled = "cancelled".equals(str(pb, "status"));
        o.addProperty("date", num(pb, "date"));
        o.add("attended_at", pb.has("attended_at") ? pb.get("attended_at") : JsonNull.INSTANCE);
        o.addProperty("is_cancelled", cancelled);
        o.add("booking", obj("id", num(pb, "id"), "status", str(pb, "status"), "booked_at", num(pb, "booked_at"),
                "cancelled_at", pb.has("cancelled_at") ? pb.get("cancelled_at") : JsonNull.INSTANCE,
                "purchase_price_paid", pb.get("price_paid"), "purchase_reference", str(pb, "reference")));
        o.add("payment", obj("reference", str(pb, "reference"), "price_paid", pb.get("price_paid"),
                "status", pb.has("refund_status") ? str(pb, "refund_status") : "paid"));
        o.addProperty("booked_at", num(pb, "booked_at"));
        o.add("cancelled_at", pb.has("cancelled_at") ? pb.get("cancelled_at") : JsonNull.INSTANCE);
        o.add("refund_amount", pb.has("refund_amount") ? pb.get("refund_amount") : JsonNull.INSTANCE);
        o.addProperty("cancellation_fee", pb.has("cancellation_fee") ? pb.get("cancellation_fee").getAsDouble() : 0.0);
        return o;
    }

    private long passDayEnd(JsonObject pb) { return num(pb, "date") + 86400; }

    /** The passes a club sells, in the club's country (a club of another country than the header's is not found). */
    Object dailyPasses(Req r) {
        JsonObject acc = optionalUser(r), club = find(clubs, "id", r.group(1));
        if (club == null || !countryOf(r, acc).equalsIgnoreCase(str(club, "country_code"))) throw error(404, "club_not_found");
        if (!"true".equals(settingsOf(str(club, "country_code")).get("daily_pass_enabled"))) return List.of();
        return dayPasses.stream().filter(p -> num(p, "club_id") == num(club, "id")).map(this::passJson).collect(Collectors.toList());
    }

    /** The user's passes: upcoming (not used, day not over), past (used or day over), cancelled; paged. */
    Object bookedPasses(Req r) {
        JsonObject acc = user(r);
        long now = now();
        Predicate<JsonObject> mine = pb -> str(acc, "email").equalsIgnoreCase(str(pb, "email"));
        Predicate<JsonObject> which = switch (r.group(1)) {
            case "upcoming" -> pb -> "booked".equals(str(pb, "status")) && passDayEnd(pb) > now;
            case "past" -> pb -> "attended".equals(str(pb, "status")) || ("booked".equals(str(pb, "status")) && passDayEnd(pb) <= now);
            default -> pb -> "cancelled".equals(str(pb, "status"));
        };
        List<JsonObject> l = passBookings.stream().filter(mine.and(which)).collect(Collectors.toList());
        Comparator<JsonObject> byDay = Comparator.comparingLong(pb -> num(pb, "date"));
        l.sort("upcoming".equals(r.group(1)) ? byDay : byDay.reversed());
        return page(r, l).stream().map(this::passBookingJson).collect(Collectors.toList());
    }

    /** A paid pass for a day becomes the user's (checkout calls this once the payment succeeded). */
    JsonObject buyPass(JsonObject acc, long passId, long date, double pricePaid, String reference) {
        JsonObject pass = find(dayPasses, "id", passId);
        if (pass == null) throw error(404, "daily_pass_not_found");
        JsonObject pb = obj("id", id(), "email", str(acc, "email"), "pass_id", passId, "date", date, "status", "booked",
                "booked_at", now(), "price_paid", pricePaid, "reference", reference);
        passBookings.add(pb);
        return passBookingJson(pb);
    }

    private JsonObject myPassBooking(Req r, JsonObject acc) {
        JsonObject pb = find(passBookings, "id", r.group(1));
        return pb != null && str(acc, "email").equalsIgnoreCase(str(pb, "email")) ? pb : null;
    }

    /** Cancelling a pass on its own day costs the country's late cancel fee; before that day it is free. */
    private JsonObject passCancellation(JsonObject pb) {
        JsonObject club = find(clubs, "id", num(find(dayPasses, "id", num(pb, "pass_id")), "club_id"));
        String cc = str(club, "country_code");
        boolean late = now() >= num(pb, "date");
        String v = settingsOf(cc).get("late_cancel_fee");
        double fee = late && v != null ? Double.parseDouble(v) : 0, paid = pb.get("price_paid").getAsDouble();
        return obj("booking_id", num(pb, "id"), "is_late_cancel", late, "cut_off_at", num(pb, "date"), "cancellation_fee", fee,
                "refund_amount", Math.max(0, paid - fee), "currency", str(country(cc), "currency"));
    }

    private Data cancelPass(JsonObject pb) {
        if (!"booked".equals(str(pb, "status")) || passDayEnd(pb) <= now()) throw error(409, "booking_not_cancellable");
        JsonObject fee = passCancellation(pb);
        pb.addProperty("status", "cancelled");
        pb.addProperty("cancelled_at", now());
        pb.add("cancellation_fee", fee.get("cancellation_fee"));
        pb.add("refund_amount", fee.get("refund_amount"));
        pb.addProperty("refund_status", "pending");
        return new Data(true, "booking_cancelled");
    }

    /** A pass is used by swiping on its day. */
    private Data usePass(JsonObject pb) {
        if (!"booked".equals(str(pb, "status"))) throw error(409, "booking_not_attendable");
        if (now() < num(pb, "date")) throw error(409, "attend_not_open_yet");
        if (now() >= passDayEnd(pb)) throw error(409, "class_ended");
        pb.addProperty("status", "attended");
        pb.addProperty("attended_at", now());
        return new Data(true, "attended");
    }

    /** An upgrade or virtual-studio request for the support team: phone, email and text are required. */
    Object supportRequest(Req r) {
        JsonObject acc = user(r);
        required(r, "phone");
        required(r, "email");
        required(r, "text");
        if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error(422, "invalid_email");
        String contactBy = r.p("contact_by") == null ? "phone" : r.p("contact_by");
        if (!contactBy.equals("phone") && !contactBy.equals("email")) throw error(422, "invalid_contact_method");
        JsonObject t = obj("id", id(), "kind", r.group(1), "uid", str(profile(acc), "uid"), "phone", r.p("phone"), "email", r.p("email"),
                "text", r.p("text"), "contact_by", contactBy, "class_id", r.p("class_id"), "created_at", now());
        supportRequests.add(t);
        return new Data(obj("id", num(t, "id")), "support_request_received");
    }
}

/*
 * Stand-in server (stubs/, local runs and tests only) for the hosts the app talks to: the app's panel
 * (api.php), the IPTV servers ("DNS": player_api.php and the /live /movie /series stream paths), the banner
 * service, the sports service and network time. One JDK HttpServer serves them all on one port, with data
 * from stubs/stub-data.json and images from stubs/img/. Paths, relative to baseUrl() "http://127.0.0.1:PORT/":
 *   panel/            panel base (UrlManager.getPanelBaseUrl): api.php?action=..., public/images/*, qrcodes/qr.png
 *   dns1/ dns2/ dns3/ IPTV servers the panel lists: player_api.php, api.php?action=get_dns_config.
 *                     dns2/ is down (503); each account names the servers that know it.
 *   live/ movie/ series/{user}/{pass}/{id}[.ext]  streams at the root (PlayerManager keeps scheme+host:port only).
 *                     .m3u8/.m3u: HLS playlist of {id}_{n}.mp3 segments of silent MPEG audio; other or no
 *                     extension: that audio itself, progressive. Bad credentials/unusable account 403, unknown id 404.
 *   banners/          api.php?action=get_banners
 *   sports/           api/sport.php (Constants.PATH_SPORT; action=get_esportes optional)
 *   worldtime/api/ip  {"unixtime":...}
 *   any *.png|*.jpg   the PNG in stubs/img/ with the same base name.
 * Panel actions (GET query or POST form): get_dns, get_dns_config
 * (dns_url), get_login_type, get_device_data (device_id), get_payment_qrcode (device_id), get_logo, get_fundo,
 * get_cache_config, check_ota_update (version_code); automatic trial: can_perform_test (device_id),
 * get_chatbot_credentials (device_id; one trial account per device, a second is refused), register_test
 * (device_id, username, password, dns_utilizado, pay_url, bot_type).
 * Accounts stay unpaid (exp_date as stored); only a test's own markPaid(username) moves exp_date on.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class StubServer {
    private static final long DAY = 86400;
    private static final int FRAME = 417;               // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono
    private static final int SEG_FRAMES = 77;           // ~2 s per HLS segment
    private static final double FRAME_SECS = 1152 / 44100.0;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File dir;
    private final JsonObject data;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> expDates = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, String> trials = new ConcurrentHashMap<>(); // device id -> trial username
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;

    private record Reply(int code, String type, byte[] body) {}
    private static final Reply NOT_FOUND = text(404, "Não encontrado");

    public StubServer(File dataFile) throws IOException {
        dir = dataFile.getAbsoluteFile().getParentFile();
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            accounts.put(s(a, "username"), a);
            expDates.put(s(a, "username"), a.get("exp_date").getAsLong());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("devices").entrySet())
            devices.put(e.getKey(), e.getValue().getAsJsonObject());
        for (JsonElement e : data.getAsJsonObject("trial").getAsJsonArray("used_devices")) trials.put(e.getAsString(), "");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Test-only: the account is paid; exp_date moves 30 days on (from now if already past). */
    public void markPaid(String username) {
        if (!accounts.containsKey(username)) throw new IllegalArgumentException("unknown account " + username);
        expDates.compute(username, (u, exp) -> Math.max(now(), exp) + 30 * DAY);
    }

    /** Every request path seen so far, with its query ("/live/ana/ana123/101.m3u8", "/panel/api.php?action=get_dns"). */
    public List<String> requested() { return new ArrayList<>(requested); }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(new File(args.length > 1 ? args[1] : "stubs/stub-data.json"));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // --- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        requested.add(ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> q = params(rawQuery);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && ctype != null && ctype.contains("x-www-form-urlencoded"))
            params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
        Reply r;
        try {
            r = route(ex.getRequestURI().getPath(), q);
        } catch (NumberFormatException e) {
            r = text(400, "Parâmetro inválido: " + e.getMessage());
        } catch (RuntimeException e) {
            r = text(500, "Erro interno: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private Reply route(String path, Map<String, String> q) {
        String[] p = path.substring(1).split("/", 2);
        String rest = p.length > 1 ? p[1] : "";
        if (path.matches("/(live|movie|series)/.*")) return stream(path.substring(1).split("/"));
        if (path.matches(".*\\.(png|jpe?g)")) return image(path);
        String action = q.getOrDefault("action", "");
        switch (p[0]) {
            case "panel":
                return rest.equals("api.php") ? panel(action, q) : NOT_FOUND;
            case "banners":
                return rest.equals("api.php") && action.equals("get_banners") ? banners() : NOT_FOUND;
            case "sports":
                return rest.equals("api/sport.php") && (action.isEmpty() || action.equals("get_esportes")) ? sports() : NOT_FOUND;
            case "worldtime":
                return rest.equals("api/ip") ? json(200, obj("unixtime", now())) : NOT_FOUND;
            default:
                JsonObject dns = dnsByName(p[0]);
                if (dns == null) return NOT_FOUND;
                if (dns.has("down") && dns.get("down").getAsBoolean()) return text(503, "Servidor indisponível");
                if (rest.equals("player_api.php")) return player(dns, action, q);
                if (rest.equals("api.php") && action.equals("get_dns_config")) return json(200, dnsConfig(dns));
                return NOT_FOUND;
        }
    }

    // --- IPTV server: player_api.php

    private Reply player(JsonObject dns, String action, Map<String, String> q) {
        JsonObject acc = account(q.get("username"), q.get("password"));
        if (acc == null || !acc.getAsJsonArray("servers").contains(new JsonPrimitive(dnsName(dns)))) {
            // Xtream-style refusal: user_info without status, so every login flow reads it as not Active.
            JsonObject refused = obj("user_info", obj("auth", 0));
            return action.isEmpty() ? json(200, refused) : text(401, "Usuário ou senha inválidos");
        }
        if (action.isEmpty()) return json(200, obj("user_info", userInfo(acc), "server_info", obj("url", "127.0.0.1",
                "port", String.valueOf(getPort()), "server_protocol", "http", "timestamp_now", now())));
        if (!usable(acc)) return text(403, "Conta desativada ou expirada");
        String cat = q.get("category_id");
        switch (action) {
            case "get_live_categories": return json(200, categories("live_categories"));
            case "get_vod_categories": return json(200, categories("vod_categories"));
            case "get_series_categories": return json(200, categories("series_categories"));
            case "get_live_streams": return json(200, list("channels", cat, this::liveStream));
            case "get_vod_streams": return json(200, list("movies", cat, this::vodStream));
            case "get_series": return json(200, list("series", cat, (sr, n) -> { JsonObject o = seriesBase(sr); o.addProperty("num", n); return o; }));
            case "get_vod_info": {
                JsonObject m = byId("movies", q.get("vod_id"));
                if (m == null) return text(404, "Filme não encontrado");
                int secs = seconds(s(m, "duration"));
                JsonObject info = obj("name", s(m, "name"), "plot", s(m, "plot"), "genre", s(m, "genre"),
                        "releasedate", s(m, "releasedate"), "duration", s(m, "duration"), "duration_secs", secs,
                        "episode_run_time", secs / 60, "rating", s(m, "rating"), "movie_image", resolve("img/poster.png"));
                // A movie's optional "info_omit" lists info fields this server leaves out, as sparse real servers do.
                if (m.has("info_omit")) for (JsonElement k : m.getAsJsonArray("info_omit")) info.remove(k.getAsString());
                return json(200, obj("info", info,
                        "movie_data", obj("stream_id", m.get("id"), "name", s(m, "name"), "added", added(m),
                        "category_id", s(m, "cat"), "container_extension", s(m, "ext"), "year", year(m, "releasedate"))));
            }
            case "get_series_info": {
                JsonObject sr = byId("series", q.get("series_id"));
                return sr == null ? text(404, "Série não encontrada") : json(200, seriesInfo(sr));
            }
            case "get_short_epg": {
                JsonObject ch = byId("channels", q.get("stream_id"));
                if (ch == null) return text(404, "Canal não encontrado");
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 4;
                return json(200, obj("epg_listings", epg(ch, limit)));
            }
            default: return text(400, "Ação desconhecida: " + action);
        }
    }

    private JsonObject userInfo(JsonObject acc) {
        String u = s(acc, "username");
        return obj("username", u, "password", s(acc, "password"), "auth", 1, "status", s(acc, "status"),
                "exp_date", expDates.get(u), "is_trial", acc.has("is_trial") ? "1" : "0", "max_connections", s(acc, "max_connections"));
    }

    private JsonObject liveStream(JsonObject c, int num) {
        return obj("num", num, "name", s(c, "name"), "stream_type", "live", "stream_id", c.get("id"),
                "stream_icon", resolve("img/channel.png"), "epg_channel_id", c.has("epg_id") ? s(c, "epg_id") : null,
                "category_id", s(c, "cat"), "tv_archive", 0);
    }

    private JsonObject vodStream(JsonObject m, int num) {
        return obj("num", num, "name", s(m, "name"), "stream_type", "movie", "stream_id", m.get("id"),
                "stream_icon", resolve("img/poster.png"), "rating", s(m, "rating"), "rating_5based", rating5(m),
                "added", added(m), "category_id", s(m, "cat"), "container_extension", s(m, "ext"),
                "genre", s(m, "genre"), "year", year(m, "releasedate"));
    }

    private JsonObject seriesBase(JsonObject sr) {
        return obj("name", s(sr, "name"), "series_id", sr.get("id"), "cover", resolve("img/cover.png"), "plot", s(sr, "plot"),
                "genre", s(sr, "genre"), "releaseDate", s(sr, "releaseDate"), "rating", s(sr, "rating"),
                "rating_5based", rating5(sr), "category_id", s(sr, "cat"),
                "category_name", categoryName("series_categories", s(sr, "cat")));
    }

    private JsonObject seriesInfo(JsonObject sr) {
        JsonObject episodes = new JsonObject();
        JsonArray all = sr.getAsJsonArray("seasons");
        for (int si = 0; si < all.size(); si++) {
            JsonArray eps = all.get(si).getAsJsonArray(), out = new JsonArray();
            for (int ei = 0; ei < eps.size(); ei++) {
                JsonArray e = eps.get(ei).getAsJsonArray();
                out.add(obj("id", String.valueOf(episodeId(sr, si, ei)), "episode_num", ei + 1, "title", e.get(0).getAsString(),
                        "container_extension", e.get(1).getAsString(), "season", si + 1, "info", obj("plot",
                        s(sr, "name") + ", temporada " + (si + 1) + ", episódio " + (ei + 1) + ".",
                        "movie_image", resolve("img/episode.png"), "duration_secs", 2700, "duration", "00:45:00")));
            }
            episodes.add(String.valueOf(si + 1), out);
        }
        return obj("info", seriesBase(sr), "episodes", episodes);
    }

    private static int episodeId(JsonObject sr, int season, int ep) {
        return sr.get("id").getAsInt() * 100 + (season + 1) * 10 + ep + 1;
    }

    /** The channel's schedule repeats from midnight UTC; the listing starts with the programme on now. */
    private JsonArray epg(JsonObject ch, int limit) {
        JsonArray out = new JsonArray();
        if (!ch.has("epg")) return out;
        JsonArray sched = ch.getAsJsonArray("epg");
        long cycle = 0;
        for (JsonElement e : sched) cycle += e.getAsJsonArray().get(1).getAsLong() * 60;
        long now = now(), t = now - now % DAY;
        t += (now - t) / cycle * cycle;
        int i = 0;
        while (t + dur(sched, i) <= now) { t += dur(sched, i); i = (i + 1) % sched.size(); }
        for (int k = 0; k < limit; k++, i = (i + 1) % sched.size()) {
            JsonArray e = sched.get(i).getAsJsonArray();
            long end = t + dur(sched, i);
            out.add(obj("id", String.valueOf(t / 60), "epg_id", s(ch, "epg_id"), "title", b64(e.get(0).getAsString()),
                    "lang", "pt", "start", stamp(t), "end", stamp(end),
                    "description", b64(e.size() > 2 ? e.get(2).getAsString() : ""), "channel_id", s(ch, "epg_id"),
                    "start_timestamp", String.valueOf(t), "stop_timestamp", String.valueOf(end)));
            t = end;
        }
        return out;
    }

    private static long dur(JsonArray sched, int i) { return sched.get(i).getAsJsonArray().get(1).getAsLong() * 60; }

    // --- streams

    private Reply stream(String[] p) {
        if (p.length != 4) return NOT_FOUND;
        JsonObject acc = account(p[1], p[2]);
        if (acc == null || !usable(acc)) return text(403, "Acesso negado");
        int dot = p[3].lastIndexOf('.');
        String name = dot < 0 ? p[3] : p[3].substring(0, dot), ext = dot < 0 ? "" : p[3].substring(dot + 1);
        String[] idSeg = name.split("_", 2);
        int id;
        try { id = Integer.parseInt(idSeg[0]); } catch (NumberFormatException e) { return NOT_FOUND; }
        if (!streamExists(p[0], id)) return text(404, "Stream não encontrado");
        if (idSeg.length > 1) return new Reply(200, "audio/mpeg", silence(SEG_FRAMES));
        if (!ext.equals("m3u8") && !ext.equals("m3u")) return new Reply(200, "audio/mpeg", silence(SEG_FRAMES * 5));
        boolean live = p[0].equals("live");
        long first = live ? Math.max(0, (long) (now() / (SEG_FRAMES * FRAME_SECS)) - 2) : 0;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:")
                .append(first).append('\n');
        for (long n = first; n < first + (live ? 3 : 5); n++)
            m.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%d_%d.mp3\n", SEG_FRAMES * FRAME_SECS, id, n));
        if (!live) m.append("#EXT-X-ENDLIST\n");
        return new Reply(200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean streamExists(String kind, int id) {
        if (kind.equals("live")) return byId("channels", String.valueOf(id)) != null;
        if (kind.equals("movie")) return byId("movies", String.valueOf(id)) != null;
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonArray seasons = e.getAsJsonObject().getAsJsonArray("seasons");
            for (int si = 0; si < seasons.size(); si++)
                for (int ei = 0; ei < seasons.get(si).getAsJsonArray().size(); ei++)
                    if (episodeId(e.getAsJsonObject(), si, ei) == id) return true;
        }
        return false;
    }

    /** Silent MPEG-1 Layer III frames: a valid header, zero side info and zero main data. */
    private static byte[] silence(int frames) {
        byte[] b = new byte[frames * FRAME];
        for (int i = 0; i < b.length; i += FRAME) { b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90; b[i + 3] = (byte) 0xC0; }
        return b;
    }

    private Reply image(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        File f = new File(dir, "img/" + file.substring(0, file.lastIndexOf('.')) + ".png");
        try {
            return f.isFile() ? new Reply(200, "image/png", Files.readAllBytes(f.toPath())) : text(404, "Imagem não encontrada");
        } catch (IOException e) {
            return text(500, "Erro ao ler imagem");
        }
    }

    // --- panel: api.php

    private Reply panel(String action, Map<String, String> q) {
        String device = q.containsKey("device_id") ? q.get("device_id") : q.get("android_id");
        switch (action) {
            case "get_dns": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("dns")) out.add(resolve(s(e.getAsJsonObject(), "url")));
                return json(200, out);
            }
            case "get_dns_config": {
                String url = q.containsKey("dns_url") ? q.get("dns_url") : q.getOrDefault("url", "");
                for (JsonElement e : data.getAsJsonArray("dns"))
                    if (trimSlash(resolve(s(e.getAsJsonObject(), "url"))).equals(trimSlash(url.trim())))
                        return json(200, dnsConfig(e.getAsJsonObject()));
                return json(200, obj("success", false, "error", "DNS não encontrada"));
            }
            case "get_login_type": return json(200, obj("type", s(data, "login_type")));
            case "get_logo": return json(200, obj("logo_url", resolve(s(data, "logo"))));
            case "get_fundo": return json(200, obj("fundo_url", resolve(s(data, "fundo"))));
            case "get_cache_config": return json(200, obj("success", true, "configs", data.get("cache_config")));
            case "get_device_data": {
                JsonObject d = device == null ? null : devices.get(device);
                if (d == null) return json(200, obj("success", true, "exists", false));
                return json(200, obj("success", true, "exists", true, "device_data", obj("username", s(d, "username"),
                        "password", s(d, "password"), "dns_used", resolve(s(d, "dns_used")))));
            }
            case "get_payment_qrcode": {
                JsonObject d = device == null ? null : devices.get(device);
                JsonObject acc = d == null ? null : accounts.get(s(d, "username"));
                if (acc == null) return json(200, obj("success", false, "device_id", device, "error", "Dispositivo não encontrado"));
                return json(200, obj("success", true, "device_id", device, "pay_url", resolve(s(acc, "pay_url")),
                        "qr_code_url", resolve("panel/qrcodes/qr.png"), "message", "QR Code gerado", "error", null));
            }
            case "check_ota_update": {
                JsonObject ota = data.getAsJsonObject("ota");
                int installed = q.containsKey("version_code") ? Integer.parseInt(q.get("version_code")) : 0;
                String apk = s(ota, "apk");
                return json(200, obj("status", ota.get("versionCode").getAsInt() > installed ? "update_available" : "no_update",
                        "packageName", s(ota, "packageName"), "versionCode", ota.get("versionCode"),
                        "versionName", s(ota, "versionName"), "downloadUrl", resolve(apk),
                        "apkFilename", apk.substring(apk.lastIndexOf('/') + 1), "releaseNotes", s(ota, "releaseNotes"),
                        "mandatory", ota.get("mandatory"), "fileSize", ota.get("fileSize")));
            }
            case "can_perform_test":
                if (device == null || device.isEmpty()) return json(400, obj("success", false, "error", "device_id ausente"));
                return json(200, obj("success", true, "can_test", !trials.containsKey(device)));
            case "get_chatbot_credentials": return trialCredentials(device);
            case "register_test": {
                String user = q.getOrDefault("username", "");
                JsonObject acc = device == null || !user.equals(trials.get(device)) ? null : account(user, q.get("password"));
                if (acc == null) return json(200, obj("success", false, "error", "Teste não encontrado para este dispositivo"));
                String dnsUsed = q.getOrDefault("dns_utilizado", "");
                devices.put(device, obj("username", user, "password", s(acc, "password"),
                        "dns_used", dnsUsed.isEmpty() ? s(data.getAsJsonObject("trial"), "dns") : dnsUsed));
                return json(200, obj("success", true, "message", "Teste registrado"));
            }
            default: return json(400, obj("success", false, "error", "Ação inválida: " + action));
        }
    }

    /** Issues one trial account per device id: Active, expiring after the configured hours. */
    private synchronized Reply trialCredentials(String device) {
        if (device == null || device.isEmpty()) return json(400, obj("success", false, "error", "device_id ausente"));
        if (trials.containsKey(device)) return json(200, obj("success", false, "error", "Este dispositivo já fez o teste"));
        JsonObject t = data.getAsJsonObject("trial");
        String user;
        int n = 1000 + accounts.size();
        do { user = "teste" + n++; } while (accounts.containsKey(user));
        String pass = String.valueOf(100000 + random.nextInt(900000));
        JsonObject acc = obj("username", user, "password", pass, "status", "Active", "max_connections", "1",
                "servers", t.get("servers"), "pay_url", s(t, "pay_url") + user, "is_trial", "1");
        accounts.put(user, acc);
        expDates.put(user, now() + t.get("hours").getAsLong() * 3600);
        trials.put(device, user);
        return json(200, obj("success", true, "username", user, "password", pass, "dns_utilizado", resolve(s(t, "dns")),
                "payUrl", resolve(s(acc, "pay_url")), "bot_type", s(t, "bot_type")));
    }

    private JsonObject dnsConfig(JsonObject d) {
        JsonObject c = obj("id", d.get("id"), "title", s(d, "title"), "url", resolve(s(d, "url")));
        for (String k : new String[] {"stream_format", "backup_formats", "connection_timeout", "read_timeout",
                "enable_auto_retry", "max_retries", "is_active"}) c.add(k, d.get(k));
        return obj("success", true, "dns_config", c);
    }

    // --- banners, sports

    private Reply banners() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonArray b = e.getAsJsonArray();
            out.add(obj("ad_name", b.get(0).getAsString(), "ad_url", resolve(b.get(1).getAsString()),
                    "ad_link", resolve(b.get(2).getAsString()), "ad_target", "_blank"));
        }
        return json(200, out);
    }

    private Reply sports() {
        JsonArray events = new JsonArray();
        DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
        for (JsonElement e : data.getAsJsonArray("sports")) {
            JsonObject ev = e.getAsJsonObject();
            Instant start = LocalDate.now(ZoneOffset.UTC).plusDays(ev.get("day").getAsLong())
                    .atTime(LocalTime.parse(s(ev, "time"))).toInstant(ZoneOffset.UTC);
            long since = now() - start.getEpochSecond();
            events.add(obj("idEvent", s(ev, "id"), "strEvent", s(ev, "home") + " vs " + s(ev, "away"),
                    "strHomeTeam", s(ev, "home"), "strAwayTeam", s(ev, "away"), "strHomeTeamBadge", resolve("img/badge.png"),
                    "strAwayTeamBadge", resolve("img/badge.png"), "dateEvent", start.atZone(ZoneOffset.UTC).toLocalDate().toString(),
                    "strTime", s(ev, "time"), "adjustedTime", hms.format(start.atZone(ZoneId.systemDefault())), "strTimeLocal", null,
                    "strLeague", s(ev, "league"), "strLeagueBadge", resolve("img/badge.png"), "strVenue", s(ev, "venue"),
                    "strCity", s(ev, "city"), "strCountry", s(ev, "country"),
                    "strStatus", since < 0 ? "Not Started" : since < 2 * 3600 ? "In Progress" : "Match Finished"));
        }
        return json(200, obj("success", true, "total", events.size(), "timestamp", now(), "error", null, "events", events));
    }

    // --- helpers

    private JsonObject account(String user, String pass) {
        JsonObject a = user == null ? null : accounts.get(user);
        return a != null && s(a, "password").equals(pass) ? a : null;
    }

    private boolean usable(JsonObject acc) {
        return "Active".equalsIgnoreCase(s(acc, "status")) && expDates.get(s(acc, "username")) > now();
    }

    private JsonArray categories(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key))
            out.add(obj("category_id", e.getAsJsonArray().get(0).getAsString(),
                    "category_name", e.getAsJsonArray().get(1).getAsString(), "parent_id", 0));
        return out;
    }

    private String categoryName(String key, String id) {
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(1).getAsString();
        return null;
    }

    private interface Item { JsonObject build(JsonObject src, int num); }

    private JsonArray list(String key, String category, Item item) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : data.getAsJsonArray(key))
            if (category == null || category.equals(s(e.getAsJsonObject(), "cat"))) out.add(item.build(e.getAsJsonObject(), ++num));
        return out;
    }

    private JsonObject byId(String key, String id) {
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject dnsByName(String name) {
        for (JsonElement e : data.getAsJsonArray("dns"))
            if (dnsName(e.getAsJsonObject()).equals(name)) return e.getAsJsonObject();
        return null;
    }

    private static String dnsName(JsonObject d) { return trimSlash(s(d, "url")); }

    private static String trimSlash(String s) { return s.endsWith("/") ? s.substring(0, s.length() - 1) : s; }

    private String resolve(String rel) { return rel.isEmpty() || rel.startsWith("http") ? rel : baseUrl() + rel; }

    private static String added(JsonObject m) { return String.valueOf(now() - m.get("added_days").getAsLong() * DAY); }

    private static double rating5(JsonObject o) { return Double.parseDouble(s(o, "rating")) / 2; }

    private static String year(JsonObject o, String key) { return s(o, key).substring(0, 4); }

    private static int seconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static String stamp(long t) { return STAMP.format(Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault())); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

    /** obj("k1", v1, "k2", v2, ...): values may be JsonElement, String, Number, Boolean or null. */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String msg) {
        return new Reply(code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }
}

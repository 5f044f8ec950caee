/*
 * Serves canned replies for the app's remote services from a catalogue read once at startup,
 * routing each request by the host and path folded into its own path. Every URL it hands out
 * points back at itself. Every reply is built from the catalogue rather than live data, so counts,
 * rankings, tokens and media differ from what the real services return.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Stand-in for the remote services the app calls: the YouTube Data API v3 (search, videos,
 * playlistItems, channels), the search suggestion service, the geo-IP service, Last.fm
 * (track.getInfo, album.getInfo), a watch page that lists stream files by itag, the stream
 * files (generated PCM WAV) and thumbnails. A request for {@code scheme://host/path?query} is
 * expected as {@code /host/path?query}. Every reply is computed from the request and the
 * catalogue; every URL handed out points back at this server (the request's Host header).
 *
 * <p>Run: {@code java stubs/server/StubServer.java --port N --country CC [--catalogue FILE]}.
 * Port 0 picks a free port. The thumbnail is read from {@code server/thumb.png} next to the
 * catalogue.
 */
public class StubServer {
    static final String YT = "/www.googleapis.com/youtube/v3/";
    /** itag, extension, height (-1 = audio only), audio bitrate. */
    static final Object[][] ITAGS = {{18, "mp4", 360, 96}, {22, "mp4", 720, 192}, {140, "m4a", -1, 128}, {251, "webm", -1, 160}};

    static final Map<String, Map<String, Object>> CHANNELS = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> VIDEOS = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> PLAYLISTS = new LinkedHashMap<>();
    static final List<Map<String, Object>> ALBUMS = new ArrayList<>();
    static String country = "US";
    static byte[] thumb;
    static int port;

    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object o) {
            return new Reply(status, "application/json; charset=UTF-8", toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown for a request the real service would refuse with 400. */
    static final class BadRequest extends Exception {
        final String reason;

        BadRequest(String reason, String message) { super(message); this.reason = reason; }
    }

    public static void main(String[] args) throws Exception {
        String catalogue = "stubs/catalogue.json";
        for (int i = 0; i < args.length; i += 2) {
            String v = i + 1 < args.length ? args[i + 1] : "";
            switch (args[i]) {
                case "--port": port = Integer.parseInt(v); break;
                case "--country": country = v.toUpperCase(Locale.ROOT); break;
                case "--catalogue": catalogue = v; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Path cat = Paths.get(catalogue).toAbsolutePath();
        Map<String, Object> root = map(new JsonReader(Files.readString(cat)).value());
        for (Object o : list(root, "channels")) CHANNELS.put(str(o, "id"), map(o));
        for (Object o : list(root, "videos")) VIDEOS.put(str(o, "id"), map(o));
        for (Object o : list(root, "playlists")) PLAYLISTS.put(str(o, "id"), map(o));
        for (Object o : list(root, "albums")) ALBUMS.add(map(o));
        thumb = Files.readAllBytes(cat.getParent().resolve("server/thumb.png"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
        System.out.println("listening on http://127.0.0.1:" + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
            Reply r;
            try {
                r = route(ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()), base);
            } catch (RuntimeException e) {
                r = Reply.json(500, m("error", String.valueOf(e)));
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status(), head || r.body().length == 0 ? -1 : r.body().length);
            if (!head) ex.getResponseBody().write(r.body());
        } catch (IOException e) {
            // The client went away; nothing to do.
        } finally {
            ex.close();
        }
    }

    static Reply route(String path, Map<String, String> q, String base) {
        // The key parameter is never read, whereas the real Data API refuses requests without a
        // valid key.
        if (path.startsWith(YT)) {
            try {
                switch (path.substring(YT.length())) {
                    case "search": return Reply.json(200, search(q, base));
                    case "videos": return Reply.json(200, videos(q, base));
                    case "playlistItems": return Reply.json(200, playlistItems(q, base));
                    case "channels": return Reply.json(200, channels(q, base));
                    default: return ytError(404, "notFound", "Unknown API method");
                }
            } catch (BadRequest e) {
                return ytError(400, e.reason, e.getMessage());
            }
        }
        if (path.equals("/suggestqueries.google.com/complete/search")) return Reply.json(200, suggest(q.getOrDefault("q", "")));
        if (path.equals("/freegeoip.net/json/") || path.equals("/freegeoip.net/json")) {
            return Reply.json(200, m("ip", "127.0.0.1", "country_code", country,
                    "country_name", new Locale("", country).getDisplayCountry(Locale.ENGLISH), "region_code", "",
                    "region_name", "", "city", "", "zip_code", "", "time_zone", "", "latitude", 0, "longitude", 0, "metro_code", 0));
        }
        if (path.equals("/ws.audioscrobbler.com/2.0/") || path.equals("/ws.audioscrobbler.com/2.0")) {
            // Always answers JSON and ignores api_key and format, whereas Last.fm replies in XML
            // unless format=json is given and refuses a request without a valid key.
            return Reply.json(200, lastFm(q, base));
        }
        // Returns a JSON list of stream files rather than the HTML page the real watch URL serves;
        // an unknown id gives an empty files list with status 200.
        if (path.equals("/www.youtube.com/watch")) return Reply.json(200, watch(q.getOrDefault("v", ""), base));
        String[] seg = path.split("/");
        if (seg.length == 4 && seg[1].equals("stream") && VIDEOS.containsKey(seg[2]) && itag(seg[3]) != null) {
            // Whatever the itag's extension or height, the body is the same generated WAV, as long
            // as the video's duration in seconds.
            return new Reply(200, "audio/wav", wav(seg[2], (int) num(VIDEOS.get(seg[2]), "duration")));
        }
        // One image serves every id and size, whatever width and height the thumbnail entries
        // state.
        if (seg.length == 3 && seg[1].equals("thumb") && seg[2].endsWith(".png")) return new Reply(200, "image/png", thumb);
        return new Reply(404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- YouTube Data API

    static Reply ytError(int code, String reason, String message) {
        return Reply.json(code, m("error", m("errors", List.of(m("domain", "youtube.parameter", "reason", reason,
                "message", message)), "code", code, "message", message)));
    }

    static Map<String, Object> thumbnails(String base, String id) {
        String url = base + "/thumb/" + id + ".png";
        return m("default", m("url", url, "width", 120, "height", 90), "medium", m("url", url, "width", 320, "height", 180),
                "high", m("url", url, "width", 480, "height", 360));
    }

    /** The snippet of a video or a playlist (whose thumbnail is its first video's). */
    static Map<String, Object> snippet(Map<String, Object> o, String base) {
        List<Object> vids = list(o, "videos");
        return m("publishedAt", o.get("publishedAt"), "channelId", o.get("channelId"), "title", o.get("title"),
                "description", o.get("description"), "thumbnails", thumbnails(base, vids.isEmpty() ? str(o, "id") : (String) vids.get(0)),
                "channelTitle", channelTitle(o), "liveBroadcastContent", "none");
    }

    /** One search candidate with the keys the orderings use. */
    record Hit(Map<String, Object> item, int score, long views, String date, String title) { }

    static Map<String, Object> search(Map<String, String> q, String base) throws BadRequest {
        String type = q.getOrDefault("type", "");
        Set<String> types = type.isEmpty() ? Set.of("video", "playlist") : Set.of(type.split(","));
        String category = q.get("videoCategoryId"), channel = q.get("channelId"), related = q.get("relatedToVideoId");
        String[] words = words(q.getOrDefault("q", ""));
        Map<String, Object> rel = related == null ? null : VIDEOS.get(related);
        List<Hit> hits = new ArrayList<>();
        if (types.contains("video") && (related == null || rel != null)) {
            for (Map<String, Object> v : VIDEOS.values()) {
                if (category != null && !category.equals(v.get("categoryId"))) continue;
                if (channel != null && !channel.equals(v.get("channelId"))) continue;
                int score = 0;
                if (rel != null) {
                    if (v == rel) continue;
                    Set<Object> shared = new HashSet<>(list(v, "tags"));
                    shared.retainAll(list(rel, "tags"));
                    score = shared.size() + (v.get("channelId").equals(rel.get("channelId")) ? 2 : 0);
                    if (score == 0) continue;
                }
                int text = match(words, str(v, "title"), channelTitle(v), str(v, "description"));
                if (text < 0) continue;
                hits.add(new Hit(m("kind", "youtube#searchResult", "id", m("kind", "youtube#video", "videoId", v.get("id")),
                        "snippet", snippet(v, base)), score + text, num(v, "viewCount"), str(v, "publishedAt"), str(v, "title")));
            }
        }
        if (types.contains("playlist") && category == null && related == null) {
            for (Map<String, Object> p : PLAYLISTS.values()) {
                if (channel != null && !channel.equals(p.get("channelId"))) continue;
                int text = match(words, str(p, "title"), channelTitle(p), str(p, "description"));
                if (text < 0) continue;
                long views = 0;
                for (Object id : list(p, "videos")) views += VIDEOS.containsKey(id) ? num(VIDEOS.get(id), "viewCount") : 0;
                hits.add(new Hit(m("kind", "youtube#searchResult", "id", m("kind", "youtube#playlist", "playlistId", p.get("id")),
                        "snippet", snippet(p, base)), text, views, str(p, "publishedAt"), str(p, "title")));
            }
        }
        Comparator<Hit> byViews = Comparator.comparingLong(Hit::views).reversed();
        switch (q.getOrDefault("order", "relevance")) {
            case "date": hits.sort(Comparator.comparing(Hit::date).reversed()); break;
            case "viewCount": hits.sort(byViews); break;
            case "title": hits.sort(Comparator.comparing(Hit::title)); break;
            // Relevance here is the word-match score, plus shared tags and a same-channel bonus
            // for related videos, with views as tie-break; it is not the service's own ranking, so
            // results and order differ from live search.
            case "relevance": hits.sort(Comparator.comparingInt(Hit::score).reversed().thenComparing(byViews)); break;
            default: throw new BadRequest("invalidParameter", "Invalid value for parameter order");
        }
        List<Object> items = new ArrayList<>();
        for (Hit h : hits) items.add(h.item());
        Map<String, Object> reply = page("youtube#searchListResponse", items, q);
        reply.put("regionCode", q.getOrDefault("regionCode", country).toUpperCase(Locale.ROOT));
        return reply;
    }

    static String channelTitle(Map<String, Object> o) { return str(CHANNELS.getOrDefault(str(o, "channelId"), m()), "title"); }

    /** Query words, lowercased; the query is already URL-decoded ('+' became a space). */
    static String[] words(String q) {
        String t = q.toLowerCase(Locale.ROOT).replace('+', ' ').trim();
        return t.isEmpty() ? new String[0] : t.split("\\s+");
    }

    /** -1 if a word is missing, else a score: 3 per word in the title, 2 in the channel title, 1 in the description. */
    static int match(String[] words, String title, String channelTitle, String description) {
        String t = title.toLowerCase(Locale.ROOT), c = channelTitle.toLowerCase(Locale.ROOT), d = description.toLowerCase(Locale.ROOT);
        int score = 0;
        for (String w : words) {
            int s = t.contains(w) ? 3 : c.contains(w) ? 2 : d.contains(w) ? 1 : 0;
            if (s == 0) return -1;
            score += s;
        }
        return score;
    }

    /** Cuts one page out of the items by maxResults and pageToken. */
    static Map<String, Object> page(String kind, List<Object> items, Map<String, String> q) throws BadRequest {
        int max, offset = 0;
        try {
            max = Math.max(0, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
        } catch (NumberFormatException e) {
            throw new BadRequest("invalidParameter", "Invalid value for parameter maxResults");
        }
        String token = q.getOrDefault("pageToken", "");
        if (!token.isEmpty()) {
            try {
                // Tokens here are the URL-safe Base64 of page:N, with N the item offset, so
                // token(5) opens the second page of five; the service's tokens are opaque, and
                // only ones made by token() are accepted.
                String t = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                if (!t.startsWith("page:")) throw new IllegalArgumentException();
                offset = Integer.parseInt(t.substring(5));
            } catch (IllegalArgumentException e) {
                throw new BadRequest("invalidPageToken", "The request specifies an invalid page token.");
            }
        }
        int from = Math.min(offset, items.size()), to = Math.min(offset + max, items.size());
        Map<String, Object> reply = m("kind", kind);
        if (to < items.size()) reply.put("nextPageToken", token(to));
        if (from > 0) reply.put("prevPageToken", token(Math.max(0, from - max)));
        reply.put("pageInfo", m("totalResults", items.size(), "resultsPerPage", max));
        reply.put("items", new ArrayList<>(items.subList(from, to)));
        return reply;
    }

    static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("page:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> videos(Map<String, String> q, String base) throws BadRequest {
        List<Map<String, Object>> found = new ArrayList<>();
        if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) if (VIDEOS.containsKey(id)) found.add(VIDEOS.get(id));
        } else if ("mostPopular".equals(q.get("chart"))) {
            String region = q.getOrDefault("regionCode", "us").toLowerCase(Locale.ROOT), category = q.get("videoCategoryId");
            for (Map<String, Object> v : VIDEOS.values()) {
                List<Object> regions = list(v, "regions");
                if (regions.stream().anyMatch(r -> region.equalsIgnoreCase((String) r))
                        && (category == null || category.equals(v.get("categoryId")))) found.add(v);
            }
            found.sort(Comparator.comparingLong((Map<String, Object> v) -> num(v, "viewCount")).reversed());
        } else {
            throw new BadRequest("missingRequiredParameter", "No filter selected. Expected one of: id, chart");
        }
        Set<String> parts = Set.of(q.getOrDefault("part", "snippet").split(","));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> v : found) {
            Map<String, Object> item = m("kind", "youtube#video", "id", v.get("id"));
            if (parts.contains("snippet")) {
                Map<String, Object> s = snippet(v, base);
                s.put("tags", v.get("tags"));
                s.put("categoryId", v.get("categoryId"));
                item.put("snippet", s);
            }
            long d = num(v, "duration");
            if (parts.contains("contentDetails")) {
                // Durations of an hour or more stay in minutes, so 3723 s gives PT62M3S where the
                // service writes PT1H2M3S; definition is always hd and caption false.
                item.put("contentDetails", m("duration", "PT" + (d >= 60 ? d / 60 + "M" : "") + d % 60 + "S", "dimension", "2d",
                        "definition", "hd", "caption", "false"));
            }
            if (parts.contains("statistics")) {
                long views = num(v, "viewCount");
                // Likes and comments are derived from views (views/90 and views/2000, so 9000
                // views give 100 likes and 4 comments), not stored counts.
                item.put("statistics", m("viewCount", String.valueOf(views), "likeCount", String.valueOf(views / 90),
                        "favoriteCount", "0", "commentCount", String.valueOf(views / 2000)));
            }
            items.add(item);
        }
        return page("youtube#videoListResponse", items, q);
    }

    static Map<String, Object> playlistItems(Map<String, String> q, String base) throws BadRequest {
        String id = q.get("playlistId");
        if (id == null) throw new BadRequest("missingRequiredParameter", "No filter selected. Expected one of: id, playlistId");
        Map<String, Object> p = PLAYLISTS.get(id);
        List<Object> items = new ArrayList<>();
        // An unknown playlist gives an empty page here, whereas the Data API answers 404
        // playlistNotFound.
        List<Object> vids = p == null ? List.of() : list(p, "videos");
        for (int i = 0; i < vids.size(); i++) {
            Map<String, Object> v = VIDEOS.get(vids.get(i));
            if (v == null) continue;
            Map<String, Object> s = snippet(v, base);
            s.remove("liveBroadcastContent");
            // Every item carries the playlist's publishedAt, not a time of its own.
            s.put("publishedAt", p.get("publishedAt"));
            s.put("playlistId", id);
            s.put("position", i);
            s.put("resourceId", m("kind", "youtube#video", "videoId", v.get("id")));
            // Item ids are built from the position token and the video id, unlike the service's
            // opaque ids.
            items.add(m("kind", "youtube#playlistItem", "id", token(i) + v.get("id"), "snippet", s));
        }
        return page("youtube#playlistItemListResponse", items, q);
    }

    static Map<String, Object> channels(Map<String, String> q, String base) throws BadRequest {
        String ids = q.get("id");
        if (ids == null) throw new BadRequest("missingRequiredParameter", "No filter selected. Expected one of: id");
        List<Object> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> c = CHANNELS.get(id);
            if (c == null) continue;
            // The part parameter is ignored; each channel carries only a snippet.
            items.add(m("kind", "youtube#channel", "id", id, "snippet", m("title", c.get("title"), "description", c.get("description"),
                    "publishedAt", c.get("publishedAt"), "thumbnails", thumbnails(base, id))));
        }
        return page("youtube#channelListResponse", items, q);
    }

    // ---------------------------------------------------------------- other services

    /** ["q", [up to 10 artists and titles that start with q, then ones that contain it]]. */
    static List<Object> suggest(String q) {
        // Suggestions come only from catalogue artist names and video titles, prefix matches
        // first, then substring matches; an empty query gives an empty list.
        String w = q.toLowerCase(Locale.ROOT).trim();
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> a : ALBUMS) names.add(str(a, "artist"));
        List<Map<String, Object>> byViews = new ArrayList<>(VIDEOS.values());
        byViews.sort(Comparator.comparingLong((Map<String, Object> v) -> num(v, "viewCount")).reversed());
        for (Map<String, Object> v : byViews) names.add(str(v, "title"));
        List<String> starts = new ArrayList<>(), contains = new ArrayList<>();
        if (!w.isEmpty()) {
            for (String n : names) {
                String l = n.toLowerCase(Locale.ROOT);
                if (l.startsWith(w)) starts.add(n);
                else if (l.contains(w)) contains.add(n);
            }
        }
        starts.addAll(contains);
        return List.of(q, new ArrayList<>(starts.subList(0, Math.min(10, starts.size()))));
    }

    static Map<String, Object> lastFm(Map<String, String> q, String base) {
        String method = q.getOrDefault("method", "").toLowerCase(Locale.ROOT);
        String artist = q.getOrDefault("artist", "").trim();
        if (method.equals("track.getinfo")) {
            String track = q.getOrDefault("track", "").trim();
            for (int a = 0; a < ALBUMS.size(); a++) {
                Map<String, Object> album = ALBUMS.get(a);
                String name = str(album, "artist");
                boolean artistOk = name.equalsIgnoreCase(artist)
                        || track.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT) + " - ");
                List<Object> tracks = list(album, "tracks");
                for (int t = 0; t < tracks.size() && artistOk; t++) {
                    String tn = (String) tracks.get(t);
                    if (!tn.equalsIgnoreCase(track) && !(name + " - " + tn).equalsIgnoreCase(track)) continue;
                    Map<String, Object> video = findVideo(name, tn);
                    long views = video == null ? 0 : num(video, "viewCount");
                    return m("track", m("name", tn, "duration", String.valueOf(video == null ? 0 : num(video, "duration") * 1000),
                            "listeners", String.valueOf(views / 7), "playcount", String.valueOf(views),
                            "artist", m("name", name), "album", m("artist", name, "title", album.get("name"),
                                    "image", images(base, a), "@attr", m("position", String.valueOf(t + 1)))));
                }
            }
            return m("error", 6, "message", "Track not found");
        }
        if (method.equals("album.getinfo")) {
            String title = q.getOrDefault("album", "").trim();
            for (int a = 0; a < ALBUMS.size(); a++) {
                Map<String, Object> album = ALBUMS.get(a);
                if (!str(album, "artist").equalsIgnoreCase(artist) || !str(album, "name").equalsIgnoreCase(title)) continue;
                List<Object> tracks = new ArrayList<>();
                List<Object> names = list(album, "tracks");
                for (int t = 0; t < names.size(); t++) {
                    Map<String, Object> video = findVideo(str(album, "artist"), (String) names.get(t));
                    tracks.add(m("name", names.get(t), "duration", video == null ? 0 : num(video, "duration"),
                            "@attr", m("rank", t + 1), "artist", m("name", album.get("artist"))));
                }
                return m("album", m("name", album.get("name"), "artist", album.get("artist"), "image", images(base, a),
                        "tracks", m("track", tracks)));
            }
            return m("error", 6, "message", "Album not found");
        }
        return m("error", 3, "message", "Invalid Method - No method with that name in this package");
    }

    static List<Object> images(String base, int album) {
        String url = base + "/thumb/album" + album + ".png";
        return List.of(m("#text", url, "size", "small"), m("#text", url, "size", "medium"), m("#text", url, "size", "large"));
    }

    static Map<String, Object> findVideo(String artist, String track) {
        for (Map<String, Object> v : VIDEOS.values()) if (str(v, "title").equalsIgnoreCase(artist + " - " + track)) return v;
        return null;
    }

    static Map<String, Object> watch(String id, String base) {
        Map<String, Object> v = VIDEOS.get(id);
        if (v == null) return m("files", List.of());
        List<Object> files = new ArrayList<>();
        for (Object[] f : ITAGS) {
            files.add(m("itag", f[0], "ext", f[1], "height", f[2], "audioBitrate", f[3], "url", base + "/stream/" + id + "/" + f[0]));
        }
        return m("videoId", id, "title", v.get("title"), "files", files);
    }

    static Object[] itag(String s) {
        for (Object[] f : ITAGS) if (String.valueOf(f[0]).equals(s)) return f;
        return null;
    }

    /** 8-bit mono 8000 Hz PCM WAV: a pulsing tone whose pitch depends on the video id. */
    static byte[] wav(String id, int seconds) {
        int rate = 8000, n = rate * seconds;
        byte[] b = new byte[44 + n];
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        // Pitch is 220 Hz plus a multiple of 55 Hz picked by the id's hash, so floorMod 3 gives
        // 385 Hz; the level falls over each half second and restarts.
        double freq = 220 + Math.floorMod(id.hashCode(), 8) * 55;
        for (int i = 0; i < n; i++) {
            double t = (double) i / rate, env = 1 - (t % 0.5) * 1.4;
            b[44 + i] = (byte) (128 + (int) Math.round(48 * env * Math.sin(2 * Math.PI * freq * t)));
        }
        return b;
    }

    // ---------------------------------------------------------------- small helpers

    /** Parses a raw query; values are percent-decoded as UTF-8, '+' becomes a space, bad escapes stay as written. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static int hex(char c) { return Character.digit(c, 16); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o, String key) { return (List<Object>) map(o).getOrDefault(key, List.of()); }

    static String str(Object o, String key) { return String.valueOf(map(o).getOrDefault(key, "")); }

    static long num(Object o, String key) { return map(o).get(key) instanceof Number n ? n.longValue() : 0; }

    static String toJson(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    static void write(StringBuilder b, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else {
            quote(b, o.toString());
        }
    }

    static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** A small JSON reader: objects become LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') { i++; return map; }
                do {
                    skip();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (next(',', '}'));
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                if (peek() == ']') { i++; return list; }
                do {
                    list.add(value());
                } while (next(',', ']'));
                return list;
            }
            if (c == '"') return string();
            for (Object lit : new Object[]{true, false, null}) {
                String w = String.valueOf(lit);
                if (s.startsWith(w, i)) { i += w.length(); return lit; }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; continue; }
                b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
            return b.toString();
        }

        private char peek() { skip(); return s.charAt(i); }

        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        /** Consumes the separator (true) or the closing bracket (false). */
        private boolean next(char sep, char close) {
            char c = peek();
            i++;
            if (c == sep) return true;
            if (c == close) return false;
            throw new IllegalArgumentException("expected " + sep + " or " + close + " at " + (i - 1));
        }
    }
}

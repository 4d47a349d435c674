// Stand-in for the app's backend, which can't be had here: the data API ({data}/v6/apps/cup/), the user API
// ({user}/v6/apps/cup/users/) and the image API ({image}/cup/images/) in one small local HTTP server.
// It answers every request from the JSON files in stubs/server/data (competitions, matches, tables, scorers,
// line-ups, tickers, stats, news, push groups, team icons) by the request's path and parameters, and keeps what
// the app POSTs (settings, support, purchases). Purchases are never verified: purchases/check answers unpaid.
// Start: java -cp target/classes server.StandInServer [port] [dataDir]  (or StandInServer.start(port) in tests).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final String DATA = "/v6/apps/cup/";
    public static final String USER = "/v6/apps/cup/users/";
    public static final String IMAGE = "/cup/images/";
    private static final int REFRESH_TIME = 60;

    private final HttpServer http;
    private final File dataDir;
    /** Bodies the app POSTed, in arrival order, as "path body". */
    public final List<String> posts = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer http, File dataDir) {
        this.http = http;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, new File("stubs/server/data"));
    }

    /** Port 0 takes a free port; see {@link #port()}. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer server = new StandInServer(http, dataDir);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        JsonElement reply;
        try {
            if (path.startsWith(USER)) reply = user(method, path.substring(USER.length()), exchange);
            else if (path.startsWith(DATA)) reply = data(path.substring(DATA.length()).split("/"));
            else if (path.startsWith(IMAGE)) reply = image(method, path.substring(IMAGE.length()).split("/"));
            else if (path.equals("/v6/environment-profiles")) reply = read("environment_profiles.json");
            else reply = null;
        } catch (NumberFormatException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("X-TA-Server", "stand-in");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- user API: POSTs are kept; purchases/check answers unpaid

    private JsonElement user(String method, String path, HttpExchange exchange) throws IOException {
        if (!method.equals("POST")) return null;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        posts.add(path + " " + body);
        if (path.equals("purchases/check")) {
            JsonObject unpaid = new JsonObject();
            unpaid.addProperty("status", 1);
            unpaid.addProperty("expiry_time_millis", 0);
            unpaid.addProperty("auto_resume_time_millis", 0);
            unpaid.addProperty("auto_renewing", false);
            unpaid.addProperty("payment_state", 0);
            return unpaid;
        }
        return path.equals("settings") || path.equals("support") || path.equals("purchases") ? new JsonObject() : null;
    }

    // ---- image API: icon sync by timestamp

    private JsonElement image(String method, String[] p) throws IOException {
        if (method.equals("POST") && p.length == 2 && p[0].equals("sync")) {
            long since = Long.parseLong(p[1]);
            JsonArray changed = new JsonArray();
            for (JsonElement team : read("teams.json").getAsJsonArray()) {
                JsonObject t = team.getAsJsonObject();
                if (t.get("icon_updated").getAsLong() > since) changed.add(t.get("id").getAsInt());
            }
            JsonObject reply = new JsonObject();
            reply.add("teams", changed);
            return reply;
        }
        return null;
    }

    // ---- data API

    private JsonElement data(String[] p) throws IOException {
        switch (p[0]) {
            case "config":
                return read("config.json");
            case "yesterday":
                return envelope(withExtras(day(-1)));
            case "today":
                return envelope(withExtras(day(0)));
            case "tomorrow":
                return envelope(withExtras(day(1)));
            case "news":
                return news(p);
            case "teams":
                return p.length == 3 && p[2].equals("matches") ? envelope(teamMatches(p[1])) : null;
            case "settings":
                return settings(p);
            case "match-schedule":
                return read("schedule.json");
            case "competitions":
                return competition(p);
            default:
                return null;
        }
    }

    private JsonElement competition(String[] p) throws IOException {
        int id = Integer.parseInt(p[1]);
        JsonObject competition = competitionInfo(id);
        if (competition == null || p.length < 3) return null;
        String what = p[2];
        if (p.length == 3 && what.equals("current-matches"))
            return roundResponse(id, competition.get("current_round").getAsInt());
        if (p.length == 3 && what.equals("matches")) return envelope(withExtras(byKickOff(matches(id, null, null))));
        if (p.length == 5 && what.equals("rounds") && p[4].equals("matches")) return roundResponse(id, Integer.parseInt(p[3]));
        if (p.length == 4 && what.equals("group-matches"))
            return envelope(byKickOff(matches(id, null, Integer.parseInt(p[3]))));
        if (p.length == 3 && what.equals("table")) return table(id, null);
        if (p.length == 4 && what.equals("group-tables")) return table(id, p[3]);
        if (p.length == 3 && what.equals("scorers")) {
            JsonElement scorers = read("scorers.json").getAsJsonObject().get(String.valueOf(id));
            if (scorers == null) return null;
            JsonArray items = new JsonArray();
            items.add(item("scorers", "scorers", scorers));
            return envelope(items);
        }
        if (p.length == 5 && what.equals("matches")) return matchPart(id, Long.parseLong(p[3]), p[4]);
        return null;
    }

    private JsonObject competitionInfo(int id) throws IOException {
        for (JsonElement c : read("config.json").getAsJsonObject().getAsJsonArray("competitions"))
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        return null;
    }

    /** The matches of one competition (all when competitionId is null), optionally of one round or group. */
    private List<JsonObject> matches(Integer competitionId, Integer round, Integer group) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : read("matches.json").getAsJsonObject().getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (competitionId != null && m.get("competition_id").getAsInt() != competitionId) continue;
            if (round != null && m.get("round_number").getAsInt() != round) continue;
            if (group != null && (!m.has("group_number") || m.get("group_number").getAsInt() != group)) continue;
            found.add(m);
        }
        return found;
    }

    /** A match as the app reads it: kick_off in seconds from the file's day offset and local time. */
    private static JsonObject wire(JsonObject m) {
        JsonObject out = m.deepCopy();
        long kickOff = LocalDate.now().plusDays(m.get("day").getAsInt())
                .atTime(LocalTime.parse(m.get("time").getAsString()))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
        out.addProperty("kick_off", kickOff);
        out.remove("day");
        out.remove("time");
        return out;
    }

    private JsonArray day(int offset) throws IOException {
        // one entry per competition, and per group of a cup's matches (group_title, group_number)
        Map<String, List<JsonObject>> byCompetition = new LinkedHashMap<>();
        for (JsonObject m : matches(null, null, null))
            if (m.get("day").getAsInt() == offset)
                byCompetition.computeIfAbsent(m.get("competition_id") + "/" + m.get("group_text"), k -> new ArrayList<>()).add(m);
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : byCompetition.entrySet()) {
            JsonObject first = entry.getValue().get(0);
            JsonObject info = competitionInfo(first.get("competition_id").getAsInt());
            JsonObject competition = new JsonObject();
            competition.addProperty("competition", info.get("name").getAsString());
            competition.add("competition_id", first.get("competition_id"));
            if (first.has("group_text")) competition.add("group_title", first.get("group_text"));
            if (first.has("group_number")) competition.add("group_number", first.get("group_number"));
            competition.addProperty("association_shortcut", info.get("flag").getAsString());
            int live = 0;
            for (JsonObject m : entry.getValue()) if (running(m)) live++;
            competition.addProperty("count_matches", entry.getValue().size());
            competition.addProperty("count_live_matches", live);
            competition.addProperty("matches_started", started(entry.getValue()));
            competition.addProperty("round_title", info.get("round_title").getAsString());
            competition.addProperty("round_number", first.get("round_number").getAsInt());
            JsonArray groups = new JsonArray();
            for (JsonElement e : byKickOff(entry.getValue())) {
                JsonObject slot = e.getAsJsonObject();
                JsonObject group = new JsonObject();
                group.add("kick_off", slot.get("kick_off"));
                group.add("matches_started", slot.get("matches_started"));
                group.add("matches", slot.get("matches"));
                groups.add(group);
            }
            competition.add("matches", groups);
            items.add(item("competition", "competition", competition));
        }
        return items;
    }

    private static boolean running(JsonObject m) {
        int status = m.get("status").getAsInt();
        return status > 1 && status < 60;
    }

    private static boolean started(List<JsonObject> matches) {
        for (JsonObject m : matches) if (m.get("status").getAsInt() != 0) return true;
        return false;
    }

    /** The list items that are no matches (ad slots, odds widgets), from matches.json's optional "extra_items", after the matches. */
    private JsonArray withExtras(JsonArray items) throws IOException {
        JsonObject file = read("matches.json").getAsJsonObject();
        if (file.has("extra_items")) for (JsonElement e : file.getAsJsonArray("extra_items")) items.add(e.deepCopy());
        return items;
    }

    /** Items of type "matches", one per kick-off time, in time order. */
    private static JsonArray byKickOff(List<JsonObject> matches) {
        TreeMap<Long, List<JsonObject>> slots = new TreeMap<>();
        for (JsonObject m : matches) {
            JsonObject w = wire(m);
            slots.computeIfAbsent(w.get("kick_off").getAsLong(), k -> new ArrayList<>()).add(w);
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> slot : slots.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "matches");
            item.addProperty("kick_off", slot.getKey());
            item.addProperty("time", slot.getKey());
            item.addProperty("matches_started", started(slot.getValue()));
            JsonObject first = slot.getValue().get(0);
            for (String k : new String[]{"round_text", "group_text", "group_number", "round_order"}) if (first.has(k)) item.add(k, first.get(k));
            JsonArray list = new JsonArray();
            slot.getValue().forEach(list::add);
            item.add("matches", list);
            items.add(item);
        }
        return items;
    }

    private JsonElement roundResponse(int competitionId, int round) throws IOException {
        JsonArray rounds = read("matches.json").getAsJsonObject().getAsJsonObject("rounds")
                .getAsJsonArray(String.valueOf(competitionId));
        JsonObject reply = envelope(withExtras(byKickOff(matches(competitionId, round, null))));
        JsonArray titles = new JsonArray();
        JsonArray detailed = new JsonArray();
        boolean known = false;
        for (JsonElement r : rounds) {
            JsonObject d = r.getAsJsonObject().deepCopy();
            known |= d.get("round_number").getAsInt() == round;
            titles.add(d.get("round_title"));
            List<JsonObject> inRound = matches(competitionId, d.get("round_number").getAsInt(), null);
            long start = Long.MAX_VALUE, end = 0;
            for (JsonObject m : inRound) {
                long k = wire(m).get("kick_off").getAsLong();
                start = Math.min(start, k);
                end = Math.max(end, k);
            }
            d.addProperty("schedule_start", inRound.isEmpty() ? 0 : start);
            d.addProperty("schedule_end", end);
            detailed.add(d);
        }
        if (!known) return null;
        reply.addProperty("current_round", competitionInfo(competitionId).get("current_round").getAsInt());
        reply.addProperty("selectable_rounds", rounds.size());
        reply.add("rounds", titles);
        reply.add("rounds_detailed", detailed);
        return reply;
    }

    private JsonElement table(int competitionId, String group) throws IOException {
        JsonObject tables = read("tables.json").getAsJsonObject().getAsJsonObject(String.valueOf(competitionId));
        if (tables == null) return null;
        JsonArray items = new JsonArray();
        if (group == null && tables.has("table")) items.add(item("table", "table", tables.get("table")));
        if (tables.has("groups")) {
            for (Map.Entry<String, JsonElement> g : tables.getAsJsonObject("groups").entrySet()) {
                if (group != null && !g.getKey().equals(group)) continue;
                JsonObject header = item("group", "group_text", g.getValue().getAsJsonObject().get("title"));
                header.addProperty("group_number", Integer.parseInt(g.getKey()));
                items.add(header);
                items.add(item("table", "table", g.getValue().getAsJsonObject().get("table")));
            }
        }
        if (tables.has("punishments")) items.add(item("punishments", "punishments", tables.get("punishments")));
        if (tables.has("legend")) items.add(item("legend", "legend", tables.get("legend")));
        return items.size() == 0 ? null : envelope(items);
    }

    /** details, ticker, lineup or stats of one match of the competition. */
    private JsonElement matchPart(int competitionId, long matchId, String part) throws IOException {
        JsonObject match = null;
        for (JsonObject m : matches(competitionId, null, null))
            if (m.get("match_id").getAsLong() == matchId) match = wire(m);
        JsonObject extra = read("match_details.json").getAsJsonObject().getAsJsonObject(String.valueOf(matchId));
        if (match == null) return null;
        JsonArray items = new JsonArray();
        switch (part) {
            case "details":
                JsonObject details = item("match", "match", match);
                details.add("details", extra == null ? new JsonArray() : extra.get("details"));
                items.add(details);
                // the match's other sections (info card, penalties, live animation, related match), each its own item
                if (extra != null && extra.has("items")) for (JsonElement e : extra.getAsJsonArray("items")) items.add(e);
                break;
            case "ticker":
                if (extra != null && extra.has("ticker"))
                    for (JsonElement entry : extra.getAsJsonArray("ticker")) items.add(item("ticker_entry", "ticker_entry", entry));
                break;
            case "lineup":
                if (extra != null && extra.has("lineup")) items.add(item("lineup", "lineup", extra.get("lineup")));
                break;
            case "stats":
                if (extra != null && extra.has("stats")) items.add(item("stats", "stats", extra.get("stats")));
                break;
            default:
                return null;
        }
        // the part's further items (the line-up's substitutes), from "<part>_items"
        if (extra != null && extra.has(part + "_items")) for (JsonElement e : extra.getAsJsonArray(part + "_items")) items.add(e);
        return envelope(items);
    }

    private JsonArray teamMatches(String guid) throws IOException {
        Integer teamId = null;
        for (JsonElement team : read("teams.json").getAsJsonArray())
            if (team.getAsJsonObject().get("guid").getAsString().equals(guid)) teamId = team.getAsJsonObject().get("id").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : matches(null, null, null))
            if (teamId != null && (m.get("team1_id").getAsInt() == teamId || m.get("team2_id").getAsInt() == teamId)) found.add(m);
        JsonArray slots = byKickOff(found);
        // The team season list reads each kick-off's matches grouped by competition.
        for (JsonElement e : slots) {
            JsonObject slot = e.getAsJsonObject();
            Map<Integer, JsonArray> byCompetition = new LinkedHashMap<>();
            for (JsonElement m : slot.remove("matches").getAsJsonArray())
                byCompetition.computeIfAbsent(m.getAsJsonObject().get("competition_id").getAsInt(), k -> new JsonArray()).add(m);
            JsonArray competitions = new JsonArray();
            for (Map.Entry<Integer, JsonArray> entry : byCompetition.entrySet()) {
                JsonObject info = competitionInfo(entry.getKey());
                JsonObject first = entry.getValue().get(0).getAsJsonObject();
                JsonObject competition = new JsonObject();
                competition.addProperty("competition", info.get("name").getAsString());
                competition.addProperty("competition_id", entry.getKey());
                competition.addProperty("round_title", info.get("round_title").getAsString());
                competition.addProperty("group_title", first.has("group_text") ? first.get("group_text").getAsString() : "");
                competition.addProperty("round_number", first.get("round_number").getAsInt());
                competition.addProperty("group_number", first.has("group_number") ? first.get("group_number").getAsInt() : -1);
                competition.addProperty("info", "");
                competition.add("matches", entry.getValue());
                competitions.add(competition);
            }
            slot.add("competitions", competitions);
        }
        return slots;
    }

    // ---- news: overview by category, a category's pages, one article

    private JsonElement news(String[] p) throws IOException {
        JsonObject news = read("news.json").getAsJsonObject();
        int pageSize = news.get("page_size").getAsInt();
        JsonArray items = new JsonArray();
        if (p.length == 1) {
            for (JsonElement c : news.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                List<JsonObject> articles = articles(news, category.get("id").getAsInt());
                JsonArray list = new JsonArray();
                for (JsonObject a : articles.subList(0, Math.min(pageSize, articles.size()))) list.add(item("news", "news_v3", a));
                category.add("news_v3", list);
                items.add(item("news_category", "news_category", category));
            }
            return envelope(items);
        }
        if (p.length == 5 && p[1].equals("categories") && p[3].equals("pages")) {
            List<JsonObject> articles = articles(news, Integer.parseInt(p[2]));
            int page = Integer.parseInt(p[4]);
            int from = page * pageSize;
            for (JsonObject a : articles.subList(Math.min(from, articles.size()), Math.min(from + pageSize, articles.size())))
                items.add(item("news", "news_v3", a));
            return envelope(items);
        }
        if (p.length == 2) {
            for (JsonObject a : articles(news, null))
                if (a.get("id").getAsInt() == Integer.parseInt(p[1])) {
                    items.add(item("news", "news_v3", a));
                    return envelope(items);
                }
        }
        return null;
    }

    private static List<JsonObject> articles(JsonObject news, Integer categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : news.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (categoryId == null || a.get("category_id").getAsInt() == categoryId) found.add(a);
        }
        found.sort((a, b) -> Integer.compare(a.get("news_order").getAsInt(), b.get("news_order").getAsInt()));
        return Collections.unmodifiableList(found);
    }

    private JsonElement settings(String[] p) throws IOException {
        if (p.length != 2) return null;
        JsonObject push = read("push.json").getAsJsonObject();
        if (p[1].equals("push-type-settings")) return push.get("push_type_settings");
        return push.getAsJsonObject("pushgroups").get(String.valueOf(Integer.parseInt(p[1])));
    }

    // ---- helpers

    private static JsonObject item(String type, String field, JsonElement value) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.add(field, value);
        return item;
    }

    private static JsonObject envelope(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.addProperty("refresh_time", REFRESH_TIME);
        reply.add("data", items);
        return reply;
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }
}

// Stand-in for the game's HTTP server, not the real one: it keeps its state in memory and
// listens on a loopback port (127.0.0.1, a free port picked at start).
package com.elravex.premiere.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;

public class GameServer {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final DateTimeFormatter MATCH_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter ISO_WITH_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final int PAGE_SIZE = 10;

    // The data file's shape; the same records hold the live state.
    private static class Data {
        List<UserRec> users = new ArrayList<>();
        List<TeamRec> teams = new ArrayList<>();
        List<LeagueRec> leagues = new ArrayList<>();
        List<MatchRec> matches = new ArrayList<>();
    }

    private static class UserRec {
        long id;
        String username, email, password, token;
        double cash, weeklyPatrimony, monthlyPatrimony;
        int matchesKickOff;
        List<Holding> holdings = new ArrayList<>();
    }

    private static class Holding {
        long team;
        int amount;
    }

    private static class TeamRec {
        long id;
        String name, abreviation, nationality;
        boolean availableToBuy;
        double stockValue, initialStockValueInGame, lastStockValueInGame, variation, star;
    }

    private static class LeagueRec {
        long id;
        String name, message;
        List<Long> members = new ArrayList<>();
    }

    private static class MatchRec {
        int day;
        String time, championship, status;
        long teamHome, teamAway;
        int teamScoreHome, teamScoreAway;
        double teamVariationHome, teamVariationAway;
    }

    private static class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Data data;
    private final byte[] placeholderPng;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    private GameServer(Data data, byte[] placeholderPng) {
        this.data = data;
        this.placeholderPng = placeholderPng;
    }

    public static GameServer start(InputStream dataJson) throws IOException {
        Data data = new Gson().fromJson(new InputStreamReader(dataJson, StandardCharsets.UTF_8), Data.class);
        byte[] png = Files.readAllBytes(Path.of("stubs/server/placeholder.png"));
        GameServer game = new GameServer(data, png);
        game.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        game.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        game.server.createContext("/", game::handle);
        game.server.setExecutor(game.executor);
        game.server.start();
        return game;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            checkAuth(ex);
            String[] p = ex.getRequestURI().getRawPath().split("/", -1);
            String route = method + " " + (p.length > 1 ? p[1] : "");
            if (p.length == 4 && route.equals("GET images") && p[3].endsWith(".png")) {
                image(ex, p[2], p[3].substring(0, p[3].length() - 4));
                return;
            }
            JsonElement answer;
            switch (route) {
                case "POST userCreate" -> answer = userCreate(json(body));
                case "POST userLogin" -> answer = userLogin(json(body));
                case "GET wallet" -> answer = wallet(user(segment(p, 2)));
                case "GET usersStock" -> answer = stocks(user(segment(p, 2)));
                case "GET teams" -> {
                    if (p.length != 4 || !p[2].equals("nationality")) throw new HttpError(404, "not found");
                    answer = teamsOf(decode(p[3]));
                }
                case "GET matches" -> {
                    if (p.length != 4 || !p[2].equals("championship")) throw new HttpError(404, "not found");
                    answer = matchesOn(p[3]);
                }
                case "GET getLeaguesOfUser" -> answer = leaguesOf(user(segment(p, 2)));
                case "GET getLeagueByName" -> answer = leaguesNamed(p.length > 2 ? decode(p[2]) : "");
                case "POST joinLeague" -> answer = joinLeague(json(body));
                case "POST createLeague" -> answer = createLeague(json(body));
                case "GET getUsersFromLeagueWeek" -> answer = rank(p, u -> u.weeklyPatrimony);
                case "GET getUsersFromLeagueMonth" -> answer = rank(p, u -> u.monthlyPatrimony);
                case "GET getUsersFromLeaguePatrimony" -> answer = rank(p, this::patrimony);
                default -> throw new HttpError(404, "not found");
            }
            sendJson(ex, 200, answer);
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            sendJson(ex, e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            sendJson(ex, 400, error);
        } finally {
            ex.close();
        }
    }

    // Non-ASCII characters (only ever inside JSON strings) go out as JSON unicode escapes, so the
    // body reads the same whatever charset the client decodes it with.
    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toString().toCharArray()) {
            if (c < 128) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        send(ex, status, "application/json", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // X_AUTH_TOKEN is the user's token with a random character put in at every position i % 3 == 2;
    // SECURITY_KEY is those characters in order (User.getEncryptedAuthToken / getKeyAuthToken).
    private void checkAuth(HttpExchange ex) throws HttpError {
        String auth = ex.getRequestHeaders().getFirst("X_AUTH_TOKEN");
        String key = ex.getRequestHeaders().getFirst("SECURITY_KEY");
        String userId = ex.getRequestHeaders().getFirst("USER_ID");
        if (auth == null && key == null && userId == null) return;
        if (auth == null || key == null || userId == null) throw new HttpError(401, "incomplete auth headers");
        StringBuilder kept = new StringBuilder(), removed = new StringBuilder();
        for (int i = 0; i < auth.length(); i++) {
            (i % 3 == 2 ? removed : kept).append(auth.charAt(i));
        }
        UserRec user = null;
        try {
            user = findUser(Long.parseLong(userId.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (user == null || !kept.toString().equals(user.token) || !removed.toString().equals(key)) {
            throw new HttpError(401, "bad auth token");
        }
    }

    private static JsonObject json(String body) throws HttpError {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "body is not a JSON object");
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject o, String name) throws HttpError {
        try {
            return o.get(name).getAsLong();
        } catch (RuntimeException e) {
            throw new HttpError(400, "missing or bad " + name);
        }
    }

    private static String segment(String[] p, int i) throws HttpError {
        if (p.length != i + 1) throw new HttpError(404, "not found");
        return p[i];
    }

    private static String decode(String s) throws HttpError {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad path");
        }
    }

    private static long id(String s) throws HttpError {
        try {
            long n = Long.parseLong(s);
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new HttpError(404, "not found");
    }

    private UserRec findUser(long id) {
        return data.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    private UserRec user(String id) throws HttpError {
        UserRec u = findUser(id(id));
        if (u == null) throw new HttpError(404, "unknown user");
        return u;
    }

    private TeamRec team(long id) {
        return data.teams.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    private LeagueRec league(long id) throws HttpError {
        return data.leagues.stream().filter(l -> l.id == id).findFirst()
                .orElseThrow(() -> new HttpError(404, "unknown league"));
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private String randomChars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        return sb.toString();
    }

    // ---- users ----

    // The handed-out authToken holds the token at odd positions (User.getDecryptedAuthToken).
    private JsonObject userJson(UserRec u) {
        StringBuilder auth = new StringBuilder();
        for (char c : u.token.toCharArray()) auth.append(randomChars(1)).append(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("authToken", auth.toString());
        return o;
    }

    private JsonObject userCreate(JsonObject in) throws HttpError {
        String username = text(in, "username"), email = text(in, "email"), password = text(in, "password");
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) throw new HttpError(400, "missing field");
        if (data.users.stream().anyMatch(u -> u.username.equals(username))) throw new HttpError(409, "username taken");
        UserRec u = new UserRec();
        u.id = data.users.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        u.username = username;
        u.email = email;
        u.password = password;
        u.token = randomChars(16);
        u.cash = 1000;
        data.users.add(u);
        return userJson(u);
    }

    private JsonObject userLogin(JsonObject in) throws HttpError {
        String username = text(in, "username"), password = text(in, "password");
        for (UserRec u : data.users) {
            if (u.username.equals(username) && u.password.equals(password)) return userJson(u);
        }
        throw new HttpError(404, "wrong username or password");
    }

    // ---- wallet, stocks, teams ----

    private static double cents(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private double cashInStock(UserRec u) {
        double sum = 0;
        for (Holding h : u.holdings) {
            TeamRec t = team(h.team);
            if (t != null) sum += h.amount * t.stockValue;
        }
        return cents(sum);
    }

    private double patrimony(UserRec u) {
        return cents(u.cash + cashInStock(u));
    }

    private JsonObject wallet(UserRec u) {
        JsonObject o = new JsonObject();
        o.addProperty("cash", u.cash);
        o.addProperty("cashInStock", cashInStock(u));
        o.addProperty("patrimony", patrimony(u));
        o.addProperty("weeklyPatrimony", u.weeklyPatrimony);
        o.addProperty("monthlyPatrimony", u.monthlyPatrimony);
        return o;
    }

    private JsonObject teamJson(TeamRec t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("abreviation", t.abreviation);
        o.addProperty("availableToBuy", t.availableToBuy);
        o.addProperty("stockValue", t.stockValue);
        o.addProperty("iconUrl", baseUrl() + "/images/team/" + t.id + ".png");
        o.addProperty("initialStockValueInGame", t.initialStockValueInGame);
        o.addProperty("lastStockValueInGame", t.lastStockValueInGame);
        o.addProperty("variation", t.variation);
        o.addProperty("nationality", t.nationality);
        o.addProperty("star", t.star);
        return o;
    }

    private JsonArray stocks(UserRec u) {
        JsonArray a = new JsonArray();
        for (Holding h : u.holdings) {
            TeamRec t = team(h.team);
            if (t == null) continue;
            JsonObject o = new JsonObject();
            o.add("team", teamJson(t));
            o.addProperty("amount", h.amount);
            a.add(o);
        }
        return a;
    }

    private JsonArray teamsOf(String nationality) {
        JsonArray a = new JsonArray();
        for (TeamRec t : data.teams) {
            if (t.nationality.equals(nationality)) a.add(teamJson(t));
        }
        return a;
    }

    // ---- matches ----

    private JsonArray matchesOn(String day) throws HttpError {
        LocalDate date;
        try {
            date = LocalDate.parse(day, MATCH_DAY);
        } catch (RuntimeException e) {
            throw new HttpError(404, "bad date");
        }
        LocalDate today = LocalDate.now();
        Map<String, JsonArray> byChampionship = new LinkedHashMap<>();
        for (MatchRec m : data.matches) {
            LocalDate matchDay = today.plusDays(m.day);
            if (!matchDay.equals(date)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("championship", m.championship);
            o.add("teamHome", teamJson(team(m.teamHome)));
            o.add("teamAway", teamJson(team(m.teamAway)));
            o.addProperty("teamScoreHome", m.teamScoreHome);
            o.addProperty("teamScoreAway", m.teamScoreAway);
            o.addProperty("date", matchDay.atTime(LocalTime.parse(m.time)).atZone(ZoneId.systemDefault()).format(ISO_WITH_OFFSET));
            o.addProperty("status", m.status);
            o.addProperty("teamVariationHome", m.teamVariationHome);
            o.addProperty("teamVariationAway", m.teamVariationAway);
            byChampionship.computeIfAbsent(m.championship, k -> new JsonArray()).add(o);
        }
        JsonArray a = new JsonArray();
        byChampionship.values().forEach(a::add);
        return a;
    }

    // ---- leagues ----

    private JsonObject ligaJson(LeagueRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("name", l.name);
        o.addProperty("message", l.message);
        o.addProperty("img_url", baseUrl() + "/images/league/" + l.id + ".png");
        o.addProperty("numberOfCurrentMembers", l.members.size());
        return o;
    }

    // UserLeague: there are no separate membership ids here, so its id is the league's id.
    private JsonArray leaguesOf(UserRec u) {
        JsonArray a = new JsonArray();
        for (LeagueRec l : data.leagues) {
            if (!l.members.contains(u.id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.add("league", ligaJson(l));
            a.add(o);
        }
        return a;
    }

    private JsonArray leaguesNamed(String name) {
        JsonArray a = new JsonArray();
        String wanted = name.toLowerCase();
        for (LeagueRec l : data.leagues) {
            if (l.name.toLowerCase().contains(wanted)) a.add(ligaJson(l));
        }
        return a;
    }

    private JsonObject joinLeague(JsonObject in) throws HttpError {
        LeagueRec l = league(number(in, "leagueId"));
        UserRec u = findUser(number(in, "userId"));
        if (u == null) throw new HttpError(404, "unknown user");
        if (!l.members.contains(u.id)) l.members.add(u.id);
        return new JsonObject();
    }

    private JsonObject createLeague(JsonObject in) throws HttpError {
        String name = text(in, "name").trim();
        if (name.isEmpty()) throw new HttpError(400, "empty league name");
        UserRec u = findUser(number(in, "userId"));
        if (u == null) throw new HttpError(404, "unknown user");
        LeagueRec l = new LeagueRec();
        l.id = data.leagues.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        l.name = name;
        l.message = text(in, "message");
        l.members.add(u.id);
        data.leagues.add(l);
        return ligaJson(l);
    }

    // /getUsersFromLeague{Week,Month,Patrimony}/{leagueId}/{page}: highest first, ten to a page.
    private JsonArray rank(String[] p, ToDoubleFunction<UserRec> figure) throws HttpError {
        if (p.length != 4) throw new HttpError(404, "not found");
        LeagueRec l = league(id(p[2]));
        long page = id(p[3]);
        List<UserRec> members = new ArrayList<>();
        for (long id : l.members) {
            UserRec u = findUser(id);
            if (u != null) members.add(u);
        }
        members.sort(Comparator.comparingDouble(figure).reversed());
        int from = page < members.size() ? (int) page * PAGE_SIZE : members.size();
        JsonArray a = new JsonArray();
        for (UserRec u : members.subList(Math.min(from, members.size()), Math.min(from + PAGE_SIZE, members.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("username", u.username);
            o.addProperty("patrimony", patrimony(u));
            o.addProperty("weeklyPatrimony", u.weeklyPatrimony);
            o.addProperty("monthlyPatrimony", u.monthlyPatrimony);
            o.addProperty("matchesKickOff", u.matchesKickOff);
            a.add(o);
        }
        return a;
    }

    // ---- images ----

    private void image(HttpExchange ex, String kind, String id) throws IOException, HttpError {
        long n = id(id);
        boolean known = switch (kind) {
            case "team" -> team(n) != null;
            case "league" -> data.leagues.stream().anyMatch(l -> l.id == n);
            default -> false;
        };
        if (!known) throw new HttpError(404, "no such image");
        send(ex, 200, "image/png", placeholderPng);
    }
}

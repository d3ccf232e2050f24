/*
 * A stand-in for the app's API server (the one AiLiveApiClient talks to), which can't be had here.
 * It is a small working replacement: it serves the same 15 endpoints at the same paths, takes the
 * same GET query parameters and POST form fields, answers JSON with the keys the entity classes
 * read, and keeps users, comments, direct messages, taught words and gift states in memory for as
 * long as it runs. Every answer is computed from what it holds. The characters, their gift
 * catalogues and teaching topics come from /ailiveserver/charas.json on the class path.
 *
 * The small rules chosen here:
 *  - Experience: a live comment gives 5 exp to the user and to the character, a direct message 2,
 *    teaching a word 20, a gift a tenth of its catalogue point (at least 1). Character answers
 *    give none.
 *  - Level from exp: level L spans 50*L*(L-1) <= exp < 50*L*(L+1), and next_exp is 50*L*(L+1),
 *    so level 1 is 0-99 exp, level 2 is 100-299, level 3 is 300-599 and so on.
 *  - Points: the wallet lives in the app (Firestore). A user's "point" here is the total spent
 *    through this server: 20 per taught word (what the app charges) plus each gift's point.
 *  - Teaching: post_learn_topic teaches the character to answer the phrase sent as `option` with
 *    `answer`; phrases match exactly once surrounding blanks are trimmed, and re-teaching a phrase
 *    replaces its answer. A live comment of a taught phrase gets the character's answer as a
 *    comment of its own (uid "owner:<chara>"); a direct message gets the taught answer, else the
 *    character's default reply.
 *  - Gifts: the gift must be in the character's catalogue and `name`/`value` must be its state;
 *    the state runs for `minute` minutes and replaces a running state of the same name.
 *  - Names and icons on comments, messages and timeline entries are the registered user's (the
 *    `username` the posts carry is not needed); a user's own live comment carries their exp and
 *    no option (the app would show an option as reply buttons).
 *  - Comment ids count up across all characters (user and timeline ids count up too); get_log
 *    answers one character's comments.
 *  - Disabled characters can be read but not posted to.
 *  - Errors: 400 {"status":"error","message":...} for unknown users, characters or gifts and for
 *    missing, blank or malformed fields; 404 for unknown paths; 405 for the wrong HTTP method.
 *  - Dates are "yyyy/MM/dd HH:mm" in the system time zone.
 */
package ailiveserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class AiLiveApiServer {

    private static final int EXP_COMMENT = 5;
    private static final int EXP_MESSAGE = 2;
    private static final int EXP_LESSON = 20;
    private static final int LESSON_POINT = 20;
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").withZone(ZoneId.systemDefault());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Object> OK = Collections.singletonMap("status", "ok");

    private final Object lock = new Object();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Chara> charas = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    private final List<Map<String, Object>> timeline = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;

    /** Binds 127.0.0.1 at the port (0 picks a free one) and starts serving. */
    public static AiLiveApiServer start(int port) {
        AiLiveApiServer api;
        try {
            api = new AiLiveApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The JDK's dispatcher thread takes its daemon flag from the thread that starts the
        // server, so a daemon thread starts it and a forgotten stop() never keeps the JVM alive.
        Thread starter = new Thread(api.server::start, "ailive-api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private AiLiveApiServer(int port) throws IOException {
        loadCharas();
        route("GET", "/v1/get_log.php", this::getLog);
        route("GET", "/v1/get_dm_log.php", this::getDmLog);
        route("GET", "/v1/get_ranking.php", this::getRanking);
        route("GET", "/v1/get_timeline.php", this::getTimeline);
        route("GET", "/v1/get_me.php", this::getMe);
        route("GET", "/v1/get_chara_status.php", this::getCharaStatus);
        route("GET", "/v1/get_chara_list.php", this::getCharaList);
        route("GET", "/v1/get_items.php", this::getItems);
        route("GET", "/v1/get_learn_topic.php", this::getLearnTopic);
        route("POST", "/v1/register_user.php", this::registerUser);
        route("POST", "/v1/update_icon.php", this::updateIcon);
        route("POST", "/v1/post_comment.php", this::postComment);
        route("POST", "/v1/post_direct_comment.php", this::postDirectComment);
        route("POST", "/v1/post_item.php", this::postItem);
        route("POST", "/v1/post_learn_topic.php", this::postLearnTopic);
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "ailive-api-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    private void loadCharas() throws IOException {
        try (InputStream in = AiLiveApiServer.class.getResourceAsStream("/ailiveserver/charas.json")) {
            if (in == null) {
                throw new IOException("/ailiveserver/charas.json is not on the class path");
            }
            Gson reader = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Data data = reader.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            for (Chara chara : data.charas) {
                charas.put(chara.name, chara);
            }
        }
    }

    // ---- HTTP ----

    private void route(String method, String path, Function<Map<String, String>, Object> route) {
        endpoints.put(path, new Endpoint(method, route));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String json;
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new ApiError(404, "no such endpoint: " + path);
            }
            if (!endpoint.method().equals(exchange.getRequestMethod())) {
                throw new ApiError(405, path + " takes " + endpoint.method());
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (lock) {
                json = GSON.toJson(endpoint.route().apply(params));
            }
        } catch (ApiError e) {
            code = e.code;
            json = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            json = error(String.valueOf(e));
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message) {
        return GSON.toJson(map("status", "error", "message", message));
    }

    /** Decodes a query string or an application/x-www-form-urlencoded body (UTF-8). */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "badly encoded parameters");
        }
        return params;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) {
            throw new ApiError(400, "missing field: " + name);
        }
        return value;
    }

    private static int number(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(required(params, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "not a whole number: " + name);
        }
    }

    private User user(Map<String, String> params) {
        return find(users, required(params, "uid"), "user");
    }

    private Chara chara(Map<String, String> params) {
        return find(charas, required(params, "chara"), "character");
    }

    private Chara openChara(Map<String, String> params) {
        Chara chara = chara(params);
        if (!chara.enabled) {
            throw new ApiError(400, "character is not open: " + chara.name);
        }
        return chara;
    }

    private static <T> T find(Map<String, T> map, String key, String what) {
        T found = map.get(key);
        if (found == null) {
            throw new ApiError(400, "unknown " + what + ": " + key);
        }
        return found;
    }

    // ---- users, ranking, timeline ----

    private Object registerUser(Map<String, String> params) {
        String uid = required(params, "uid");
        String name = required(params, "username");
        User user = users.get(uid);
        if (user == null) {
            user = new User(users.size() + 1, uid, name, now());
            users.put(uid, user);
            addTimeline(user, null, name + "さんが参加しました", "AiLiveへようこそ！");
        } else {
            user.name = name;
        }
        return OK;
    }

    private Object updateIcon(Map<String, String> params) {
        User user = user(params);
        user.icon = required(params, "icon");
        return OK;
    }

    private Object getRanking(Map<String, String> params) {
        List<User> sorted = new ArrayList<>(users.values());
        sorted.sort((a, b) -> Integer.compare(b.exp, a.exp));
        List<Map<String, Object>> ranking = new ArrayList<>();
        for (User user : sorted) {
            int rank = 1 + (int) sorted.stream().filter(other -> other.exp > user.exp).count();
            ranking.add(map("username", user.name, "rank", rank, "icon", user.icon, "exp", String.valueOf(user.exp)));
        }
        return map("ranking", ranking);
    }

    private Object getTimeline(Map<String, String> params) {
        List<Map<String, Object>> entries = new ArrayList<>(timeline);
        Collections.reverse(entries);
        return map("timeline", entries);
    }

    private Object getMe(Map<String, String> params) {
        User user = user(params);
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> entry : timeline) {
            if (user.uid.equals(entry.get("uid"))) {
                own.add(0, entry);
            }
        }
        Map<String, Object> status = map("call_name", user.name + "さん", "exp", user.exp, "point", user.point,
                "id", user.id, "uid", user.uid, "username", user.name, "icon", user.icon, "date", user.date);
        return map("me", map("user_status", status, "timeline", own));
    }

    private void addTimeline(User user, String room, String title, String description) {
        timeline.add(map("id", timeline.size() + 1, "title", title, "description", description, "date", now(),
                "uid", user.uid, "room", room, "icon", user.icon));
    }

    // ---- live comments and teaching ----

    private Object postComment(Map<String, String> params) {
        User user = user(params);
        Chara chara = openChara(params);
        String text = required(params, "comment");
        user.exp += EXP_COMMENT;
        chara.exp += EXP_COMMENT;
        addComment(chara, user.uid, user.name, user.icon, text).put("exp", user.exp);
        Lesson lesson = chara.lessons.get(text.trim());
        if (lesson != null) {
            User teacher = users.get(lesson.uid());
            Map<String, Object> answer =
                    addComment(chara, "owner:" + chara.name, chara.name, chara.icon, lesson.answer());
            answer.put("option", String.join(",", chara.lessons.keySet()));
            answer.put("source", teacher.name + "さんが教えた言葉");
            answer.put("photo", teacher.icon);
            answer.put("url", chara.url);
        }
        return OK;
    }

    private Map<String, Object> addComment(Chara chara, String uid, String name, String icon, String text) {
        Map<String, Object> comment = map("id", comments.size() + 1, "room", chara.name, "uid", uid, "name", name,
                "icon", icon, "comment", text, "date", now());
        comments.add(comment);
        return comment;
    }

    private Object getLog(Map<String, String> params) {
        Chara chara = chara(params);
        int offset = number(params, "offset");
        List<Map<String, Object>> log = new ArrayList<>();
        int userComments = 0;
        for (Map<String, Object> comment : comments) {
            if (!chara.name.equals(comment.get("room"))) {
                continue;
            }
            if (!((String) comment.get("uid")).startsWith("owner:")) {
                userComments++;
            }
            if ((Integer) comment.get("id") > offset) {
                log.add(comment);
            }
        }
        int level = level(chara.exp);
        Map<String, Object> type = map("source_image_normal", chara.imageNormal,
                "source_image_mabataki", chara.imageBlink, "exp", chara.exp, "level", level,
                "next_exp", nextExp(level), "learn_count", chara.lessons.size(), "comment_count", userComments);
        return map("comments", log, "chara_type", type);
    }

    private Object postLearnTopic(Map<String, String> params) {
        User user = user(params);
        Chara chara = openChara(params);
        required(params, "topic");
        String answer = required(params, "answer");
        String phrase = required(params, "option").trim();
        chara.lessons.put(phrase, new Lesson(user.uid, answer));
        user.exp += EXP_LESSON;
        chara.exp += EXP_LESSON;
        user.point += LESSON_POINT;
        addTimeline(user, chara.name, user.name + "さんが" + chara.name + "に言葉を教えました",
                "「" + phrase + "」と言われたら「" + answer + "」");
        return OK;
    }

    private Object getLearnTopic(Map<String, String> params) {
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Topic topic : chara(params).topics) {
            topics.add(map("id", topic.id, "topic", topic.topic, "option", topic.option, "point", LESSON_POINT));
        }
        return map("topics", topics);
    }

    // ---- direct messages ----

    private Object postDirectComment(Map<String, String> params) {
        User user = user(params);
        Chara chara = openChara(params);
        String text = required(params, "comment");
        Lesson lesson = chara.lessons.get(text.trim());
        String reply = lesson != null ? lesson.answer() : chara.defaultReply;
        user.exp += EXP_MESSAGE;
        chara.exp += EXP_MESSAGE;
        messages.computeIfAbsent(user.uid + "\n" + chara.name, key -> new ArrayList<>())
                .add(map("username", user.name, "room", chara.icon, "question", reply, "answer", text,
                        "date", now(), "uid", user.uid, "icon", user.icon));
        return OK;
    }

    private Object getDmLog(Map<String, String> params) {
        User user = user(params);
        Chara chara = chara(params);
        return map("dm_logs", messages.getOrDefault(user.uid + "\n" + chara.name, List.of()));
    }

    // ---- gifts and character status ----

    private Object getItems(Map<String, String> params) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Gift gift : chara(params).gifts) {
            items.add(map("id", gift.id, "name", gift.name, "description", gift.description, "point", gift.point,
                    "icon", gift.icon, "state_name", gift.stateName, "state_value", gift.stateValue));
        }
        return map("items", items);
    }

    private Object postItem(Map<String, String> params) {
        User user = user(params);
        Chara chara = openChara(params);
        int id = number(params, "id");
        String name = required(params, "name");
        String value = required(params, "value");
        int minute = number(params, "minute");
        Gift gift = chara.gifts.stream().filter(g -> g.id == id).findFirst()
                .orElseThrow(() -> new ApiError(400, "unknown gift " + id + " for " + chara.name));
        if (!gift.stateName.equals(name) || !gift.stateValue.equals(value)) {
            throw new ApiError(400, "gift " + id + " puts " + gift.stateName + "=" + gift.stateValue);
        }
        if (minute <= 0) {
            throw new ApiError(400, "minute must be positive");
        }
        chara.states.remove(name);
        chara.states.put(name, new State(gift, user.name, System.currentTimeMillis() + minute * 60_000L));
        int exp = Math.max(1, gift.point / 10);
        user.exp += exp;
        chara.exp += exp;
        user.point += gift.point;
        addTimeline(user, chara.name, user.name + "さんが" + chara.name + "に" + gift.name + "を贈りました",
                gift.description);
        return OK;
    }

    private Object getCharaStatus(Map<String, String> params) {
        return map("status", status(chara(params)));
    }

    private Object getCharaList(Map<String, String> params) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chara chara : charas.values()) {
            List<Map<String, Object>> status = new ArrayList<>();
            for (Map<String, Object> entry : status(chara).subList(0, 3)) {
                Map<String, Object> copy = new LinkedHashMap<>(entry);
                copy.remove("chara");
                copy.put("descritpion", copy.remove("description"));
                status.add(copy);
            }
            list.add(map("chara_name", chara.name, "icon", chara.icon, "url", chara.url, "color", chara.color,
                    "is_enabled", chara.enabled, "status", status));
        }
        return map("chara", list);
    }

    /** Level, exp, tone, then every other running gift state; expired states are dropped here. */
    private List<Map<String, Object>> status(Chara chara) {
        long now = System.currentTimeMillis();
        chara.states.values().removeIf(state -> state.endAt() <= now);
        int level = level(chara.exp);
        List<Map<String, Object>> list = new ArrayList<>();
        addStatus(list, chara, "level", "レベル", level, "Lv." + level,
                "次のレベルまであと" + (nextExp(level) - chara.exp) + " exp", null);
        addStatus(list, chara, "exp", "経験値", chara.exp, chara.exp + " / " + nextExp(level),
                "これまでに集めた経験値", null);
        State tone = chara.states.get("tone");
        if (tone == null) {
            addStatus(list, chara, "tone", "口調", chara.tone.value, chara.tone.label, "いつもの口調", null);
        } else {
            addState(list, chara, tone);
        }
        for (State state : chara.states.values()) {
            if (state != tone) {
                addState(list, chara, state);
            }
        }
        return list;
    }

    private static void addState(List<Map<String, Object>> list, Chara chara, State state) {
        Gift gift = state.gift();
        addStatus(list, chara, gift.stateName, gift.stateLabel, gift.stateValue, gift.valueLabel,
                state.giver() + "さんの" + gift.name, DATE.format(Instant.ofEpochMilli(state.endAt())));
    }

    private static void addStatus(List<Map<String, Object>> list, Chara chara, String name, String nameLabel,
            Object value, String valueLabel, String description, String endAt) {
        list.add(map("id", list.size() + 1, "chara", chara.name, "name", name, "name_label", nameLabel,
                "value", String.valueOf(value), "value_label", valueLabel, "description", description,
                "end_at", endAt));
    }

    // ---- helpers ----

    private static int level(int exp) {
        int level = 1;
        while (exp >= nextExp(level)) {
            level++;
        }
        return level;
    }

    private static int nextExp(int level) {
        return 50 * level * (level + 1);
    }

    private static String now() {
        return DATE.format(Instant.now());
    }

    /** A JSON object from alternating keys and values, in order (null values stay out of the JSON). */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private record Endpoint(String method, Function<Map<String, String>, Object> route) { }

    private record Lesson(String uid, String answer) { }

    private record State(Gift gift, String giver, long endAt) { }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class User {
        final int id;
        final String uid, date;
        String name;
        String icon = "chara_person";
        int exp, point;

        User(int id, String uid, String name, String date) {
            this.id = id;
            this.uid = uid;
            this.name = name;
            this.date = date;
        }
    }

    /** The data file, read with lower_case_with_underscores keys (imageNormal is "image_normal"). */
    private static final class Data {
        List<Chara> charas;
    }

    private static final class Chara {
        String name, icon, url, color, imageNormal, imageBlink, defaultReply;
        boolean enabled;
        Tone tone;
        List<Gift> gifts;
        List<Topic> topics;
        transient int exp;
        transient Map<String, Lesson> lessons = new LinkedHashMap<>();
        transient Map<String, State> states = new LinkedHashMap<>();
    }

    private static final class Tone {
        String value, label;
    }

    private static final class Gift {
        int id, point;
        String name, description, icon, stateName, stateValue, stateLabel, valueLabel;
    }

    private static final class Topic {
        int id;
        String topic, option;
    }
}

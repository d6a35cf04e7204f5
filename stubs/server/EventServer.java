/* Stand-in for the app's own event server, which cannot be had: a small loopback HTTP server
 * (com.sun.net.httpserver) that answers the paths the app POSTs to with the MainObject fields the
 * app reads, computed from the request and from one event's data (/server/event.json), which each
 * start loads into memory as its own copy. Media URLs point back at this server, which serves a
 * plain placeholder PNG for them (GET media/<id>/<size>.png). */
package server;

import com.jsoniter.JsonIterator;
import com.jsoniter.any.Any;
import com.jsoniter.output.JsonStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every request goes through handle, which serves media itself and passes every other path to
 * answer; answer reads and changes the one in-memory data map and the set of logged-in ids through
 * table, records, find and account, shapes records for the caller with view and withRefs, and
 * sends get/param/<id> to report, which tallies the stored QCM submissions. handle is
 * synchronized, so requests run one at a time over that shared state. Failures come back as an
 * aError object built by error, and only answers that pass their checks carry aVersions.
 */
public class EventServer {
    // aFiles keys the screens ask for: 2 (page images), 4 (detail photo), 30 (list icons)
    private static final List<String> SIZES = Arrays.asList("2", "4", "30");
    // Keys of the data that the app must not see (per-user state and the QCM's right answers)
    private static final List<String> HIDDEN = Arrays.asList("favorites", "ratings", "right");
    /**
     * Only children in these tables are followed from aKeyChilds in withRefs; children in any
     * other table are left out of aReferences.
     */
    private static final List<String> REF_TABLES = Arrays.asList("_md_lrg_agenda", "_md_lrg_speaker", "qcm_question");

    private final HttpServer http;
    /**
     * Changed in place by sign-ins, likes, QCM submissions and new FAQ entries, so those changes
     * last until the instance stops.
     */
    private final Map<String, Object> data;
    /**
     * Filled at login and emptied per id at logout; report counts its size as the logged-in users.
     */
    private final Set<Long> loggedIn = new HashSet<>();
    /**
     * Built once per instance and sent for every known media request.
     */
    private final byte[] png = placeholderPng();
    /** aVersions.androidMin of every answer; starts at the data's value, a test may raise it. */
    public volatile long androidMin;

    private EventServer(int port) throws IOException {
        // A missing resource gives a null stream, so readAllBytes fails with a
        // NullPointerException and no server starts.
        try (InputStream in = EventServer.class.getResourceAsStream("/server/event.json")) {
            data = map(toJava(JsonIterator.deserialize(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        }
        // num gives 0 when the data has no androidMin.
        androidMin = num(data.get("androidMin"));
        // Binds to loopback only; port 0 lets the system choose a free port, which getPort then
        // reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Failures to bind, such as a port already in use, come out as an UncheckedIOException.
     */
    public static EventServer start(int port) {
        try {
            return new EventServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** Whether the user is logged in (a test getter). */
    public boolean isLoggedIn(long userId) { return loggedIn.contains(userId); }

    /**
     * Port from the first argument, else 8080; a non-numeric argument throws
     * NumberFormatException.
     */
    public static void main(String[] args) {
        EventServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Event server on " + s.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Collapses repeated slashes and drops the leading one, so "//get//faq.json" becomes
        // "get/faq.json", the form answer compares against.
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (path.startsWith("media/")) {
            String[] p = path.split("/");
            // Needs exactly three parts, as in "media/12/4.png": an id listed in data.media and a
            // size in SIZES once ".png" is removed.
            boolean known = p.length == 3 && list(data.get("media")).contains(num(p[1])) && SIZES.contains(p[2].replace(".png", ""));
            status = known ? 200 : 404;
            type = "image/png";
            out = known ? png : new byte[0];
        } else {
            Map<String, Object> answer;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // An empty body counts as an empty request map; a body that is not JSON throws and
                // lands in the catch below.
                answer = answer(path, body.trim().isEmpty() ? new LinkedHashMap<>() : map(toJava(JsonIterator.deserialize(body))));
            } catch (RuntimeException e) {
                // The aError code is 400 but the HTTP status stays 200, so the app reads the
                // failure from the body.
                answer = error(400, "Bad request: " + e);
            }
            if (answer == null) {
                status = 404;
                answer = error(404, "Unknown path " + path);
            }
            out = JsonStream.serialize(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, which is the case for unknown media.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** The answer to one request, or null for a path the app never calls. */
    private Map<String, Object> answer(String path, Map<String, Object> req) {
        // num gives 0 when iLoggedUserId is missing, so requests without a user share id 0.
        long caller = num(req.get("iLoggedUserId"));
        Map<String, Object> res = new LinkedHashMap<>();
        if (path.equals("empty.json")) {
            Map<String, Object> codes = new LinkedHashMap<>();
            String code = str(req.get("sCode"));
            Object value = map(data.get("codes")).get(code);
            // Only a code present in data.codes is echoed back; an unknown code gives an empty
            // aCodes.
            if (value != null) codes.put(code, str(value));
            res.put("oEntry", obj("aCodes", codes));
        } else if (path.equals("module/community/actionLogin.json")) {
            if (truthy(req.get("bLog_in"))) {
                // Mail is matched case-insensitively after trimming; a missing mail becomes "" and
                // matches no account.
                Map<String, Object> user = account(str(req.get("mMail")));
                if (user == null || !str(user.get("password")).equals(str(req.get("pPassword"))))
                    return error(1, "Unknown user or wrong password");
                loggedIn.add(num(user.get("id")));
                // The password is left out of oUser.
                res.put("oUser", obj("id", user.get("id"), "mail", user.get("mail"), "name", user.get("name"),
                        "is_admin", user.get("is_admin"), "user_group_id", user.get("user_group_id")));
            } else if (truthy(req.get("bLog_out"))) {
                // Logout removes the caller's id; an id that was not logged in gives error 6.
                if (!loggedIn.remove(caller)) return error(6, "Not logged in");
            } else {
                return error(5, "Neither bLog_in nor bLog_out");
            }
        } else if (path.equals("module/community/actionForgetPassword.json")) {
            // Only checks that the mail belongs to an account; nothing else happens.
            if (account(str(req.get("mMail"))) == null) return error(3, "Unknown mail");
        } else if (path.equals("module/community/actionSignin.json")) {
            Map<String, Object> value = map(req.get("value"));
            String mail = str(value.get("mail")).trim(), password = str(value.get("password"));
            // Mail is trimmed but the password is not; the empty check comes before the duplicate
            // check, so an empty mail gives error 5, not 2.
            if (mail.isEmpty() || password.isEmpty()) return error(5, "Mail and password are needed");
            if (account(mail) != null) return error(2, "This mail is already known");
            List<Object> users = list(data.get("users"));
            // The new account takes its mail as name, group 5 and no admin rights, and is not
            // logged in by signing up.
            users.add(obj("id", nextId(users), "mail", mail, "password", password, "name", mail,
                    "is_admin", false, "user_group_id", 5L));
        } else if (path.equals("module/community/socialToolsLike.json")) {
            String table = str(req.get("sTable"));
            // An unknown table or id gives error 4.
            Map<String, Object> record = find(table, num(req.get("id")));
            if (record == null) return error(4, "No such record");
            if (truthy(req.get("bRating"))) {
                long rating = num(req.get("iRating"));
                if (rating < 1 || rating > 5) return error(5, "iRating must be 1 to 5");
                // Ratings are keyed by the caller's id, so a second rating by the same user
                // replaces the first.
                map(record.computeIfAbsent("ratings", k -> new LinkedHashMap<>())).put(String.valueOf(caller), rating);
            } else if (truthy(req.get("bFavorite")) || truthy(req.get("bUnFavorite"))) {
                List<Object> favorites = list(record.computeIfAbsent("favorites", k -> new ArrayList<>()));
                // Long.valueOf makes this a removal by value, not by index; removing first keeps
                // each id at most once, and when both flags are set bFavorite wins.
                favorites.remove(Long.valueOf(caller));
                if (truthy(req.get("bFavorite"))) favorites.add(caller);
            } else {
                return error(5, "Neither bRating, bFavorite nor bUnFavorite");
            }
            // Returns the record as it now stands for the caller, with its favourite and rating
            // counts recomputed by view.
            res.put("oEntry", withRefs(view(record, table, caller), res, caller, true));
        } else if (path.equals("module/qcm/display.json")) {
            // The id goes through num and back, so "07" and 7 both store under "7".
            String qcm = String.valueOf(num(req.get("id")));
            if (!truthy(req.get("bSubmit")) || find("qcm", num(qcm)) == null) return error(4, "No such QCM");
            Map<String, Object> answers = map(data.computeIfAbsent("answers", k -> new LinkedHashMap<>()));
            // Stored per QCM and per caller, so a user's new submission replaces the earlier one.
            map(answers.computeIfAbsent(qcm, k -> new LinkedHashMap<>())).put(String.valueOf(caller), map(req.get("aValues")));
        } else if (path.equals("add/faq.json")) {
            Map<String, Object> text = new LinkedHashMap<>();
            // Keeps the last language entry of value, in the request's JSON order.
            for (Object language : map(req.get("value")).values()) text = map(language);
            String title = str(text.get("title")).trim(), description = str(text.get("description")).trim();
            if (title.isEmpty() || description.isEmpty()) return error(5, "Title and description are needed");
            List<Object> messages = list(table("faq").get("records"));
            // The new id also serves as its order, so new entries sort last.
            long id = nextId(messages);
            Map<String, Object> message = obj("id", id, "order", id, "title", title, "title_top", title,
                    "description", description, "description_list", description);
            messages.add(message);
            res.put("oEntry", view(message, "faq", caller));
        } else if (path.startsWith("get/") && path.endsWith(".json")) {
            // "get/faq/3.json" gives ["faq", "3"]; "get/faq.json" gives ["faq"].
            String[] p = path.substring(4, path.length() - 5).split("/");
            Map<String, Object> table = table(p[0]);
            // The "user" table must still be listed in data.tables for its records, which are
            // built from the accounts, to be reachable.
            if (table == null || p.length > 2) return error(4, "No such table " + p[0]);
            if (p.length == 1) {
                Map<String, Object> q = req.get("q") instanceof Map ? map(req.get("q")) : new LinkedHashMap<>();
                Map<String, Object> entries = new LinkedHashMap<>();
                for (Object o : records(p[0]))
                    if (matches(map(o), q)) entries.put(str(map(o).get("id")), withRefs(view(map(o), p[0], caller), res, caller, true));
                res.put("aEntries", entries);
                if (table.get("oEntry") != null) res.put("oEntry", withRefs(view(map(table.get("oEntry")), p[0], caller), res, caller, true));
                res.put("sTitle", str(table.get("sTitle")));
                if (truthy(table.get("bGroupByTitle"))) res.put("bGroupByTitle", true);
            } else {
                Map<String, Object> record = find(p[0], num(p[1]));
                if (record == null) return error(4, "No such record " + p[0] + "/" + p[1]);
                String title = str(record.get("title"));
                // Falls back to the table's sTitle when the record has no title.
                res.put("sTitle", title.isEmpty() ? str(table.get("sTitle")) : title);
                res.put("oEntry", p[0].equals("param") ? report(record, req)
                        : withRefs(view(record, p[0], caller), res, caller, true));
            }
        } else {
            return null;
        }
        // Early error returns skip this, so error answers carry no aVersions.
        res.put("aVersions", obj("androidMin", androidMin));
        return res;
    }

    // ---------------------------------------------------------------- data

    private Map<String, Object> table(String name) {
        // null for an unknown table.
        return map(map(data.get("tables")).get(name));
    }

    /** The records of a table; the "user" table is made from the accounts. */
    private List<Object> records(String table) {
        // A table with no records list gives an empty list.
        if (!table.equals("user")) return list(table(table).get("records"));
        List<Object> users = new ArrayList<>();
        for (Object o : list(data.get("users"))) {
            Map<String, Object> u = map(o);
            // Users are projected without mail or password, and a fresh map is built on each call,
            // so changes made to a user row are not kept.
            users.add(obj("id", u.get("id"), "order", u.get("id"), "title", u.get("name"), "title_top", u.get("name"),
                    "user_group_id", u.get("user_group_id")));
        }
        return users;
    }

    private Map<String, Object> find(String table, long id) {
        if (table(table) == null) return null;
        // Ids are compared through num, so 3 and "3" match; the stored map itself is returned,
        // which is what lets the like path change it.
        for (Object o : records(table)) if (num(map(o).get("id")) == id) return map(o);
        return null;
    }

    private Map<String, Object> account(String mail) {
        // The stored mail is compared untrimmed, the asked one trimmed.
        for (Object o : list(data.get("users"))) if (str(map(o).get("mail")).equalsIgnoreCase(mail.trim())) return map(o);
        return null;
    }

    /** A record keeps to the filter when each plain key of q that it carries has q's value. */
    private static boolean matches(Map<String, Object> record, Map<String, Object> q) {
        for (Map.Entry<String, Object> e : q.entrySet()) {
            String wanted = str(e.getValue());
            // Values are compared as text: record {category_id: 2} against q {category_id: "2",
            // lang: "en"} skips lang, matches on "2", and keeps the record; an empty q keeps all.
            if (wanted.contains("***") || !record.containsKey(e.getKey())) continue; // protocol operator or not carried
            if (!str(record.get(e.getKey())).equals(wanted)) return false;
        }
        return true;
    }

    /** The record as the caller sees it: table name, own favourite and rating state, counts. */
    private static Map<String, Object> view(Map<String, Object> record, String table, long caller) {
        // A shallow copy, so dropping keys leaves the stored record alone while nested values are
        // still shared.
        Map<String, Object> v = new LinkedHashMap<>(record);
        v.keySet().removeAll(HIDDEN);
        v.put("sObjectType", table);
        if (record.get("favorites") != null) {
            List<Object> favorites = list(record.get("favorites"));
            v.put("bFavorite", favorites.contains(caller));
            // Both flags carry the same value, whether the caller has favourited the record.
            v.put("bFavoriteInList", favorites.contains(caller));
            v.put("iFavorite", (long) favorites.size());
        }
        if (record.get("ratings") != null) {
            Map<String, Object> ratings = map(record.get("ratings"));
            double sum = 0;
            for (Object r : ratings.values()) sum += num(r);
            v.put("bRating", ratings.containsKey(String.valueOf(caller)));
            v.put("iRating", (long) ratings.size());
            // Rounded to two places: ratings 5, 4 and 4 sum to 13, 1300 / 3 rounds to 433, giving
            // 4.33.
            v.put("iRatingAverage", ratings.isEmpty() ? 0.0 : Math.round(sum * 100 / ratings.size()) / 100.0);
        }
        return v;
    }

    /** Adds to res.aReferences the media the view points at and, when follow, the child records
     *  of its aKeyChilds (with their media). */
    private Map<String, Object> withRefs(Map<String, Object> v, Map<String, Object> res, long caller, boolean follow) {
        // Created once per answer and shared by every entry in it, so media used twice appear
        // once.
        Map<String, Object> refs = map(res.computeIfAbsent("aReferences", k -> new LinkedHashMap<>()));
        for (Map.Entry<String, Object> e : v.entrySet()) {
            // Any key starting with media_id counts; ids at or below 0, or not listed in
            // data.media, are skipped.
            long id = e.getKey().startsWith("media_id") ? num(e.getValue()) : 0;
            if (id > 0 && list(data.get("media")).contains(id)) {
                Map<String, Object> files = new LinkedHashMap<>();
                for (String size : SIZES)
                    files.put(size, obj("sUrl", getBaseUrl() + "media/" + id + "/" + size + ".png", "iWidth", 64L, "iHeight", 64L, "sExt", "png"));
                map(refs.computeIfAbsent("media", k -> new LinkedHashMap<>())).put(String.valueOf(id), obj("id", id, "aFiles", files));
            }
        }
        // Children are added with follow false, so only one level of aKeyChilds is followed and
        // cycles cannot recurse.
        if (follow && v.get("aKeyChilds") != null) {
            for (Object o : map(v.get("aKeyChilds")).values()) {
                String table = str(map(o).get("sTable"));
                Map<String, Object> child = REF_TABLES.contains(table) ? find(table, num(map(o).get("id"))) : null;
                if (child != null)
                    map(refs.computeIfAbsent(table, k -> new LinkedHashMap<>()))
                            .put(str(child.get("id")), withRefs(view(child, table, caller), res, caller, false));
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- report

    /** get/param/<id>: the report of the param's QCM from the stored answers. */
    private Map<String, Object> report(Map<String, Object> param, Map<String, Object> req) {
        // qcm is null when the param's qcm_id is unknown; the loop below then runs over nothing.
        Map<String, Object> qcm = find("qcm", num(param.get("qcm_id")));
        Map<String, Object> stored = map(data.computeIfAbsent("answers", k -> new LinkedHashMap<>()));
        // Looking up a QCM nobody answered adds an empty answers entry to data.
        Map<String, Object> answers = map(stored.computeIfAbsent(str(param.get("qcm_id")), k -> new LinkedHashMap<>()));
        boolean mine = truthy(req.get("bIsMyAccount"));
        // Uses iCurrentUserId rather than the caller; null when that user has no submission, which
        // chosen treats as no answer.
        Map<String, Object> my = map(answers.get(String.valueOf(num(req.get("iCurrentUserId")))));

        Map<String, Object> graphs = new LinkedHashMap<>();
        for (Object k : qcm == null ? new ArrayList<>() : map(qcm.get("aKeyChilds")).values()) {
            Map<String, Object> question = find("qcm_question", num(map(k).get("id")));
            if (question == null) continue;
            String id = str(question.get("id"));
            // A question whose first answer is "*" is a rating question.
            boolean rating = "*".equals(question.get("reponse_1"));
            Map<String, Object> responses = new LinkedHashMap<>();
            Map<String, Object> out = obj("title", question.get("title"), "bIsRating", rating, "aResponses", responses);
            long voters = 0, good = 0;
            // Indexed 1 to 6 by answer number, so index 0 stays unused.
            long[] counts = new long[7];
            for (Object a : answers.values()) {
                Set<Integer> chosen = chosen(map(a), id);
                if (chosen.isEmpty()) continue;
                voters++;
                if (rating) {
                    // For a rating the number of ticked flags is the value: flags 1 to 4 set give
                    // a rating of 4, counted once and added to good.
                    counts[chosen.size()]++;
                    good += chosen.size();
                } else {
                    for (int n : chosen) counts[n]++;
                    // Right only when the chosen set equals the right set exactly, so a partial or
                    // extra choice counts as wrong.
                    if (chosen.equals(right(question))) good++;
                }
            }
            for (int n = 1; n <= (rating ? 5 : 6); n++) {
                String title = rating ? String.valueOf(n) : str(question.get("reponse_" + n));
                // Choice questions skip answer slots with no text; rating rows "1" to "5" are
                // never skipped.
                if (title.isEmpty()) continue;
                // Percentages are of voters, so with several choices per voter the rows can add up
                // to more than 100.
                responses.put(String.valueOf(n), obj("sTitle", title, "iValue", counts[n], "iPC", percent(counts[n], voters),
                        "order", (long) n, "bIsTrue", !rating && right(question).contains(n)));
            }
            Set<Integer> myChoice = chosen(my, id);
            if (rating) {
                double average = voters == 0 ? 0 : (double) good / voters;
                // Scales 0 to 5 onto 0 to 100: an average of 4.33 becomes 86.6 and rounds to 87.
                out.put("iGoodResponseAverage", Math.round(average * 20));
                // Locale.ROOT keeps a decimal point whatever the device locale.
                out.put("sSousTitle", String.format(Locale.ROOT, "Average %.1f / 5, votes: %d", average, voters));
                if (mine) out.put("sSousTitle2", myChoice.isEmpty() ? "Not answered" : "Your rating: " + myChoice.size() + " / 5");
                if (mine) out.put("bIsCorrect", !myChoice.isEmpty());
            } else {
                List<String> rightTitles = new ArrayList<>();
                for (int n : right(question)) rightTitles.add(str(question.get("reponse_" + n)));
                // Share of right answers as a whole percent: 1 of 3 gives 33.3, then 33.
                out.put("iGoodResponseAverage", Math.round(percent(good, voters)));
                out.put("sSousTitle", "Right answer: " + String.join(", ", rightTitles));
                boolean correct = myChoice.equals(right(question));
                if (mine) out.put("sSousTitle2", myChoice.isEmpty() ? "Not answered" : correct ? "Your answer is right" : "Your answer is wrong");
                if (mine) out.put("bIsCorrect", correct);
            }
            // A question may name a graph of its own; the others are in the QCM's graph.
            String graph = str(question.getOrDefault("graph", qcm.get("title")));
            // The lambda reads graphs.size() before the insert, so the first graph gets order 1,
            // the next 2.
            map(map(graphs.computeIfAbsent(graph, t -> obj("sTitle", t, "order", graphs.size() + 1L, "aQuestions", new LinkedHashMap<>()))).get("aQuestions")).put(id, out);
        }
        Map<String, Object> aGraph = new LinkedHashMap<>();
        // Keyed by order as text, "1", "2", in first-seen order.
        for (Object g : graphs.values()) aGraph.put(str(map(g).get("order")), g);

        // Distinct ids of users who rated a record in any table except user.
        Set<String> evaluated = new HashSet<>();
        for (Object t : map(data.get("tables")).keySet())
            if (!t.equals("user"))
                for (Object r : records(str(t)))
                    if (map(r).get("ratings") != null) evaluated.addAll(map(map(r).get("ratings")).keySet());
        // iUserVoted counts submissions to this QCM, not all QCMs.
        Map<String, Object> entry = obj("id", param.get("id"), "title", param.get("title"),
                "aGraph", aGraph,
                "aGraphStat", obj("iUser", (long) list(data.get("users")).size(), "iUserLogged", (long) loggedIn.size(),
                        "iUserVoted", (long) answers.size(), "iUserEveluated", (long) evaluated.size()));
        Map<String, Object> user = null;
        // The last account with that id wins.
        for (Object o : list(data.get("users"))) if (num(map(o).get("id")) == num(req.get("iCurrentUserId"))) user = map(o);
        // Name and mail are added only for the user's own report.
        if (mine && user != null) {
            entry.put("title_top", user.get("name"));
            entry.put("title_top_2", user.get("mail"));
        }
        return entry;
    }

    /** The answers (1-6) a stored submission chose for a question, from its "<question id>-<n>" flags. */
    private static Set<Integer> chosen(Map<String, Object> submission, String question) {
        // Sorted, so comparing with right() depends only on content.
        Set<Integer> chosen = new TreeSet<>();
        // Question 12 reads flags "12-1" to "12-6"; a null submission gives an empty set.
        for (int n = 1; submission != null && n <= 6; n++) if (truthy(submission.get(question + "-" + n))) chosen.add(n);
        return chosen;
    }

    private static Set<Integer> right(Map<String, Object> question) {
        Set<Integer> right = new TreeSet<>();
        // Read from the "right" key that view hides from the app.
        if (question.get("right") != null) for (Object n : list(question.get("right"))) right.add((int) num(n));
        return right;
    }

    private static double percent(long part, long whole) {
        // One decimal: 2 of 3 gives 666.67, rounded to 667, then 66.7; a zero whole gives 0.0.
        return whole == 0 ? 0.0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> error(long code, String message) {
        // Codes used: 1 bad login, 2 mail taken, 3 unknown mail, 4 not found, 5 bad arguments, 6
        // not logged in, 400 unreadable request, 404 unknown path.
        return obj("aError", obj("iCode", code, "sRealMessage", message));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Takes key-value pairs in order; an odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key a ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static long nextId(List<Object> records) {
        long max = 0;
        for (Object o : records) max = Math.max(max, num(map(o).get("id")));
        // Max plus one, so an empty list gives 1 and gaps are not reused.
        return max + 1;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        // null for anything not a map, so a missing branch fails at the caller's first use.
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        // Anything not a list gives a fresh empty list, so adding to it changes nothing stored.
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        // Doubles are truncated, 4.9 giving 4; text is parsed after trimming, and anything else
        // gives 0.
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean truthy(Object o) {
        // Accepts true, any non-zero number, "true" or "1"; all else is false.
        return Boolean.TRUE.equals(o) || (o instanceof Number && ((Number) o).doubleValue() != 0)
                || "true".equals(o) || "1".equals(o);
    }

    /** jsoniter's Any as plain maps, lists, strings, booleans, longs and doubles. */
    private static Object toJava(Any a) {
        switch (a.valueType()) {
            case OBJECT:
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, Any> e : a.asMap().entrySet()) m.put(e.getKey(), toJava(e.getValue()));
                return m;
            case ARRAY:
                List<Object> l = new ArrayList<>();
                for (Any x : a.asList()) l.add(toJava(x));
                return l;
            case NUMBER:
                String s = a.toString();
                // Integers become Long, so they compare equal to the boxed ids used in contains;
                // fractions and exponents become Double.
                return s.matches("-?\\d+") ? (Object) Long.parseLong(s) : (Object) Double.parseDouble(s);
            case STRING:
                return a.toString();
            case BOOLEAN:
                return a.toBoolean();
            // JSON null, and any other kind, becomes null.
            default:
                return null;
        }
    }

    /** A 64x64 plain grey PNG, built by hand (signature, IHDR, IDAT, IEND). */
    private static byte[] placeholderPng() {
        // Each row is one filter byte plus 64 RGB pixels of 3 bytes, 193 bytes.
        int size = 64, row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        // Filter byte 0 (none) at the start of each row, grey 0xC0 for every colour byte.
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % row == 0 ? 0 : 0xC0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // IHDR holds width, height, bit depth 8, colour type 2 (RGB), then compression, filter and
        // interlace 0.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format IDAT needs; closing it finishes the stream
        // before toByteArray.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data but not the length.
        crc.update(name);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(name);
        out.writeBytes(body);
        // The cast keeps the low 32 bits of the CRC, as the chunk stores it.
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

/*
 * STAND-IN backend (see StubServer): the catalogue (catalogue.json) and what users do, kept in memory while the
 * server runs. MediaApi and AccountApi both read and write it.
 *
 * API (for AccountApi and the other endpoints):
 *   Store.cat()                     the catalogue root map (catalogue.json); Store.list(key) one of its lists.
 *   Store.USERS                     userId -> user map (userId, userPhone, nickName, sex, birthday, iptvAccount,
 *                                   userType, headImage, integtal, areaCode, groupId). AccountApi fills it when a
 *                                   user registers, signs in, binds or edits; system/getSysClass answers "userInfo"
 *                                   from it (Store.user(userId) gives a plain guest map for an unknown id).
 *   Store.plays(userId)             that user's play records, newest first, one per film (userRecord/
 *                                   userMoviePlayInsert keeps them). Each is a film card (see card) plus
 *                                   movieEpisodesId, movieNum, duration, viewDuration, playDuration, startTime,
 *                                   endTime, playTime ("yyyy-MM-dd HH:mm:ss", when it was stored).
 *   Store.collections(userId)       that user's collected films, newest first (userRecord/updateUserCollection):
 *                                   a film card plus duration and collectTime ("yyyy-MM-dd HH:mm:ss").
 *   Store.film(movieId)             one film of the catalogue (with its "episodes"), or null.
 *   Store.card(film)                the map a list shows for a film: movieId, movieName, imgUrl, imgUrl4,
 *                                   copyType, productCode, movieType, title (series text), remarks,
 *                                   introduction, isFree.
 *   Store.page(list, pageNum, pageSize)  one page (pageNum from 1) of a list.
 *   Store.str(o), Store.num(o, def), Store.now()  small helpers.
 * Lists handed out by plays/collections are the live ones: synchronize on them to change or walk them.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> PLAYS = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> COLLECTIONS = new ConcurrentHashMap<>();
    /** userId -> live programmes the user subscribed to. */
    static final Map<String, List<Map<String, Object>>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    /** movieId -> userIds that praised it. */
    static final Map<String, List<String>> PRAISES = new ConcurrentHashMap<>();
    /** Logs the clients send (client use, play logs, activity logs): each entry names its path. */
    static final List<Map<String, Object>> LOGS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private static Map<String, Object> catalogue;

    /** Loads catalogue.json; strings beginning img/, page/ or media/ become full addresses of this server. */
    @SuppressWarnings("unchecked")
    static synchronized void load(StubServer s) {
        if (catalogue != null) return;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/catalogue.json")) {
            catalogue = (Map<String, Object>) absolute(s, StubServer.JSON.readValue(in, Map.class));
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("stubserver/catalogue.json is missing or broken", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object absolute(StubServer s, Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(absolute(s, e.getValue()));
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) l.set(i, absolute(s, l.get(i)));
        } else if (o instanceof String) {
            String v = (String) o;
            if (v.startsWith("img/") || v.startsWith("page/") || v.startsWith("media/")) return s.url(v);
        }
        return o;
    }

    public static Map<String, Object> cat() {
        return catalogue;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) catalogue.get(key);
    }

    /** The first map of a catalogue list whose field equals the value, or null. */
    public static Map<String, Object> find(String list, String field, Object value) {
        for (Map<String, Object> m : list(list)) {
            if (str(m.get(field)).equals(str(value))) return m;
        }
        return null;
    }

    public static Map<String, Object> film(String movieId) {
        return find("films", "movieId", movieId);
    }

    public static Map<String, Object> user(String userId) {
        Map<String, Object> u = USERS.get(str(userId));
        if (u != null) return u;
        Map<String, Object> guest = new LinkedHashMap<>();
        guest.put("userId", str(userId));
        guest.put("userPhone", "");
        guest.put("nickName", "");
        guest.put("sex", "");
        guest.put("birthday", "");
        guest.put("iptvAccount", "");
        guest.put("userType", "0");
        guest.put("headImage", "");
        guest.put("integtal", 0);
        guest.put("areaCode", "");
        guest.put("groupId", null);
        return guest;
    }

    public static List<Map<String, Object>> plays(String userId) {
        return PLAYS.computeIfAbsent(str(userId), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static List<Map<String, Object>> collections(String userId) {
        return COLLECTIONS.computeIfAbsent(str(userId), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    static List<Map<String, Object>> subscriptions(String userId) {
        return SUBSCRIPTIONS.computeIfAbsent(str(userId), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    static List<String> praises(String movieId) {
        return PRAISES.computeIfAbsent(str(movieId), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The price of a product as the VOD classes give it (0 = free). */
    static double money(String productCode) {
        Map<String, Object> c = find("columns", "productCode", productCode);
        return c == null ? 0 : ((Number) c.get("money")).doubleValue();
    }

    /** The map a list shows for one film. */
    public static Map<String, Object> card(Map<String, Object> f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("movieId", f.get("movieId"));
        m.put("movieName", f.get("movieName"));
        m.put("imgUrl", f.get("imgUrl"));
        m.put("imgUrl4", f.get("imgUrl4"));
        m.put("copyType", f.get("copyType"));
        m.put("productCode", f.get("productCode"));
        m.put("movieType", f.get("movieType"));
        m.put("title", series(f));
        m.put("remarks", f.get("remarks"));
        m.put("introduction", f.get("introduction"));
        m.put("isFree", money(str(f.get("productCode"))) == 0 ? "1" : "0");
        return m;
    }

    public static List<Map<String, Object>> cards(List<Map<String, Object>> films) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : films) l.add(card(f));
        return l;
    }

    /** "1集全" for a single film, "N集全" for a finished series, "更新至N集" while it runs. */
    static String series(Map<String, Object> f) {
        int max = num(f.get("maxNum"), 1), upd = num(f.get("updateNum"), 1);
        if (max <= 1) return "1集全";
        return upd >= max ? max + "集全" : "更新至" + upd + "集";
    }

    public static <T> List<T> page(List<T> l, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        if (pageSize <= 0 || from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + pageSize)));
    }

    public static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static int num(Object o, int def) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void log(String path, Map<String, Object> req) {
        Map<String, Object> m = new LinkedHashMap<>(req);
        m.put("path", path);
        m.put("logTime", now());
        LOGS.add(m);
    }
}

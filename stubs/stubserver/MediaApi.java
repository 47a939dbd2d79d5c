/* STAND-IN backend (see StubServer): catalogue paths (system, index, adverts, films, subjects, live, activities). */
package stubserver;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.card;
import static stubserver.Store.cards;
import static stubserver.Store.find;
import static stubserver.Store.list;
import static stubserver.Store.num;
import static stubserver.Store.page;
import static stubserver.Store.str;

@SuppressWarnings("unchecked")
class MediaApi {
    /** How many films a column block shows before its "more" link. */
    private static final int BLOCK = 6;

    static void register(StubServer s) {
        Store.load(s);

        // 客户端
        s.route("client/getClient", req -> reply("LastClient", Store.cat().get("client")));
        s.route("client/clientUse", req -> logged("client/clientUse", req));

        // 系统
        s.route("system/getSysClass", MediaApi::sysClass);
        s.route("system/getVodChildColumn", req -> reply("columnList", childColumns(str(req.get("columnId")))));
        s.route("system/getChildColumn", req -> reply("columnList", childColumns(str(req.get("columnId")))));
        s.route("system/logCommit", req -> logged("system/logCommit", req));
        s.route("system/checkAuditUser", req -> reply("auditUser",
                ((List<?>) Store.cat().get("auditPhones")).contains(str(req.get("userPhone"))) ? "1" : "0"));
        s.route("system/getFreeLookSeting", req -> reply("freeLook", Store.cat().get("freeLook")));
        s.route("system/getFreeOrderLookSeting", req -> reply("freeOrderLook", Store.cat().get("freeOrderLook")));
        s.route("system/getWelcomeInfo", req -> reply("welcomeInfo", Store.cat().get("welcomeInfo")));
        s.route("system/getHelpClass", req -> reply("helpClassList", list("helpClasses")));
        s.route("system/getHelpDefault", req -> reply("helpList", helps("isDefault", "1")));
        s.route("system/getHelpListByClassId", req -> reply("helpList",
                page(helps("classId", str(req.get("classId"))), pageNum(req), pageSize(req, 10))));
        s.route("system/getHelpInfotById", req -> {
            Map<String, Object> h = find("helps", "helpId", req.get("helpId"));
            if (h == null) throw new StubServer.Refused("0001", "帮助信息不存在");
            return reply("helpInfo", h);
        });

        // 首页与广告
        s.route("index/getIndexInfoNew", req -> reply("recommendList", indexRows()));
        s.route("index/getIndexRecomment", req -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object id : (List<?>) Store.cat().get("indexRecomment")) l.add(card(Store.film(str(id))));
            return reply("recommentList", l);
        });
        s.route("index/getIndexMovie", MediaApi::indexMovie);
        s.route("advent/getAdventList", req -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> b : list("banners")) {
                if (!str(b.get("location")).equals(str(req.get("location")))) continue;
                Map<String, Object> m = new LinkedHashMap<>(b);
                Map<String, Object> f = "2".equals(str(b.get("type"))) ? Store.film(str(b.get("vodId"))) : null;
                m.put("copyType", f == null ? "" : f.get("copyType"));
                l.add(m);
            }
            return reply("adventList", l);
        });

        // 点播
        s.route("movie/getOnlineMovieList", req -> {
            List<Map<String, Object>> l = new ArrayList<>(list("films"));
            String product = str(req.get("productCode"));
            if (!product.isEmpty()) l.removeIf(m -> !product.equals(str(m.get("productCode"))));
            l.sort(NEWEST);
            return reply("dataList", cards(page(l, pageNum(req), pageSize(req, 10))));
        });
        s.route("movie/movieInfo", MediaApi::movieInfo);
        s.route("movie/getMovieRecommend", MediaApi::recommend);
        s.route("movie/getColumnHotNew", MediaApi::hotNew);
        s.route("movie/movieList", req -> reply("dataList",
                cards(page(films(str(req.get("columnId"))), pageNum(req), pageSize(req, 12)))));
        s.route("movie/getColumnMovie", req -> reply("movieList",
                cards(page(films(str(req.get("columnId"))), pageNum(req), pageSize(req, 12)))));
        s.route("movie/childColumnMovieList", req -> reply("dataList", blocks(str(req.get("columnId")))));
        s.route("movie/movieListSecondLevel", req -> {
            Map<String, Object> r = reply("columnList", childColumns(str(req.get("columnId"))));
            r.put("movieList", blocks(str(req.get("columnId"))));
            return r;
        });
        s.route("movie/getColumnFilter", MediaApi::filter);
        s.route("movie/movieListByMovieName", req -> {
            String name = str(req.get("movieName")).trim().toLowerCase();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> f : list("films")) {
                if (!name.isEmpty() && str(f.get("movieName")).toLowerCase().contains(name)) l.add(f);
            }
            return reply("dataList", cards(page(l, pageNum(req), pageSize(req, 10))));
        });
        s.route("movie/moviePraiseCNT", req -> {
            film(req);
            List<String> p = Store.praises(str(req.get("movieId")));
            synchronized (p) {
                if ("1".equals(str(req.get("actType"))) && !p.contains(str(req.get("userId")))) p.add(str(req.get("userId")));
            }
            return null;
        });

        // 播放记录与收藏 (the other server helper's userRecord paths read them from Store)
        s.route("userRecord/userMoviePlayInsert", MediaApi::playInsert);
        s.route("userRecord/updateUserCollection", MediaApi::collect);

        // 专题
        s.route("subjectService/getSubjectList", req -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> sub : page(list("subjects"), pageNum(req), pageSize(req, 10))) l.add(subject(sub));
            return reply("subjectList", l);
        });
        s.route("subjectService/getSubjectInfo", req -> {
            Map<String, Object> sub = find("subjects", "subjectId", req.get("subjectId"));
            if (sub == null) throw new StubServer.Refused("0001", "专题不存在");
            return reply("subjectInfo", subject(sub));
        });

        // 直播
        s.route("liveService/getLiveInfoList", req -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : list("lives")) {
                String cls = str(req.get("classCode"));
                if (cls.isEmpty() || cls.equals(str(c.get("classCode")))) l.add(live(c));
            }
            return reply("liveInfoPage", page(l, pageNum(req), pageSize(req, 10)));
        });
        s.route("liveService/getLiveInfoById", req -> {
            Map<String, Object> c = find("lives", "liveId", req.get("liveId"));
            if (c == null) throw new StubServer.Refused("0001", "频道不存在");
            return reply("liveInfoMap", live(c));
        });
        s.route("liveService/getLiveSubscribe", req -> reply("liveSubscribe", copy(Store.subscriptions(str(req.get("userId"))))));
        s.route("liveService/getLiveSubscribeValid", req -> {
            String now = Store.now().substring(0, 16);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : copy(Store.subscriptions(str(req.get("userId"))))) {
                String date = str(m.get("playDate")).isEmpty() ? now.substring(0, 10) : str(m.get("playDate"));
                if ((date + " " + m.get("playTime")).compareTo(now) >= 0 || str(m.get("playDate")).isEmpty()) l.add(m);
            }
            return reply("liveSubscribe", l);
        });
        s.route("liveService/liveSubscribe", MediaApi::subscribe);
        s.route("liveService/livePlayLog", req -> logged("liveService/livePlayLog", req));
        s.route("liveService/getLiveSchedule", req -> reply("liveData", schedule()));

        // 活动
        s.route("activityService/getActivityList", req -> reply("activityList",
                page(list("activities"), pageNum(req), pageSize(req, 10))));
        s.route("activityService/getActivityInfo", req -> {
            Map<String, Object> a = find("activities", "activityId", req.get("activityId"));
            if (a == null) throw new StubServer.Refused("0001", "活动不存在");
            return reply("activityInfo", a);
        });
        s.route("activityService/insertActivityLog", req -> {
            if (find("activities", "activityId", req.get("activityId")) == null) {
                throw new StubServer.Refused("0001", "活动不存在");
            }
            return logged("activityService/insertActivityLog", req);
        });
    }

    private static final Comparator<Map<String, Object>> NEWEST =
            (a, b) -> str(b.get("onlineTime")).compareTo(str(a.get("onlineTime")));
    private static final Comparator<Map<String, Object>> HOTTEST =
            (a, b) -> Integer.compare(num(b.get("clicks"), 0), num(a.get("clicks"), 0));
    private static final Comparator<Map<String, Object>> BEST =
            (a, b) -> Double.compare(((Number) b.get("score")).doubleValue(), ((Number) a.get("score")).doubleValue());

    static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> logged(String path, Map<String, Object> req) {
        Store.log(path, req);
        return null;
    }

    /** The page a screen asks for (the screens count from 0), counted from 1 as Store.page counts. */
    private static int pageNum(Map<String, Object> req) {
        return Math.max(0, num(req.get("pageNum"), 0)) + 1;
    }

    private static int pageSize(Map<String, Object> req, int def) {
        return num(req.get("pageSize"), def);
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> l) {
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static Map<String, Object> film(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> f = Store.film(str(req.get("movieId")));
        if (f == null) throw new StubServer.Refused("0001", "影片不存在");
        return f;
    }

    /** The column and the columns under it, at any depth. */
    private static boolean within(String columnId, String root) {
        for (String c = columnId; !c.isEmpty(); ) {
            if (c.equals(root)) return true;
            Map<String, Object> col = find("columns", "columnId", c);
            c = col == null ? "" : str(col.get("parentId"));
        }
        return false;
    }

    /** The films of a column and of all its child columns, in catalogue order. */
    private static List<Map<String, Object>> films(String columnId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : list("films")) {
            if (within(str(f.get("columnId")), columnId)) l.add(f);
        }
        return l;
    }

    private static Map<String, Object> column(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"columnId", "columnName", "haveChild", "productCode", "money", "openType", "openUrl", "searchWord", "showTypes"}) {
            m.put(k, c.get(k));
        }
        return m;
    }

    private static List<Map<String, Object>> childColumns(String parentId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : list("columns")) {
            if (str(c.get("parentId")).equals(parentId)) l.add(column(c));
        }
        return l;
    }

    /** One block per child column: the column with its first films. */
    private static List<Map<String, Object>> blocks(String parentId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : childColumns(parentId)) {
            c.put("movieList", cards(page(films(str(c.get("columnId"))), 1, BLOCK)));
            l.add(c);
        }
        return l;
    }

    private static Map<String, Object> sysClass(Map<String, Object> req) {
        Map<String, Object> r = reply("userInfo", Store.user(str(req.get("userId"))));
        r.put("vodClass", childColumns(""));
        r.put("liveClass", list("liveClass"));
        r.put("findList", list("findList"));
        r.put("functionList", list("functionList"));
        r.put("searchList", list("searchList"));
        r.put("serachFilter", list("serachFilter"));
        List<Map<String, Object>> plays = copy(Store.plays(str(req.get("userId"))));
        Map<String, Object> last = new LinkedHashMap<>();
        if (!plays.isEmpty()) {
            last.put("movieId", plays.get(0).get("movieId"));
            last.put("movieName", plays.get(0).get("movieName"));
        }
        r.put("lastPlayLog", last);
        r.putAll((Map<String, Object>) Store.cat().get("sysClass"));
        return r;
    }

    private static List<Map<String, Object>> helps(String field, String value) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> h : list("helps")) {
            if (str(h.get(field)).equals(value)) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"helpId", "helpName", "helpUrl", "type"}) m.put(k, h.get(k));
                l.add(m);
            }
        }
        return l;
    }

    private static List<Map<String, Object>> indexRows() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> row : list("indexRows")) {
            Map<String, Object> m = new LinkedHashMap<>(row);
            m.remove("pageSize");
            if ("1".equals(str(row.get("openType")))) {
                m.put("movieList", cards(page(films(str(row.get("openCode"))), 1, num(row.get("pageSize"), 3))));
            }
            l.add(m);
        }
        return l;
    }

    /** "换一批": the page after the one the row shows (the home rows count from 1), back to the first after the last. */
    private static Map<String, Object> indexMovie(Map<String, Object> req) {
        String columnId = str(req.get("columnId"));
        Map<String, Object> row = find("indexRows", "openCode", columnId);
        int size = row == null ? 3 : num(row.get("pageSize"), 3);
        List<Map<String, Object>> all = films(columnId);
        int next = Math.max(1, num(req.get("pageNum"), 1)) + 1;
        if (page(all, next, size).isEmpty()) next = 1;
        Map<String, Object> r = reply("movieList", cards(page(all, next, size)));
        r.put("pageNum", String.valueOf(next));
        return r;
    }

    private static Map<String, Object> movieInfo(Map<String, Object> req) {
        Map<String, Object> f = Store.film(str(req.get("movieId")));
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> episodes = new ArrayList<>();
        if (f != null) {
            String userId = str(req.get("userId"));
            info.putAll(card(f));
            for (String k : new String[]{"director", "playActor", "score", "introduction", "clicks", "tvPath",
                    "maxNum", "updateNum"}) {
                info.put(k, f.get(k));
            }
            info.put("isFabulous", Store.praises(str(f.get("movieId"))).contains(userId) ? "1" : "0");
            boolean fav = false;
            for (Map<String, Object> c : copy(Store.collections(userId))) fav |= str(c.get("movieId")).equals(f.get("movieId"));
            info.put("isFav", fav ? "1" : "0");
            Map<String, Object> last = null;
            for (Map<String, Object> p : copy(Store.plays(userId))) {
                if (str(p.get("movieId")).equals(f.get("movieId"))) last = p;
            }
            info.put("movieEpisodesId", last == null ? "" : last.get("movieEpisodesId"));
            for (Object o : (List<?>) f.get("episodes")) {
                Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) o);
                boolean here = last != null && str(last.get("movieEpisodesId")).equals(e.get("movieEpisodesId"));
                e.put("playDuration", here ? num(last.get("playDuration"), 0) : 0);
                episodes.add(e);
            }
        }
        Map<String, Object> r = reply("movieInfo", info);
        r.put("episodesList", episodes);
        return r;
    }

    /** Films that share the column or a tag with this one, best first. */
    private static Map<String, Object> recommend(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> f = film(req);
        List<?> tags = (List<?>) f.get("movieTags");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : list("films")) {
            if (o == f) continue;
            boolean near = str(o.get("columnId")).equals(f.get("columnId"));
            for (Object t : (List<?>) o.get("movieTags")) near |= tags.contains(t);
            if (near) l.add(o);
        }
        l.sort(BEST);
        return reply("recommendList", cards(page(l, 1, pageSize(req, 6))));
    }

    private static Map<String, Object> hotNew(Map<String, Object> req) {
        String columnId = str(req.get("columnId"));
        List<Map<String, Object>> l = films(columnId);
        l.sort(NEWEST);
        Map<String, Object> newData = reply("title", "最新上线");
        newData.put("movieNewList", cards(page(l, 1, BLOCK)));
        l.sort(HOTTEST);
        Map<String, Object> hotData = reply("title", "热播榜");
        hotData.put("movieHotList", cards(page(l, 1, BLOCK)));
        Map<String, Object> col = find("columns", "columnId", columnId);
        Map<String, Object> r = reply("newData", newData);
        r.put("hotData", hotData);
        r.put("searchWord", reply("searchWord", col == null ? "" : col.get("searchWord")));
        return r;
    }

    private static boolean any(Object v) {
        return str(v).isEmpty() || "全部".equals(str(v));
    }

    private static Map<String, Object> filter(Map<String, Object> req) {
        String columnId = str(req.get("columnId"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : columnId.isEmpty() ? list("films") : films(columnId)) {
            if (!any(req.get("area")) && !str(req.get("area")).equals(f.get("area"))) continue;
            if (!any(req.get("language")) && !str(req.get("language")).equals(f.get("language"))) continue;
            if (!any(req.get("movieTags")) && !((List<?>) f.get("movieTags")).contains(str(req.get("movieTags")))) continue;
            l.add(f);
        }
        String sort = str(req.get("sort"));
        l.sort("最热".equals(sort) ? HOTTEST : "好评".equals(sort) ? BEST : NEWEST);
        return reply("movieList", cards(page(l, pageNum(req), pageSize(req, 12))));
    }

    private static Map<String, Object> playInsert(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> f = film(req);
        Map<String, Object> rec = card(f);
        for (String k : new String[]{"movieEpisodesId", "duration", "viewDuration", "startTime", "endTime"}) {
            rec.put(k, str(req.get(k)));
        }
        Map<String, Object> ep = null;
        for (Object o : (List<?>) f.get("episodes")) {
            if (str(((Map<?, ?>) o).get("movieEpisodesId")).equals(str(req.get("movieEpisodesId")))) ep = (Map<String, Object>) o;
        }
        rec.put("movieNum", ep == null ? 1 : ep.get("movieNum"));
        rec.put("playDuration", num(req.get("viewDuration"), 0));
        rec.put("playTime", Store.now());
        List<Map<String, Object>> plays = Store.plays(str(req.get("userId")));
        synchronized (plays) {
            plays.removeIf(p -> str(p.get("movieId")).equals(rec.get("movieId")));
            plays.add(0, rec);
        }
        synchronized (f) {
            f.put("clicks", num(f.get("clicks"), 0) + 1);
        }
        return null;
    }

    /** type 1 collects the film, type 2 drops it. */
    private static Map<String, Object> collect(Map<String, Object> req) throws StubServer.Refused {
        String type = str(req.get("type"));
        if (!"1".equals(type) && !"2".equals(type)) throw new StubServer.Refused("0001", "操作类型错误");
        Map<String, Object> rec = card(film(req));
        List<Map<String, Object>> l = Store.collections(str(req.get("userId")));
        synchronized (l) {
            l.removeIf(c -> str(c.get("movieId")).equals(rec.get("movieId")));
            if ("1".equals(type)) {
                rec.put("duration", str(req.get("duration")));
                rec.put("collectTime", Store.now());
                l.add(0, rec);
            }
        }
        return null;
    }

    private static Map<String, Object> subject(Map<String, Object> sub) {
        Map<String, Object> m = new LinkedHashMap<>(sub);
        m.remove("movieIds");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object id : (List<?>) sub.get("movieIds")) l.add(card(Store.film(str(id))));
        m.put("movieList", l);
        return m;
    }

    /** A channel as the clients take it: billInfo is the day's schedule as a JSON text. */
    private static Map<String, Object> live(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        try {
            m.put("billInfo", StubServer.JSON.writeValueAsString(c.get("billInfo")));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** act 1 subscribes to a programme, act 2 cancels it (with no playDate: whatever its date). */
    private static Map<String, Object> subscribe(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> c = find("lives", "liveId", req.get("liveId"));
        if (c == null) throw new StubServer.Refused("0001", "频道不存在");
        String act = str(req.get("act"));
        if (!"1".equals(act) && !"2".equals(act)) throw new StubServer.Refused("0001", "操作类型错误");
        List<Map<String, Object>> l = Store.subscriptions(str(req.get("userId")));
        synchronized (l) {
            l.removeIf(m -> str(m.get("liveId")).equals(str(req.get("liveId")))
                    && str(m.get("programName")).equals(str(req.get("programName")))
                    && str(m.get("playTime")).equals(str(req.get("playTime")))
                    && (str(m.get("playDate")).equals(str(req.get("playDate")))
                    || "2".equals(act) && str(req.get("playDate")).isEmpty()));
            if ("1".equals(act)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("liveId", c.get("liveId"));
                m.put("liveName", c.get("liveName"));
                m.put("programName", str(req.get("programName")));
                m.put("playTime", str(req.get("playTime")));
                m.put("playDate", str(req.get("playDate")));
                m.put("logUrl", c.get("logUrl"));
                m.put("subscribeTime", Store.now());
                l.add(m);
            }
        }
        return null;
    }

    /** The match schedule, grouped by day. */
    private static List<Map<String, Object>> schedule() {
        Map<String, Object> sc = (Map<String, Object>) Store.cat().get("liveSchedule");
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Object o : (List<?>) sc.get("matches")) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            Map<String, Object> c = find("lives", "liveId", m.get("liveId"));
            m.put("liveName", c.get("liveName"));
            m.put("mediaCode", c.get("mediaCode"));
            days.computeIfAbsent(str(m.get("playDate")), k -> new ArrayList<>()).add(m);
        }
        List<Map<String, Object>> dates = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            Map<String, Object> d = reply("matchDate", e.getKey());
            d.put("liveList", e.getValue());
            dates.add(d);
        }
        Map<String, Object> cls = reply("className", sc.get("className"));
        cls.put("matchDateList", dates);
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(cls);
        return l;
    }
}

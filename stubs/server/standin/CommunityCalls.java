/*
 * Stand-in server calls of the community (posts, comments, likes, follows, friends, chat).
 * Posts ("tiezis") sit in a section TYPE (guangchang = the square, anzhuang, weibao) with a topic
 * STYPE; likes ("zans"), comments ("pingruns"), replies ("repingruns"), follows and chat messages
 * ("speaks") refer to posts by ID and to users by phone.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class CommunityCalls {
    static final String DATE = "yyyy/MM/dd=HH:mm:ss";
    static final List<String> TYPES = Arrays.asList("guangchang", "anzhuang", "weibao");

    static void register(StandInServer server) {
        Store store = server.store;

        // Post IDs of a section, newest first; the square also filters by topic (quanbu = all).
        server.on("getTieZiList", request -> {
            String type = request.optString("TYPE");
            if (!TYPES.contains(type)) {
                return fail("帖子版块不存在");
            }
            String stype = request.optString("STYPE", "quanbu");
            JSONArray ids = new JSONArray();
            for (JSONObject post : sorted(store.findAll("tiezis", "TYPE", type), "CDATE", true)) {
                if (stype.equals("quanbu") || stype.equals(post.optString("STYPE"))) {
                    ids.put(post.getString("ID"));
                }
            }
            return ok(ids);
        });

        // One post. Lists get the comment count; the post page (flag true) gets the comments and
        // the date. pic is the array's text as the square's adapter cuts it (see picText).
        server.on("getTieZiByID", request -> {
            JSONObject post = post(store, request.optString("ID"), request.optString("type"));
            if (post == null) {
                return fail("帖子不存在");
            }
            String id = post.getString("ID");
            JSONObject author = user(store, post.getString("Manageid"));
            JSONObject zan = new JSONObject()
                    .put("zan", String.valueOf(store.find("zans", "TIEZIID", id, "USERID", request.optString("USERID")) != null))
                    .put("zanNum", String.valueOf(store.findAll("zans", "TIEZIID", id).size()));
            JSONObject reply = new JSONObject().put("Manageid", post.getString("Manageid"))
                    .put("Managename", name(author)).put("Managelogo", logo(author))
                    .put("STYPE", post.optString("STYPE")).put("title", post.getString("title"))
                    .put("data", post.getString("data")).put("pic", picText(post.optJSONArray("pic"))).put("zan", zan);
            List<JSONObject> comments = sorted(store.findAll("pingruns", "TIEZIID", id), "pingdate", false);
            if (request.optBoolean("flag")) {
                JSONArray list = new JSONArray();
                for (JSONObject c : comments) {
                    list.put(new JSONObject().put("username", name(user(store, c.getString("userid"))))
                            .put("userid", c.getString("userid")).put("pingdata", c.getString("pingdata"))
                            .put("pingdate", c.getString("pingdate")));
                }
                reply.put("cdate", post.getString("CDATE")).put("pingruns", list);
            } else {
                reply.put("pingruns", String.valueOf(comments.size()));
            }
            return ok(reply);
        });

        // Toggles the user's like: code 0 = now liked, 1 = now unliked.
        server.on("dianZan", request -> {
            String id = request.optString("TIEZIID");
            String userId = request.optString("USERID");
            if (post(store, id, request.optString("type")) == null) {
                return fail("帖子不存在");
            }
            if (user(store, userId) == null) {
                return fail("请先登录");
            }
            if (store.remove("zans", "TIEZIID", id, "USERID", userId) > 0) {
                return fail("已取消点赞");
            }
            store.list("zans").put(new JSONObject().put("TIEZIID", id).put("USERID", userId));
            return ok("点赞成功");
        });

        // MYID follows (flag true) or unfollows USERID.
        server.on("guanZhu", request -> {
            String me = request.optString("MYID");
            String target = request.optString("USERID");
            if (user(store, me) == null || user(store, target) == null) {
                return fail("用户不存在");
            }
            if (me.equals(target)) {
                return fail("不能关注自己");
            }
            if (!request.optBoolean("flag")) {
                return store.remove("follows", "MYID", me, "USERID", target) > 0 ? ok("已取消关注") : fail("未关注该用户");
            }
            if (!follows(store, me, target)) {
                store.list("follows").put(new JSONObject().put("MYID", me).put("USERID", target));
            }
            return ok("已关注");
        });

        server.on("createTieZi", request -> {
            JSONObject author = user(store, request.optString("Manageid"));
            if (author == null) {
                return fail("请先登录");
            }
            if (author.optInt("SHIMING") != 1) {
                return fail("请先实名认证");
            }
            String type = request.optString("TYPE");
            if (!TYPES.contains(type)) {
                return fail("帖子版块不存在");
            }
            if (request.optString("title").isEmpty() || request.optString("data").isEmpty()) {
                return fail("请输入帖子标题和正文");
            }
            JSONArray pic = request.optJSONArray("pic");
            store.list("tiezis").put(new JSONObject().put("ID", String.valueOf(store.nextId("tiezis")))
                    .put("TYPE", type).put("STYPE", request.optString("STYPE")).put("Manageid", author.getString("phone"))
                    .put("title", request.getString("title")).put("data", request.getString("data"))
                    .put("pic", pic == null ? new JSONArray() : pic).put("CDATE", Store.now(DATE)));
            return ok("发布成功");
        });

        server.on("reMoveTieZi", request -> {
            String id = request.optString("id");
            if (store.remove("tiezis", "ID", id) == 0) {
                return fail("帖子不存在");
            }
            store.remove("zans", "TIEZIID", id);
            store.remove("pingruns", "TIEZIID", id);
            store.remove("repingruns", "TIEZIID", id);
            return ok("删除成功");
        });

        // A user's square posts, newest first, as {id, type}.
        server.on("getMyTieZiList", request -> {
            String userId = request.optString("userid");
            if (user(store, userId) == null) {
                return fail("用户不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject post : sorted(store.findAll("tiezis", "Manageid", userId, "TYPE", "guangchang"), "CDATE", true)) {
                list.put(new JSONObject().put("id", post.getString("ID")).put("type", post.getString("TYPE")));
            }
            return ok(list);
        });

        // A user's comments, newest first; username carries the post ID. 我的 and the user page
        // re-decode the text from GBK, so it goes out as its GBK reading.
        server.on("getMyPingRunList", request -> {
            String userId = request.optString("userid");
            if (user(store, userId) == null) {
                return fail("用户不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : sorted(store.findAll("pingruns", "userid", userId), "pingdate", true)) {
                list.put(new JSONObject().put("pingdata", Store.gbk(c.getString("pingdata"))).put("pingdate", c.getString("pingdate"))
                        .put("type", c.getString("TYPE")).put("username", c.getString("TIEZIID")));
            }
            return ok(list);
        });

        server.on("pingRun", request -> {
            JSONObject post = post(store, request.optString("TIEZIID"), request.optString("TYPE"));
            if (post == null) {
                return fail("帖子不存在");
            }
            if (user(store, request.optString("USERID")) == null) {
                return fail("请先登录");
            }
            if (request.optString("DATA").trim().isEmpty()) {
                return fail("请填写发布内容");
            }
            store.list("pingruns").put(new JSONObject().put("TIEZIID", post.getString("ID")).put("TYPE", post.getString("TYPE"))
                    .put("userid", request.getString("USERID")).put("pingdata", request.getString("DATA"))
                    .put("pingdate", Store.now(DATE)));
            return ok("评论成功");
        });

        // A reply under the comment of USERID at PINGEDATE, from HUSERID to BUSERID.
        server.on("repingRun", request -> {
            JSONObject comment = comment(store, request);
            if (comment == null) {
                return fail("评论不存在");
            }
            if (user(store, request.optString("HUSERID")) == null || user(store, request.optString("BUSERID")) == null) {
                return fail("用户不存在");
            }
            if (request.optString("DATA").trim().isEmpty()) {
                return fail("请填写发布内容");
            }
            store.list("repingruns").put(new JSONObject().put("TIEZIID", comment.getString("TIEZIID"))
                    .put("TYPE", comment.getString("TYPE")).put("USERID", comment.getString("userid"))
                    .put("PINGEDATE", day(comment.getString("pingdate"))).put("HUSERID", request.getString("HUSERID"))
                    .put("BUSERID", request.getString("BUSERID")).put("DATA", request.getString("DATA"))
                    .put("CREATEDATE", Store.now("yyyy-MM-dd HH:mm")));
            return ok("回复成功");
        });

        // Replies under a comment, oldest first. BUSENAME is "" for a reply to the comment itself.
        server.on("getRepingRuns", request -> {
            JSONObject comment = comment(store, request);
            if (comment == null) {
                return fail("评论不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : store.findAll("repingruns", "TIEZIID", comment.getString("TIEZIID"),
                    "USERID", comment.getString("userid"), "PINGEDATE", day(comment.getString("pingdate")))) {
                JSONObject from = user(store, r.getString("HUSERID"));
                JSONObject to = user(store, r.getString("BUSERID"));
                list.put(new JSONObject().put("DATA", r.getString("DATA")).put("HUSERID", r.getString("HUSERID"))
                        .put("HUSENAME", name(from)).put("HLOGO", logo(from)).put("BUSERID", r.getString("BUSERID"))
                        .put("BUSENAME", r.getString("BUSERID").equals(comment.getString("userid")) ? "" : name(to))
                        .put("BLOGO", logo(to)).put("CREATEDATE", r.getString("CREATEDATE")));
            }
            return ok(list);
        });

        server.on("reMovepingRun", request -> {
            JSONObject comment = comment(store, request);
            if (comment == null) {
                return fail("评论不存在");
            }
            store.remove("repingruns", "TIEZIID", comment.getString("TIEZIID"), "USERID", comment.getString("userid"),
                    "PINGEDATE", day(comment.getString("pingdate")));
            store.remove("pingruns", "TIEZIID", comment.getString("TIEZIID"), "userid", comment.getString("userid"),
                    "pingdate", comment.getString("pingdate"));
            return ok("删除成功");
        });

        // Follows (guanzhu), fans (fensi, MYID = the fan; USERID = the fan once followed back)
        // and friends (friend = followed both ways).
        server.on("getFriends", request -> {
            String id = request.optString("ID");
            if (user(store, id) == null) {
                return fail("用户不存在");
            }
            String t = request.optString("t");
            JSONArray list = new JSONArray();
            if (t.equals("fensi")) {
                for (JSONObject f : store.findAll("follows", "USERID", id)) {
                    String fan = f.getString("MYID");
                    list.put(person(store, fan).put("USERID", follows(store, id, fan) ? fan : id).put("MYID", fan));
                }
            } else if (t.equals("guanzhu") || t.equals("friend")) {
                for (JSONObject f : store.findAll("follows", "MYID", id)) {
                    String other = f.getString("USERID");
                    if (t.equals("guanzhu") || follows(store, other, id)) {
                        list.put(person(store, other));
                    }
                }
            } else {
                return fail("参数错误");
            }
            return ok(list);
        });

        // Users ID has chatted with, latest conversation first.
        server.on("getNearFriends", request -> {
            String id = request.optString("ID");
            if (user(store, id) == null) {
                return fail("用户不存在");
            }
            List<String> peers = new ArrayList<>();
            for (JSONObject m : sorted(speaks(store), "CURDATE", true)) {
                String peer = id.equals(m.getString("SAYID")) ? m.getString("LISTENID") : id.equals(m.getString("LISTENID")) ? m.getString("SAYID") : null;
                if (peer != null && !peers.contains(peer)) {
                    peers.add(peer);
                }
            }
            JSONArray list = new JSONArray();
            for (String peer : peers) {
                list.put(person(store, peer));
            }
            return ok(list);
        });

        server.on("getLastNear", request -> {
            List<JSONObject> talk = talk(store, request.optString("SAYID"), request.optString("LISTENID"));
            if (talk.isEmpty()) {
                return fail("暂无消息");
            }
            JSONObject last = talk.get(talk.size() - 1);
            return ok(new JSONObject().put("SHUJU", text(last)).put("RIQI", last.getString("CURDATE")));
        });

        server.on("getALLListenNewcountByID", request -> ok(String.valueOf(unread(store, request.optString("SAYID"), request.optString("LISTENID")).size())));

        // Both directions between begin and end ("yyyy-MM-dd=HH:mm:ss"), oldest first; what the peer
        // sent counts as delivered.
        server.on("getHiSpeakData", request -> {
            String peer = request.optString("SAYID");
            String me = request.optString("LISTENID");
            if (user(store, peer) == null || user(store, me) == null) {
                return fail("用户不存在");
            }
            String begin = day(request.optString("begin", "0000-00-00=00:00:00"));
            String end = day(request.optString("end", "9999-99-99=99:99:99"));
            JSONArray list = new JSONArray();
            for (JSONObject m : talk(store, peer, me)) {
                String at = day(m.getString("CURDATE"));
                if (at.compareTo(begin) >= 0 && at.compareTo(end) <= 0) {
                    list.put(message(m));
                    if (m.getString("SAYID").equals(peer)) {
                        m.put("read", true);
                    }
                }
            }
            return ok(list);
        });

        // What the peer sent that was not delivered yet (the chat polls this every second).
        server.on("getListenNewData", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : unread(store, request.optString("SAYID"), request.optString("LISTENID"))) {
                list.put(message(m));
                m.put("read", true);
            }
            return ok(list);
        });

        // DATA arrives with a trailing "|", which is not part of the text.
        server.on("say", request -> {
            String from = request.optString("SAYID");
            String to = request.optString("LISTENID");
            if (user(store, from) == null || user(store, to) == null) {
                return fail("用户不存在");
            }
            String text = request.optString("DATA");
            text = text.endsWith("|") ? text.substring(0, text.length() - 1) : text;
            if (text.trim().isEmpty()) {
                return fail("消息不能为空");
            }
            store.list("speaks").put(new JSONObject().put("SAYID", from).put("LISTENID", to).put("DATA", text)
                    .put("CURDATE", Store.now(DATE)).put("read", false));
            return ok("发送成功");
        });
    }

    static StandInServer.Reply ok(Object data) {
        return StandInServer.Reply.ok(data);
    }

    static StandInServer.Reply fail(Object data) {
        return StandInServer.Reply.fail(data);
    }

    static JSONObject user(Store store, String phone) {
        return store.find("users", "phone", phone);
    }

    static String name(JSONObject user) {
        return user == null ? "" : user.optString("NAME");
    }

    static String logo(JSONObject user) {
        return user == null ? "" : Store.image(user.optString("logo"));
    }

    static JSONObject person(Store store, String phone) throws Exception {
        JSONObject u = user(store, phone);
        return new JSONObject().put("USERID", phone).put("NAME", name(u)).put("SEX", u == null ? "" : u.optString("SEX"))
                .put("AGE", u == null ? "" : u.optString("AGE"));
    }

    static boolean follows(Store store, String me, String other) {
        return store.find("follows", "MYID", me, "USERID", other) != null;
    }

    /** The post with this ID, in the given section when one is named. */
    static JSONObject post(Store store, String id, String type) {
        JSONObject post = store.find("tiezis", "ID", id);
        return post == null || (!type.isEmpty() && !type.equals(post.optString("TYPE"))) ? null : post;
    }

    /** The comment of USERID on TIEZIID made at PINGEDATE (in any of the app's date spellings). */
    static JSONObject comment(Store store, JSONObject request) {
        for (JSONObject c : store.findAll("pingruns", "TIEZIID", request.optString("TIEZIID"), "userid", request.optString("USERID"))) {
            if (day(c.optString("pingdate")).equals(day(request.optString("PINGEDATE")))) {
                return c;
            }
        }
        return null;
    }

    /** A date as "yyyy-MM-dd HH:mm:ss", whichever of / or - and = or space it was written with. */
    static String day(String date) {
        return date.replace('/', '-').replace('=', ' ');
    }

    /** Items ordered by a date field (ties: later in the list counts as newer). */
    static List<JSONObject> sorted(List<JSONObject> items, String key, boolean newestFirst) {
        List<JSONObject> list = new ArrayList<>(items);
        Comparator<JSONObject> byDate = Comparator.comparing((JSONObject o) -> day(o.optString(key)));
        if (newestFirst) {
            Collections.reverse(list);
            byDate = byDate.reversed();
        }
        list.sort(byDate);
        return list;
    }

    /**
     * Pictures as the square's adapter reads them: the array's text, one Base64 string per line
     * ("[\r\n  \"a\",\r\n  \"b\"\r\n]"), which is also plain JSON for the other screens.
     */
    static String picText(JSONArray pics) {
        if (pics == null || pics.length() == 0) {
            return "[]";
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < pics.length(); i++) {
            items.add(Store.image(pics.optString(i)));
        }
        return "[\r\n  \"" + String.join("\",\r\n  \"", items) + "\"\r\n]";
    }

    /** All chat messages; seeded ones give "ago" (minutes before now) and get their time here. */
    static List<JSONObject> speaks(Store store) throws Exception {
        List<JSONObject> all = store.findAll("speaks");
        for (JSONObject m : all) {
            if (!m.has("CURDATE")) {
                m.put("CURDATE", new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() - m.optLong("ago") * 60000)));
            }
        }
        return all;
    }

    /** Messages between two users, oldest first. */
    static List<JSONObject> talk(Store store, String a, String b) throws Exception {
        List<JSONObject> talk = new ArrayList<>();
        for (JSONObject m : speaks(store)) {
            String say = m.getString("SAYID");
            String listen = m.getString("LISTENID");
            if ((say.equals(a) && listen.equals(b)) || (say.equals(b) && listen.equals(a))) {
                talk.add(m);
            }
        }
        return sorted(talk, "CURDATE", false);
    }

    static List<JSONObject> unread(Store store, String from, String to) throws Exception {
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject m : talk(store, from, to)) {
            if (m.getString("SAYID").equals(from) && !m.optBoolean("read")) {
                unread.add(m);
            }
        }
        return unread;
    }

    /** Chat text as the app reads it back: the GBK reading of the text plus the "|" it drops. */
    static String text(JSONObject m) {
        return Store.gbk(m.optString("DATA") + "|");
    }

    static JSONObject message(JSONObject m) throws Exception {
        return new JSONObject().put("SAYID", m.getString("SAYID")).put("DATA", text(m)).put("CURDATE", m.getString("CURDATE"));
    }
}

/*
 * Replacement backend (a stand-in, not the real service): its state in memory and every endpoint
 * the app calls, answering {"res":{"code","detail"},"data":{...}|null} from that state.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Api {

    static final String IMG = "http://img0.imgsite.example/upload/seed/";
    static final int LIMIT = 20, LZL = 10;
    static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"']"), AT = Pattern.compile("userid=\"(\\d+)\"");
    static final int[] REWARD_MIN = {10, 30, 50, 90}, REWARD_COIN = {5, 10, 15, 20};

    public static JSONObject seed, version;
    public static Map<Integer, JSONObject> users, groups, topics, comments, online;
    static Map<Integer, List<Integer>> floorsOf, repliesOf;
    static List<JSONObject> follows, flowers, members, checkIns, collects, tasks, songs, novels, cutes, baozhao;
    public static List<JSONObject> msgs;
    /** Feedback, reports, statistics, login and logout calls, newest last. */
    public static List<JSONObject> logs;
    static Map<String, String> remarks;
    static Map<String, Integer> sessions;
    static Set<String> likes, tasksDone, deletedMsgs, pushed;
    public static Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    public static volatile String lastCaptcha;
    public static Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    static int seq;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    static synchronized void load(File f) throws Exception {
        seed = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        users = new HashMap<Integer, JSONObject>();
        groups = new HashMap<Integer, JSONObject>();
        topics = new HashMap<Integer, JSONObject>();
        comments = new HashMap<Integer, JSONObject>();
        online = new HashMap<Integer, JSONObject>();
        floorsOf = new HashMap<Integer, List<Integer>>();
        repliesOf = new HashMap<Integer, List<Integer>>();
        follows = new ArrayList<JSONObject>();
        flowers = new ArrayList<JSONObject>();
        members = new ArrayList<JSONObject>();
        checkIns = new ArrayList<JSONObject>();
        collects = new ArrayList<JSONObject>();
        msgs = new ArrayList<JSONObject>();
        logs = new ArrayList<JSONObject>();
        remarks = new HashMap<String, String>();
        sessions = new HashMap<String, Integer>();
        likes = new HashSet<String>();
        tasksDone = new HashSet<String>();
        deletedMsgs = new HashSet<String>();
        pushed = new HashSet<String>();
        seq = 1000;
        for (JSONObject u : list("users")) {
            u.put("_pw", md5(u.getString("_pw")));
            users.put(u.getIntValue("id"), u);
        }
        for (JSONObject g : list("groups")) {
            groups.put(g.getIntValue("id"), g);
        }
        for (JSONArray a : arrays("members")) {
            members.add(o("ttqId", a.getIntValue(0), "uid", a.getIntValue(1), "roleId", a.getIntValue(2)));
        }
        for (JSONArray a : arrays("follows")) {
            follow(a.getIntValue(0), a.getIntValue(1), ago(a.getIntValue(2)));
        }
        for (JSONArray a : arrays("flowers")) {
            flower(a.getIntValue(0), a.getIntValue(1), ago(a.getIntValue(2)));
        }
        for (JSONArray a : arrays("remarks")) {
            remarks.put(a.getIntValue(0) + ":" + a.getIntValue(1), a.getString(2));
        }
        for (JSONObject t : list("topics")) {
            long time = ago(t.getIntValue("_ago"));
            JSONArray floors = (JSONArray) t.remove("floors");
            int fill = t.containsKey("fill") ? (Integer) t.remove("fill") : 0;
            JSONObject v = (JSONObject) t.remove("vote");
            if (v != null) {
                t.put("_vote", vote(v.getIntValue("maxSelectNum"), day(time + v.getIntValue("days") * 86400000L),
                        v.getJSONArray("items").toJavaList(String.class)));
            }
            int id = newTopic(t, t.getIntValue("_uid"), time).getIntValue("topicId");
            for (int i = 0; floors != null && i < floors.size(); i++) {
                JSONArray fl = floors.getJSONArray(i);
                time += 60000;
                int fid = comment(id, fl.getIntValue(0), fl.getString(1), 0, 0, time).getIntValue("commentId");
                for (Object rep : fl.getJSONArray(2)) {
                    JSONArray ra = (JSONArray) rep;
                    comment(id, ra.getIntValue(0), ra.getString(1), fid, ra.getIntValue(2), time += 60000);
                }
            }
            for (int i = 0; i < fill; i++) {
                comment(id, 1 + i % 3, "第" + (i + 2) + "楼", 0, 0, time += 60000);
            }
        }
        for (JSONArray a : arrays("leaveWords")) {
            comment(board(a.getIntValue(0)), a.getIntValue(1), a.getString(2), 0, 0, ago(a.getIntValue(3)));
        }
        for (JSONObject m : list("messages")) {
            m.put("id", ++seq);
            m.put("_time", ago(m.getIntValue("_ago")));
            msgs.add(m);
        }
        list("ads");
        list("activities");
        list("stars");
        seed.getJSONObject("operationImage").put("img", IMG + seed.getJSONObject("operationImage").getString("img"));
        tasks = list("tasks");
        songs = list("songs");
        novels = list("novels");
        cutes = list("cutes");
        baozhao = list("baozhao");
        for (JSONObject c : cutes) {
            c.put("_time", ago(c.getIntValue("_ago")));
        }
        for (JSONObject c : baozhao) {
            c.put("_time", ago(c.getIntValue("_ago")));
        }
        version = seed.getJSONObject("version");
    }

    /** A seed list, with bare image file names made into URLs the server serves. */
    static List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object x : seed.getJSONArray(key)) {
            JSONObject j = (JSONObject) x;
            for (String k : new String[] {"avatar", "coverUrl", "iconUrl", "img"}) {
                if (j.getString(k) != null && !j.getString(k).contains("://")) {
                    j.put(k, IMG + j.getString(k));
                }
            }
            l.add(j);
        }
        return l;
    }

    static List<JSONArray> arrays(String key) {
        List<JSONArray> l = new ArrayList<JSONArray>();
        for (Object x : seed.getJSONArray(key)) {
            l.add((JSONArray) x);
        }
        return l;
    }

    // ---------------------------------------------------------------- request entry

    static synchronized String answer(Server.Req r) {
        int code = 0;
        String detail = "ok";
        Object data = null;
        String tok = r.cookies.get(Server.SESSION);
        if (tok != null && !tok.isEmpty()) {
            r.uid = sessions.get(tok);
            r.stale = r.uid == null;
        }
        try {
            data = route(r, r.path);
            if (r.stale) {
                code = 1;
                detail = "登录已失效，请重新登录";
            }
        } catch (Fail f) {
            code = f.code;
            detail = f.getMessage();
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            code = -500;
            detail = "服务器错误: " + e;
            data = null;
        }
        return JSON.toJSONString(Server.env(code, detail, data), SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    static Object route(Server.Req r, String p) throws Exception {
        Integer me = r.uid;
        long now = System.currentTimeMillis();
        switch (p) {
        // ------------------------------------------------------------ accounts
        case "/login.json": {
            log(r, p);
            String acc = r.s("account");
            for (JSONObject u : users.values()) {
                if (acc != null && (acc.equals(u.getString("duoduoId")) || acc.equals(u.getString("userName")))
                        && u.getString("_pw").equalsIgnoreCase(String.valueOf(r.s("md5Password")))) {
                    return userOut(session(r, u.getIntValue("id")), r.uid);
                }
            }
            throw new Fail(-1, "账号或密码错误");
        }
        case "/register.jsonp": {
            String pw = r.s("password");
            failIf(pw == null || !md5(pw + "REGISTER_SALT_PLACEHOLDER").equalsIgnoreCase(r.s("regStr")), -1, "注册信息校验失败");
            String cid = r.cookies.get(Server.CAPTCHA);
            String code = cid == null ? null : captchas.get(cid);
            failIf(code == null || !code.equalsIgnoreCase(r.s("imageCode")), -1, "验证码错误");
            captchas.remove(cid);
            int id = ++seq;
            users.put(id, o("id", id, "duoduoId", String.valueOf(10000 + id), "_pw", pw.toLowerCase(), "userName",
                    "圈友" + (10000 + id), "gender", 0, "level", 1, "avatar", IMG + "a1.png", "money", 0, "score", 0));
            return userOut(session(r, id), id);
        }
        case "/loginOut.json":
            log(r, p);
            sessions.remove(r.cookies.get(Server.SESSION));
            r.stale = false;
            return null;
        case "/queryUser.json":
        case "/queryUserExp.json": {
            int id = r.i("userId", 0);
            return userOut(id > 0 ? user(id).getIntValue("id") : me(r), me);
        }
        case "/ModifyGenericUserInfo.action": {
            JSONObject u = users.get(me(r));
            String name = r.s("userName");
            if (name != null) {
                failIf(name.trim().isEmpty(), -1, "昵称不能为空");
                u.put("userName", name);
                u.put("newUserName", name);
            }
            if (r.s("signature") != null) {
                u.put("signature", r.s("signature"));
                u.put("newSignature", r.s("signature"));
            }
            for (String k : new String[] {"gender", "province", "city", "district"}) {
                if (r.s(k) != null) {
                    u.put(k, r.i(k, 0));
                }
            }
            if (r.s("birthday") != null) {
                u.put("birthday", r.s("birthday"));
            }
            return null;
        }
        case "/UpdateSignature.action": {
            JSONObject u = users.get(me(r));
            u.put("signature", r.s("signature"));
            u.put("newSignature", r.s("signature"));
            return null;
        }
        case "/ModifyRemarkName.action": {
            int dest = user(r.i("destUId", 0)).getIntValue("id");
            String name = r.s("remarkName");
            if (name == null || name.isEmpty()) {
                remarks.remove(me(r) + ":" + dest);
            } else {
                remarks.put(me(r) + ":" + dest, name);
            }
            return null;
        }
        case "/UploadHeadIcon.action": {
            JSONObject up = store(r.files.get("upload"));
            JSONObject u = users.get(me(r));
            u.put("avatar", up.getString("url"));
            u.put("newAvatar", up.getString("url"));
            finish(me, 3);
            return up;
        }
        case "/upload.json":
            me(r);
            return store(r.files.get("file"));
        case "/uploadCover.json":
            users.get(me(r)).put("coverUrl", r.s("url"));
            return null;
        case "/addCoverFlower.json": {
            int to = user(r.i("userId", 0)).getIntValue("id");
            failIf(to == me(r), -1, "不能给自己送花");
            failIf(flowered(me, to), -1, "今天已经送过花了");
            flower(me, to, now);
            return null;
        }
        case "/coverFlowerUser.json": {
            me(r);
            boolean toMe = !"false".equals(r.s("isFlowered"));
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject f : flowers) {
                if ((toMe ? f.getIntValue("to") : f.getIntValue("from")) == me(r)) {
                    l.add(f);
                }
            }
            byTime(l);
            JSONArray out = new JSONArray();
            for (JSONObject f : page(l, r.i("offset", 0), r.i("limit", LIMIT))) {
                JSONObject u = userOut(f.getIntValue(toMe ? "from" : "to"), me);
                u.put("flowerTime", day(f.getLongValue("_time")));
                out.add(u);
            }
            return o("count", l.size(), "list", out);
        }
        case "/followingUser.json": {
            int to = user(r.i("userId", 0)).getIntValue("id");
            failIf(to == me(r), -1, "不能关注自己");
            if (followOf(me, to) == null) {
                follow(me, to, now);
            }
            return null;
        }
        case "/removeFollowing.json":
            follows.remove(followOf(me(r), r.i("userId", 0)));
            return null;
        case "/queryUserRelationship.json":
            return relationship(r, me);
        case "/searchUser.json":
        case "/atSearch.json": {
            String kw = r.s(p.equals("/atSearch.json") ? "keyWord" : "kw");
            kw = kw == null ? "" : kw;
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject u : users.values()) {
                if (u.getString("userName").contains(kw) || u.getString("duoduoId").equals(kw)) {
                    l.add(u);
                }
            }
            JSONArray out = new JSONArray(), friends = new JSONArray();
            for (JSONObject u : page(l, r.i("offset", 0), r.i("limit", LIMIT))) {
                out.add(userOut(u.getIntValue("id"), me));
                friends.add(o("user", out.get(out.size() - 1), "lastUpdateTime", full(now)));
            }
            return p.equals("/atSearch.json") ? o("users", out) : o("list", friends, "count", l.size(), "maxTime", -1, "minTime", -1);
        }
        case "/queryAtList.json": {
            me(r);
            JSONArray fl = new JSONArray(), at = new JSONArray();
            for (JSONObject f : follows) {
                if (f.getIntValue("from") == me(r)) {
                    fl.add(userOut(f.getIntValue("to"), me));
                }
            }
            Set<Integer> seen = new HashSet<Integer>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                JSONObject m = msgs.get(i);
                if (m.getIntValue("type") == 51 && m.getIntValue("_from") == me && seen.add(m.getIntValue("to"))) {
                    at.add(userOut(m.getIntValue("to"), me));
                }
            }
            return o("latestFollowings", page(fl, r.i("offset", 0), r.i("limit", LIMIT)), "latestAtUsers", at);
        }
        // ------------------------------------------------------------ groups
        case "/queryAllTtq2.json":
            return o("list", seed.getJSONArray("categories"));
        case "/queryTtqCategoryByTtqType.json": {
            JSONArray out = new JSONArray();
            for (JSONObject g : groups.values()) {
                if (g.getString("ttqType").equals(r.s("ttqType"))) {
                    out.add(groupOut(g, me));
                }
            }
            return o("list", out);
        }
        case "/queryOnesJoinTtq.json": {
            me(r);
            JSONArray out = new JSONArray();
            for (JSONObject m : members) {
                if (m.getIntValue("uid") == me(r)) {
                    out.add(groupOut(groups.get(m.getIntValue("ttqId")), me));
                }
            }
            return o("userTtqCategorys", out);
        }
        case "/queryTtqCategory.json":
            return groupOut(group(r.i("ttqId", 0)), me);
        case "/queryTtqTopics.json": {
            JSONObject g = group(r.i("ttqId", 0));
            int style = r.i("topicStyle", 0), block = r.i("blockId", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject t : live()) {
                int tag = t.getIntValue("tag");
                if (t.getIntValue("ttqId") == g.getIntValue("id") && (block <= 0 || t.getIntValue("blockId") == block)
                        && (style != 1 || (tag & 1) != 0) && (style != 2 || (tag & 8) != 0)) {
                    l.add(t);
                }
            }
            Collections.sort(l, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    int ta = a.getIntValue("tag") & 20, tb = b.getIntValue("tag") & 20;
                    return ta != tb ? tb - ta : Long.compare(b.getLongValue("_last"), a.getLongValue("_last"));
                }
            });
            return o("ttqCategory", groupOut(g, me), "topics", topicsOut(page(l, r.i("offset", 0), r.i("limit", LIMIT)), me));
        }
        case "/joinTtq.json": {
            JSONObject g = group(r.i("ttqId", 0));
            failIf(role(g.getIntValue("id"), me(r)) > 0, -1, "你已经加入了该圈子");
            members.add(o("ttqId", g.getIntValue("id"), "uid", me, "roleId", 3));
            return null;
        }
        case "/unJoinTtq.json": {
            JSONObject m = member(group(r.i("ttqId", 0)).getIntValue("id"), me(r));
            failIf(m == null, -4, "你不是该圈子的成员");
            failIf(m.getIntValue("roleId") == 1, -1, "萌主不能退出自己的圈子");
            members.remove(m);
            return null;
        }
        case "/checkIn.json": {
            int g = group(r.i("ttqId", 0)).getIntValue("id");
            failIf(role(g, me(r)) == 0, -1, "请先加入该圈子");
            failIf(checkedIn(g, me), -1, "今天已经签到过了");
            checkIns.add(o("ttqId", g, "uid", me, "_time", now));
            int order = 0, times = 0;
            for (JSONObject c : checkIns) {
                order += c.getIntValue("ttqId") == g && day(c.getLongValue("_time")).equals(day(now)) ? 1 : 0;
                times += c.getIntValue("ttqId") == g && c.getIntValue("uid") == me ? 1 : 0;
            }
            JSONObject u = users.get(me);
            u.put("score", u.getIntValue("score") + 5);
            finish(me, 1);
            return o("score", 5, "checkInOrder", order, "checkInTimes", times);
        }
        // ------------------------------------------------------------ topic lists
        case "/queryNewTopics.json": {
            List<JSONObject> l = live();
            return topicPage(l, r.i("offset", 0), r.i("limit", LIMIT), me);
        }
        case "/searchTopic.json": {
            final String kw = r.s("kw") == null ? "" : r.s("kw");
            int type = r.i("type", 0), ttq = r.i("ttqId", 0), min = r.i("beginCommentCount", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject t : live()) {
                boolean hit = t.getString("title").contains(kw) || type != 2 && t.getString("content").contains(kw);
                if (hit && (ttq <= 0 || t.getIntValue("ttqId") == ttq) && commentCount(t) >= min) {
                    l.add(t);
                }
            }
            if (type == 0) {
                Collections.sort(l, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return (b.getString("title").contains(kw) ? 1 : 0) - (a.getString("title").contains(kw) ? 1 : 0);
                    }
                });
            }
            return topicPage(l, r.i("offset", 0), r.i("limit", LIMIT), me);
        }
        case "/queryUserTopics.json":
        case "/queryUserEssentialTopics.json": {
            int uid = r.i("userId", 0) > 0 ? user(r.i("userId", 0)).getIntValue("id") : me(r);
            List<JSONObject> all = new ArrayList<JSONObject>(), l = new ArrayList<JSONObject>();
            for (JSONObject t : live()) {
                if (t.getIntValue("_uid") == uid) {
                    all.add(t);
                    if (p.contains("Essential") ? (t.getIntValue("tag") & 1) != 0 : true) {
                        l.add(t);
                    }
                }
            }
            int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
            return o("offset", off, "limit", lim, "totalCount", l.size(), "allCount", all.size(), "targetUser", userOut(uid, me),
                    "topics", topicsOut(page(l, off, lim), me));
        }
        case "/queryUserComments.json": {
            int uid = r.i("userId", 0) > 0 ? user(r.i("userId", 0)).getIntValue("id") : me(r);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : comments.values()) {
                JSONObject t = topics.get(c.getIntValue("topicId"));
                if (c.getIntValue("_uid") == uid && c.getIntValue("floorNum") != 1 && t.getIntValue("ttqId") > 0
                        && !t.getBooleanValue("_deleted")) {
                    l.add(c);
                }
            }
            byTime(l);
            int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
            JSONArray out = new JSONArray();
            for (JSONObject c : page(l, off, lim)) {
                JSONObject t = topics.get(c.getIntValue("topicId"));
                int fl = c.getIntValue("_floor");
                out.add(o("comment", replyOut(c, me), "floor", fl > 0 ? floorOut(comments.get(fl), me, 0, 0) : null, "topic",
                        topicOut(t, me), "author", userOut(uid, me), "formatCommentTime", full(c.getLongValue("_time")),
                        "ttqCategory", groupRef(t)));
            }
            return o("totalCount", l.size(), "offset", off, "limit", lim, "allCount", l.size(), "targetUser", userOut(uid, me),
                    "user2Comments", out);
        }
        case "/queryUserCollectTopics.json": {
            me(r);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : collects) {
                JSONObject t = topics.get(c.getIntValue("topicId"));
                if (c.getIntValue("uid") == me(r) && !t.getBooleanValue("_deleted")) {
                    l.add(c);
                }
            }
            byTime(l);
            int off = r.i("offset", 0);
            JSONArray out = new JSONArray();
            for (JSONObject c : page(l, off, 10)) {
                JSONObject t = topics.get(c.getIntValue("topicId"));
                int upd = commentCount(t) - c.getIntValue("_seen");
                out.add(o("topic", topicOut(t, me), "formatAddTime", full(c.getLongValue("_time")), "updateCount", upd,
                        "haveNewUpdate", upd > 0));
            }
            return o("totalCount", l.size(), "offset", off, "limit", 10, "myCollectTopics", out);
        }
        case "/topicphoto/list.json": {
            int uid = user(r.i("userId", 0)).getIntValue("id"), only = r.i("topicId", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : comments.values()) {
                JSONObject t = topics.get(c.getIntValue("topicId"));
                if (c.getIntValue("_uid") == uid && (only <= 0 || t.getIntValue("topicId") == only) && !t.getBooleanValue("_deleted")
                        && !imgs(c.getString("content")).isEmpty()) {
                    l.add(c);
                }
            }
            byTime(l);
            int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
            JSONArray out = new JSONArray();
            for (JSONObject c : page(l, off, lim)) {
                out.add(o("content", c.getString("content").replaceAll("<[^>]*>", ""), "title",
                        topics.get(c.getIntValue("topicId")).getString("title"), "img", imgs(c.getString("content")), "commentId",
                        c.getIntValue("commentId"), "topicId", c.getIntValue("topicId"), "userId", uid));
            }
            return o("list", out, "pager", pager(off, lim, l.size()));
        }
        // ------------------------------------------------------------ a topic's floors and replies
        case "/queryTopicPage.json": {
            JSONObject t = topic(r.i("topicId", 0), -5);
            List<JSONObject> fl = new ArrayList<JSONObject>();
            for (int id : floorsOf.get(t.getIntValue("topicId"))) {
                if (r.i("authorOnly", 0) != 1 || comments.get(id).getIntValue("_uid") == t.getIntValue("_uid")) {
                    fl.add(comments.get(id));
                }
            }
            int off = Math.max(0, r.i("offset", 0)), num = r.i("floorNum", 0);
            if (num > 0) {
                int at = -1;
                for (int i = 0; i < fl.size(); i++) {
                    at = fl.get(i).getIntValue("floorNum") == num ? i : at;
                }
                failIf(at < 0, -103, "没有第" + num + "楼");
                off = at / LIMIT * LIMIT;
            }
            if (off == 0) {
                t.put("browseCount", t.getIntValue("browseCount") + 1);
            }
            JSONArray out = new JSONArray();
            for (JSONObject c : page(fl, off, LIMIT)) {
                out.add(floorOut(c, me, 2, 0));
            }
            return o("pager", pager(off, LIMIT, fl.size()), "commentList", out, "topic", topicOut(t, me), "isSuperManager",
                    isSuper(me), "role", me == null ? 0 : role(t.getIntValue("ttqId"), me));
        }
        case "/queryLzlReplyData.json": {
            JSONObject c = comments.get(r.i("commentId", 0));
            if (c != null && c.getIntValue("_floor") > 0) {
                c = comments.get(c.getIntValue("_floor"));
            }
            JSONObject t = c == null ? null : topics.get(c.getIntValue("topicId"));
            failIf(t == null || t.getBooleanValue("_deleted"), -4, "该楼层已被删除");
            int off = Math.max(0, r.i("offset", 0));
            return o("comment", floorOut(c, me, LZL, off), "topic", topicOut(t, me), "pager",
                    pager(off, LZL, repliesOf.get(c.getIntValue("commentId")).size()));
        }
        case "/queryCommonComment.json": {
            int owner = user(r.i("id", 0)).getIntValue("id");
            JSONObject t = topics.get(board(owner));
            List<JSONObject> fl = new ArrayList<JSONObject>();
            for (int id : floorsOf.get(t.getIntValue("topicId"))) {
                fl.add(0, comments.get(id));
            }
            int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
            JSONArray out = new JSONArray();
            for (JSONObject c : page(fl, off, lim)) {
                out.add(floorOut(c, me, 2, 0));
            }
            return o("pager", pager(off, lim, fl.size()), "commentList", out, "topic", topicOut(t, me), "isSuperManager", false,
                    "role", 0);
        }
        case "/submitComment.json":
        case "/submitCommonComment.json": {
            failIf(me == null, -5, "请先登录");
            JSONObject t = topic(r.i("topicId", 0), -4);
            String content = r.s("content");
            failIf(content == null || content.trim().isEmpty(), -1, "内容不能为空");
            failIf((t.getIntValue("tag") & 512) != 0, -1, "该话题已被锁定");
            JSONObject g = groups.get(t.getIntValue("ttqId"));
            if (p.equals("/submitComment.json") && g != null && g.getBooleanValue("_captcha")) {
                String cid = r.cookies.get(Server.CAPTCHA), given = r.s("imageCode");
                failIf(given == null || given.isEmpty(), -8, "请输入验证码");
                failIf(cid == null || !given.equalsIgnoreCase(captchas.get(cid)), -8, "验证码错误");
                captchas.remove(cid);
            }
            int q = r.i("quotedCommentId", 0);
            failIf(q > 0 && !comments.containsKey(q), -4, "该楼层已被删除");
            return o("commentId", comment(t.getIntValue("topicId"), me, content, q, r.i("quotedCommentUId", 0), now).get("commentId"));
        }
        case "/submitTopic.json":
        case "/submitVote.json": {
            int block = r.i("blockId", 0);
            JSONObject g = groupOfBlock(block);
            failIf(role(g.getIntValue("id"), me(r)) == 0, -8, "请先加入该圈子");
            String title = r.s("title");
            failIf(title == null || title.trim().isEmpty(), -1, "标题不能为空");
            JSONObject t = o("blockId", block, "title", title, "content", String.valueOf(r.s("contentView")), "tag", 0, "type", 1);
            if (p.equals("/submitVote.json")) {
                List<String> items = r.all("voteItemList");
                failIf(items.size() < 2, -1, "至少需要两个选项");
                t.put("tag", 8);
                t.put("_vote", vote(Math.max(1, r.i("maxSelectNum", 1)), r.s("deadline"), items));
            }
            return topicOut(newTopic(t, me, now), me);
        }
        case "/voteTopic.json": {
            JSONObject t = topic(r.i("topicId", 0), -4), v = t.getJSONObject("_vote");
            failIf(v == null, -4, "这不是投票话题");
            failIf(expired(v), -1, "投票已经截止");
            failIf(v.getJSONArray("_voters").contains(me(r)), -1, "你已经投过票了");
            List<String> ids = r.all("voteIds");
            failIf(ids.isEmpty() || ids.size() > v.getIntValue("maxSelectNum"), -1, "请选择1到" + v.getIntValue("maxSelectNum") + "项");
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            for (String id : ids) {
                for (Object it : v.getJSONArray("voteItemList")) {
                    if (String.valueOf(((JSONObject) it).get("voteId")).equals(id.trim())) {
                        chosen.add((JSONObject) it);
                    }
                }
            }
            failIf(chosen.size() != ids.size(), -1, "选项不存在");
            for (JSONObject it : chosen) {
                it.put("voteCount", it.getIntValue("voteCount") + 1);
            }
            v.getJSONArray("_voters").add(me);
            return null;
        }
        case "/collectTopic.json": {
            JSONObject t = topic(r.i("topicId", 0), -4);
            if (collectOf(me(r), t.getIntValue("topicId")) == null) {
                collects.add(o("uid", me, "topicId", t.getIntValue("topicId"), "_time", now, "_seen", commentCount(t)));
            }
            return null;
        }
        case "/cancleCollectTopic.json":
        case "/unUpdateCollectTopic.action": {
            JSONObject c = collectOf(me(r), r.i("topicId", 0));
            failIf(c == null, -4, "没有收藏该话题");
            if (p.startsWith("/cancle")) {
                collects.remove(c);
            } else {
                c.put("_seen", commentCount(topics.get(c.getIntValue("topicId"))));
            }
            return null;
        }
        case "/submitTopicFavor.json": {
            JSONObject t = topic(r.i("topicId", 0), -4);
            failIf(!likes.add(me(r) + ":" + t.getIntValue("topicId")), -1, "你已经赞过了");
            t.put("like", t.getIntValue("like") + 1);
            return null;
        }
        // ------------------------------------------------------------ moderation and reports (topics.example)
        case "/SetTopicToLocked.action":
            return flag(mod(r, false, false), 512, true);
        case "/CancelLockedTopic.action":
            return flag(mod(r, false, false), 512, false);
        case "/SetTopicToEssential.action":
            return flag(mod(r, false, false), 1, true);
        case "/CancelEssentialTopic.action":
            return flag(mod(r, false, false), 1, false);
        case "/topicStatus/setTopicToTop.json": {
            boolean global = r.i("topStatus", 10) == 20;
            return flag(mod(r, true, global), global ? 16 : 4, true);
        }
        case "/topicStatus/cancelTopTopic.json": {
            JSONObject t = topics.get(r.i("topicId", 0));
            return flag(mod(r, true, t != null && (t.getIntValue("tag") & 16) != 0), 20, false);
        }
        case "/DeleteTopic.action":
            mod(r, false, false).put("_deleted", true);
            return null;
        case "/SubmitReportTopic.action":
        case "/SubmitReportComment.action":
            me(r);
            topic(r.i("topicId", 0), -4);
            log(r, p);
            return null;
        // ------------------------------------------------------------ messages, online time, tasks
        case "/queryMsgs.json":
            return msgsOut(r);
        case "/listen/queryData.json": {
            JSONObject on = null;
            if (me != null) {
                JSONObject s = onlineOf(me);
                long last = s.getLongValue("_last");
                if (last > 0 && now - last < 600000) {
                    s.put("sec", s.getIntValue("sec") + (int) ((now - last) / 1000));
                }
                s.put("_last", now);
                JSONObject taken = new JSONObject();
                for (int m : REWARD_MIN) {
                    taken.put(String.valueOf(m), s.getJSONArray("taken").contains(m));
                }
                on = o("dailyOnlineSecond", s.getIntValue("sec"), "onlineMinute2Taked", taken);
            }
            return o("online", on, "msg", msgsOut(r));
        }
        case "/getOnlineReward.json": {
            // the app sends its whole online minutes and counts every threshold up to them as claimed
            int min = r.i("onlineMinute", 0), coin = 0;
            JSONObject s = onlineOf(me(r));
            long last = s.getLongValue("_last");
            int sec = s.getIntValue("sec") + (last > 0 && now - last < 600000 ? (int) ((now - last) / 1000) : 0);
            failIf(sec < min * 60, -1, "在线时间不足" + min + "分钟");
            for (int i = 0; i < REWARD_MIN.length; i++) {
                if (REWARD_MIN[i] <= min && !s.getJSONArray("taken").contains(REWARD_MIN[i])) {
                    s.getJSONArray("taken").add(REWARD_MIN[i]);
                    coin += REWARD_COIN[i];
                }
            }
            failIf(coin == 0, -1, "没有可领取的奖励");
            JSONObject u = users.get(me);
            u.put("money", u.getIntValue("money") + coin);
            return o("getCoin", coin);
        }
        case "/removeCombinedSysMsg.json":
            me(r);
            for (String id : r.all("msgId")) {
                deletedMsgs.add(me + ":" + id.trim());
            }
            return null;
        case "/clearRemindMsgCount.json":
            return null;
        case "/queryNotice.json": {
            int n = 0;
            for (JSONObject m : msgs) {
                n += me != null && m.getIntValue("to") == me ? 1 : 0;
            }
            return o("msgCount", n, "notices", new JSONArray());
        }
        case "/task/queryList.json": {
            me(r);
            JSONArray out = new JSONArray();
            for (JSONObject t : tasks) {
                JSONObject x = pub(t);
                x.put("state", tasksDone.contains(me(r) + ":" + t.getIntValue("id")) ? 1 : 0);
                out.add(x);
            }
            return o("list", out);
        }
        case "/task/finish.json": {
            int id = r.i("taskId", 0);
            failIf(task(id) == null, -4, "没有这个任务");
            failIf(!finish(me(r), id), -1, "任务已经完成了");
            return null;
        }
        case "/submitUserFeedBack.json":
        case "/submitLianMengComment.json":
            failIf(r.s("content") == null || r.s("content").trim().isEmpty(), -1, "内容不能为空");
            log(r, p);
            return null;
        case "/dc":
            log(r, p);
            return null;
        case "/queryVerision.json":
            return r.i("version", 0) >= version.getIntValue("maxVersionCode") ? null : version;
        // ------------------------------------------------------------ square: recomment, flowers, baozhao
        case "/recomment.json":
            return recomment(r, me);
        case "/recomment/modifyFlowerCount.json": {
            JSONObject x = find(songs, "id", r.i("id", 0));
            x = x == null ? find(cutes, "id", r.i("id", 0)) : x;
            failIf(x == null, -4, "内容不存在");
            failIf(!likes.add("flower:" + me(r) + ":" + x.getIntValue("id")), -1, "已经送过花了");
            x.put("flowerCount", x.getIntValue("flowerCount") + 1);
            return null;
        }
        case "/recomment/appmark.json":
            return rate(find(cutes, "id", r.i("id", 0)), r.i("score", 0), me);
        case "/baozhao/modifyFlowerCount.json":
            me(r);
            return rate(find(baozhao, "topicId", r.i("topicId", 0)), r.i("flowerCount", 0), me);
        case "/baozhao/queryList.json": {
            int ones = r.i("onesUserId", 0), cat = r.i("categoryId", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : baozhao) {
                if (!topics.get(c.getIntValue("topicId")).getBooleanValue("_deleted")
                        && (ones > 0 ? c.getIntValue("_uid") == ones : cat <= 0 || c.getIntValue("categoryId") == cat)) {
                    l.add(c);
                }
            }
            byTime(l);
            if (ones <= 0 && r.i("type", 0) == 1) {
                Collections.sort(l, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("flowerCount") - a.getIntValue("flowerCount");
                    }
                });
            }
            return cutePage(l, r, me);
        }
        case "/submitBaoZhaoTopic.json": {
            me(r);
            String content = String.valueOf(r.s("contentView"));
            List<String> im = imgs(content);
            failIf(im.isEmpty(), -1, "请先上传照片");
            JSONObject t = newTopic(o("blockId", seed.getIntValue("baozhaoBlock"), "title", String.valueOf(r.s("title")), "content",
                    content, "tag", 0, "type", 1), me, now);
            int[] wh = size(im.get(0));
            baozhao.add(o("topicId", t.getIntValue("topicId"), "img", im.get(0), "categoryId", r.i("categoryId", 0), "_uid", me,
                    "imgWidth", wh[0], "imgHeight", wh[1], "flowerCount", 0, "_time", now));
            return topicOut(t, me);
        }
        default:
            throw new Fail(-404, "没有这个接口: " + p);
        }
    }

    // ---------------------------------------------------------------- endpoint helpers

    static Object recomment(Server.Req r, Integer me) {
        String bn = String.valueOf(r.s("businessName"));
        int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
        switch (bn) {
        case "qq_app_roll_ad":
            return o("recomments", seed.getJSONArray("ads"));
        case "qq_app_recommend_img":
            return seed.getJSONObject("operationImage");
        case "appqq_activity":
            return o("recomments", seed.getJSONArray("activities"));
        case "qq_app_lm_star":
            return o("datas", seed.getJSONArray("stars"));
        case "qq_app_good_recomment": {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject t : live()) {
                if (t.getBooleanValue("_rec")) {
                    l.add(t);
                }
            }
            return topicPage(l, (Math.max(1, r.i("pageNumber", 1)) - 1) * lim, lim, me);
        }
        case "qq_k_ge": {
            JSONArray out = new JSONArray();
            for (JSONObject s : page(songs, off, lim)) {
                JSONObject x = pub(s);
                x.put("topicId", s.getString("topicId"));
                x.put("publishTime", full(topics.get(s.getIntValue("topicId")).getLongValue("_time")));
                x.put("user", userOut(s.getIntValue("_uid"), me));
                x.put("canFlower", me == null || !likes.contains("flower:" + me + ":" + s.getIntValue("id")));
                out.add(x);
            }
            return o("recomments", out, "pager", pager(off, lim, songs.size()));
        }
        case "qq_mw": {
            final int type = r.i("type", 1);
            int cat = r.i("categoryId", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject n : novels) {
                int tid = n.getIntValue("topicId");
                if ((cat <= 0 || n.getIntValue("categoryId") == cat) && (type != 4 || n.getBooleanValue("end"))
                        && (type != 3 || me != null && collectOf(me, tid) != null) && !topics.get(tid).getBooleanValue("_deleted")) {
                    l.add(n);
                }
            }
            Collections.sort(l, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    JSONObject ta = topics.get(a.getIntValue("topicId")), tb = topics.get(b.getIntValue("topicId"));
                    String k = type == 2 ? "browseCount" : type == 5 ? "_time" : "_last";
                    return Long.compare(tb.getLongValue(k), ta.getLongValue(k));
                }
            });
            JSONArray out = new JSONArray();
            for (JSONObject n : page(l, off, lim)) {
                JSONObject x = pub(n);
                x.put("topicId", n.getString("topicId"));
                x.put("hasCollected", me != null && collectOf(me, n.getIntValue("topicId")) != null);
                x.put("user", userOut(topics.get(n.getIntValue("topicId")).getIntValue("_uid"), me));
                out.add(x);
            }
            return o("recomments", out, "pager", pager(off, lim, l.size()));
        }
        case "qq_lian_men": {
            int cat = r.i("categoryId", 0);
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : cutes) {
                if (cat <= 0 || c.getIntValue("categoryId") == cat) {
                    l.add(c);
                }
            }
            return cutePage(l, r, me);
        }
        default:
            return null;
        }
    }

    static JSONObject cutePage(List<JSONObject> l, Server.Req r, Integer me) {
        int off = r.i("offset", 0), lim = r.i("limit", LIMIT);
        JSONArray out = new JSONArray();
        for (JSONObject c : page(l, off, lim)) {
            JSONObject x = pub(c);
            x.put("id", c.containsKey("id") ? c.getIntValue("id") : c.getIntValue("topicId"));
            x.put("topicId", c.getString("topicId"));
            x.put("publishTime", full(c.getLongValue("_time")));
            x.put("score", c.getIntValue("_n") == 0 ? 0f : c.getFloatValue("_sum") / c.getIntValue("_n"));
            JSONObject u = userOut(c.getIntValue("_uid"), me);
            // the viewer's own rating of this photo (0: not rated yet)
            x.put("userFlowerCount", me == null ? 0 : c.getIntValue("_by" + me));
            x.put("user", u);
            out.add(x);
        }
        return o("recomments", out, "pager", pager(off, lim, l.size()));
    }

    static Object rate(JSONObject c, int score, Integer me) {
        failIf(c == null, -4, "照片不存在");
        failIf(score < 1 || score > 5, -1, "评分应为1到5");
        c.put("flowerCount", c.getIntValue("flowerCount") + score);
        c.put("_sum", c.getIntValue("_sum") + score);
        c.put("_n", c.getIntValue("_n") + 1);
        if (me != null) {
            c.put("_by" + me, score);
        }
        return null;
    }

    static JSONObject relationship(Server.Req r, Integer me) {
        int src = r.i("sourceUid", 0) > 0 ? user(r.i("sourceUid", 0)).getIntValue("id") : me(r);
        int type = r.i("type", 1), lim = r.i("limit", LIMIT);
        long ts = -1;
        try {
            ts = Long.parseLong(r.s("timestamp"));
        } catch (Exception e) {
            // first page
        }
        boolean before = "true".equals(r.s("isBefore"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : follows) {
            int a = f.getIntValue("from"), b = f.getIntValue("to");
            long time = f.getLongValue("_time");
            JSONObject back = type == 3 && a == src ? followOf(b, src) : null;
            if (type == 1 && a == src || type == 2 && b == src || back != null) {
                time = back == null ? time : Math.max(time, back.getLongValue("_time"));
                if (ts == -1 || (before ? time < ts : time > ts)) {
                    rows.add(o("uid", type == 2 ? a : b, "_time", time));
                }
            }
        }
        byTime(rows);
        JSONArray out = new JSONArray();
        List<JSONObject> pg = page(rows, 0, lim);
        for (JSONObject x : pg) {
            out.add(o("user", userOut(x.getIntValue("uid"), me), "lastUpdateTime", full(x.getLongValue("_time"))));
        }
        return o("list", out, "maxTime", pg.isEmpty() ? -1 : pg.get(0).getLongValue("_time"), "minTime",
                pg.isEmpty() ? -1 : pg.get(pg.size() - 1).getLongValue("_time"), "count", rows.size());
    }

    static JSONObject msgsOut(Server.Req r) {
        Integer me = r.uid;
        List<String> types = r.all("typeStrArr");
        if (types.isEmpty()) {
            types = java.util.Arrays.asList("1001", "1002", "1003", "1004", "1005");
        }
        int limit = r.i("limit", -1);
        JSONArray out = new JSONArray();
        JSONObject unread = new JSONObject();
        for (String ts : types) {
            String[] a = ts.split("-", 2);
            int panel = Integer.parseInt(a[0].trim());
            long after = a.length > 1 ? Long.parseLong(a[1].trim()) : -1;
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : msgs) {
                int to = m.getIntValue("to");
                if ((to == 0 || me != null && to == me) && panel(m.getIntValue("type")) == panel && m.getLongValue("_time") > after
                        && !deletedMsgs.contains(me + ":" + m.getIntValue("id"))
                        && (panel != 1001 || pushed.add(me + ":" + m.getIntValue("id")))) {
                    l.add(m);
                }
            }
            byTime(l);
            unread.put(String.valueOf(panel), l.size());
            for (JSONObject m : limit < 0 ? l : page(l, 0, limit)) {
                out.add(msgOut(m, me));
            }
        }
        return o("msgs", out, "unreadCountMap", unread);
    }

    static int panel(int type) {
        switch (type) {
        case 1001: case 1101:
            return 1001;
        case 1002:
            return 1002;
        case 1003: case 31:
            return 1003;
        case 1005: case 20: case 21: case 51: case 39: case 41: case 62:
            return 1005;
        default:
            return 1004;
        }
    }

    static JSONObject mod(Server.Req r, boolean top, boolean global) {
        int me = me(r);
        JSONObject t = topic(r.i("topicId", 0), -4);
        int role = role(t.getIntValue("ttqId"), me);
        failIf(!isSuper(me) && (global || (top ? role != 1 : role != 1 && role != 2)), -1, "没有权限");
        return t;
    }

    static Object flag(JSONObject t, int bits, boolean on) {
        t.put("tag", on ? t.getIntValue("tag") | bits : t.getIntValue("tag") & ~bits);
        return null;
    }

    static void log(Server.Req r, String p) {
        JSONObject e = o("path", p, "uid", r.uid, "time", full(System.currentTimeMillis()), "query", r.rawQuery);
        for (Map.Entry<String, List<String>> x : r.p.entrySet()) {
            e.put(x.getKey(), x.getValue().get(0));
        }
        logs.add(e);
    }

    // ---------------------------------------------------------------- state changes

    static int session(Server.Req r, int uid) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        sessions.put(tok, uid);
        r.cookie(Server.SESSION, tok);
        r.uid = uid;
        r.stale = false;
        return uid;
    }

    static JSONObject newTopic(JSONObject t, int uid, long time) {
        int id = t.containsKey("topicId") ? t.getIntValue("topicId") : ++seq;
        t.put("topicId", id);
        t.put("_uid", uid);
        t.put("_time", time);
        t.put("_last", time);
        if (!t.containsKey("ttqId")) {
            JSONObject g = groupOfBlock(t.getIntValue("blockId"));
            t.put("ttqId", g.getIntValue("id"));
            for (Object b : g.getJSONArray("ttqBlockList")) {
                if (((JSONObject) b).getIntValue("blockId") == t.getIntValue("blockId") && !t.containsKey("category")) {
                    t.put("category", ((JSONObject) b).getString("blockName"));
                }
            }
        }
        t.put("imgList", imgs(t.getString("content")));
        topics.put(id, t);
        floorsOf.put(id, new ArrayList<Integer>());
        if (!t.containsKey("_board")) {
            comment(id, uid, t.getString("content"), 0, 0, time);
        }
        return t;
    }

    /** A new floor (quoted 0) or a reply inside the quoted floor, with the messages it causes. */
    static JSONObject comment(int tid, int uid, String content, int quoted, int target, long time) {
        JSONObject t = topics.get(tid);
        int id = ++seq;
        JSONObject c = o("commentId", id, "topicId", tid, "_uid", uid, "content", content, "_time", time, "_target", target);
        comments.put(id, c);
        boolean board = t.containsKey("_board");
        int floorId = id;
        if (quoted > 0) {
            JSONObject q = comments.get(quoted);
            floorId = q.getIntValue("_floor") > 0 ? q.getIntValue("_floor") : quoted;
            c.put("_floor", floorId);
            repliesOf.get(floorId).add(id);
            int owner = comments.get(floorId).getIntValue("_uid");
            msg(board ? 62 : 21, owner, uid, tid, floorId, id, time);
            if (target > 0 && target != owner) {
                msg(board ? 62 : 21, target, uid, tid, floorId, id, time);
            }
        } else {
            List<Integer> fl = floorsOf.get(tid);
            c.put("floorNum", fl.isEmpty() ? 1 : comments.get(fl.get(fl.size() - 1)).getIntValue("floorNum") + 1);
            fl.add(id);
            repliesOf.put(id, new ArrayList<Integer>());
            if (c.getIntValue("floorNum") > 1 || board) {
                msg(board ? 62 : 20, board ? t.getIntValue("_board") : t.getIntValue("_uid"), uid, tid, id, 0, time);
            }
        }
        t.put("_last", time);
        Matcher m = AT.matcher(content);
        while (m.find()) {
            msg(51, Integer.parseInt(m.group(1)), uid, tid, c.getIntValue("floorNum") == 1 ? 0 : floorId, quoted > 0 ? id : 0, time);
        }
        return c;
    }

    static void msg(int type, int to, int from, int tid, int floorId, int replyId, long time) {
        if (to != from && users.containsKey(to)) {
            JSONObject c = comments.get(replyId > 0 ? replyId : floorId);
            msgs.add(o("id", ++seq, "type", type, "to", to, "_from", from, "topicId", tid, "_floor", floorId, "_reply", replyId,
                    "content", c == null ? null : c.getString("content"), "_time", time / 1000 * 1000));
        }
    }

    static void follow(int from, int to, long time) {
        follows.add(o("from", from, "to", to, "_time", time));
        msgs.add(o("id", ++seq, "type", 31, "to", to, "_from", from, "content", "关注了你", "_time", time / 1000 * 1000));
    }

    static void flower(int from, int to, long time) {
        flowers.add(o("from", from, "to", to, "_time", time));
        msgs.add(o("id", ++seq, "type", 90, "to", to, "_from", from, "content", "给你的封面送了一朵花", "flowerCnt",
                userOut(to, null).getIntValue("coverFlowerCnt"), "_time", time / 1000 * 1000));
    }

    static int board(int owner) {
        for (JSONObject t : topics.values()) {
            if (t.getIntValue("_board") == owner && t.containsKey("_board")) {
                return t.getIntValue("topicId");
            }
        }
        return newTopic(o("ttqId", 0, "title", users.get(owner).getString("userName") + "的留言板", "content", "", "_board", owner),
                owner, System.currentTimeMillis()).getIntValue("topicId");
    }

    static JSONObject vote(int max, String deadline, List<String> items) {
        JSONArray it = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            it.add(o("voteId", i + 1, "content", items.get(i), "voteCount", 0));
        }
        long end;
        try {
            end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(deadline).getTime() + 86400000L - 1;
        } catch (Exception e) {
            end = System.currentTimeMillis() + 7 * 86400000L;
        }
        return o("deadline", day(end), "_end", end, "maxSelectNum", max, "voteItemList", it, "_voters", new JSONArray());
    }

    static boolean finish(int uid, int taskId) {
        JSONObject t = task(taskId);
        if (t == null || !tasksDone.add(uid + ":" + taskId)) {
            return false;
        }
        JSONObject u = users.get(uid);
        u.put("money", u.getIntValue("money") + t.getIntValue("coin"));
        return true;
    }

    static JSONObject store(byte[] b) {
        failIf(b == null || b.length == 0, -1, "没有收到图片");
        String ext = b[0] == (byte) 0x89 ? ".png" : ".jpg", name = "/upload/" + (++seq);
        uploads.put(name + ext, b);
        String base = "http://img0.imgsite.example" + name;
        return o("url", base + ext, "allUrls", o("CP_150_200_SMALL", base + "_small" + ext, "CP_600_800_MIDDLE", base + "_middle" + ext,
                "NORMAL", base + ext, "CP_90_120_TINY", base + "_tiny" + ext));
    }

    static int[] size(String url) {
        try {
            byte[] b = uploads.get(url.replaceFirst("^https?://[^/]+", ""));
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            return new int[] {img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[] {100, 100};
        }
    }

    static byte[] apk() throws Exception {
        return ("replacement apk " + version.getString("maxVersionName")).getBytes("UTF-8");
    }

    // ---------------------------------------------------------------- views

    static JSONObject userOut(int uid, Integer me) {
        JSONObject u = users.get(uid), o = pub(u);
        o.remove("newUserName");
        o.remove("newSignature");
        o.remove("newAvatar");
        for (String k : new String[] {"province", "city", "district"}) {
            if (!o.containsKey(k)) {
                o.put(k, -1);
            }
        }
        // values under review go to their owner only; otherwise (or with nothing pending) they equal the current ones
        for (String k : new String[] {"userName", "signature", "avatar"}) {
            String nk = "new" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
            o.put(nk, me != null && me == uid && u.containsKey(nk) ? u.get(nk) : u.get(k));
        }
        int fans = 0, following = 0, fl = 0, done = 0;
        for (JSONObject f : follows) {
            fans += f.getIntValue("to") == uid ? 1 : 0;
            following += f.getIntValue("from") == uid ? 1 : 0;
        }
        for (JSONObject f : flowers) {
            fl += f.getIntValue("to") == uid ? 1 : 0;
        }
        for (JSONObject t : tasks == null ? new ArrayList<JSONObject>() : tasks) {
            done += tasksDone.contains(uid + ":" + t.getIntValue("id")) ? 1 : 0;
        }
        o.put("followerCount", fans);
        o.put("followingCount", following);
        o.put("coverFlowerCnt", fl);
        o.put("notFinishTaskCount", tasks == null ? 0 : tasks.size() - done);
        o.put("allActivityCount", seed.getJSONArray("activities").size());
        int rel = 0;
        if (me != null && me != uid) {
            rel = (followOf(me, uid) != null ? 1 : 0) | (followOf(uid, me) != null ? 2 : 0);
            o.put("remarkName", remarks.get(me + ":" + uid));
            o.put("isFlowered", flowered(me, uid));
        }
        o.put("relationship", rel);
        return o;
    }

    static JSONObject topicOut(JSONObject t, Integer me) {
        JSONObject o = pub(t);
        int tid = t.getIntValue("topicId");
        List<Integer> fl = floorsOf.get(tid);
        o.put("author", userOut(t.getIntValue("_uid"), me));
        o.put("publishTime", day(t.getLongValue("_time")));
        o.put("currentFloorNum", fl.isEmpty() ? 0 : comments.get(fl.get(fl.size() - 1)).getIntValue("floorNum"));
        o.put("formatReplySpanTime", span(t.getLongValue("_last")));
        o.put("normalCommentCount", t.containsKey("_board") ? fl.size() : Math.max(0, fl.size() - 1));
        o.put("commentCount", commentCount(t));
        o.put("enableLike", me == null || !likes.contains(me + ":" + tid));
        o.put("hasCollected", me != null && collectOf(me, tid) != null);
        o.put("url", t.containsKey("url") ? t.getString("url") : "http://topics.example/topic-" + tid + "-1.html");
        JSONObject v = t.getJSONObject("_vote");
        if (v != null) {
            JSONObject vo = pub(v);
            vo.put("expired", expired(v));
            vo.put("voteUserNum", v.getJSONArray("_voters").size());
            o.put("voteData", vo);
            o.put("userHasVoted", me != null && v.getJSONArray("_voters").contains(me));
        }
        o.put("group", groupRef(t));
        return o;
    }

    static JSONArray topicsOut(List<JSONObject> l, Integer me) {
        JSONArray out = new JSONArray();
        for (JSONObject t : l) {
            out.add(topicOut(t, me));
        }
        return out;
    }

    static JSONObject topicPage(List<JSONObject> l, int off, int lim, Integer me) {
        return o("topics", topicsOut(page(l, off, lim), me), "pager", pager(off, lim, l.size()));
    }

    static JSONObject floorOut(JSONObject c, Integer me, int n, int off) {
        JSONObject u = userOut(c.getIntValue("_uid"), me);
        List<Integer> rs = repliesOf.get(c.getIntValue("commentId"));
        JSONArray list = new JSONArray();
        for (int id : page(rs, off, n)) {
            list.add(replyOut(comments.get(id), me));
        }
        return o("commentId", c.getIntValue("commentId"), "topicId", c.getIntValue("topicId"), "floorNum", c.getIntValue("floorNum"),
                "commentTime", full(c.getLongValue("_time")), "content", c.getString("content"), "user", u, "author", u, "replySize",
                rs.size(), "replyList", list);
    }

    static JSONObject replyOut(JSONObject c, Integer me) {
        int target = c.getIntValue("_target");
        return o("commentId", c.getIntValue("commentId"), "commentTime", full(c.getLongValue("_time")), "content",
                c.getString("content"), "isDeleted", false, "author", userOut(c.getIntValue("_uid"), me), "targetUser",
                target > 0 && users.containsKey(target) ? userOut(target, me) : null);
    }

    static JSONObject msgOut(JSONObject m, Integer me) {
        JSONObject o = pub(m);
        o.remove("to");
        o.put("time", full(m.getLongValue("_time")));
        o.put("unreadedMsgNum", 1);
        if (m.getIntValue("type") == 1001) {
            o.put("id", m.getIntValue("topicId"));
        }
        int from = m.getIntValue("_from");
        if (from > 0) {
            JSONObject u = userOut(from, me);
            o.put("user", u);
            o.put("userId", from);
            o.put("userName", u.getString("userName"));
        }
        JSONObject t = topics.get(m.getIntValue("topicId"));
        if (t != null) {
            o.put("topic", topicOut(t, me));
            o.put("group", groupRef(t));
        }
        int floor = m.getIntValue("_floor"), reply = m.getIntValue("_reply");
        if (floor > 0) {
            JSONObject f = floorOut(comments.get(floor), me, 0, 0);
            if (reply > 0) {
                f.getJSONArray("replyList").add(replyOut(comments.get(reply), me));
            }
            o.put("floor", f);
        }
        return o;
    }

    static JSONObject groupOut(JSONObject g, Integer me) {
        JSONObject o = pub(g);
        int gid = g.getIntValue("id"), n = 0, rank = 0, tt = 0, yt = 0, tc = 0, yc = 0;
        long now = System.currentTimeMillis();
        String today = day(now), yesterday = day(now - 86400000L);
        for (JSONObject m : members) {
            if (m.getIntValue("ttqId") == gid) {
                n++;
                rank = me != null && m.getIntValue("uid") == me ? n : rank;
            }
        }
        for (JSONObject t : live()) {
            if (t.getIntValue("ttqId") == gid) {
                String d = day(t.getLongValue("_time"));
                tt += d.equals(today) ? 1 : 0;
                yt += d.equals(yesterday) ? 1 : 0;
                for (int f : floorsOf.get(t.getIntValue("topicId"))) {
                    List<Integer> all = new ArrayList<Integer>(repliesOf.get(f));
                    if (comments.get(f).getIntValue("floorNum") > 1) {
                        all.add(f);
                    }
                    for (int c : all) {
                        String cd = day(comments.get(c).getLongValue("_time"));
                        tc += cd.equals(today) ? 1 : 0;
                        yc += cd.equals(yesterday) ? 1 : 0;
                    }
                }
            }
        }
        o.put("memberNum", n);
        o.put("rank", rank);
        o.put("roleId", me == null ? 0 : role(gid, me));
        o.put("isCheckIn", me != null && checkedIn(gid, me));
        o.put("todayTopicCount", tt);
        o.put("yesterdayTopicCount", yt);
        o.put("todayCommentCountView", tc);
        o.put("yesterdayCommentCountView", yc);
        return o;
    }

    static JSONObject groupRef(JSONObject t) {
        JSONObject g = groups.get(t.getIntValue("ttqId"));
        return g == null ? null : o("id", g.getIntValue("id"), "name", g.getString("name"));
    }

    static JSONObject pager(int off, int lim, int total) {
        lim = Math.max(1, lim);
        return o("limit", lim, "offset", off, "thisPagerIndex", off / lim + 1, "totalCount", total, "totalPager", (total + lim - 1) / lim);
    }

    // ---------------------------------------------------------------- look-ups

    static void failIf(boolean bad, int code, String detail) {
        if (bad) {
            throw new Fail(code, detail);
        }
    }

    static int me(Server.Req r) {
        failIf(r.uid == null, -7, "请先登录");
        return r.uid;
    }

    static JSONObject user(int id) {
        failIf(!users.containsKey(id), -4, "用户不存在");
        return users.get(id);
    }

    static JSONObject group(int id) {
        failIf(!groups.containsKey(id), -4, "圈子不存在");
        return groups.get(id);
    }

    static JSONObject groupOfBlock(int block) {
        for (JSONObject g : groups.values()) {
            for (Object b : g.getJSONArray("ttqBlockList")) {
                if (((JSONObject) b).getIntValue("blockId") == block) {
                    return g;
                }
            }
        }
        throw new Fail(-4, "版块不存在");
    }

    static JSONObject topic(int id, int code) {
        JSONObject t = topics.get(id);
        if (t == null || t.getBooleanValue("_deleted")) {
            throw new Fail(code, "该话题不存在或已被删除");
        }
        return t;
    }

    /** Topics that lists show: not deleted, not leave-word boards; newest first. */
    static List<JSONObject> live() {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject t : topics.values()) {
            if (!t.getBooleanValue("_deleted") && !t.containsKey("_board")) {
                l.add(t);
            }
        }
        byTime(l);
        return l;
    }

    static int commentCount(JSONObject t) {
        int n = 0;
        for (int f : floorsOf.get(t.getIntValue("topicId"))) {
            n += 1 + repliesOf.get(f).size();
        }
        return t.containsKey("_board") ? n : Math.max(0, n - 1);
    }

    static JSONObject member(int gid, int uid) {
        return find(members, "ttqId", gid, "uid", uid);
    }

    static int role(int gid, int uid) {
        JSONObject m = member(gid, uid);
        return m == null ? 0 : m.getIntValue("roleId");
    }

    static boolean isSuper(Integer uid) {
        return uid != null && users.get(uid).getBooleanValue("_super");
    }

    static boolean checkedIn(int gid, int uid) {
        for (JSONObject c : checkIns) {
            if (c.getIntValue("ttqId") == gid && c.getIntValue("uid") == uid
                    && day(c.getLongValue("_time")).equals(day(System.currentTimeMillis()))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject followOf(int from, int to) {
        return find(follows, "from", from, "to", to);
    }

    static boolean flowered(int from, int to) {
        for (JSONObject f : flowers) {
            if (f.getIntValue("from") == from && f.getIntValue("to") == to
                    && day(f.getLongValue("_time")).equals(day(System.currentTimeMillis()))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject collectOf(int uid, int tid) {
        return find(collects, "uid", uid, "topicId", tid);
    }

    static JSONObject task(int id) {
        return find(tasks, "id", id);
    }

    /** The first entry whose int values match the key/value pairs. */
    static JSONObject find(List<JSONObject> l, Object... kv) {
        outer:
        for (JSONObject x : l) {
            for (int i = 0; i < kv.length; i += 2) {
                if (x.getIntValue((String) kv[i]) != (Integer) kv[i + 1]) {
                    continue outer;
                }
            }
            return x;
        }
        return null;
    }

    static JSONObject onlineOf(int uid) {
        JSONObject s = online.get(uid);
        String today = day(System.currentTimeMillis());
        if (s == null || !today.equals(s.getString("day"))) {
            int start = s == null ? users.get(uid).getIntValue("_online") : 0;
            online.put(uid, s = o("day", today, "sec", start, "_last", 0L, "taken", new JSONArray()));
        }
        return s;
    }

    static boolean expired(JSONObject v) {
        return System.currentTimeMillis() > v.getLongValue("_end");
    }

    // ---------------------------------------------------------------- small tools

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A copy without the private "_" keys. */
    static JSONObject pub(JSONObject s) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : s.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                o.put(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    static <T> List<T> page(List<T> l, int off, int lim) {
        off = Math.max(0, off);
        return off >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(off, Math.min(l.size(), off + Math.max(0, lim))));
    }

    /** Newest first; equal times by id, smaller first. */
    static void byTime(List<JSONObject> l) {
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("_time"), a.getLongValue("_time"));
                return c != 0 ? c : a.getIntValue("id") - b.getIntValue("id");
            }
        });
    }

    static List<String> imgs(String html) {
        List<String> l = new ArrayList<String>();
        Matcher m = IMG_SRC.matcher(html == null ? "" : html);
        while (m.find()) {
            l.add(m.group(1));
        }
        return l;
    }

    static long ago(int minutes) {
        return (System.currentTimeMillis() - minutes * 60000L) / 1000 * 1000;
    }

    static String full(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
    }

    static String span(long t) {
        long m = (System.currentTimeMillis() - t) / 60000;
        return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前";
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}

/*
 * Stand-in for the app's backend: shows, comments and social paths: show feeds and details,
 * replies, praise lists, follow lists by fixed group (G01 recent contacts, G02 all follows, G03 mutual,
 * G04 blacklist) and user groups, visitors, letters (pushed as type 10101), system messages, share pages.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import backend.Store.*;

public class SocialApi {
	static final String[][] FIXED = { { "G01", "最近联系人" }, { "G02", "全部关注" }, { "G03", "相互关注" }, { "G04", "黑名单" } };

	static void register() {
		StubServer.route("/coll/ua/showColl/p/", req -> {
			Account me = req.user();
			String type = req.param("searchType");
			int base = req.intParam("otherUserid", 0) > 0 ? req.intParam("otherUserid", 0) : me == null ? 0 : me.id;
			Predicate<Show> keep;
			if (type == null || type.isEmpty() || type.equals("null") || type.equals("all")) {
				keep = w -> true;
			} else {
				if (base == 0) throw new Fail("请登录");
				switch (type) {
				case "friend":
					keep = w -> follows(base, w.userId) && st().tech(w.userId) == null;
					break;
				case "teach":
					keep = w -> follows(base, w.userId) && st().tech(w.userId) != null;
					break;
				case "myPraise":
					keep = w -> praised(base, w.id);
					break;
				case "otherPraise":
					keep = w -> {
						for (Praise p : st().praises) if (w.userId == base && p.collectionId == w.id && p.userId != base) return true;
						return false;
					};
					break;
				default:
					throw new Fail("查询类型不正确");
				}
			}
			return Reply.page(rows(keep), req.page(), 10);
		});
		StubServer.route("/tech/ua/queryTechShow", req -> {
			String trade = req.param("tradeCode");
			return Reply.page(rows(w -> {
				Tech t = st().tech(w.userId);
				return t != null && (trade == null || trade.isEmpty() || trade.equals(t.tradeCode));
			}), Math.max(1, req.intParam("currNum", 1)), 10);
		});
		StubServer.route("/coll/showRe", req -> {
			Show w = show(req.intParam("collectionId", 0));
			Map<String, Object> out = detail(w, req.user());
			out.put("show", rows(x -> x == w).get(0));
			return Reply.ok(out);
		});
		StubServer.route("/coll/reviewShow", req -> {
			Show w = show(req.intParam("showId", 0));
			Map<String, Object> out = detail(w, req.user());
			out.put("show", Reply.obj("imageShowId", w.id, "userId", w.userId, "nickName", st().nameOf(w.userId), "visitPath",
					st().logoOf(w.userId), "imagePath", w.image, "instructions", w.content, "createTimestamp", w.time));
			return Reply.ok(out);
		});
		StubServer.route("/coll/reply/p/", req -> {
			int id = req.intParam("collectionId", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().comments.size() - 1; i >= 0; i--) {
				Comment c = st().comments.get(i);
				if (c.collectionId == id)
					out.add(Reply.obj("replyId", c.id, "userLogin", person(c.userId),
							"pubReply", Reply.obj("replyId", c.id, "userId", c.userId, "replyContent", c.content, "techTimesTamp", c.time)));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/reply/add", req -> {
			Account me = req.needUser();
			Show w = show(req.intParam("collectionId", 0));
			String text = req.param("replyContent");
			if (text == null || text.trim().isEmpty()) throw new Fail("评论内容不能为空");
			Comment c = new Comment();
			c.id = st().nextId();
			c.userId = me.id;
			c.collectionId = w.id;
			c.collectionType = req.intParam("collectionType", w.type);
			c.content = text.trim();
			c.time = Store.now();
			st().comments.add(c);
			return Reply.ok(null).msg("评论成功");
		});
		StubServer.route("/coll/praise/p/", req -> {
			int id = req.intParam("collectionId", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().praises.size() - 1; i >= 0; i--)
				if (st().praises.get(i).collectionId == id) out.add(person(st().praises.get(i).userId));
			return Reply.page(out, req.page(), 20);
		});
		StubServer.route("/wap/coll/showShare/", SocialApi::sharePage);
		StubServer.route("/wap/coll/toShowShare/", SocialApi::sharePage);

		StubServer.route("/pubFollow/ua/queryGroup", req -> {
			Account me = req.needUser();
			List<Object> out = new ArrayList<>();
			for (String[] g : FIXED) out.add(Reply.obj("gid", g[0], "groupName", g[1], "isF", true, "tcount", fixed(me, g[0]).size()));
			for (Group g : groups(me)) out.add(Reply.obj("gid", "" + g.id, "groupName", g.name, "isF", false, "tcount", members(me, g.id).size()));
			return Reply.ok(out);
		});
		StubServer.route("/pubFollow/searchAllGroup", req -> {
			Account me = req.needUser();
			List<Object> out = new ArrayList<>();
			for (String[] g : FIXED) out.add(Reply.obj("userid", me.id, "groupid", g[0], "groupname", g[1], "isChecked", false));
			for (Group g : groups(me)) out.add(Reply.obj("userid", me.id, "groupid", "" + g.id, "groupname", g.name, "isChecked", false));
			return Reply.ok(out);
		});
		StubServer.route("/pubFollow/ua/searchFlowByCond/p/", req -> {
			Account me = req.needUser();
			return Reply.page(followRows(me, fixed(me, String.valueOf(req.param("gid")))), req.page(), 10);
		});
		StubServer.route("/pubFollow/queryPageFollowByGroup/p/", req -> {
			Account me = req.needUser();
			return Reply.page(followRows(me, members(me, group(me, req.param("groupid")).id)), req.page(), 10);
		});
		StubServer.route("/pubFollow/saveGroup", req -> {
			Account me = req.needUser();
			String name = groupName(me, req.param("groupname"));
			Group g = new Group();
			g.id = st().nextId();
			g.userId = me.id;
			g.name = name;
			st().groups.add(g);
			return Reply.ok(null).msg("分组已创建");
		});
		StubServer.route("/pubFollow/modGroupName", req -> {
			Account me = req.needUser();
			Group g = group(me, req.param("groupid"));
			if (!g.name.equals(String.valueOf(req.param("groupname")).trim())) g.name = groupName(me, req.param("groupname"));
			return Reply.ok(null).msg("分组已修改");
		});
		StubServer.route("/pubFollow/delGroup", req -> {
			Account me = req.needUser();
			Group g = group(me, req.param("groupid"));
			st().groups.remove(g);
			for (Follow f : st().follows) if (f.userId == me.id) f.groupIds.remove((Integer) g.id);
			return Reply.ok(null).msg("分组已删除");
		});
		StubServer.route("/pubFollow/saveGroupRecoard", req -> {
			Account me = req.needUser();
			int other = req.intParam("followuserid", 0);
			Follow f = null;
			for (Follow x : st().follows) if (x.userId == me.id && x.followId == other) f = x;
			if (f == null) throw new Fail("请先关注该用户");
			List<Integer> ids = new ArrayList<>();
			for (String s : String.valueOf(req.param("groupids")).split(","))
				for (Group g : groups(me)) if (s.trim().equals("" + g.id) && !ids.contains(g.id)) ids.add(g.id);
			f.groupIds = ids;
			return Reply.ok(null).msg("分组已保存");
		});
		StubServer.route("/pubFollow/ua/otherFollows/p/", req -> {
			req.needUser();
			int id = req.intParam("userid", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().follows.size() - 1; i >= 0; i--)
				if (st().follows.get(i).userId == id) out.add(person(st().follows.get(i).followId));
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/visitor/ua/queryVisitorByUserId/p/", req -> {
			req.needUser();
			return Reply.page(visitors(req.intParam("visitorId", 0), req.intParam("visitType", 1), Integer.MAX_VALUE), req.page(), 10);
		});

		StubServer.route("/letter/ua/sendLetter", req -> {
			Account me = req.needUser();
			int to = req.intParam("toUserId", 0);
			String text = req.param("letterContent");
			if (st().typeOf(to) == null || to == me.id) throw new Fail("收信人不存在");
			if (text == null || text.trim().isEmpty()) throw new Fail("请输入发送内容");
			Letter l = new Letter();
			l.id = st().nextId();
			l.fromId = me.id;
			l.toId = to;
			l.type = req.param("letterType") == null ? "01" : req.param("letterType");
			l.content = text;
			l.time = System.currentTimeMillis();
			st().letters.add(l);
			Account a = st().account(to);
			if (a != null) StubServer.push(a, me.id, "10101", text);
			return Reply.ok(null).msg("发送成功");
		});
		StubServer.route("/letter/ua/lastLetterList/", req -> {
			Account me = req.needUser();
			List<Object> out = new ArrayList<>();
			Set<String> seen = new HashSet<>();
			for (Letter l : mine(me, null)) {
				int other = l.fromId == me.id ? l.toId : l.fromId;
				if (seen.add(Store.reId(l.fromId, l.toId))) out.add(letter(l, other));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/letter/ua/letterList/", req -> {
			Account me = req.needUser();
			List<Object> out = new ArrayList<>();
			for (Letter l : mine(me, req.param("reId"))) out.add(letter(l, l.fromId));
			return Reply.page(out, req.page(), 20);
		});
		StubServer.route("/letter/ua/delLetter", req -> {
			Account me = req.needUser();
			boolean whole = "true".equals(req.param("isList"));
			Set<String> ids = ids(req.param("letterIds")), talks = new HashSet<>();
			for (Letter l : mine(me, null)) if (ids.contains("" + l.id)) talks.add(whole ? Store.reId(l.fromId, l.toId) : "" + l.id);
			for (Letter l : mine(me, null))
				if (talks.contains(whole ? Store.reId(l.fromId, l.toId) : "" + l.id)) {
					if (l.fromId == me.id) l.fromDel = true;
					if (l.toId == me.id) l.toDel = true;
				}
			st().letters.removeIf(l -> l.fromDel && l.toDel);
			return Reply.ok(null).msg("删除成功");
		});
		StubServer.route("/sysMessage/ua/allSysMsg/", req -> {
			Account me = req.needUser();
			List<Object> out = new ArrayList<>();
			for (int i = st().sysMsgs.size() - 1; i >= 0; i--) {
				SysMsg m = st().sysMsgs.get(i);
				if (m.userId == me.id)
					out.add(Reply.obj("sm_id", m.id, "userId", m.userId, "sm_content", m.content, "sm_status", m.status,
							"sm_timestamp", m.time, "formatGetTime", format(m.time)));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/sysMessage/ua/delSysMsg", req -> {
			Account me = req.needUser();
			Set<String> ids = ids(req.param("messageIds"));
			st().sysMsgs.removeIf(m -> m.userId == me.id && ids.contains("" + m.id));
			return Reply.ok(null).msg("删除成功");
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static boolean follows(int user, int other) {
		return ProfileApi.follows(user, other);
	}

	static boolean praised(int user, int show) {
		for (Praise p : st().praises) if (p.userId == user && p.collectionId == show) return true;
		return false;
	}

	static Set<String> ids(String list) {
		Set<String> out = new HashSet<>();
		for (String s : String.valueOf(list).split(",")) out.add(s.trim());
		return out;
	}

	static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	static Show show(int id) throws Fail {
		for (Show w : st().shows) if (w.id == id) return w;
		throw new Fail("该秀不存在");
	}

	/** A user or technician under every name the app's beans use for one (trade fields for a technician). */
	static Map<String, Object> person(int id) {
		Tech t = st().tech(id);
		Account a = st().account(id);
		Trade tr = t == null ? null : st().trade(t.tradeCode);
		String logo = st().logoOf(id), name = st().nameOf(id), type = st().typeOf(id);
		return Reply.obj("userId", id, "nickName", name, "ninkName", name, "webName", a == null ? null : a.webName,
				"userType", type == null ? "21" : type, "userLogo", logo, "visitpath", logo, "visitPath", logo, "status", "1",
				"signature", t != null ? t.signature : a == null ? null : a.signature, "tradeCode", t == null ? null : t.tradeCode,
				"tradeName", tr == null ? null : tr.name, "tradeImage", tr == null ? null : tr.img);
	}

	/** The shows kept, as the app's MyShowBean / PubCollection rows (ProfileApi's rows plus poster type and trade), newest first. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Predicate<Show> keep) {
		Set<Integer> ids = new HashSet<>(), owners = new LinkedHashSet<>();
		for (Show w : st().shows)
			if (keep.test(w)) {
				ids.add(w.id);
				owners.add(w.userId);
			}
		List<Map<String, Object>> out = new ArrayList<>();
		for (int u : owners) {
			Map<String, Object> p = person(u);
			for (Object o : ProfileApi.shows(u)) {
				Map<String, Object> m = (Map<String, Object>) o;
				if (!ids.contains(m.get("collectionId"))) continue;
				for (String k : new String[] { "userType", "tradeCode", "tradeName", "tradeImage" }) if (p.get(k) != null) m.put(k, p.get(k));
				if (p.get("userLogo") != null) m.put("avatarPath", p.get("userLogo"));
				out.add(m);
			}
		}
		out.sort((a, b) -> {
			int c = String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime")));
			return c != 0 ? c : (Integer) b.get("collectionId") - (Integer) a.get("collectionId");
		});
		return out;
	}

	/** Praisers, counts and the owner's show visitors (type 2) of a show; a viewer other than the owner is recorded as a visitor. */
	static Map<String, Object> detail(Show w, Account me) {
		if (me != null && me.id != w.userId) {
			st().visit(me.id, w.userId, 2);
		}
		List<Object> praisers = new ArrayList<>();
		int replies = 0;
		for (Praise p : st().praises) if (p.collectionId == w.id) praisers.add(person(p.userId));
		for (Comment c : st().comments) if (c.collectionId == w.id) replies++;
		return Reply.obj("userlist", praisers, "praise", praisers.size(), "reviewCount", replies, "vVisitor", visitors(w.userId, 2, 8));
	}

	/** The latest visit of each visitor of that user (visit type 1 personal page, 2 shows), newest first, at most max. */
	static List<Object> visitors(long respondent, int type, int max) {
		List<Object> out = new ArrayList<>();
		Set<Integer> seen = new HashSet<>();
		for (int i = st().visits.size() - 1; i >= 0 && out.size() < max; i--) {
			Visit v = st().visits.get(i);
			if (v.respondent != respondent || v.visitType != type || !seen.add(v.visitorId)) continue;
			Map<String, Object> p = person(v.visitorId);
			out.add(Reply.obj("visitId", v.id, "userInfo", p, "visitor", Reply.obj("visitId", v.id, "vistId", v.id, "visitorUserId", v.visitorId,
					"respondent", v.respondent, "visitType", v.visitType, "visitTimesTamp", v.time, "tradeCode", p.get("tradeCode"),
					"tradeName", p.get("tradeName"), "tradeImage", p.get("tradeImage"))));
		}
		return out;
	}

	static Object sharePage(Req req) throws Fail {
		Show w = show(req.rest().matches("\\d{1,9}") ? Integer.parseInt(req.rest()) : 0);
		return "<html><head><meta charset=\"utf-8\"><title>我要约</title></head><body><h3>" + html(st().nameOf(w.userId)) + "</h3>"
				+ (w.image == null ? "" : "<img src=\"" + html(w.image) + "\" width=\"100%\">") + "<p>" + html(w.content) + "</p><p>"
				+ html(w.time) + "</p></body></html>";
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static List<Group> groups(Account me) {
		List<Group> out = new ArrayList<>();
		for (Group g : st().groups) if (g.userId == me.id) out.add(g);
		return out;
	}

	static Group group(Account me, String id) throws Fail {
		for (Group g : groups(me)) if (("" + g.id).equals(id)) return g;
		for (String[] f : FIXED) if (f[0].equals(id)) throw new Fail("默认分组不能修改");
		throw new Fail("分组不存在");
	}

	static String groupName(Account me, String name) throws Fail {
		if (name == null || name.trim().isEmpty()) throw new Fail("分组名称不能为空");
		for (String[] f : FIXED) if (f[1].equals(name.trim())) throw new Fail("分组名称已存在");
		for (Group g : groups(me)) if (g.name.equals(name.trim())) throw new Fail("分组名称已存在");
		return name.trim();
	}

	/** Ids followed by the user and put into that group, latest follow first. */
	static List<Integer> members(Account me, int group) {
		List<Integer> out = new ArrayList<>();
		for (int i = st().follows.size() - 1; i >= 0; i--) {
			Follow f = st().follows.get(i);
			if (f.userId == me.id && f.groupIds.contains(group)) out.add(f.followId);
		}
		return out;
	}

	/** Ids in a fixed group: G01 letter partners (latest first), G02 all follows, G03 mutual follows, G04 blacklist. */
	static List<Integer> fixed(Account me, String gid) throws Fail {
		List<Integer> out = new ArrayList<>();
		switch (gid) {
		case "G01":
			for (Letter l : mine(me, null)) {
				int other = l.fromId == me.id ? l.toId : l.fromId;
				if (!out.contains(other)) out.add(other);
			}
			break;
		case "G02":
		case "G03":
			for (int i = st().follows.size() - 1; i >= 0; i--) {
				Follow f = st().follows.get(i);
				if (f.userId == me.id && (gid.equals("G02") || follows(f.followId, me.id))) out.add(f.followId);
			}
			break;
		case "G04":
			for (Black b : st().blacks) if (b.userId == me.id) out.add(b.blackId);
			break;
		default:
			throw new Fail("分组不存在");
		}
		return out;
	}

	/** The app's FollowList rows for those ids. */
	static List<Object> followRows(Account me, List<Integer> ids) {
		List<Object> out = new ArrayList<>();
		for (int id : ids) {
			Map<String, Object> p = person(id);
			out.add(Reply.obj("userId", me.id, "followid", id, "followusertype", p.get("userType"), "isF", follows(me.id, id),
					"tradeCode", p.get("tradeCode"), "tradeName", p.get("tradeName"), "tradeImage", p.get("tradeImage"), "userLogin", p));
		}
		return out;
	}

	/** Letters the user has not deleted, of one conversation (reId) or all, newest first. */
	static List<Letter> mine(Account me, String reId) {
		List<Letter> out = new ArrayList<>();
		for (int i = st().letters.size() - 1; i >= 0; i--) {
			Letter l = st().letters.get(i);
			if ((l.fromId == me.id && !l.fromDel || l.toId == me.id && !l.toDel) && (reId == null || reId.equals(Store.reId(l.fromId, l.toId))))
				out.add(l);
		}
		return out;
	}

	/** A letter as the app's LetterList, with the name and avatar of shown (sender, or the other side of a conversation). */
	static Map<String, Object> letter(Letter l, int shown) {
		return Reply.obj("letterId", l.id, "reId", Store.reId(l.fromId, l.toId), "fromUserId", l.fromId, "toUserId", l.toId,
				"fromUserType", st().typeOf(l.fromId), "toUserType", st().typeOf(l.toId), "letterType", l.type, "letterContent", l.content,
				"useClient", "ua", "fromStatus", l.fromDel ? "0" : "1", "toStatus", l.toDel ? "0" : "1", "sendTimestamp", l.time,
				"getTimestamp", l.time, "formatGetTime", format(l.time), "nickname", st().nameOf(shown), "headimg", st().logoOf(shown));
	}
}

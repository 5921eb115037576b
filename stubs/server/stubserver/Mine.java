/*
 * Part of the server stand-in (see StubServer): the account area (issue 10): the account curve,
 * the avatar, gender and phone, the password, feedback, the version and its download, tasks and
 * following users.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Accounts.User;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public class Mine {

	/** A task of the task list: done when its rule holds for the user; its gold is claimed once. */
	public static class Task {
		public final int id;
		/** 1 novice, 2 daily, 3 growth. */
		public final int classification;
		public final String name, digest;
		public final int gold;
		final Predicate<User> done;

		Task(int id, int classification, String name, String digest, int gold, Predicate<User> done) {
			this.id = id;
			this.classification = classification;
			this.name = name;
			this.digest = digest;
			this.gold = gold;
			this.done = done;
		}
	}

	/** A feedback text, as "suggest" stored it. */
	public static class Suggestion {
		public final int uid;
		public final String content;

		Suggestion(int uid, String content) {
			this.uid = uid;
			this.content = content;
		}
	}

	private final StubServer mServer;
	/** Whom each user follows, by uid. */
	private final Map<Integer, Set<Integer>> mFollows = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, byte[]> mAvatars = new HashMap<Integer, byte[]>();
	/** Each user's total assets at the last look of each day, for the curve. */
	private final Map<Integer, TreeMap<LocalDate, Double>> mDays = new HashMap<Integer, TreeMap<LocalDate, Double>>();
	private final Map<Integer, Set<Integer>> mClaimed = new HashMap<Integer, Set<Integer>>();
	public final List<Suggestion> suggestions = new ArrayList<Suggestion>();
	public final List<Task> tasks;
	private String mVersion = "1.0";
	private byte[] mPackage = new byte[0];

	Mine(StubServer server) {
		mServer = server;
		tasks = Arrays.asList(
				new Task(1, 1, "完善个人资料", "上传头像并设置性别", 20, u -> !u.avatar.isEmpty() && u.gender != 0),
				new Task(2, 1, "摇一摇", "摇一摇选出一只股票", 10, u -> server.finds.shookAStock(u)),
				new Task(3, 1, "添加自选股", "把一只股票加入自选", 10, u -> !server.market.myStocks(u).isEmpty()),
				new Task(4, 1, "首次买入", "买入一只美股", 20, u -> traded(u, Trading.BUY)),
				new Task(5, 1, "首次融券卖空", "融券卖出一只美股", 20, u -> traded(u, Trading.SHORT)),
				new Task(6, 2, "参加比赛", "报名参加一场比赛", 10, u -> game(g -> g.players.contains(u.uid))),
				new Task(7, 2, "分享给好友", "把应用分享给好友", 10, u -> server.details.shares(u) > 0),
				new Task(8, 2, "创建比赛", "创建一场比赛", 10, u -> game(g -> g.creator == u.uid)),
				new Task(9, 2, "参加官方比赛", "报名参加一场官方比赛", 10, u -> game(g -> g.official && g.players.contains(u.uid))),
				new Task(10, 2, "有奖问答", "答对一道有奖问答", 10, u -> server.finds.answeredRight(u)),
				new Task(11, 2, "邀请参赛", "有人报名你创建的比赛", 10,
						u -> game(g -> g.creator == u.uid && g.players.stream().anyMatch(p -> p != u.uid))),
				new Task(12, 3, "关注高手", "关注一位用户", 10, u -> !following(u.uid).isEmpty()),
				new Task(13, 3, "收获粉丝", "有一位用户关注你", 10, u -> !fans(u.uid).isEmpty()),
				new Task(14, 3, "意见反馈", "提交一条意见反馈", 10, u -> suggested(u.uid)),
				new Task(15, 3, "收益达人", "总收益率达到10%", 50,
						u -> server.trading.account(u).totalAssets() >= Trading.START_CASH * 1.1));

		server.accounts.profileParts.add((user, rs) -> {
			rs.put("attention_number", following(user.uid).size());
			rs.put("fans_number", fans(user.uid).size());
			rs.put("optional_number", server.market.myStocks(user).size());
		});
		// Whether the asker follows the user shown: 2 follows, 1 does not.
		StubServer.Action personalData = server.action("personal_data");
		server.on("personal_data", req -> {
			Object answer = personalData.answer(req);
			User me = server.accounts.byToken(req.get("token"));
			JSONObject rs = ((JSONObject) answer).getJSONObject("rs");
			if (rs != null) {
				rs.put("attention_state", me != null && following(me.uid).contains(rs.getIntValue("uid")) ? 2 : 1);
			}
			return answer;
		});

		// The account's curve: a point for each day the stand-in has seen, today's from now.
		server.on("curve", req -> {
			User user = server.accounts.byUid(req.getInt("id", 0));
			if (user == null) {
				return answer(1, "没有这个用户", "");
			}
			JSONArray curve = new JSONArray();
			synchronized (this) {
				TreeMap<LocalDate, Double> days = mDays.computeIfAbsent(user.uid, k -> new TreeMap<LocalDate, Double>());
				days.put(LocalDate.now(), server.trading.account(user).totalAssets());
				double before = Trading.START_CASH;
				for (double total : days.values()) {
					JSONObject point = new JSONObject();
					point.put("updownrate", Quotes.round(total / before - 1));
					point.put("total_rate_return", Quotes.round(total / Trading.START_CASH - 1));
					curve.add(point);
					before = total;
				}
			}
			JSONObject rs = new JSONObject();
			rs.put("curve", curve);
			return answer(0, "", rs);
		});

		// The avatar comes as Base64 (with line breaks); it is served back at an address here.
		server.on("portrait", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			byte[] picture;
			try {
				picture = Base64.getMimeDecoder().decode(req.get("pic"));
			} catch (IllegalArgumentException e) {
				picture = new byte[0];
			}
			if (picture.length == 0) {
				return answer(1, "头像上传失败", null);
			}
			synchronized (this) {
				mAvatars.put(user.uid, picture);
				user.avatar = server.base() + "/avatar?uid=" + user.uid + "&size=" + picture.length;
			}
			return answer(0, "", user.avatar);
		});
		server.on("/avatar", req -> {
			synchronized (this) {
				return mAvatars.get(req.getInt("uid", 0));
			}
		});

		// "gender": value 1 or 2. "mobile": the code sent to the phone in value binds it; the
		// phone already bound passes its own code (the first step of changing it).
		server.on("mobile_gender", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			String value = req.get("value");
			if ("gender".equals(req.get("type"))) {
				if (!"1".equals(value) && !"2".equals(value)) {
					return answer(1, "请选择性别", null);
				}
				user.gender = Integer.parseInt(value);
				return answer(0, "", null);
			}
			if (!"mobile".equals(req.get("type"))) {
				return answer(1, "未知的修改", null);
			}
			User holder = server.accounts.byMobile(value);
			if (holder != null && holder != user) {
				return answer(1, "该手机号已被绑定", null);
			}
			if (!server.accounts.takeCode(value, req.get("code"))) {
				return answer(1, "验证码错误", null);
			}
			user.mobile = value;
			return answer(0, "", null);
		});

		// 1 a wrong old password, 2 no such login, 3 the two new ones differ, 4 an empty one.
		server.on("changenewpwd", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(2, "请重新登录", null);
			}
			if (user.password == null || !user.password.equals(req.get("orgpwd"))) {
				return answer(1, "原密码错误", null);
			}
			if (!req.get("newpwd1").equals(req.get("newpwd2"))) {
				return answer(3, "两次输入的密码不一致", null);
			}
			if (req.get("newpwd1").isEmpty()) {
				return answer(4, "密码修改失败", null);
			}
			user.password = req.get("newpwd1");
			return answer(0, "", null);
		});

		server.on("suggest", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			if (req.get("content").trim().isEmpty()) {
				return answer(1, "请输入反馈内容", null);
			}
			synchronized (this) {
				suggestions.add(new Suggestion(user.uid, req.get("content")));
			}
			return answer(0, "", null);
		});

		// The release on offer, and its package at an address here, served in parts on request.
		server.on("getversion", req -> {
			JSONObject rs = new JSONObject();
			synchronized (this) {
				rs.put("version", mVersion);
				rs.put("update", server.base() + "/usstocks.apk?version=" + mVersion);
			}
			return answer(0, "", rs);
		});
		server.on("/usstocks.apk", this::download);

		server.on("/usstocks-aboutus", req -> "<html><body><h1>关于我们</h1><p>美股模拟交易与比赛</p></body></html>");

		server.on("attention", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			User other = server.accounts.byUid(req.getInt("uid", 0));
			if (other == null || other == user) {
				return answer(1, other == null ? "没有这个用户" : "不能关注自己", null);
			}
			synchronized (this) {
				if ("1".equals(req.get("status"))) {
					following(user.uid).add(other.uid);
				} else {
					following(user.uid).remove(other.uid);
				}
			}
			return answer(0, "", null);
		});

		// The comments a user wrote (the details part keeps them), newest first.
		server.on("getmycommentlist", req -> {
			User user = server.accounts.byToken(req.get("token"));
			return user == null ? answer(1, "请重新登录", null) : answer(0, "", comments(user.uid));
		});
		server.on("getcommentlistbyuid", req -> {
			User user = server.accounts.byUid(req.getInt("uid", 0));
			return user == null ? answer(1, "没有这个用户", null) : answer(0, "", comments(user.uid));
		});

		// The conversations in which the user received letters (the find part keeps them), newest
		// first: each by its first letter's id, with the latest letter received in it (decoded:
		// the list shows it as it comes).
		server.on("getmessagelist", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			Map<Integer, Finds.Letter> latest = new LinkedHashMap<Integer, Finds.Letter>();
			for (Finds.Letter l : server.finds.letters(user)) {
				if (l.touid == user.uid) {
					int first = l.parent == 0 ? l.id : l.parent;
					latest.remove(first);
					latest.put(first, l);
				}
			}
			JSONArray rows = new JSONArray();
			for (Map.Entry<Integer, Finds.Letter> e : latest.entrySet()) {
				Finds.Letter l = e.getValue();
				User from = server.accounts.byUid(l.uid);
				JSONObject row = new JSONObject();
				row.put("id", String.valueOf(e.getKey()));
				row.put("uid", String.valueOf(l.uid));
				row.put("touid", String.valueOf(l.touid));
				row.put("parent", String.valueOf(l.parent));
				row.put("avator", from.avatar);
				row.put("nickname", from.name);
				row.put("message", java.net.URLDecoder.decode(l.message, "UTF-8"));
				row.put("timein", l.time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
				rows.add(0, row);
			}
			return answer(0, "", rows);
		});

		// The props the user got from the mall (the find part keeps them); using one takes it.
		server.on("my_prop", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", "");
			}
			JSONArray rows = new JSONArray();
			synchronized (server.finds) {
				for (Map.Entry<Finds.Goods, Integer> e : server.finds.props(user).entrySet()) {
					JSONObject row = server.finds.goodsRow(e.getKey());
					row.put("describe", e.getKey().describe + "（剩余" + e.getValue() + "张）");
					rows.add(row);
				}
			}
			return answer(0, "", rows);
		});
		server.on("use_props", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", "");
			}
			Finds.Goods prop = server.finds.goods(req.get("id"));
			synchronized (server.finds) {
				Map<Finds.Goods, Integer> props = server.finds.props(user);
				if (prop == null || !props.containsKey(prop)) {
					return answer(2, "您没有这个道具", "");
				}
				if (props.merge(prop, -1, Integer::sum) == 0) {
					props.remove(prop);
				}
			}
			if ("重置卡".equals(prop.name)) {
				reset(server.trading.account(user));
			}
			return answer(0, "", "");
		});

		// The 15 tasks with their states: 1 done and unclaimed, 2 claimed, 3 not done yet.
		server.on("task_list", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			JSONObject states = new JSONObject(new LinkedHashMap<String, Object>());
			JSONArray text = new JSONArray();
			for (Task t : tasks) {
				// The app routes no 立即完成 for the share task (7): it is offered for claiming,
				// and the claim checks for a share.
				int state = state(user, t);
				states.put("t" + t.id, String.valueOf(t.id == 7 && state == 3 ? 1 : state));
				JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
				row.put("id", String.valueOf(t.id));
				row.put("name", t.name);
				row.put("digest", t.digest);
				row.put("gold", "+" + t.gold);
				row.put("image", "images/task.png?classification=" + t.classification);
				row.put("classification", t.classification);
				text.add(row);
			}
			JSONObject rs = new JSONObject();
			rs.put("gold_number", String.valueOf(user.gold));
			rs.put("task", states);
			rs.put("text", text);
			return answer(0, "", rs);
		});
		server.on("/images/task.png", req -> png(0xd4a017));
		server.on("get_rewards", req -> {
			User user = server.accounts.byToken(req.get("token"));
			if (user == null) {
				return answer(1, "请重新登录", null);
			}
			Task task = null;
			for (Task t : tasks) {
				task = t.id == req.getInt("type", 0) ? t : task;
			}
			if (task == null) {
				return answer(1, "没有这个任务", null);
			}
			synchronized (this) {
				int state = state(user, task);
				if (state != 1) {
					return answer(1, state == 2 ? "奖励已领取" : "任务还没完成", null);
				}
				mClaimed.computeIfAbsent(user.uid, k -> new LinkedHashSet<Integer>()).add(task.id);
			}
			synchronized (server.accounts) {
				user.gold += task.gold;
			}
			return answer(0, "", null);
		});
	}

	/** A reset card puts the account back to its starting cash: positions go, open orders end. */
	private void reset(Trading.Account a) {
		synchronized (mServer.trading) {
			a.cash = Trading.START_CASH;
			a.frozenCash = 0;
			a.positions.clear();
			for (Trading.Order o : a.orders) {
				o.state = o.state == Trading.OPEN ? Trading.CANCELLED : o.state;
			}
		}
	}

	/** Publishes a release: getversion offers it, and its package is served for download. */
	public synchronized void publish(String version, byte[] apk) {
		mVersion = version;
		mPackage = apk;
	}

	/** The package, whole or the part that a "Range: bytes=a-b" header asks for (206). */
	private Object download(Req req) {
		byte[] apk;
		synchronized (this) {
			if (!mVersion.equals(req.get("version"))) {
				return null;
			}
			apk = mPackage;
		}
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(req.headers.getOrDefault("Range", ""));
		if (!range.matches()) {
			Reply whole = new Reply(200, apk);
			whole.headers.put("Accept-Ranges", "bytes");
			return whole;
		}
		int from = Integer.parseInt(range.group(1));
		int to = range.group(2).isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(range.group(2)), apk.length - 1);
		if (from > to) {
			Reply refused = new Reply(416, new byte[0]);
			refused.headers.put("Content-Range", "bytes */" + apk.length);
			return refused;
		}
		Reply part = new Reply(206, Arrays.copyOfRange(apk, from, to + 1));
		part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		return part;
	}

	/** The user's comments as the review lists show them (ReviewFragmentVoList), newest first. */
	private JSONArray comments(int uid) {
		JSONArray rows = new JSONArray();
		for (Details.Comment c : mServer.details.commentsBy(uid)) {
			JSONObject row = mServer.details.row(c);
			Quotes.Symbol stock = mServer.quotes.byId(c.sid);
			Details.Comment to = mServer.details.comment(c.parent);
			User toUser = mServer.accounts.byUid(c.touid);
			row.put("sname", stock == null ? "" : stock.name);
			row.put("cpmessage", to == null ? "" : to.message);
			row.put("tonickname", toUser == null ? "" : toUser.name);
			rows.add(0, row);
		}
		return rows;
	}

	/** Whom the user follows (the live set). */
	public synchronized Set<Integer> following(int uid) {
		return mFollows.computeIfAbsent(uid, k -> new LinkedHashSet<Integer>());
	}

	/** Who follows the user. */
	public synchronized Set<Integer> fans(int uid) {
		Set<Integer> fans = new LinkedHashSet<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : mFollows.entrySet()) {
			if (e.getValue().contains(uid)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	private synchronized boolean suggested(int uid) {
		return suggestions.stream().anyMatch(s -> s.uid == uid);
	}

	private synchronized int state(User user, Task task) {
		Set<Integer> claimed = mClaimed.get(user.uid);
		return claimed != null && claimed.contains(task.id) ? 2 : task.done.test(user) ? 1 : 3;
	}

	private boolean traded(User user, int kind) {
		synchronized (mServer.trading) {
			return mServer.trading.account(user).deals.stream().anyMatch(d -> d.order.kind == kind);
		}
	}

	private boolean game(Predicate<Games.Game> rule) {
		return mServer.games.all().stream().anyMatch(rule);
	}

	/** A small plain picture in one colour (a gold coin for the tasks). */
	private static byte[] png(int rgb) throws java.io.IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JSONObject answer(int errorCode, String errorMsg, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		if (rs != null) {
			answer.put("rs", rs);
		}
		return answer;
	}
}

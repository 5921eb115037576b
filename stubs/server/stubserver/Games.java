/*
 * Part of the server stand-in (see StubServer): competitions (issue 8).
 *
 * It keeps the games (the official ones that the operator adds with addOfficial, the users' ones
 * that create_game adds), their players in the order they entered, and their invitation codes.
 * A game's status follows from the clock: 1 signing up before its start, 2 running until its
 * stop, 3 ended. Its players rank by their benefits in the game: the return (%) of their account
 * on the trading part against the starting cash. Entering pays the game's gold fee.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Games {

	public static class Game {
		public final int id;
		public final boolean official;
		/** The creator's uid; 0 for an official game. */
		public final int creator;
		public final String designation;
		/** 2 for a user's game; an official one's kind (1, 4 for students, 5 with a code). */
		public final int type;
		public final int gold;
		/** Start and stop, in seconds. */
		public final long start;
		public final long stop;
		public final String instructions;
		/** Empty when the game has no invitation code. */
		public final String inviteCode;
		/** The uids of the players, in the order they entered. */
		public final List<Integer> players = new ArrayList<Integer>();

		Game(int id, boolean official, int creator, String designation, int type, int gold, long start, long stop,
				String instructions, String inviteCode) {
			this.id = id;
			this.official = official;
			this.creator = creator;
			this.designation = designation;
			this.type = type;
			this.gold = gold;
			this.start = start;
			this.stop = stop;
			this.instructions = instructions;
			this.inviteCode = inviteCode;
		}

		/** 1 signing up, 2 running, 3 ended. */
		public int status() {
			long now = System.currentTimeMillis() / 1000;
			return now < start ? 1 : now < stop ? 2 : 3;
		}
	}

	private final StubServer mServer;
	private final List<Game> mGames = new ArrayList<Game>();
	private final Random mRandom = new Random();

	/** A player's benefits (%): the return of the player's account on the starting cash. */
	private double benefits(Accounts.User user) {
		return Quotes.round(Trading.rate(mServer.trading.account(user).totalAssets()));
	}

	Games(StubServer server) {
		mServer = server;
		// game_type 1: the official games; 2: the users' ones.
		server.on("game_list", req -> answer(0, "", rows(g -> g.official == (req.getInt("game_type", 0) == 1))));
		server.on("my_game", req -> {
			Accounts.User user = req.get("uid").isEmpty() ? user(req)
					: mServer.accounts.byUid(req.getInt("uid", 0));
			if (user == null) {
				return answer(1, "请重新登录", new JSONArray());
			}
			return answer(0, "", rows(g -> g.creator == user.uid || g.players.contains(user.uid)));
		});
		server.on("search_game", req -> {
			String key = req.get("game_name").trim();
			JSONArray found = key.isEmpty() ? new JSONArray() : rows(g -> g.designation.contains(key));
			return found.isEmpty() ? answer(1, "没有找到相关比赛", found) : answer(0, "", found);
		});
		server.on("random_code", req -> answer(0, "", newCode()));
		server.on("create_game", req -> {
			Accounts.User user = user(req);
			if (user == null) {
				return answer(1, "请重新登录", "");
			}
			Game game = add(false, user.uid, req.get("designation"), 2, req.getInt("gold_number", 0),
					(long) req.getDouble("start_time", 0), (long) req.getDouble("stop_time", 0), req.get("instructions"),
					req.get("invite_code"));
			return answer(0, "", String.valueOf(game.id));
		});
		server.on("start_countdown", req -> {
			Game game = game(req);
			if (game == null) {
				return answer(1, "比赛不存在", "");
			}
			Accounts.User user = user(req);
			JSONObject rs = new JSONObject();
			rs.put("content", game.instructions);
			rs.put("sign", user != null && game.players.contains(user.uid) ? "1" : "0");
			long left = game.start - System.currentTimeMillis() / 1000;
			rs.put("remain_days", String.valueOf(left <= 0 ? 0 : (left + 86399) / 86400));
			return answer(0, "", rs);
		});
		server.on("participating", req -> {
			Accounts.User user = user(req);
			Game game = game(req);
			String refusal = user == null ? "请重新登录" : game == null ? "比赛不存在"
					: game.status() == 3 ? "比赛已结束"
					: game.players.contains(user.uid) ? "您已经报名了"
					: game.type == 5 && !game.inviteCode.isEmpty() && !game.inviteCode.equals(req.get("random_code"))
							? "邀请码错误"
					: user.gold < game.gold ? "金币不足" : null;
			if (refusal != null) {
				return answer(1, refusal, "");
			}
			synchronized (this) {
				game.players.add(user.uid);
			}
			synchronized (mServer.accounts) {
				user.gold -= game.gold;
			}
			return answer(0, "", "");
		});
		server.on("game_information", req -> {
			Game game = game(req);
			if (game == null) {
				return answer(1, "比赛不存在", "");
			}
			Accounts.User me = user(req);
			List<Accounts.User> ranked = ranked(game);
			JSONArray list = new JSONArray();
			for (int i = 0; i < ranked.size(); i++) {
				Accounts.User player = ranked.get(i);
				JSONObject row = new JSONObject();
				row.put("uid", String.valueOf(player.uid));
				row.put("nickname", player.name);
				row.put("profile_value", player.avatar);
				row.put("competition_benefits", benefits(player));
				row.put("ranking", i);
				list.add(row);
			}
			int mine = me == null ? -1 : ranked.indexOf(me);
			JSONObject rs = new JSONObject();
			rs.put("designation", game.designation);
			rs.put("benefits", list);
			rs.put("profile_value", me == null ? "" : me.avatar);
			rs.put("user_status", mine < 0 ? "0" : "1");
			rs.put("ranking", Math.max(mine, 0));
			rs.put("competition_benefits", mine < 0 ? 0 : (int) benefits(me));
			rs.put("start_time", String.valueOf(game.start));
			rs.put("stop_time", String.valueOf(game.stop));
			rs.put("game_status", game.status());
			return answer(0, "", rs);
		});
	}

	/** Adds an official game, as the operator does; start and stop are in seconds. */
	public Game addOfficial(String designation, int type, int gold, long start, long stop, String instructions,
			String inviteCode) {
		return add(true, 0, designation, type, gold, start, stop, instructions, inviteCode);
	}

	/** The games, in the order they were added. */
	public synchronized List<Game> all() {
		return new ArrayList<Game>(mGames);
	}

	/** The game with this designation, or null. */
	public synchronized Game byDesignation(String designation) {
		for (Game game : mGames) {
			if (game.designation.equals(designation)) {
				return game;
			}
		}
		return null;
	}

	private synchronized Game add(boolean official, int creator, String designation, int type, int gold, long start,
			long stop, String instructions, String inviteCode) {
		Game game = new Game(mGames.size() + 1, official, creator, designation, type, gold, start, stop, instructions,
				inviteCode);
		mGames.add(game);
		return game;
	}

	/** A four-digit code that no game holds yet. */
	private synchronized String newCode() {
		while (true) {
			String code = String.format("%04d", mRandom.nextInt(10000));
			boolean taken = false;
			for (Game game : mGames) {
				taken |= code.equals(game.inviteCode);
			}
			if (!taken) {
				return code;
			}
		}
	}

	private Accounts.User user(StubServer.Req req) {
		return mServer.accounts.byToken(req.get("token"));
	}

	private synchronized Game game(StubServer.Req req) {
		int id = req.getInt("game_id", 0);
		return id >= 1 && id <= mGames.size() ? mGames.get(id - 1) : null;
	}

	/** The players, best benefits first; equal ones in the order they entered. */
	private synchronized List<Accounts.User> ranked(Game game) {
		List<Accounts.User> players = new ArrayList<Accounts.User>();
		for (int uid : game.players) {
			players.add(mServer.accounts.byUid(uid));
		}
		players.sort(Comparator.comparingDouble((Accounts.User u) -> -benefits(u)));
		return players;
	}

	/** The list rows of the games that pass the filter, newest first. */
	private synchronized JSONArray rows(java.util.function.Predicate<Game> filter) {
		JSONArray rows = new JSONArray();
		for (int i = mGames.size() - 1; i >= 0; i--) {
			Game game = mGames.get(i);
			if (!filter.test(game)) {
				continue;
			}
			Accounts.User creator = mServer.accounts.byUid(game.creator);
			JSONObject row = new JSONObject();
			row.put("id", String.valueOf(game.id));
			row.put("name", creator == null ? "官方" : creator.name);
			row.put("designation", game.designation);
			row.put("number_people", String.valueOf(game.players.size()));
			row.put("start_time", String.valueOf(game.start));
			row.put("stop_time", String.valueOf(game.stop));
			row.put("instructions", game.instructions);
			row.put("gold_number", String.valueOf(game.gold));
			row.put("type", String.valueOf(game.type));
			row.put("game_status", String.valueOf(game.status()));
			row.put("invite_code_state", game.inviteCode.isEmpty() ? "0" : "1");
			row.put("invite_code", game.inviteCode);
			rows.add(row);
		}
		return rows;
	}

	private static JSONObject answer(int errorCode, String errorMsg, Object rs) {
		JSONObject answer = new JSONObject();
		answer.put("errorCode", errorCode);
		answer.put("errorMsg", errorMsg);
		answer.put("rs", rs);
		return answer;
	}
}

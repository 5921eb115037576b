/*
 * Part of the server stand-in (see StubServer): the registered users and their tokens.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

public class Accounts {

	public static class User {
		public final int uid;
		public String mobile;
		public String password;
		public String name;
		public String token;
		public String avatar = "";
		/** 0 not set, 1 male, 2 female. */
		public int gender;
		/** 1 not certified. */
		public int status = 1;

		User(int uid) {
			this.uid = uid;
		}
	}

	private final StubServer mServer;
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private final Map<String, User> mByToken = new LinkedHashMap<String, User>();

	/**
	 * What the other parts add to a user's personal data (assets, followers, ...): each is given
	 * the user and the answer's "rs" object.
	 */
	public final List<BiConsumer<User, JSONObject>> profileParts = new ArrayList<BiConsumer<User, JSONObject>>();

	Accounts(StubServer server) {
		mServer = server;
		server.on("personal_data", req -> {
			User me = byToken(req.get("token"));
			User user = req.get("uid").isEmpty() ? me : byUid(req.getInt("uid", 0));
			JSONObject answer = new JSONObject();
			if (user == null) {
				answer.put("errorCode", 1);
				answer.put("errorMsg", "请重新登录");
				return answer;
			}
			JSONObject rs = new JSONObject();
			rs.put("uid", String.valueOf(user.uid));
			rs.put("nickname", user.name);
			rs.put("avatar", user.avatar);
			rs.put("mobile", user.mobile);
			rs.put("gender", user.gender);
			rs.put("status", user.status);
			for (BiConsumer<User, JSONObject> part : profileParts) {
				part.accept(user, rs);
			}
			answer.put("errorCode", 0);
			answer.put("errorMsg", "");
			answer.put("rs", rs);
			return answer;
		});
	}

	/** Adds a user with this phone and password; its name is the phone until it is set. */
	public synchronized User add(String mobile, String password) {
		User user = new User(mUsers.size() + 1);
		user.mobile = mobile;
		user.password = password;
		user.name = mobile;
		mUsers.put(user.uid, user);
		return user;
	}

	public synchronized User byMobile(String mobile) {
		for (User user : mUsers.values()) {
			if (mobile != null && mobile.equals(user.mobile)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User byUid(int uid) {
		return mUsers.get(uid);
	}

	/** The user a request's token names, or null. */
	public synchronized User byToken(String token) {
		return mByToken.get(token);
	}

	/** Issues a new token for the user. */
	public synchronized String signIn(User user) {
		user.token = UUID.randomUUID().toString().replace("-", "");
		mByToken.put(user.token, user);
		return user.token;
	}
}

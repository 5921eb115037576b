/*
 * Part of the server stand-in (see StubServer): the registered users and their tokens.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
		/** Gold coins: won and spent in the find tab (lottery, mall, quiz) and the account area. */
		public int gold;

		User(int uid) {
			this.uid = uid;
		}
	}

	private final StubServer mServer;
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private final Map<String, User> mByToken = new LinkedHashMap<String, User>();
	/** The SMS codes issued by "mkey", by phone; a code is used up by the request that passes it. */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** The users who came in through a third-party platform, by "type:openid". */
	private final Map<String, User> mBySso = new HashMap<String, User>();
	private final Random mRandom = new Random();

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
		// The user agreement that the register screen shows.
		server.onUtf8("/usstocks-agreement.html", req -> "<html><body><h1>用户协议</h1>"
				+ "<p>本应用为美股模拟交易游戏，交易与比赛均使用虚拟资金，不构成投资建议。</p></body></html>");
		// Whether a phone is registered: errorCode 0 when it is free.
		server.on("checkreg", req -> byMobile(req.get("value")) == null ? answer(0, "", null)
				: answer(1, "该手机号已注册", null));
		// Sends a new SMS code to the phone (kept here, see smsCode).
		server.on("mkey", req -> {
			String mobile = req.get("mobile");
			if (mobile.isEmpty()) {
				return answer(1, "请输入手机号", false);
			}
			synchronized (this) {
				mCodes.put(mobile, String.format("%06d", mRandom.nextInt(1000000)));
			}
			return answer(0, "", true);
		});
		server.on("registration.register", req -> {
			String mobile = req.get("jform[mobile]");
			String password = req.get("jform[password1]");
			if (mobile.isEmpty() || byMobile(mobile) != null) {
				return answer(1, "该手机号已注册", null);
			}
			if (password.isEmpty() || !password.equals(req.get("jform[password2]"))) {
				return answer(1, "两次密码输入不一致", null);
			}
			if (!takeCode(mobile, req.get("jform[mkey]"))) {
				return answer(1, "验证码错误", null);
			}
			User user = add(mobile, password);
			user.name = req.get("jform[name]");
			return answer(0, "", signIn(user));
		});
		server.on("user.login", req -> {
			User user = byMobile(req.get("username"));
			if (user == null || !user.password.equals(req.get("password"))) {
				return answer(1, "用户名或密码错误", null);
			}
			return answer(0, "", signIn(user));
		});
		server.on("resetpwd", req -> {
			String mobile = req.get("mobile");
			User user = byMobile(mobile);
			if (user == null) {
				return answer(1, "该手机号未注册", null);
			}
			String password = req.get("newpwd1");
			if (password.isEmpty() || !password.equals(req.get("newpwd2"))) {
				return answer(1, "两次密码输入不一致", null);
			}
			if (!takeCode(mobile, req.get("mkey"))) {
				return answer(1, "验证码错误", null);
			}
			user.password = password;
			return answer(0, "密码已重置", null);
		});
		// A sign-in through a platform: the user of that platform's openid, made on its first visit.
		// The app URL-encodes the profile values before the form encodes them again.
		server.on("ssologin", req -> {
			String openid = req.get("openid");
			if (openid.isEmpty()) {
				return answer(1, "授权失败", null);
			}
			User user;
			synchronized (this) {
				user = mBySso.get(req.get("type") + ":" + openid);
				if (user == null) {
					user = add(null, null);
					user.name = URLDecoder.decode(req.get("screen_name"), StandardCharsets.UTF_8);
					user.avatar = URLDecoder.decode(req.get("profile_image_url"), StandardCharsets.UTF_8);
					String gender = URLDecoder.decode(req.get("gender"), StandardCharsets.UTF_8);
					user.gender = "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0;
					mBySso.put(req.get("type") + ":" + openid, user);
				}
			}
			return answer(0, "", signIn(user));
		});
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

	/** The SMS code last sent to the phone and not yet used, or null. */
	public synchronized String smsCode(String mobile) {
		return mCodes.get(mobile);
	}

	/** Whether the code is the one sent to the phone; a code that passes is used up. */
	public synchronized boolean takeCode(String mobile, String code) {
		if (code == null || !code.equals(mCodes.get(mobile))) {
			return false;
		}
		mCodes.remove(mobile);
		return true;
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

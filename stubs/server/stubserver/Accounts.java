/*
 * Part of the server stand-in (see StubServer): the registered users and their tokens.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {

	public static class User {
		public final int uid;
		public String mobile;
		public String password;
		public String name;
		public String token;

		User(int uid) {
			this.uid = uid;
		}
	}

	private final StubServer mServer;
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private final Map<String, User> mByToken = new LinkedHashMap<String, User>();

	Accounts(StubServer server) {
		mServer = server;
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

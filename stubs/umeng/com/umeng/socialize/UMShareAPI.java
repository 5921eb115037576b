// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with a third-party platform. Nothing is sent anywhere: a sign-in or profile request
 * completes with the identity set for that platform through setIdentity, and is cancelled when
 * none is set. Listeners are called on the main looper.
 */
public class UMShareAPI {
	/** The action reported for doOauthVerify. */
	private static final int ACTION_AUTH = 0;
	/** The action reported for getPlatformInfo. */
	private static final int ACTION_INFO = 1;

	private static UMShareAPI instance;
	private static final Map<SHARE_MEDIA, Map<String, String>> identities = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Sets the identity fields (e.g. uid, unionid, screen_name, profile_image_url, gender,
	 * nickname, headimgurl, sex) that a sign-in with the platform hands back; null removes it.
	 * For tests and the start only.
	 */
	public static synchronized void setIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
		if (identity == null) {
			identities.remove(platform);
		} else {
			identities.put(platform, new HashMap<String, String>(identity));
		}
	}

	private static synchronized Map<String, String> identity(SHARE_MEDIA platform) {
		Map<String, String> identity = identities.get(platform);
		return identity == null ? null : new HashMap<String, String>(identity);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTH, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_INFO, listener);
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> data = identity(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Never calls onError, which the UMeng SDK calls when a sign-in or profile request
				// fails.
				if (data == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, data);
				}
			}
		});
	}

	/** No platform app is started, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

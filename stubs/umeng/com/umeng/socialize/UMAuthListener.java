// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Receives the outcome of a sign-in (UMShareAPI.doOauthVerify) or of a profile request
 * (UMShareAPI.getPlatformInfo).
 */
public interface UMAuthListener {
	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}

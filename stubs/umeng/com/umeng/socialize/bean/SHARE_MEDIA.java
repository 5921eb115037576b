// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.bean;

/**
 * The platforms the app shares to and signs in with.
 */
public enum SHARE_MEDIA {
	/**
	 * Only five constants here; the UMeng enum has many more, so values() differs.
	 */
	WEIXIN,
	WEIXIN_CIRCLE,
	QQ,
	QZONE,
	SINA
}

// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A share image given by its URL. The context is not used (callers may pass null).
 */
public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}

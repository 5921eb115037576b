// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.media;

/**
 * Share content given by its URL.
 */
public class UMusic {
	private final String url;

	public UMusic(String url) {
		this.url = url;
	}
}

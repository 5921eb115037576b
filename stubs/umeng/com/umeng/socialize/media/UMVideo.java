// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.media;

/**
 * Share content given by its URL.
 */
public class UMVideo {
	private final String url;

	public UMVideo(String url) {
		this.url = url;
	}
}

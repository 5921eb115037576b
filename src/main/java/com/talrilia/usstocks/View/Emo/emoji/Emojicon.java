/*
 * Holds one emoji as a string; fromCodePoint builds it from a code point, two chars above U+FFFF,
 * and Serializable lets arrays travel in fragment arguments.
 */
package com.talrilia.usstocks.View.Emo.emoji;

import java.io.Serializable;

/**
 * One emoji character.
 */
public class Emojicon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}
}

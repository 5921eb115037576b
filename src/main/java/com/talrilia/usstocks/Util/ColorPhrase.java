package com.talrilia.usstocks.Util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase in two colours: the parts between the separator pair (e.g. "{}") take the
 * inner colour, the rest the outer colour; the separators themselves are dropped.
 * ColorPhrase.from("Gold {12}").withSeparator("{}").innerColor(red).outerColor(black).format()
 * gives "Gold 12" with "12" in red.
 */
public class ColorPhrase {

	private final CharSequence pattern;
	private char openChar = '{';
	private char closeChar = '}';
	/**
	 * Both colours default to opaque black (ARGB), so without innerColor the whole phrase is one
	 * colour.
	 */
	private int innerColor = 0xff000000;
	private int outerColor = 0xff000000;

	private ColorPhrase(CharSequence pattern) {
		this.pattern = pattern;
	}

	public static ColorPhrase from(CharSequence pattern) {
		return new ColorPhrase(pattern);
	}

	/** The first character opens a coloured part, the second closes it. */
	public ColorPhrase withSeparator(String separator) {
		// The separator needs at least two characters, or charAt throws. Characters after the
		// second are ignored.
		openChar = separator.charAt(0);
		closeChar = separator.charAt(1);
		return this;
	}

	public ColorPhrase innerColor(int color) {
		innerColor = color;
		return this;
	}

	public ColorPhrase outerColor(int color) {
		outerColor = color;
		return this;
	}

	public CharSequence format() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		StringBuilder part = new StringBuilder();
		boolean inner = false;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// An open character inside a coloured part and a close character outside one are kept
			// as plain text. For example, "a}b" stays "a}b".
			if (!inner && c == openChar) {
				append(builder, part, outerColor);
				inner = true;
			} else if (inner && c == closeChar) {
				append(builder, part, innerColor);
				inner = false;
			} else {
				part.append(c);
			}
		}
		// A part left open at the end keeps the colour it started with.
		append(builder, part, inner ? innerColor : outerColor);
		return builder;
	}

	private static void append(SpannableStringBuilder builder, StringBuilder part, int color) {
		// Empty parts get no span, so "{}" adds nothing.
		if (part.length() == 0) {
			return;
		}
		int start = builder.length();
		builder.append(part);
		// EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from taking this colour.
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		part.setLength(0);
	}
}

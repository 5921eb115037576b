package com.talrilia.usstocks.Volle;

/**
 * Logging for the network code, passed on to android.util.Log.
 */
public class Log {

	/**
	 * Info level only; this class offers no other level.
	 */
	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}

// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * The base of the app's Sina share callback activity. Nothing is shared through Sina here, so it
 * adds nothing to Activity.
 */
public class WBShareCallBackActivity extends Activity {
}

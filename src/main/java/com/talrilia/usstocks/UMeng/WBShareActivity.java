/*
 * Empty subclass of UMeng's WBShareCallBackActivity that adds nothing to what it inherits.
 */
package com.talrilia.usstocks.UMeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}

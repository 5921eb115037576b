// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.handler;

/**
 * The Sina sign-in handler; the app only declares fields of this type.
 */
public class SinaSsoHandler extends UMSSOHandler {
}

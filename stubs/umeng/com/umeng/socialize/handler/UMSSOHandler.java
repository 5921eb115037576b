// A plain stand-in for the UMeng SDK, written from the app's calls.
package com.umeng.socialize.handler;

/**
 * A platform's sign-in handler; the app only declares fields of this type.
 */
public class UMSSOHandler {
}

package com.talrilia.usstocks.Volle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.talrilia.usstocks.View.SFProgrssDialog;

import java.util.Map;

/**
 * A form POST (the params as an application/x-www-form-urlencoded body, UTF-8) whose answer is
 * handled as GetJsonRequest handles it.
 */
public class PostRequest extends GetJsonRequest {

	private final Map<String, String> mParams;

	public PostRequest(String url, Map<String, String> params, Map<String, String> headers,
			SFProgrssDialog dialog, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, headers, dialog, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map into the body as UTF-8. A null or empty map sends no body.
		return mParams;
	}
}

package com.talrilia.usstocks.Volle;

import com.android.volley.Response;
import com.talrilia.usstocks.View.SFProgrssDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A POST with a JSON text body (application/json, UTF-8) whose answer is handled as
 * GetJsonRequest handles it.
 */
public class PostJsonRequest extends GetJsonRequest {

	private final String mBody;

	public PostJsonRequest(String url, Map<String, String> headers, String params,
			SFProgrssDialog dialog, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, headers, dialog, listener, errorListener);
		mBody = params;
	}

	@Override
	public String getBodyContentType() {
		// This replaces Volley's form content type for this request.
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		// A null body sends no content. The text is encoded as UTF-8 to match the declared
		// charset, and since getBody is overridden, getParams is not used.
		return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
	}
}

package com.talrilia.usstocks.Volle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talrilia.usstocks.View.SFProgrssDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form POST (the params as an application/x-www-form-urlencoded body, UTF-8) whose answer is
 * handed on as text, decoded with the charset that the Content-Type names, ISO-8859-1 when it
 * names none. The given dialog, if any, is dismissed when the answer or the error arrives.
 */
public class PostRequest extends Request<String> {

	private final Map<String, String> mParams;
	private final Map<String, String> mHeaders;
	private final SFProgrssDialog mDialog;
	private final Response.Listener<String> mListener;

	public PostRequest(String url, Map<String, String> params, Map<String, String> headers,
			SFProgrssDialog dialog, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = params;
		mHeaders = headers;
		mDialog = dialog;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mListener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.deliverError(error);
	}
}

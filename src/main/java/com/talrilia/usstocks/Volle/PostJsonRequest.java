package com.talrilia.usstocks.Volle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.talrilia.usstocks.View.SFProgrssDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A POST with a JSON text body (application/json, UTF-8) whose answer is handed on as text,
 * decoded with the charset that the Content-Type names, ISO-8859-1 when it names none. The given
 * dialog, if any, is dismissed when the answer or the error arrives.
 */
public class PostJsonRequest extends JsonRequest<String> {

	private final Map<String, String> mHeaders;
	private final SFProgrssDialog mDialog;

	public PostJsonRequest(String url, Map<String, String> headers, String params,
			SFProgrssDialog dialog, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, params, listener, errorListener);
		mHeaders = headers;
		mDialog = dialog;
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
		super.deliverResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.deliverError(error);
	}
}

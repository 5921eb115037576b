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
 * A GET whose answer is handed on as text. The text is decoded with the charset that the
 * Content-Type names, ISO-8859-1 when it names none (callers that expect UTF-8 re-decode it).
 * The given dialog, if any, is dismissed when the answer or the error arrives.
 */
public class GetJsonRequest extends Request<String> {

	private final Map<String, String> mHeaders;
	private final SFProgrssDialog mDialog;
	private final Response.Listener<String> mListener;

	public GetJsonRequest(String url, Map<String, String> headers, SFProgrssDialog dialog,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, headers, dialog, listener, errorListener);
	}

	/** The same handling of the answer for the other methods (PostRequest, PostJsonRequest). */
	protected GetJsonRequest(int method, String url, Map<String, String> headers, SFProgrssDialog dialog,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mHeaders = headers;
		mDialog = dialog;
		mListener = listener;
	}

	public GetJsonRequest(String url, SFProgrssDialog dialog, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// No extra headers: getHeaders falls back to Volley's defaults.
		this(url, null, dialog, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Null headers fall back to Volley's own getHeaders instead of sending no headers.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// A charset name the platform does not know throws, and the fallback then decodes with
			// the platform default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// The answer's cache headers let Volley's cache serve repeated requests.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Dismissed before the listener runs, so a dialog the listener shows again stays open.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mListener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		// The error path must close the dialog too, or a failed request leaves it on screen.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Hands the error to the ErrorListener given to the constructor.
		super.deliverError(error);
	}
}

/*
 * Wraps one shared Volley request queue so the app can send GET and POST calls through a single
 * client. Callers get the singleton from getInstance, which also refreshes the stored context used
 * for network checks and toasts. Each send method checks connectivity, builds a PostRequest,
 * PostJsonRequest or GetJsonRequest, gives it the same retry policy and enqueues it. The GET
 * variants build the query string themselves with encodeParameters, and some add a fixed column
 * list. When the network is down, no request is made, a short toast is shown and null is returned,
 * so callers must handle a null result.
 */
package com.talrilia.usstocks.Volle;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.talrilia.usstocks.Util.NetWorkUtil;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class VolleyHttpClient {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static VolleyHttpClient sInstance = null;
    /**
     * Static and replaced on every later getInstance call, so network checks and toasts use
     * whichever context was passed most recently.
     */
    private static Context mContext;
    /**
     * Built once from the context of the first call; later context changes do not rebuild it.
     */
    private static RequestQueue mRequestQueue;

    public static final String TAG = VolleyHttpClient.class.getSimpleName();

    /**
     * Private so that the only way to get an instance is through getInstance.
     */
    private VolleyHttpClient(Context context) {
        mContext = context;
        init();
    }

    /**
     * Only the first call constructs the client and queue; each later call just swaps in the new
     * context and returns the same instance.
     */
    public static VolleyHttpClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyHttpClient(context);
        } else {
            mContext = context;
        }
        return sInstance;
    }

    /**
     * Volley.newRequestQueue creates and starts the queue, so requests added afterwards are
     * dispatched without further setup.
     */
    private void init() {
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Lazy guard that rebuilds the queue from the current context if the static field is still
     * null.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            init();
        }
        return mRequestQueue;
    }


    /**
     * postJson 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param LisDia        对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener 服务端返回异常监听
     * @return
     */
    public Request postJson(String url, String params, Map<String, String> headers, final SFProgrssDialog LisDia, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        // Checked before building the request, so nothing is enqueued while offline.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            // PostJsonRequest takes headers before params, which is the reverse of the argument
            // order of this method and of PostRequest.
            PostJsonRequest Pjson = new PostJsonRequest(url, headers, params, LisDia, mListener, mErrorListener);
            setRequestRetryPolicy(Pjson);
            // Volley's add returns the same request, so the caller can keep it, for example to
            // cancel it later.
            return getRequestQueue().add(Pjson);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;

    }

    /**
     * post 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param LisDia        对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener 服务端返回异常监听
     * @return
     */
    public Request post(String url, Map<String, String> params, Map<String , String> headers,  final SFProgrssDialog LisDia, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            // Here params come before headers, matching the PostRequest constructor.
            PostRequest PR = new PostRequest(url, params, headers, LisDia, mListener, mErrorListener);
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;

    }
    /**
     * post 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param LisDia        对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener 服务端返回异常监听
     * @return
     */
    public Request post(String url, Map<String, String> params, final SFProgrssDialog LisDia, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            // Null headers, so this variant sends only what PostRequest adds by default.
            PostRequest PR = new PostRequest(url, params, null, LisDia, mListener, mErrorListener);
            Log.i("login",PR+"-------------8888888888888---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }



    /**
     * Get 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param mDialog       对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener  服务端返回异常监听
     * @return
     */
    public Request getJSParams(String url,  Map<String, String> params, Map<String, String> mHeaders,final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            // No '?' is inserted, so url must already end where the query starts. Because
            // encodeParameters ends every pair with '&', a url ending in "?" with {code=X} gives
            // "?code=X&column=code,name,price,UpDownRate,id". With null or empty params, the
            // column list follows the url directly.
            sb.append(url).append(encodeParameters(params)+"column=code,name,price,UpDownRate,id");
            GetJsonRequest PR = new GetJsonRequest(sb.toString(), mHeaders, mDialog, mListener, mErrorListener);
            Log.i("从网络拉取自选股数据的url",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }

    /**
     * Get 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param mDialog       对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener  服务端返回异常监听
     * @return
     */
    public Request getJS(String url,  Map<String, String> params, Map<String, String> mHeaders,final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            // Same as getJSParams but with no column list, so the query ends with the '&' left by
            // encodeParameters, or is empty when params is null.
            sb.append(url).append(encodeParameters(params));
            GetJsonRequest PR = new GetJsonRequest(sb.toString(),mHeaders, mDialog, mListener, mErrorListener);
            Log.i("本地自选数据批量同步到服务器url",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }
    public Request getKLine(String url,  Map<String, String> params, Map<String, String> mHeaders,final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            // Unlike getJS, this adds the '?' itself, so url should be the bare path. {period=day}
            // gives "url?period=day&".
            sb.append(url).append("?").append(encodeParameters(params));
            GetJsonRequest PR = new GetJsonRequest(sb.toString(),mHeaders, mDialog, mListener, mErrorListener);
            Log.i("infoinfo  = ",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }

    /**
     * Get 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param mDialog       对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener  服务端返回异常监听
     * @return
     */
    public Request getJsons(String url,  Map<String, String> params, Map<String, String> mHeaders, final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            sb.append(url).append(encodeParameters(params));
            // Six-argument overload with headers; this builds the same URL as getJS and differs
            // only in its log tag.
            GetJsonRequest PR = new GetJsonRequest(sb.toString(), mHeaders,mDialog, mListener, mErrorListener);
            Log.i("infoinfo  = ",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }

    /**
     * Get 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param mDialog       对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener  服务端返回异常监听
     * @return
     */
    public Request getJsonson(String url, Map<String, String> params, final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            sb.append(url).append(encodeParameters(params));
            // Uses the four-argument GetJsonRequest constructor, so no custom headers are sent.
            GetJsonRequest PR = new GetJsonRequest(sb.toString(), mDialog, mListener, mErrorListener);
            Log.i("login",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }


    /**
     * Get 请求
     *
     * @param url           Url
     * @param params        请求参数
     * @param mDialog       对话框监听
     * @param mListener     服务端返回监听
     * @param mErrorListener  服务端返回异常监听
     * @return
     */
    public Request getJson(String url, Map<String, String> params, final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            // Adds '?' and then a fixed column list. The params' trailing '&' separates them, so
            // {code=X} gives "url?code=X&column=code,name,...".
            sb.append(url).append("?").append(encodeParameters(params)+"column=code,name,price,UpDownRate,Speed,id,UpDown,High,Open,Lastclose,Low,High,VibrationRatio,Volume,Amount,Close");
            GetJsonRequest PR = new GetJsonRequest(sb.toString(), mDialog, mListener, mErrorListener);
            Log.i("login",PR+"-------------855---");
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }
    public Request getJsons(String url, Map<String, String> params, final SFProgrssDialog mDialog, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            StringBuffer sb = new StringBuffer();
            // No '?' is added here, and the fixed column list carries its own leading '&', so the
            // caller's url must supply the query start.
            sb.append(url).append(encodeParameters(params)+"&column=name,price,Open,LastClose,Volume,ExchangeRatio,High,Low,VibrationRatio,PE,TotalPrice,UpDown,UpDownRate,status,PE,TotalPrice,id,BuyPrice,SellPrice");
            GetJsonRequest PR = new GetJsonRequest(sb.toString(), mDialog, mListener, mErrorListener);
            Log.i("ETF或股票请求的url",""+PR);
            setRequestRetryPolicy(PR);
            return getRequestQueue().add(PR);
        } else {
            ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
        }
        return null;
    }
    /**
     * Turns a map into "k1=v1&k2=v2&" in the map's iteration order, with a '&' after every pair
     * including the last. This lets callers append more fields directly. A null map yields an
     * empty string.
     */
    public String encodeParameters(Map<String, String> params) {
        try {
            StringBuilder encodedParams = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys are fully percent-encoded as UTF-8.
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append('=');
                    // 解决URLEncoder.encode 将url中的:// 变成%3A%2F%2F的问题
                    encodedParams.append(URLDecoder.decode(
                            URLEncoder.encode(entry.getValue()), "UTF-8"));
                    // Added after every pair, so the result is never left ending on a bare value.
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a required charset on Java platforms, so this wrap only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }
    private void setRequestRetryPolicy(Request<?> request) {
        // 10000 ms initial timeout, at most 1 retry, backoff multiplier 1.0. Volley grows the
        // timeout by timeout times the multiplier on retry, so the first attempt waits 10 s and
        // the single retry waits 20 s before the error listener fires.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
    }

}

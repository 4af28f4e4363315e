/*
 * Two request paths share this class. The callback path sends through xUtils and hands a
 * JSONObject to IRequestCallBack: request posts Gson-serialized data via httpRequest, and httpget
 * issues a plain GET. On network failure each of them builds a substitute object with net false.
 * The blocking path calls HttpUtility and builds a JSONObject or JSONArray from the body by
 * reflection. POSTs reuse the lazily created http client, while each GET replaces http2.
 */
package com.norrodor.uitl;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class HttpRequestUtil {
	private static HttpUtils http;
	private static HttpUtils http2;

	public static final boolean DEBUG = false;

	public static <T> void request(Context context, String url, T data,
			boolean toast,

			IRequestCallBack callback) {
		Gson gson = new Gson();
		String json = gson.toJson(data);

		RequestParams params = new RequestParams("UTF-8");
		// The whole object travels as one "data" form field; null data sends no field.
		if (data != null) {
			params.addBodyParameter("data", json);
		}
		httpRequest(context, url, params, toast, callback);
	}

	/**
	 * 普通get 方法
	 */
	public static void httpget(String url, final IRequestCallBack callback) {
		// A fresh client is created and stored on every GET call.
		http2 = new HttpUtils();

		http2.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> msg) {
						JSONObject json;
						try {
							// A body that is not a JSON object reaches the callback as null.
							json = new JSONObject(msg.result);
							callback.callback(json);// 回调
						} catch (JSONException e) {
							e.printStackTrace();
							callback.callback(null);
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						JSONObject json = new JSONObject();
						try {
							json.put("net", false);
							// The value is a plain string, not a nested JSON object.
							json.put("data", "{net:'wrong'}");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.callback(json);

					}
				});

	}

	private static void httpRequest(final Context context, String url,
			RequestParams params, final boolean toast,

			final IRequestCallBack callback) {
		// A state of 0 means no connection: the user sees a toast, the callback gets result false
		// with a message, and no request is sent.
		if (NetUtil.getNetworkState(context) == 0) {
			// 无网络链接
			Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
			JSONObject json = new JSONObject();
			try {
				json.put("result", false);
				json.put("msg", "网络不通");
				callback.callback(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		} else {
			getHttpInstance().send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							e.printStackTrace();
							if (context != null) {
								Toast.makeText(context, "网络异常",
										Toast.LENGTH_SHORT).show();
							}
							JSONObject json = new JSONObject();
							try {
								json.put("net", false);
								json.put("data", "{net:'wrong'}");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							callback.callback(json);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject json = null;
							String msg = "";
							try {
								// 将服务器返回的结果存放到Json对象中
								json = new JSONObject(responseInfo.result);
								// Marking success with net true lets callers tell real replies
								// from the net false objects built on failure.
								json.put("net", true);
								if (!json.isNull("msg")) {
									msg = json.getString("msg");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// An unparseable body gives the callback null and shows no toast.
								callback.callback(null);
								return;
							}
							// 将信息回调给调用者
							callback.callback(json);
							// 提示消息
							if ((!"".equals(msg)) && (context != null) && toast) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
										.show();
							}
						}

					});
		}
	}

	/**
	 * Creates the shared client on first use and returns that same instance afterwards.
	 */
	public static HttpUtils getHttpInstance() {
		if (http == null) {
			http = new HttpUtils();
		}
		return http;
	}

	/**
	 * Thin wrappers that pick the result type passed to weiborequest.
	 */
	public static JSONObject request(String url, WeiboParameters data,
			String httpMethod) throws Exception
	{
		return weiborequest(url, data, httpMethod, JSONObject.class);
	}

	public static JSONArray requestJsonArray(String url, WeiboParameters data,
			String httpMethod) throws Exception
	{
		return weiborequest(url, data, httpMethod, JSONArray.class);
	}

	public static <T> T weiborequest(String url, WeiboParameters data,
			String method,
			Class<T> type

	) throws Exception
	{
		String json = HttpUtility
				.doRequest(url, data, method);
		// A body with neither brace nor bracket, or exactly "[]" or "{}", yields null. Otherwise
		// the requested type is built from its String constructor. An object body asked for as a
		// JSONArray then fails, with the JSONException wrapped in InvocationTargetException.
		if ((json == null) || ((!json.contains("{"))
				&& (!json.contains("[")))) {
			return null;
		}
		if ("[]".equals(json) || "{}".equals(json)) {
			return null;
		}
		Constructor<T> construct = type.getConstructor(
				String.class);
		return construct.newInstance(json);
	}

	public static JSONObject request2(String url, WeiboParameters data,
			String httpMethod) throws Exception
	{
		return weiborequest2(url, data, httpMethod, JSONObject.class);
	}
	public static <T> T weiborequest2(String url, WeiboParameters data,
			String method,
			Class<T> type

	) throws Exception
	{
		// Uses doRequest2, and unlike weiborequest does not map "[]" or "{}" to null, so empty
		// bodies come back as empty instances.
		String json = HttpUtility
				.doRequest2(url, data, method);
		if ((json == null) || ((!json.contains("{"))
				&& (!json.contains("[")))) {
			return null;
		}
		Constructor<T> construct = type.getConstructor(
				String.class);
		return construct.newInstance(json);
	}
}

/*
 * Runs Weibo API calls, each on a new background thread, and reports back through an Android
 * Handler or by updating shared state in App. Each method builds a WeiboParameters set with the
 * app key, calls one of the HttpRequestUtil helpers and parses the JSON reply. The list methods
 * append ItemObj entries to the caller's list without clearing it. They then post that same list
 * object as msg.obj with a "total_number" extra. Because the worker thread writes the list the
 * caller passed in, the caller should leave it alone until the message arrives.
 */
package com.norrodor.uitl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrodor.doumeizi.App;
import com.norrodor.doumeizi.ItemObj;
import com.norrodor.doumeizi.model.WeiboUser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboGetPhotos {
	protected static final String HTTP_GET = "GET";
	protected static final String HTTP_POST = "POST";

	/**
	 * Sends the uid for the token under the bundle key "UID"; a null reply or a missing or null
	 * uid gives "" rather than an error, while a thrown exception sends an empty message with what
	 * 0, whose bundle has no "UID" entry at all.
	 */
	public static void getUserUID(final String accessToken,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The outer catch only logs, so a failure while building the parameters sends no
				// message and the handler never hears back.
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("source", Constants.APP_KEY);
					wp.put("access_token", accessToken);
					try {
						JSONObject json = HttpRequestUtil.request2(
								"https://api.weibo.com/2/account/get_uid.json", wp, HTTP_GET);
						String result_uid = "";
						if (json != null) {
							// 解析返回结果
							result_uid = json.isNull("uid") ? "" : json
									.getString("uid");
						}
						// A new Message also has what 0, so what cannot tell success from failure
						// here; only the presence of the "UID" key does.
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						data.putString("UID", result_uid);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Gson maps the users/show reply onto WeiboUser, then every stored WeiboUser row is deleted
	 * before the new one is saved, so the table holds at most one user. Swapping the two calls
	 * would wipe the fresh record. The message carries only "value", so receivers read the user
	 * back from App.db.
	 */
	public static void getUserInfor(final String userUid, final String accessToken,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("uid", userUid);
					wp.put("source", Constants.APP_KEY);
					wp.put("access_token", accessToken);
					try {
						JSONObject json = HttpRequestUtil.request2(
								"https://api.weibo.com/2/users/show.json", wp, HTTP_GET);
						Gson gson=new Gson();
						if (json != null) {
							WeiboUser weiboUser = gson.fromJson(json.toString(), WeiboUser.class);
							if(weiboUser!=null){
								App.db.deleteAll(WeiboUser.class);
								App.db.save(weiboUser);
							}
						}
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks for 30 statuses per page through HttpRequestUtil.request rather than request2, turning
	 * each status into one ItemObj.
	 */
	public static void getPublicTimeLineDatas(final int page,final String accessToken, final ArrayList<ItemObj> itemObjs,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("source", Constants.APP_KEY);
					wp.put("base_app", 0);
					wp.put("count", 30);
					wp.put("page", page);
					wp.put("access_token", accessToken);
					try {
						JSONObject json = HttpRequestUtil.request(
								"https://api.weibo.com/2/statuses/public_timeline.json", wp, HTTP_GET);
						int result_total_number = 0;
						if (json != null) {
							// 解析返回结果
							JSONArray result_list = json.isNull("statuses") ? null : json
									.getJSONArray("statuses");
							// An absent total_number stays 0, and that value is sent to the
							// handler.
							result_total_number = json.isNull("total_number") ? 0 : json.getInt("total_number");
							if (result_list != null && result_list.length() > 0) {
								ItemObj itemObj;
								int length=result_list.length();
								for (int i=0;i < length;i++) {
									JSONObject status = result_list.getJSONObject(i);
									itemObj = new ItemObj();
									// A missing bmiddle_pic falls back to a fixed image URL, so
									// every item gets a url.
									itemObj.url =status.isNull("bmiddle_pic")?
											"http://ww1.sinaimg.cn/bmiddle/6ec41005gw1ernldyb6t8j2074074mxv.jpg":status.getString("bmiddle_pic");
									itemObj.caption_render=status.isNull("text")?
											"":status.getString("text").split("http")[0];
									// liked stays a string and is "" when attitudes_count is
									// absent.
									itemObj.liked=status.isNull("attitudes_count")?
											"":status.getString("attitudes_count");
									itemObjs.add(itemObj);
								}
							}
						}
						// The message carries the caller's list itself, not a copy, so across
						// pages the handler sees every item appended so far.
						Message msg = handler.obtainMessage(0, itemObjs);
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						data.putInt("total_number", result_total_number);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// The failure message has no bundle entries, so reading "total_number"
						// yields the Bundle default 0. Items appended before the exception remain
						// in the list.
						handler.sendMessage(handler.obtainMessage(0, itemObjs));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The reply is a bare JSON array, and only entries holding a "user" object become items, so
	 * the list can grow by fewer than the array's length. Each item uses the user's avatar,
	 * description and follower count.
	 */
	public static void getHotDatas(final int page,final String accessToken, final ArrayList<ItemObj> itemObjs,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("source", Constants.APP_KEY);
					wp.put("count", 30);
					wp.put("page", page);
					wp.put("access_token", accessToken);
					try {
						JSONArray json = HttpRequestUtil.requestJsonArray(
								"https://api.weibo.com/2/suggestions/favorites/hot.json", wp, HTTP_GET);
						// This reply has no total, so total_number is always sent as 0.
						int result_total_number = 0;
						if (json != null) {
							// 解析返回结果
							if (json.length() > 0) {
								ItemObj itemObj;
								int length=json.length();
								for (int i=0;i < length;i++) {
									JSONObject entry = json.getJSONObject(i);
									JSONObject user=entry.isNull("user")?null:entry.getJSONObject("user");
									if(user!=null){
										itemObj = new ItemObj();
										itemObj.url =user.isNull("avatar_large")?
												"http://ww2.sinaimg.cn/small/a1bc7040gw1dwwh83709vj.jpg":user.getString("avatar_large");
										itemObj.caption_render=user.isNull("description")?
												"":user.getString("description").split("http")[0];
										itemObj.liked=user.isNull("followers_count")?
												"":user.getString("followers_count");
										itemObjs.add(itemObj);
									}
								}
							}
						}
						Message msg = handler.obtainMessage(0, itemObjs);
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						data.putInt("total_number", result_total_number);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0, itemObjs));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	public static void getUserPhotos(String uid,final int page, final String accessToken,
			final ArrayList<ItemObj> itemObjs, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("uid", "3055091157");
					wp.put("source", Constants.APP_KEY);
					wp.put("type", 3);
					wp.put("base_app", 0);
					wp.put("count", 30);
					wp.put("page", page);
					wp.put("album_id", "3560893141689983");
					wp.put("access_token", accessToken);
					try {
						JSONObject json = HttpRequestUtil.request2(
								"https://photo.weibo.com/photos/get_all", wp, HTTP_GET);
						int result_total_number = 0;
						if (json != null) {
							// 解析返回结果
							JSONObject photoData=json.isNull("data")?null:json.getJSONObject("data");
							// A null reply skips parsing, but a reply without "data" throws here,
							// and the catch posts the list without a total.
							if(photoData==null)throw new JSONException("no data");
							JSONArray result_list = photoData.isNull("photo_list") ? null : photoData.getJSONArray("photo_list");
							result_total_number = photoData.isNull("total") ? 0 : photoData.getInt("total");
							if (result_list != null && result_list.length() > 0) {
								ItemObj itemObj;
								int length=result_list.length();
								for (int i=0;i < length;i++) {
									JSONObject photo = result_list.getJSONObject(i);
									itemObj = new ItemObj();
									itemObj.url =photo.isNull("pic_host")?
											"http://ww2.sinaimg.cn/small/a1bc7040gw1dwwh83709vj.jpg":photo.getString("pic_host")+"/mw690/"+photo.getString("pic_name");
									// getJSONObject throws when "count" is missing, which stops
									// the loop while the items already added stay in the list.
									JSONObject counts=photo.getJSONObject("count");
									itemObj.caption_render=photo.isNull("caption_render")?
											"":photo.getString("caption_render").split("http")[0];
											// The like count comes from the nested "count" object,
											// not from the photo itself.
											itemObj.liked=counts.isNull("likes")?
											"":counts.getString("likes");
									itemObjs.add(itemObj);
								}
							}
						}
						Message msg = handler.obtainMessage(0, itemObjs);
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						data.putInt("total_number", result_total_number);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0, itemObjs));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	
	
/**
 * 获取地点信息
 * @param uid
 * @param page
 * @param accessToken
 * @param itemObjs
 * @param handler
 */
	public static void getDatas(final String uid,final int page, final String accessToken,
			final ArrayList<ItemObj> itemObjs, final Handler handler) {
		// Unlike the other list methods, this one also fills big_url, taking it from original_pic
		// with the same fallback image as url.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("uid", uid);
					wp.put("source", Constants.APP_KEY);
					wp.put("base_app", 0);
					wp.put("count", 30);
					wp.put("page", page);
					wp.put("access_token", accessToken);
					try {
						JSONObject json = HttpRequestUtil.request(
								"https://api.weibo.com/2/place/users/photos.json", wp,HTTP_GET);
						// total_number defaults to 0 when the reply lacks it, as in the timeline
						// call.
						int result_total_number = 0;
						if (json != null) {
							// 解析返回结果
							JSONArray result_list = json.isNull("statuses") ? null : json
									.getJSONArray("statuses");
							result_total_number = json.isNull("total_number") ? 0 : json.getInt("total_number");
							if (result_list != null && result_list.length() > 0) {
								ItemObj itemObj;
								int length=result_list.length();
								for (int i=0;i < length;i++) {
									JSONObject status = result_list.getJSONObject(i);
									itemObj = new ItemObj();
									itemObj.url =status.isNull("bmiddle_pic")?
											"http://ww2.sinaimg.cn/small/a1bc7040gw1dwwh83709vj.jpg":status.getString("bmiddle_pic");
									itemObj.big_url =status.isNull("original_pic")?
											"http://ww2.sinaimg.cn/small/a1bc7040gw1dwwh83709vj.jpg":status.getString("original_pic");
									itemObj.caption_render=status.isNull("text")?
											"":status.getString("text").split("http")[0];
									itemObj.liked=status.isNull("attitudes_count")?
											"":status.getString("attitudes_count");
									itemObjs.add(itemObj);
								}
							}
						}
						Message msg = handler.obtainMessage(0, itemObjs);
						Bundle data = new Bundle();
						data.putString("value", "请求结果");
						data.putInt("total_number", result_total_number);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0, itemObjs));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Loads a remote config and overwrites App.uids, App.goods and App.bads on this worker thread.
	 * No handler is involved, so callers cannot tell when the update lands, and until then other
	 * threads read the old arrays.
	 */
	public static void setAppUids() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeiboParameters wp = new WeiboParameters();
					wp.put("source", Constants.APP_KEY);
					try {
						JSONObject json = HttpRequestUtil.request2(
								"http://config.example/json/locationUids.json", wp, HTTP_GET);
						if (json != null) {
							// 解析返回结果
							String uids = json.getString("uids");
							
							// An empty uids string falls back to a built-in list of six ids, so
							// App.uids is never set to an empty array here.
							if(uids==null||"".equals(uids)){
								uids="1915439783,1009207573,1774795985,1798826482,1845233201,1748187647";
								// split(",") turns "a,b" into {"a","b"}.
								App.uids=uids.split(",");
							}else{
								App.uids=uids.split(",");
							}
							// A missing "goods" key throws here, leaving both App.goods and
							// App.bads unchanged even though uids was already replaced.
							String goods = json.getString("goods");
							String bads = json.getString("bads");
							// empty lists keep the current values
							if(goods!=null&&!"".equals(goods)){
								App.goods=goods.split(",");
							}
							
							if(bads!=null&&!"".equals(bads)){
								App.bads=bads.split(",");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

}

/*
 * Takes a request's JSON result; UtilTools checks it for null first.
 */
package com.norrodor.uitl;

import org.json.JSONObject;

public interface IRequestCallBack {

	void callback(JSONObject json);
}

/*
 * Empty subclass that takes all its behaviour from Umeng's WXCallbackActivity.
 */
package com.norrodor.doumeizi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}

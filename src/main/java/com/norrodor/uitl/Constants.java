/*
 * Shared constants: the Weibo OAuth app key, redirect page and requested scopes, plus the local
 * database name and version.
 */
package com.norrodor.uitl;

public interface Constants {

    /**
     * 微博应用的 APP_KEY
     */
	String APP_KEY = "YOUR_APP_KEY";

    /**
     * 微博授权回调页
     */
    String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	/**
     * OAuth2.0 授权的 Scope，多个权限用逗号分隔。
     */
	String SCOPE = 
			"email," + "statuses_to_me_read," + "follow_app_official_microblog";


	/**
	 * 数据库名称
	 */
	String DBNAME = "ELF_DB";
	/**
	 * 数据库版本号
	 */
	int DBVERSION = 1;
}

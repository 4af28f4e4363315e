package com.norrodor.doumeizi.model;

/**
 * The signed-in user, as the users/show reply gives it.
 */
public class WeiboUser {
	public long id;
	public String idstr;
	public String screen_name;
	public String name;
	public String location;
	public String description;
	public String gender;
	public String profile_image_url;
	public String avatar_large;
	public int followers_count;
	public int friends_count;
	public int statuses_count;
}

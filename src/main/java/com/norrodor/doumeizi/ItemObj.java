package com.norrodor.doumeizi;

/**
 * One picture of a list: its address, the big picture's address, its caption and its like count.
 */
public class ItemObj {
	public String url;
	public String big_url;
	public String caption_render;
	public String liked;
}

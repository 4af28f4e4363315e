package com.norrodor.uitl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the pictures of a gallery page.
 */
public class PickDouMeizi {
	private static final Pattern IMG_SRC = Pattern
			.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * @return the image addresses of the page at url, as the page writes them; null when the page
	 *         can't be read
	 */
	public static List<String> getSexMeiziImageList(String url) {
		String page = HttpUtility.doRequest(url, null, "GET");
		if (page == null) {
			return null;
		}
		List<String> images = new ArrayList<>();
		Matcher matcher = IMG_SRC.matcher(page);
		while (matcher.find()) {
			images.add(matcher.group(1));
		}
		return images;
	}
}

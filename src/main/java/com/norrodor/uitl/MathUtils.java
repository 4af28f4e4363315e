package com.norrodor.uitl;

import java.util.Random;

public class MathUtils {
	private static final Random RANDOM = new Random();

	/**
	 * @return a random number from min to max, both included
	 */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}

/*
 * Computes the absolute number of calendar days between two millisecond timestamps, reading years
 * and days of year in the default time zone. dateInterval orders the pair so the first is the
 * later one. Within one year it subtracts the days of year; across years it hands off to
 * numerical, which adds year lengths to that difference.
 */
package com.norrodor.uitl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonUtils {
	
	/**
	 *  取得两个日期相差的日子
	 * @param date1 日期1 long类型
	 * @param date2 日期2 long类型
	 * @return date1与date2之间相差的日子的绝对值
	 */
	public static int dateInterval(long date1, long date2) {
		// Arithmetic swap so date1 holds the later instant and the result is never negative.
		if (date2 > date1) {
			date1 = date1 + date2;
			date2 = date1 - date2;
			date1 = date1 - date2;
		}
		Calendar calst = Calendar.getInstance();
		calst.setTimeInMillis(date1);
		Calendar caled = Calendar.getInstance();
		caled.setTimeInMillis(date2);
		int date1_YEAR = calst.get(Calendar.YEAR);
		int date2_YEAR = caled.get(Calendar.YEAR);
		// 得到年的天数
		int date1_DAY = calst.get(Calendar.DAY_OF_YEAR);
		int date2_DAY = caled.get(Calendar.DAY_OF_YEAR);

		int dayInterval = 0;
		if (date1_YEAR - date2_YEAR > 0) {
			dayInterval = numerical(dayInterval, date1_DAY, date2_DAY,
					date1_YEAR, date2_YEAR, caled);
		} else {
			dayInterval = date1_DAY - date2_DAY;
		}
		return dayInterval;
	}

	public static int numerical(int dayInterval, int date1_DAY, int date2_DAY,
			int date1_YEAR, int date2_YEAR, Calendar caled) {
		// The incoming dayInterval is overwritten. Example with two 365-day years: day 10 of the
		// later year minus day 300 of the earlier gives -290, and the single loop pass adds 365,
		// giving 75.
		dayInterval = date1_DAY - date2_DAY;
		int intervalYear = date1_YEAR - date2_YEAR;
		int maxDays = 0;

		List<Integer> maxList = new ArrayList<>();
		// 是否是闰年 366
		if (caled.getActualMaximum(Calendar.DAY_OF_YEAR) == 366) {
			System.out.println(caled.getActualMaximum(Calendar.DAY_OF_YEAR));
			// A 366-day starting year adds one day here.
			dayInterval += 1;
		}
		// Each pass moves caled forward one year, so the last pass lands on date1's year. Non-leap
		// lengths are added at once, while 366-day lengths are kept in maxList and added after the
		// loop. One day is taken back if the final year has 366 days.
		for (int i = 0; i < intervalYear; i++) {
			caled.set(Calendar.YEAR, caled.get(Calendar.YEAR) + 1);
			maxDays = caled.getActualMaximum(Calendar.DAY_OF_YEAR);

			if (maxDays != 366) {
				dayInterval += maxDays;
			} else {
				maxList.add(maxDays);
			}
			if (i == intervalYear - 1 && maxDays == 366) {
				dayInterval -= 1;
			}
		}
		for (int i = 0; i < maxList.size(); i++) {
			if (maxList.size() >= 1) {
				dayInterval += maxList.get(i);
			}
		}
		return dayInterval;

	}
}

/*
 * Formats timestamp strings given in Unix seconds: two fixed date patterns in UTC, and a relative
 * label measured from the current time. getTextISO parses "yyyy-MM-dd HH:mm:ss" text in the
 * device's default time zone.
 */
package com.zenrerio.boards.ie.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

	private static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		// The result is date2 minus date1. TimeUnit.convert truncates, so a gap of 47 hours 59
		// minutes counts as 47 hours.
		long diffInMillies = date2.getTime() - date1.getTime();
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}

	public static String getDateYM(String timestamp) {
		// Seconds are scaled to milliseconds. A timestamp that is not a number makes parseLong
		// throw NumberFormatException.
		Date date = new Date(Long.parseLong(timestamp) * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("y-MM");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	public static String getDateYMD(String timestamp) {
		Date date = new Date(Long.parseLong(timestamp) * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-y");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	public static String getTextTimestamp(String timestamp) {
		String postFix = "";
		// A null, empty or literal "null" timestamp yields an empty label.
		if (timestamp == null || timestamp.isEmpty() || timestamp.equalsIgnoreCase("null")) {
			postFix = "";
		} else {

			Date postDate = new Date(Long.valueOf(timestamp) * 1000L);
			Date now = new Date();
			// The calendar uses the default time zone, so zeroing the time fields gives local
			// midnight today.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date midNight = calendar.getTime();

			// The age in whole hours. A post in the future gives a negative value and takes the
			// under-24 branch.
			long stampDiff = DateUtils.getDateDiff(postDate, now, TimeUnit.HOURS);

			if (stampDiff < 24) {
				DateFormat sdf = new SimpleDateFormat("HH:mm");
				// A post made since local midnight is "Today"; an earlier one under 24 hours old
				// is "Yesterday". At 10:30 a post 8 hours old is "Today" and one 12 hours old
				// "Yesterday".
				if (!postDate.before(midNight)) {
					postFix = " Today " + sdf.format(postDate);
				} else {
					postFix = " Yesterday";
				}
			} else if (stampDiff >= 24 && stampDiff < 48) {
				postFix = " Yesterday";
			} else if (stampDiff >= 48 && stampDiff < 168) {
				// Integer division: 100 hours gives "4 days ago". Unlike the Today and Yesterday
				// labels, this one has no leading space.
				postFix = (stampDiff / 24) + " days ago";
			} else if (stampDiff >= 168 && stampDiff < 336) {
				// 168 hours make one week, so 200 hours gives "1 week ago".
				postFix = (stampDiff / 168) + " week ago";
			} else if (stampDiff >= 336 && stampDiff < 720) {
				postFix = (stampDiff / 168) + " weeks ago";
			} else if (stampDiff >= 720 && stampDiff < 1440) {
				// A month counts as 720 hours (30 days) and a year as 8760 hours (365 days). For
				// example, 2000 hours gives "2 months ago".
				postFix = (stampDiff / 720) + " month ago";
			} else if (stampDiff >= 1440 && stampDiff < 8760) {
				postFix = (stampDiff / 720) + " months ago";
			} else if (stampDiff >= 8760 && stampDiff < 17520) {
				postFix = (stampDiff / 8760) + " year ago";
			} else {
				postFix = (stampDiff / 8760) + " years ago";
			}

		}
		return postFix;
	}

	public static Date getTextISO(String input) throws ParseException {
		// Throws ParseException when the input does not match the pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.parse(input);
	}

}

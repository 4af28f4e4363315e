/*
 * Checks date arithmetic, the cache file path, the device UUID and token storage under
 * Robolectric's shadows. The expected day counts come from java.time, and dateInterval must match
 * them with its two arguments in either order. The UUID check pins one value for fixed device ids
 * and then changes a single id.
 */
package com.norrodor.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norrodor.doumeizi.StubbedRunner;
import com.sina.weibo.sdk.a.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/** The helpers: days between dates, the cache file, the device's UUID and the token keeper. */
@RunWith(StubbedRunner.class)
public class UtilsTest {
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Each date is placed at 13:00 local time rather than midnight, so an hour's daylight-saving
	 * shift cannot move an instant into another day.
	 */
	private static long millis(String date) {
		return LocalDate.parse(date).atTime(13, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void dateIntervalCountsDaysWithinAndAcrossYearsAndLeapYearsEitherWay() {
		// The pairs cross year ends and leap days. For example, 2023-12-31 to 2024-01-01 is 1 day,
		// and 2023-06-01 to 2024-06-01 is 366 days because it spans 29 Feb 2024.
		String[][] pairs = { { "2023-01-01", "2023-03-01" }, { "2023-12-31", "2024-01-01" },
				{ "2024-12-31", "2025-01-01" }, { "2023-06-01", "2024-06-01" }, { "2024-06-01", "2025-06-01" },
				{ "2019-02-28", "2024-12-31" }, { "2020-03-01", "2023-02-28" } };
		for (String[] pair : pairs) {
			long expected = ChronoUnit.DAYS.between(LocalDate.parse(pair[0]), LocalDate.parse(pair[1]));
			// The later date is passed first here and second on the next line; both orders must
			// give the same non-negative count.
			assertEquals(pair[0] + " " + pair[1], expected, CommonUtils.dateInterval(millis(pair[1]), millis(pair[0])));
			assertEquals(expected, CommonUtils.dateInterval(millis(pair[0]), millis(pair[1])));
		}
	}

	@Test
	public void cacheFileIsNamedAfterTheUrlInsideTheStoragesTempFolderAndNullWhenUnmounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = FileUtil.getCacheFile("http://h.example/a/b.png");
		// The expected file is the URL's last segment, b.png, under temp in the canonical external
		// storage directory.
		assertEquals(new File(Environment.getExternalStorageDirectory().getCanonicalFile(), "temp/b.png"), file);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Once storage is reported as removed, no file is given.
		assertNull(FileUtil.getCacheFile("http://h.example/a/b.png"));
	}

	@Test
	public void deviceUuidComesFromTheDeviceIdsAndStaysTheSameForThem() {
		// The phone-state permission is granted before the telephony ids are set and read.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("imei");
		shadowOf(phone).setSimSerialNumber("8986001234");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
		// The expected value is fixed for these three inputs. A repeated call must return it
		// again, and changing only the device id must change it.
		String uuid = "00000000-0001-793c-0031-60c8a9c3d4c1";
		assertEquals(uuid, DeviceUtil.getDeviceUUID(context));
		assertEquals(uuid, DeviceUtil.getDeviceUUID(context));
		shadowOf(phone).setDeviceId("other");
		assertNotEquals(uuid, DeviceUtil.getDeviceUUID(context));
	}

	@Test
	public void tokenKeeperGivesBackWhatWasWrittenAndNullBefore() {
		// No token is read back before one is written.
		assertNull(AccessTokenKeeper.readAccessToken(context));
		AccessTokenKeeper.writeAccessToken(context, new a_2("t", 5));
		// The value d() returns must equal the first argument that was written, and the expiry
		// must come back as 5.
		assertEquals("t", AccessTokenKeeper.readAccessToken(context).d());
		assertEquals(5, AccessTokenKeeper.readAccessToken(context).getExpiresTime());
	}
}

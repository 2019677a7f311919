package com.renvolix.irrigation_dataentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class StartAndLoginTest extends AppTestSupport {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(CommonUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static String afterSplash() {
		SplashActivity splash = start(SplashActivity.class);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		destroy(splash);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensLoginUntilLoggedInThenDashboard() {
		assertEquals(LoginActivity.class.getName(), afterSplash());
		prefs().edit().putString("LOGGEDIN", "yes").commit();
		assertEquals(DashBoardActivity.class.getName(), afterSplash());
	}

	@Test
	public void loginStoresTheTokenAndOpensTheDashboard() throws Exception {
		LoginActivity login = logIn("fieldstaff", "monsoon");

		assertFalse(prefs().getString("TOKEN", "").isEmpty());
		assertEquals("yes", prefs().getString("LOGGEDIN", ""));
		assertEquals(DashBoardActivity.class, next(login).getClass());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = logIn("fieldstaff", "drought");

		assertEquals("Failed!", dialogTitle());
		assertEquals("\nReason: Invalid user name or password", dialogMessage());
		assertEquals("", prefs().getString("LOGGEDIN", ""));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void eachDashboardButtonOpensItsScreen() throws Exception {
		logIn("fieldstaff", "monsoon");
		int[] buttons = { R.id.dashBoardRainGaugeBtnID, R.id.dashBoardRiverGaugeBtnID,
				R.id.dashBoardReservoirLevelBtnID, R.id.dashBoardBarrageLevelBtnID };
		Class<?>[] screens = { RainGaugeActivity.class, RiverGaugeActivity.class,
				ReservoirLevelActivity.class, BarrageLevelActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Activity screen = openFromDashboard(buttons[i]);
			assertEquals(screens[i], screen.getClass());
		}
	}
}

package com.renvolix.irrigation_dataentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class DataScreensTest extends AppTestSupport {

	/** What a test needs to know of one data screen: its views and its stations. */
	static class Screen {
		final int button, list, date, submit, back, time, name, rows;
		final String firstStation;
		final int[] readings;

		Screen(int button, int list, int date, int submit, int back, int time, int name,
				String firstStation, int rows, int... readings) {
			this.button = button;
			this.list = list;
			this.date = date;
			this.submit = submit;
			this.back = back;
			this.time = time;
			this.name = name;
			this.firstStation = firstStation;
			this.rows = rows;
			this.readings = readings;
		}
	}

	static final Screen RAIN = new Screen(R.id.dashBoardRainGaugeBtnID,
			R.id.rainGuageDetailsListViewID, R.id.rainGaugeSelectDateEditTextID,
			R.id.rainGaugeSubmitBtnID, R.id.rainGaugetopbarbackImageViewID,
			R.id.customlayout_rainGauge_Time_EditTextID,
			R.id.customlayout_rain_gauge_SubBasin_TextViewID, "Hill Camp", 3,
			R.id.customLayout_rainGauge_RainfallLast24Hrs_EditTextID,
			R.id.customLayout_rainGauge_RainfallCumulative_EditTextID);
	static final Screen RIVER = new Screen(R.id.dashBoardRiverGaugeBtnID,
			R.id.riverGuageDetailsListViewID, R.id.riverGaugeSelectDateEditTextID,
			R.id.riverGaugeSubmitBtnID, R.id.riverGaugetopbarbackImageViewID,
			R.id.customlayout_riverGauge_Time_EditTextID,
			R.id.customlayout_river_gauge_SubBasin_TextViewID, "Old Bridge", 2,
			R.id.customLayout_riverGauge_GaugeLevel_EditTextID);
	static final Screen RESERVOIR = new Screen(R.id.dashBoardReservoirLevelBtnID,
			R.id.reservoirGuageDetailsListViewID, R.id.reservoirGaugeSelectDateEditTextID,
			R.id.reservoirGaugeSubmitBtnID, R.id.reservoirGaugetopbarbackImageViewID,
			R.id.customlayout_reservoirGauge_AtTime_EditTextID,
			R.id.customlayout_reservoir_gauge_DamName_TextViewID, "Green Valley Dam", 2,
			R.id.customLayout_reservoirGauge_Water_Release_EditTextID,
			R.id.customLayout_reservoirGauge_Water_INFLOW_EditTextID,
			R.id.customLayout_reservoirGauge_Remarks_EditTextID);
	static final Screen BARRAGE = new Screen(R.id.dashBoardBarrageLevelBtnID,
			R.id.reservoirGuageDetailsListViewID, R.id.reservoirGaugeSelectDateEditTextID,
			R.id.reservoirGaugeSubmitBtnID, R.id.reservoirGaugetopbarbackImageViewID,
			R.id.customlayout_reservoirGauge_AtTime_EditTextID,
			R.id.customlayout_reservoir_gauge_DamName_TextViewID, "North Weir", 2,
			R.id.customLayout_reservoirGauge_Water_Release_EditTextID,
			R.id.customLayout_reservoirGauge_Water_INFLOW_EditTextID);
	static final Screen[] SCREENS = { RAIN, RIVER, RESERVOIR, BARRAGE };

	static View field(ListView list, int row, int id) {
		return list.getChildAt(row).findViewById(id);
	}

	static String reading(int row, int field) {
		return (row + 1) + "." + (field + 1);
	}

	/** Types readings into the first two rows and picks a time on every row. */
	static void enterReadings(Screen s, ListView list) {
		for (int row = 0; row < s.rows; row++) {
			for (int f = 0; row < 2 && f < s.readings.length; f++) {
				type(field(list, row, s.readings[f]), reading(row, f));
			}
			pickTime(field(list, row, s.time), 6 + row, 5);
		}
	}

	static void submitWithSuccess(Activity screen, Screen s) {
		click(screen.findViewById(s.submit));
		assertEquals("Success", dialogTitle());
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
	}

	/**
	 * After a real login: opens the screen from the dashboard, checks that it lists the stations,
	 * enters readings, picks today's date, submits, and returns the list of the screen opened anew,
	 * having checked that it shows the saved readings again.
	 */
	private ListView saveAndReopen(Screen s, Consumer<ListView> beforeSubmit) throws Exception {
		logIn("fieldstaff", "monsoon");
		Activity screen = openFromDashboard(s.button);
		ListView list = screen.findViewById(s.list);
		assertEquals(s.rows, list.getChildCount());
		assertEquals(s.firstStation, text(field(list, 0, s.name)));
		enterReadings(s, list);
		beforeSubmit.accept(list);
		LocalDate today = LocalDate.now();
		pickDate(screen.findViewById(s.date), today);
		assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear(),
				text(screen.findViewById(s.date)));
		submitWithSuccess(screen, s);

		ListView again = openFromDashboard(s.button).findViewById(s.list);
		for (int row = 0; row < 2; row++) {
			for (int f = 0; f < s.readings.length; f++) {
				assertEquals(reading(row, f), text(field(again, row, s.readings[f])));
			}
			assertEquals("0" + (6 + row) + ":05:00", text(field(again, row, s.time)));
		}
		return again;
	}

	@Test
	public void rainGaugeReadingsAreSavedAndShownAgain() throws Exception {
		saveAndReopen(RAIN, list -> { });
	}

	@Test
	public void riverGaugeReadingsAndPickedTendencyAreSavedAndShownAgain() throws Exception {
		ListView again = saveAndReopen(RIVER, list -> ((Spinner) field(list, 0,
				R.id.customlayout_river_gauge_SpinnerID)).setSelection(1));

		Spinner tendency = (Spinner) field(again, 0, R.id.customlayout_river_gauge_SpinnerID);
		assertEquals("Falling", tendency.getSelectedItem());
	}

	@Test
	public void reservoirLevelReadingsAreSavedAndShownAgain() throws Exception {
		saveAndReopen(RESERVOIR, list -> { });
	}

	@Test
	public void barrageLevelReadingsAreSavedAndShownAgain() throws Exception {
		saveAndReopen(BARRAGE, list -> { });
	}

	@Test
	public void withoutNetworkNothingIsSentAndBackClosesTheScreen() throws Exception {
		logIn("fieldstaff", "monsoon");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Screen s : SCREENS) {
			int dialogs = ShadowDialog.getShownDialogs().size();
			Activity screen = openFromDashboard(s.button);

			assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			click(screen.findViewById(s.back));
			assertTrue(screen.isFinishing());
			destroy(screen);
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}

	@Test
	public void aSaveWhoseReplyIsNotTheServersFailsOnEveryScreen() throws Exception {
		HttpServer portal = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		portal.createContext("/", exchange -> {
			byte[] page = "<html>Sign in to this network</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		portal.start();
		String server = Constants.BASE_URL;
		logIn("fieldstaff", "monsoon");
		for (Screen s : SCREENS) {
			Activity screen = openFromDashboard(s.button);
			enterReadings(s, (ListView) screen.findViewById(s.list));
			Constants.BASE_URL = "http://localhost:" + portal.getAddress().getPort() + "/api/";
			click(screen.findViewById(s.submit));
			Constants.BASE_URL = server;

			assertEquals("Failed!", dialogTitle());
			assertEquals("\nReason: No valid reply from the server", dialogMessage());
		}
		portal.stop(0);
	}

	@Test
	public void aTendencySpelledOtherwiseByAnotherClientStillShowsEveryRiverRow() throws Exception {
		RestFullClient login = new RestFullClient(Constants.BASE_URL + Constants.LOGIN_RELATIVE_URI);
		login.AddParam("username", "supervisor");
		login.AddParam("password", "barrage42");
		login.Execute(1);
		RestFullClient save = new RestFullClient(
				Constants.BASE_URL + Constants.RIVER_GAUGE_DATA_ENTRY_RELATIVE_URI);
		save.AddParam("token", login.jObj.getString("token"));
		save.AddParam("river_stion_id", "[21, 22]");
		save.AddParam("gaugelevel", "[30.1, 31.2]");
		save.AddParam("tendency", "[rising, Steady]");
		save.AddParam("rectime", "[\"08:00:00\", \"08:00:00\"]");
		save.AddParam("entry_date", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/M/d")));
		save.Execute(1);
		assertEquals(200, save.responseCode);

		logIn("fieldstaff", "monsoon");
		ListView list = openFromDashboard(RIVER.button).findViewById(RIVER.list);
		assertEquals(2, list.getChildCount());
		assertEquals("31.2", text(field(list, 1, RIVER.readings[0])));
		assertEquals("Steady",
				((Spinner) field(list, 1, R.id.customlayout_river_gauge_SpinnerID)).getSelectedItem());
	}

	@Test
	public void refusedTokenShowsTheServersMessageOnLoadAndSave() throws Exception {
		logIn("fieldstaff", "monsoon");
		Activity screen = openFromDashboard(RAIN.button);
		enterReadings(RAIN, (ListView) screen.findViewById(RAIN.list));
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(CommonUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("TOKEN", "stale").commit();
		click(screen.findViewById(RAIN.submit));
		assertEquals("Failed!", dialogTitle());
		assertEquals("\nReason: Invalid or expired token, please log in again", dialogMessage());

		for (Screen s : SCREENS) {
			openFromDashboard(s.button);
			assertEquals("Failed!", dialogTitle());
			assertEquals("\nReason: Invalid or expired token, please log in again",
					dialogMessage());
		}
	}

	@Test
	public void aRowWithoutTimeBlocksSubmitOnRainAndRiver() throws Exception {
		logIn("fieldstaff", "monsoon");
		for (Screen s : new Screen[] { RAIN, RIVER }) {
			Activity screen = openFromDashboard(s.button);
			pickTime(field((ListView) screen.findViewById(s.list), 0, s.time), 7, 30);
			int dialogs = ShadowDialog.getShownDialogs().size();

			click(screen.findViewById(s.submit));
			assertEquals("All 'Record Time' fields are Mandatory!", ShadowToast.getTextOfLatestToast());
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void thePickedDateIsTheEntryDateSent() throws Exception {
		logIn("fieldstaff", "monsoon");
		Activity screen = openFromDashboard(RIVER.button);
		enterReadings(RIVER, (ListView) screen.findViewById(RIVER.list));
		pickDate(screen.findViewById(RIVER.date), LocalDate.now().minusDays(1));
		submitWithSuccess(screen, RIVER);

		ListView today = openFromDashboard(RIVER.button).findViewById(RIVER.list);
		assertEquals("", text(field(today, 0, RIVER.readings[0])));
		assertEquals("", text(field(today, 0, RIVER.time)));
	}
}

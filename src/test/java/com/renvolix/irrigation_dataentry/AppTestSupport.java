package com.renvolix.irrigation_dataentry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.IrrigationServer;

/**
 * Runs the server's stand-in on a free port for each test and drives the app's screens as a user
 * would, following the intents the app itself starts. The tall screen lets every row show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AppTestSupport {

	private HttpServer server;
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		server = IrrigationServer.start(0);
		Constants.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/api/";
	}

	@After
	public void stopServer() {
		server.stop(0);
		controllers.clear();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return started(Robolectric.buildActivity(screen));
	}

	/** Opens the activity that the given one started last, and waits for its reply. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return started(Robolectric.buildActivity(screen, intent));
	}

	private static <T extends Activity> T started(ActivityController<T> controller) {
		T activity = controller.setup().get();
		controllers.put(activity, controller);
		awaitReply();
		return activity;
	}

	/** Ends a finishing activity as Android does: pauses, stops and destroys it. */
	static void destroy(Activity activity) {
		controllers.get(activity).pause().stop().destroy();
	}

	/** Lets the main thread run until no progress dialog shows, that is the server has replied. */
	static void awaitReply() {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof ProgressDialog && dialog.isShowing())) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no reply from the server's stand-in");
	}

	static LoginActivity logIn(String user, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login.findViewById(R.id.loginUserNameEditTextID), user);
		type(login.findViewById(R.id.loginPasswordEditTextID), password);
		click(login.findViewById(R.id.loginBtnID));
		return login;
	}

	static Activity openFromDashboard(int button) throws Exception {
		DashBoardActivity dashboard = start(DashBoardActivity.class);
		click(dashboard.findViewById(button));
		return next(dashboard);
	}

	static void click(View view) {
		view.performClick();
		awaitReply();
	}

	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static void pickTime(View timeField, int hour, int minute) {
		timeField.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickDate(View dateField, LocalDate date) {
		dateField.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogTitle() {
		return text(ShadowDialog.getLatestDialog()
				.findViewById(android.support.v7.appcompat.R.id.alertTitle));
	}

	static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
	}

	static void pressDialogButton(int which) {
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

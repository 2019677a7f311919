package com.renvolix.irrigation_dataentry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

	private EditText loginUserNameEditTextID;
	private EditText loginPasswordEditTextID;
	private Button loginBtnID;

	// SharedPreferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private String TOKEN = "";

	private RestFullClient client;
	private ProgressDialog progressDialog;

	private String TAG_STATUS = "status";
	private String TAG_MESSAGE = "message";
	private String TAG_TOKEN = "token";
	private String STATUS = "";
	private String MESSAGE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initAllViews();

		loginBtnID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isInternelAvailable(LoginActivity.this)) {
					requestLogin();
				} else {
					Toast.makeText(LoginActivity.this,
							"No internet connection!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initAllViews() {
		prefs = getSharedPreferences(CommonUtils.PREFERENCE_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		loginUserNameEditTextID = (EditText) findViewById(R.id.loginUserNameEditTextID);
		loginPasswordEditTextID = (EditText) findViewById(R.id.loginPasswordEditTextID);
		loginBtnID = (Button) findViewById(R.id.loginBtnID);

		progressDialog = new ProgressDialog(this);
	}

	private void requestLogin() {

		// Showing Progress Dialog
		progressDialog.setMessage("Logging in... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();

		client = new RestFullClient(Constants.BASE_URL
				+ Constants.LOGIN_RELATIVE_URI);
		client.AddParam("username", loginUserNameEditTextID.getText().toString());
		client.AddParam("password", loginPasswordEditTextID.getText().toString());

		// Network call on thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					client.Execute(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				receiveDataForServerResponse(client.jObj);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void receiveDataForServerResponse(JSONObject jobj) {
		// A reply that can't be read leaves these, not the values of an earlier try.
		STATUS = "false";
		MESSAGE = "No valid reply from the server";
		try {
			// Error replies carry status and message too, for the failure dialog.
			STATUS = jobj.getString(TAG_STATUS);
			MESSAGE = jobj.getString(TAG_MESSAGE);
			if (client.responseCode == 200 && STATUS.equalsIgnoreCase("true")) {
				TOKEN = jobj.getString(TAG_TOKEN);
			}
		} catch (Exception e) {

		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (client.responseCode == 200 && STATUS.equalsIgnoreCase("true")) {
				prefsEditor.putString("TOKEN", TOKEN);
				prefsEditor.putString("LOGGEDIN", "yes");
				prefsEditor.commit();

				Intent i = new Intent(LoginActivity.this, DashBoardActivity.class);
				finish();
				startActivity(i);
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			} else {
				showFailureDialog();
			}
		}
	};

	private void showFailureDialog() {

		AlertDialog.Builder aldb = new AlertDialog.Builder(LoginActivity.this);
		aldb.setTitle("Failed!");
		aldb.setMessage("\nReason: " + MESSAGE);

		aldb.setPositiveButton("OK, Got it", null);
		aldb.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.pull_in_right,
				R.anim.push_out_left);
	}
}

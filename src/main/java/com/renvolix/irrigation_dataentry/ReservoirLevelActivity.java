/*
 * Lets a user view and enter daily readings for a set of reservoirs and send them to a server. On
 * start it keeps the screen on, reads a saved token and fetches the reservoir rows on a background
 * thread. The parsed reply fills parallel string lists, one entry per reservoir, and a main-thread
 * Handler then shows them in a ListView through an inner adapter. Text watchers and a time picker
 * write each row's edits straight back into those lists. Submitting turns each list into one
 * request parameter and sends it on another thread, and a second Handler reports the result,
 * stores the renewed token and closes the screen; status and message reach the handlers through
 * shared fields.
 */
package com.renvolix.irrigation_dataentry;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservoirLevelActivity extends AppCompatActivity {

	private EditText reservoirGaugeSelectDateEditTextID;
	private Button reservoirGaugeSubmitBtnID;
	private ListView reservoirGuageDetailsListViewID;
	/**
	 * Full wake lock acquired in onCreate and released in onDestroy, so the screen stays on for
	 * the activity's whole life.
	 */
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog progressDialog;
	private TextView reservoirGuageNoDataTextViewID;
	private DatePickerDialog dpd;
	private Calendar calendar;
	private int year, month, day;
	private TimePickerDialog tpd;
	private int mHour, mMinute;
	private ImageView reservoirGaugetopbarbackImageViewID;

	// RestfulClient
	private RestFullClient client;

	// Preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// Token String
	private String TOKEN = "";

	// Keys for Server Response
	private String TAG_STATUS = "status";
	private String TAG_MESSAGE = "message";
	/**
	 * STATUS and MESSAGE are written by a parser on a worker thread and read by a handler
	 * afterwards; the handler runs only after parsing ends because its message is sent after the
	 * parse call.
	 */
	private String STATUS = "";
	private String MESSAGE = "";

	// Keys for Server Response=> Key Value Pairs for Reservoir Details
	private String TAG_TOKEN = "token";
	private String TAG_JOBJECT_DATA = "data";
	private String TAG_JARRAY_DAMLIST = "reservoir";
	private JSONObject JOBJECT_DATA = null;

	private String TAG_DAM_MST_ID = "reservoir_mst_id";
	private String TAG_DAM_NAME = "reservoir_name";
	private String TAG_CONSERVATION_LEVEL = "conservation_level";

	// Global Lists for holding the Reservoir Data
	private List<String> dam_mst_idList = null;
	private List<String> dam_nameList = null;
	private List<String> conservation_levelList = null;

	/**
	 * Parallel lists indexed by row: entry i of every list belongs to the reservoir at position i
	 * of dam_mst_idList. Blank or absent values are kept as the text null, which the submit step
	 * sends as a bare null.
	 */
	private List<String> targetMaxFloodLevel_List = null;
	private List<String> targetReservoirLevel_List = null;
	private List<String> targetINFLOW_List = null;
	/**
	 * Time entries are wrapped in double quotes for sending, while targetTime_List_show holds the
	 * same time unquoted for display.
	 */
	private List<String> targetTime_List = null;
	private List<String> targetTime_List_show = null;
	private List<String> targetOutflow_List = null;

	private String date = null;
	/**
	 * Date in year/month/day form without zero padding, sent as entry_date; it starts as today and
	 * changes only when a date is picked.
	 */
	private String dateSentToServer = "";

	/**
	 * Row whose time field was tapped last; read by SetTime when it is built.
	 */
	private int timeposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservoir_level);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.reservoir_gauge_topbar_title);
		// The wake lock tag is only a label for the lock and has no effect on behaviour.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"IrrigationDataEntry-DoNotDimScreen");
		mWakeLock.acquire();

		// Must run before the token read below, since it creates prefs and all the lists the fetch
		// fills.
		initAllViews();

		// Empty if no token was ever saved; it is then sent as the empty string.
		TOKEN = prefs.getString("TOKEN", "");

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		reservoirGaugeSelectDateEditTextID.setText("");

		// Calendar.MONTH counts from 0, hence the +1; the date listener below applies the same
		// shift.
		dateSentToServer = year + "/" + (month + 1) + "/" + day;

		// Without a connection nothing is fetched and the row lists stay empty.
		if (CommonUtils.isInternelAvailable(this)) {
			requestReservoirLevelDetails();
		} else {
			Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT)
					.show();
		}
		// The listener reads dpd only when tapped, by which time the dialog built below exists.
		reservoirGaugeSelectDateEditTextID
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dpd.show();
					}
				});

		// The picker opens at today's date. It shows the choice as day/month/year but keeps
		// year/month/day for the server.
		dpd = new DatePickerDialog(this,

				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						reservoirGaugeSelectDateEditTextID
								.setText(dayOfMonth + "/" + (monthOfYear + 1)
										+ "/" + year);
						dateSentToServer = year + "/" + (monthOfYear + 1) + "/"
								+ dayOfMonth;

					}
				}, year, month, day);

		reservoirGaugeSubmitBtnID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (targetTime_List.contains("null")) {
					Toast.makeText(ReservoirLevelActivity.this,
							"All 'Record Time' fields are Mandatory!",
							Toast.LENGTH_LONG).show();
				} else {
					saveRecordIntoServer();
				}
			}
		});
		reservoirGaugetopbarbackImageViewID
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						onBackPressed();

					}
				});

	}

	private void initAllViews() {

		// Private preferences under CommonUtils.PREFERENCE_NAME; the editor is kept for the later
		// token writes.
		prefs = getSharedPreferences(CommonUtils.PREFERENCE_NAME,
				MODE_PRIVATE);
		prefsEditor = prefs.edit();

		reservoirGaugeSelectDateEditTextID = (EditText) findViewById(R.id.reservoirGaugeSelectDateEditTextID);
		reservoirGaugeSubmitBtnID = (Button) findViewById(R.id.reservoirGaugeSubmitBtnID);
		reservoirGuageDetailsListViewID = (ListView) findViewById(R.id.reservoirGuageDetailsListViewID);
		reservoirGuageNoDataTextViewID = (TextView) findViewById(R.id.reservoirGuageNoDataTextViewID);
		reservoirGaugetopbarbackImageViewID = (ImageView) findViewById(R.id.reservoirGaugetopbarbackImageViewID);

		// These lists are created once here and afterwards only cleared and refilled, never
		// replaced, so the adapter and watchers keep working on the same objects.
		dam_mst_idList = new ArrayList<String>(0);
		dam_nameList = new ArrayList<String>(0);
		conservation_levelList = new ArrayList<String>(0);

		targetMaxFloodLevel_List = new ArrayList<String>(0);
		targetReservoirLevel_List = new ArrayList<String>(0);
		targetINFLOW_List = new ArrayList<String>(0);
		targetTime_List = new ArrayList<String>(0);
		targetTime_List_show = new ArrayList<String>(0);
		targetOutflow_List = new ArrayList<String>(0);

		// One dialog serves both the fetch and the submit; each sets its own message before
		// showing it.
		progressDialog = new ProgressDialog(this);

	}

	private void saveRecordIntoServer() {

		// Progress Dialog
		progressDialog.setMessage("Saving Records... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Each submit builds a new client and stores it in the shared field whose response code
		// handler1 reads.
		client = new RestFullClient(Constants.BASE_URL
				+ Constants.RESERVOIR_LEVEL_DATA_ENTRY_RELATIVE_URI);

		// Reads the token from preferences, where a successful fetch stored the renewed one.
		client.AddParam("token", prefs.getString("TOKEN", ""));

		// Each list is sent in its toString form: ids 3 and 7 give [3, 7], a blank level gives
		// [101.5, null], and times give ["08:00:00", "09:30:00"], so every parameter carries one
		// element per row in the same order.
		client.AddParam("reservoir_id", dam_mst_idList.toString());
		System.out.println("reservoir_id: " + dam_mst_idList.toString());

		client.AddParam("reservoir_level",
				targetReservoirLevel_List.toString());
		System.out.println("reservoir_level: "
				+ targetReservoirLevel_List.toString());

		client.AddParam("inflow", targetINFLOW_List.toString());
		System.out.println("inflow: " + targetINFLOW_List.toString());

		client.AddParam("outflow", targetOutflow_List.toString());
		System.out.println("outflow: " + targetOutflow_List.toString());

		client.AddParam("rectime", targetTime_List.toString());
		System.out.println("rectime: " + targetTime_List.toString());

		client.AddParam("entry_date", dateSentToServer.toString());
		System.out.println("entry_date: " + dateSentToServer.toString());

		// The request and the parsing both run on this worker; only the empty message moves
		// control back to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					client.Execute(1);
				} catch (Exception e) {
					// A failed request still falls through to parsing. If jObj cannot be read, the
					// exception is swallowed there and STATUS and MESSAGE keep the no-reply values.
					e.printStackTrace();
				}

				receiveDataForServerResponse1(client.jObj);
				handler1.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			// A 200 reply whose status is neither true nor false only dismisses the progress
			// dialog.
			if (client.responseCode == 200) {

				if (STATUS.equalsIgnoreCase("true")) {
					Toast.makeText(ReservoirLevelActivity.this,
							"Record Inserted Successfully!", Toast.LENGTH_SHORT)
							.show();

					// updating the new token again
					prefsEditor.putString("TOKEN", TOKEN);
					prefsEditor.commit();

					// The success dialog finishes the activity when its button is pressed.
					showCustomDialog();
				}
				if (STATUS.equalsIgnoreCase("false")) {
					showFailureDialog();
				}
			}
			// For a non-200 reply MESSAGE holds the server's message or the no-reply default, and
			// it appears in both the toast and the dialog.
			if (client.responseCode != 200) {
				Toast.makeText(ReservoirLevelActivity.this, MESSAGE,
						Toast.LENGTH_SHORT).show();
				showFailureDialog();
			}
		}

	};

	/**
	 * Parses the submit reply on the worker thread: status and message for any code, and on
	 * success the new token and the data object. A missing key ends parsing in the empty catch,
	 * keeping whatever was set by then.
	 */
	private void receiveDataForServerResponse1(JSONObject jobj) {
		// A reply that can't be read leaves these, not the values of an earlier call.
		STATUS = "false";
		MESSAGE = "No valid reply from the server";

		try {
			if (client.responseCode == 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out.println("STATUS: (responseCode==200): " + STATUS);
				System.out.println("MESSAGE: (responseCode==200): " + MESSAGE);

				if (STATUS.equalsIgnoreCase("true")) {
					TOKEN = jobj.getString(TAG_TOKEN);// this is actually the user's
					// Token
					JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);
					System.out
							.println("JOBJECT_DATA: " + JOBJECT_DATA.toString());

					if (JOBJECT_DATA == null) {
						System.out.println("JOBJECT_DATA is Null");
					}

				}
			}

			if (client.responseCode != 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out.println("STATUS: (responseCode!=200): " + STATUS);
				System.out.println("MESSAGE: (responseCode!=200): " + MESSAGE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Non-cancelable, so the only way out is the button, which finishes the activity with the same
	 * slide as back.
	 */
	public void showCustomDialog() {
		AlertDialog.Builder aldb = new AlertDialog.Builder(ReservoirLevelActivity.this);
		aldb.setTitle("Success");
		aldb.setMessage("Record Inserted Successfully");
		aldb.setCancelable(false);
		aldb.setNegativeButton("Ok, Got it",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
											int which) {
						finish();
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

		aldb.show();
	}

	/**
	 * Fetches the reservoir rows for the current token; called from onCreate.
	 */
	private void requestReservoirLevelDetails() {

		// Progress Dialog
		progressDialog.setMessage("Processing... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Replaces the shared client; the handler below reads its response code.
		client = new RestFullClient(Constants.BASE_URL
				+ Constants.RESERVOIR_LEVEL_RELATIVE_URI);
		client.AddParam("token", TOKEN);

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

	/**
	 * Same threading as handler1: runs on the main thread after receiveDataForServerResponse has
	 * filled the lists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (client.responseCode == 200) {
				if (STATUS.equalsIgnoreCase("true")) {
					showReservoirLevelDetails();
				}
				if (STATUS.equalsIgnoreCase("false")) {
					showFailureDialog();
				}
			}

			if (client.responseCode != 200) {
				showFailureDialog();
			}

		}

	}; // ******************* End Of Handler Class

	/**
	 * Parses the fetch reply on the worker thread. On success it saves the new token at once,
	 * shows the server's entry date, then rebuilds every row list from the reservoir array.
	 */
	private void receiveDataForServerResponse(JSONObject jobj) {
		// A reply that can't be read leaves these, not the values of an earlier call.
		STATUS = "false";
		MESSAGE = "No valid reply from the server";

		try {
			if (client.responseCode == 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out.println("STATUS: responseCode==200: " + STATUS);
				System.out.println("MESSAGE: responseCode==200: " + MESSAGE);

				if (STATUS.equalsIgnoreCase("true")) {
					TOKEN = jobj.getString(TAG_TOKEN);// this is actually the user's
					// Token

					// Saving the updated token
					prefsEditor.putString("TOKEN", TOKEN);
					prefsEditor.commit();

					// If data or the reservoir array is missing, the exception is swallowed below
					// with STATUS already true, so the handler still shows the rows left from the
					// previous fill.
					JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);

					System.out
							.println("JOBJECT_DATA: " + JOBJECT_DATA.toString());

					System.out
							.println("JOBJECT_DATA: " + JOBJECT_DATA.toString());

					// optString gives an empty string if entry_date is absent, so the date field
					// is then cleared, not left unchanged. The field is a view, so it is set on the
					// main thread.
					final String datetime = JOBJECT_DATA.optString("entry_date");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							reservoirGaugeSelectDateEditTextID.setText(datetime);
						}
					});

					if (JOBJECT_DATA == null) {
						System.out.println("JOBJECT_DATA is Null");
					}
					JSONArray damJSONArray = JOBJECT_DATA
							.getJSONArray(TAG_JARRAY_DAMLIST);

					System.out
							.println("##########All Reservoir details###################");

					// Cleared only once the array has been read, and all together, so the lists
					// keep equal length.
					dam_mst_idList.clear();
					dam_nameList.clear();
					conservation_levelList.clear();

					targetMaxFloodLevel_List.clear();
					targetReservoirLevel_List.clear();
					targetINFLOW_List.clear();
					targetTime_List.clear();
					targetTime_List_show.clear();
					targetOutflow_List.clear();

					// An empty array leaves every list empty, and the handler then shows the
					// no-data text.
					if (damJSONArray.length() > 0) {
						for (int i = 0; i < damJSONArray.length(); i++) {
							// an entry that fails to parse is skipped
							try {

								JSONObject c = damJSONArray.getJSONObject(i);
								System.out.println("C is : " + c);

								if (c != null) {

									// The three required keys are read before anything is added,
									// so an entry missing one of them adds nothing and the
									// parallel lists stay aligned.
									String dam_mst_id = c
											.getString(TAG_DAM_MST_ID);
									System.out.println("dam_mst_id: " + dam_mst_id);

									String dam_name = c.getString(TAG_DAM_NAME);
									System.out.println("dam_name: " + dam_name);

									String conservation_level = c
											.getString(TAG_CONSERVATION_LEVEL);
									System.out.println("conservation_level: "
											+ conservation_level);

									dam_mst_idList.add(dam_mst_id);
									dam_nameList.add(dam_name);
									conservation_levelList.add(conservation_level);


									// isNull is true both for an absent key and for a JSON null;
									// either way the placeholder text null is stored.
									if (c.isNull("max_flood_level")) {
										targetMaxFloodLevel_List.add("null");

									} else {
										targetMaxFloodLevel_List.add(c
												.getString("max_flood_level"));

									}

									if (c.isNull("reservoir_level")) {
										targetReservoirLevel_List.add("null");

									} else {
										targetReservoirLevel_List.add(c
												.getString("reservoir_level"));

									}

									if (c.isNull("inflow")) {
										targetINFLOW_List.add("null");

									} else {
										targetINFLOW_List.add(c.getString("inflow"));

									}

									// A missing time defaults to 08:00:00, so every row has a time
									// to send.
									if (c.isNull("measure_time")) {
										targetTime_List.add("\"08:00:00\"");
										targetTime_List_show.add("08:00:00");

									} else {
										// The send copy is quoted, e.g. "09:30:00", so it appears
										// as a string in the serialised list; the show copy is
										// plain.
										targetTime_List.add("\""
												+ c.getString("measure_time") + "\"");

										targetTime_List_show.add(c
												.getString("measure_time"));

									}

									if (c.isNull("outflow")) {
										targetOutflow_List.add("null");

									} else {
										targetOutflow_List.add(c
												.getString("outflow"));

									}

								}
							} catch (Exception e) {

							}
						}
					}

					System.out.println("Total dam_mst_idList: "
							+ dam_mst_idList.size());
					System.out.println("Total dam_nameList: "
							+ dam_nameList.size());
					System.out.println("Total conservation_levelList: "
							+ conservation_levelList.size());

					System.out
							.println("##########End Of All Reservoir details###################");
				}
			}

			if (client.responseCode != 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out
						.println("STATUS: responseCode!=200: " + STATUS);
				System.out
						.println("MESSAGE: responseCode!=200: " + MESSAGE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * With no rows the list and submit button are hidden and the no-data text is shown instead.
	 */
	private void showReservoirLevelDetails() {

		if (dam_mst_idList.size() != 0) {

			reservoirGuageDetailsListViewID.setVisibility(View.VISIBLE);
			reservoirGuageNoDataTextViewID.setVisibility(View.GONE);
			reservoirGaugeSubmitBtnID.setVisibility(View.VISIBLE);

			setReservoirLevelDetailtListView();

		}
		if (dam_mst_idList.size() == 0) {
			reservoirGuageDetailsListViewID.setVisibility(View.GONE);
			reservoirGuageNoDataTextViewID.setVisibility(View.VISIBLE);
			reservoirGaugeSubmitBtnID.setVisibility(View.GONE);
		}

	}

	/**
	 * A new adapter each time, so the ListView asks again for the view type count, which depends
	 * on the row count.
	 */
	private void setReservoirLevelDetailtListView() {
		reservoirGuageDetailsListViewID.setAdapter(new CustomAdapterForReservoirDetails(
				this));

	}

	/**
	 * Adapter over the activity's parallel lists; a row's position is its index into each list,
	 * and edits in a row are written straight back into them.
	 */
	public class CustomAdapterForReservoirDetails extends BaseAdapter {
		public Context cntx;

		public CustomAdapterForReservoirDetails(Context context) {
			cntx = context;
		}

		@Override
		public int getCount() {
			// Row count follows dam_mst_idList; the other lists are filled to the same length.
			return dam_mst_idList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row has its own view type because getItemViewType returns the position, so a
		 * recycled row view is only handed back for the same position. With no rows 2 is returned,
		 * since ListView rejects a view type count below 1.
		 */
		@Override
		public int getViewTypeCount() {
			if (getCount() != 0) {
				return getCount();
			} else {
				return 2;
			}

		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * Inflates a row when none is recycled, fills its fields from the lists, and attaches
		 * watchers that copy edits back at index pos1.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int pos1 = position;

			// A fresh holder is tagged on every call and read back at once as holder, so nothing
			// is reused across calls.
			ViewHolder viewHolder = new ViewHolder();
			View layout = convertView;
			if (convertView == null) {

				layout = ((LayoutInflater) cntx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.customlayout_for_reservoir_level, null);

			}

			layout.setTag(viewHolder);

			TextView reservoirNameTextView = (TextView) layout
					.findViewById(R.id.customlayout_reservoir_gauge_DamName_TextViewID);

			TextView conservation_LevelTextView = (TextView) layout
					.findViewById(R.id.customlayout_reservoir_gauge_Conservation_Level_TextViewID);

			TextView max_LevelTextView = (TextView) layout
					.findViewById(R.id.customlayout_reservoir_gauge_maximumflood_Level_TextViewID);

			viewHolder.editText = (EditText) layout
					.findViewById(R.id.customLayout_reservoirGauge_Reservoir_Level_EditTextID);
			viewHolder.editText1 = (EditText) layout
					.findViewById(R.id.customLayout_reservoirGauge_Water_Release_EditTextID);
			viewHolder.editText2 = (EditText) layout
					.findViewById(R.id.customLayout_reservoirGauge_Water_INFLOW_EditTextID);
			viewHolder.editText3 = (EditText) layout
					.findViewById(R.id.customlayout_reservoirGauge_AtTime_EditTextID);
			viewHolder.editText4 = (EditText) layout
					.findViewById(R.id.customLayout_reservoirGauge_Remarks_EditTextID);

			ViewHolder holder = (ViewHolder) layout.getTag();

			reservoirNameTextView.setText(dam_nameList.get(position));
			conservation_LevelTextView.setText(conservation_levelList
					.get(position));

			// The text null stands for a blank value and is shown as empty.
			if (!targetMaxFloodLevel_List.get(position).equals("null")) {
				max_LevelTextView.setText(targetMaxFloodLevel_List
						.get(position));
			} else {
				max_LevelTextView.setText("");
			}


			if (!targetMaxFloodLevel_List.get(position).equals("null")) {
				// editText shows and edits targetMaxFloodLevel_List; editText1 maps to
				// targetReservoirLevel_List, the list sent as reservoir_level; editText4 maps to
				// targetOutflow_List.
				holder.editText.setText(targetMaxFloodLevel_List.get(position));
			} else {
				holder.editText.setText("");
			}

			if (!targetReservoirLevel_List.get(position).equals("null")) {
				holder.editText1.setText(targetReservoirLevel_List.get(position));
			} else {
				holder.editText1.setText("");
			}

			if (!targetINFLOW_List.get(position).equals("null")) {
				holder.editText2.setText(targetINFLOW_List.get(position));
			} else {
				holder.editText2.setText("");
			}

			holder.editText3.setText(targetTime_List_show.get(position));
			if (!targetOutflow_List.get(position).equals("null")) {
				holder.editText4.setText(targetOutflow_List.get(position));
			} else {
				holder.editText4.setText("");
			}


			// A watcher is added on each call; because a recycled view returns only to its own
			// position, earlier watchers on it write to the same index as this one.
			holder.editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "
							+ s.toString());
					// Clearing the field stores the text null, which the submit step sends as a
					// bare null.
					if (s.toString().length() == 0) {
						System.out.println("s.toString().length()==0)");
						targetMaxFloodLevel_List.set(pos1, "null");

					}

					if (s.toString().length() != 0) {
						System.out.println("s.toString().length()!=0)");

						targetMaxFloodLevel_List.set(pos1, s
								.toString());

					}
				}
			});



			holder.editText1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "
							+ s.toString());
					if (s.toString().length() == 0) {
						System.out.println("s.toString().length()==0)");
						targetReservoirLevel_List.set(pos1, "null");

					}

					if (s.toString().length() != 0) {
						System.out.println("s.toString().length()!=0)");

						targetReservoirLevel_List.set(pos1, s
								.toString());

					}
				}
			});

			holder.editText2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "
							+ s.toString());
					if (s.toString().length() == 0) {
						System.out.println("s.toString().length()==0)");
						targetINFLOW_List.set(pos1, "null");

					}

					if (s.toString().length() != 0) {
						System.out.println("s.toString().length()!=0)");

						targetINFLOW_List.set(pos1, s
								.toString());

					}
				}
			});


			// Opens a time picker for this row on tap.
			holder.editText3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// SetTime takes its row from timeposition when it is created, so this shared
					// field must be set to the tapped row first.
					timeposition = pos1;
					// Calling onFocusChange with true opens the picker at once; the constructor
					// also makes the new SetTime the field's focus listener.
					new SetTime(holder.editText3, cntx).onFocusChange(view,
							true);
				}
			});

			holder.editText4.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "
							+ s.toString());
					if (s.toString().length() == 0) {
						System.out.println("s.toString().length()==0)");
						targetOutflow_List.set(pos1, "null");

					}

					if (s.toString().length() != 0) {
						System.out.println("s.toString().length()!=0)");

						targetOutflow_List.set(pos1, s
								.toString());

					}
				}
			});

			return layout;
		}

		/**
		 * Opens a 24-hour time picker and writes the chosen time into both time lists at its row
		 * and into the field.
		 */
		class SetTime implements View.OnFocusChangeListener, TimePickerDialog.OnTimeSetListener {
			private Calendar myCalendar;
			private EditText editText;
			// the row this picker belongs to, also when the field's focus opens it again
			private final int position = timeposition;

			public SetTime(EditText editText, Context ctx) {
				this.editText = editText;
				this.editText.setOnFocusChangeListener(this);
				// The picker starts at the time this object was built, not at the time shown in
				// the field.
				myCalendar = Calendar.getInstance();
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
					int minute = myCalendar.get(Calendar.MINUTE);

					new TimePickerDialog(cntx, this, hour, minute, true).show();

				}
			}

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
								  int minuteOfHour) {
				// 24 hour format
				String hours = String.valueOf(hourOfDay);
				String mins = String.valueOf(minuteOfHour);

				System.out.println(hourOfDay + ":" + minuteOfHour);
				System.out.println("timeposition: " + timeposition);

				// Pads to two digits: 9 h 5 min gives hours 09 and mins 05, so the field shows
				// 09:05:00 and the send list gets "09:05:00".
				if (hourOfDay < 10) {
					hours = "0" + String.valueOf(hourOfDay);
				}
				if (minuteOfHour < 10) {
					mins = "0" + String.valueOf(minuteOfHour);
				}

				System.out.println(hours + ":" + mins);
				System.out.println("timeposition: " + timeposition);

				// Uses position, fixed at construction, not timeposition, which a later tap on
				// another row may have changed.
				targetTime_List.set(position, "\"" + hours + ":" + mins
						+ ":00\"");
				editText.setText(hours + ":" + mins + ":00");

				targetTime_List_show.set(position, hours + ":" + mins
						+ ":00");

			}

		}

		/**
		 * Holds the five editable fields of one row.
		 */
		class ViewHolder {

			EditText editText;
			EditText editText1;
			EditText editText2;
			EditText editText3;
			EditText editText4;

		}

	}

	/**
	 * MESSAGE holds the server's message, or the default set before parsing when no reply could be
	 * read.
	 */
	private void showFailureDialog() {
		AlertDialog.Builder aldb = new AlertDialog.Builder(this);
		aldb.setTitle("Failed!");
		aldb.setMessage("\nReason: "
				+ MESSAGE);
		aldb.setPositiveButton("OK, Got it", null);
		aldb.show();
	}

	/**
	 * Closes the screen with a slide animation; the top bar back icon calls this too.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

	}

	@Override
	protected void onDestroy() {
		// Releases the wake lock acquired in onCreate, pairing its single acquire.
		mWakeLock.release();
		super.onDestroy();
	}

}

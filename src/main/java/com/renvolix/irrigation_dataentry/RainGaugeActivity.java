/*
 * Loads a list of rain stations from the server with the token saved in shared preferences, shows
 * them as editable rows, and posts the edited rainfall, cumulative rainfall and record times back
 * with an entry date. onCreate starts a worker thread that runs the request and parses the reply
 * into parallel lists. A Handler on the main thread then shows the rows or a failure dialog. The
 * row adapter, its text watchers and its time picker write edits straight back into those same
 * lists by row index. Submit sends each list as its toString() text, and a second handler saves
 * the new token and closes the screen on success.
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

public class RainGaugeActivity extends AppCompatActivity {

	/**
	 * Acquired once in onCreate with no timeout and held until onDestroy releases it.
	 */
	private PowerManager.WakeLock mWakeLock;
	private ImageView rainGaugetopbarbackImageViewID;
	private EditText rainGaugeSelectDateEditTextID;
	private Button rainGaugeSubmitBtnID;
	private ListView rainGuageDetailsListViewID;
	private TextView rainGuageNoDataTextViewID;

	/**
	 * Built in onCreate after the date field's click listener is set; a click can only arrive once
	 * onCreate has returned, so it exists by then.
	 */
	private DatePickerDialog dpd;
	private TimePickerDialog tpd;
	/**
	 * Device date and time read once in onCreate; month is zero-based as Calendar gives it.
	 */
	private Calendar calendar;
	private int day;
	private int month;
	private int year;
	private int mHour, mMinute;

	// SharedPreferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Starts as the saved token; each successful reply replaces it, and the load reply also
	 * commits it to prefs at once.
	 */
	private String TOKEN = "";

	/**
	 * Replaced by every request, so the handlers read responseCode from whichever request ran
	 * last.
	 */
	private RestFullClient client;
	private ProgressDialog progressDialog;

	/**
	 * JSON keys read from the server replies.
	 */
	private String TAG_STATUS = "status";
	private String TAG_MESSAGE = "message";
	/**
	 * Written on the worker thread before the handler message is sent, then read on the main
	 * thread by the handlers and showFailureDialog.
	 */
	private String STATUS = "";
	private String MESSAGE = "";
	private String TAG_TOKEN = "token";
	private String TAG_JOBJECT_DATA = "data";
	private String TAG_JARRAY_RAINLIST = "rain";
	/**
	 * Holds the data object of whichever reply was parsed last.
	 */
	private JSONObject JOBJECT_DATA = null;
	private String TAG_RAIN_STATION_ID = "rain_station_id";
	private String TAG_STATION_NAME = "station_name";
	private String TAG_YEARLY_AVERAGE_RAIN = "average";
	private String TAG_RIVER_ID = "river_id";
	private String TAG_RIVER_NAME = "river_name";

	/**
	 * Parallel lists: index i of each one describes the same station, and they are cleared and
	 * refilled together by receiveDataForServerResponse.
	 */
	private List<String> rain_station_idList = null;
	private List<String> station_nameList = null;
	private List<String> averageList = null;
	private List<String> river_idList = null;
	private List<String> river_nameList = null;
	/**
	 * An empty rainfall value is kept as the text "null", so it goes out as a bare null in the
	 * array sent on save.
	 */
	private List<String> targetRainfallLast24Hrs_List = null;
	private List<String> targetCumulativeRainfall_List = null;
	/**
	 * Time values wrapped in quotes for sending; targetTime_List_show holds the same times
	 * unquoted for display.
	 */
	private List<String> targetTime_List = null;
	private List<String> targetTime_List_show = null;

	private String date = null;
	/**
	 * year/month/day with no zero padding and the month counted from 1, for example a month index
	 * of 2 and day 7 give ".../3/7".
	 */
	private String dateSentToServer = "";
	
	/**
	 * Row of the time field last clicked; each SetTime copies it when created.
	 */
	private int timeposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rain_gauge);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.rain_gauge_topbar_title);

		
		// To keep device screen from dimming while this app is displayed
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = powerManager
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK,
						"IrrigationDataEntry-DoNotDimScreen");
		// Keeps the screen fully on while this screen is open.
		mWakeLock.acquire();
		
		// Must run before the next line, since it is what sets prefs.
		initAllViews();
		
		// initializing TOKEN
		TOKEN = prefs.getString("TOKEN", "");
		System.out.println("TOKEN in RainGauge Activity(Old) loaded");
		
		// retrieving current date from device calendar
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		
		rainGaugeSelectDateEditTextID.setText("");
		// Calendar.MONTH counts from 0, so one is added; the field stays empty while the server
		// still gets this default date.
		dateSentToServer = year+"/"+(month+1)+"/"+day;
		
		
		// With no connection no request is made, and all lists stay empty.
		if (CommonUtils.isInternelAvailable(RainGaugeActivity.this)) {
			requestRainGaugeDetails();
		} else {
			Toast.makeText(RainGaugeActivity.this,
					"No internet connection!", Toast.LENGTH_SHORT).show();
		}
		
		
		rainGaugeSelectDateEditTextID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dpd.show();
			}
		});
		
		// The picker opens at the device date captured above, even after the field shows the
		// server's entry date.
		dpd = new DatePickerDialog(RainGaugeActivity.this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// The field shows day/month/year, while the server gets year/month/day.
				rainGaugeSelectDateEditTextID.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
						+ year);
				
				dateSentToServer = year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
				
				
			}
		}, year, month, day);
		
		
		rainGaugeSubmitBtnID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The time list holds each value wrapped in quotes, and an unset time is stored as
				// two quote characters.
				if(targetTime_List.contains("null") || targetTime_List.contains("\"\"")){
					Toast.makeText(RainGaugeActivity.this, "All 'Record Time' fields are Mandatory!",Toast.LENGTH_LONG).show();
				}else{
					// Only the times are checked; an empty rainfall field is sent as null in its
					// array.
					saveRecordIntoServer();
				}
			}
		});
		
		
		
		rainGaugetopbarbackImageViewID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The top bar's back image behaves the same as the back key.
				onBackPressed();
			}
		});
		
		
	}

	
	private void initAllViews() {
		// prefs and prefsEditor are shared by the token load, the token commit and the save
		// request.
		prefs = getSharedPreferences(CommonUtils.PREFERENCE_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		rainGaugeSelectDateEditTextID = (EditText) findViewById(R.id.rainGaugeSelectDateEditTextID);
		rainGaugeSubmitBtnID = (Button) findViewById(R.id.rainGaugeSubmitBtnID);
		rainGuageDetailsListViewID = (ListView) findViewById(R.id.rainGuageDetailsListViewID);
		rainGuageNoDataTextViewID = (TextView) findViewById(R.id.rainGuageNoDataTextViewID);
		rainGaugetopbarbackImageViewID = (ImageView) findViewById(R.id.rainGaugetopbarbackImageViewID);
		
		// The lists start empty, so the adapter and the submit check find empty lists until a
		// reply has been parsed.
		rain_station_idList = new ArrayList<String>(0);
		station_nameList = new ArrayList<String>(0);
		averageList = new ArrayList<String>(0);
		river_idList = new ArrayList<String>(0);
		river_nameList = new ArrayList<String>(0);
		targetRainfallLast24Hrs_List = new ArrayList<String>(0);
		targetCumulativeRainfall_List = new ArrayList<String>(0);
		targetTime_List = new ArrayList<String>(0);
		targetTime_List_show = new ArrayList<String>(0);
		
		// One dialog is reused by both requests; each handler dismisses it.
		progressDialog = new ProgressDialog(this);
	}

	private void requestRainGaugeDetails() {

		// Showing Progress Dialog
		progressDialog.setMessage("Processing... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();

		client = new RestFullClient(Constants.BASE_URL
				+ Constants.RAIN_GAUGE_RELATIVE_URI);
		// The token is the only parameter of the load request.
		client.AddParam("token", TOKEN);

		// Network call on thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Exceptions are only printed, and parsing still runs on whatever jObj and
					// responseCode the client holds.
					client.Execute(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsing finishes on this thread before the message is sent, so the handler sees
				// the final STATUS, MESSAGE and lists.
				receiveDataForServerResponse(client.jObj);
				// The handler does not read the message's value.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * On status true, stores and commits the new token, puts the server's entry date in the date
	 * field, and rebuilds the station lists. Any exception ends the method silently, leaving
	 * whatever fields were already set, including STATUS as the server sent it. A null jobj throws
	 * at its first getString and leaves the defaults.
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

				// equalsIgnoreCase, so "True" or "TRUE" also count as success.
				if (STATUS.equalsIgnoreCase("true")) {
			
					TOKEN = jobj.getString(TAG_TOKEN);
					System.out.println("TOKEN in RainGauge Activity(Updated)");
					
					// The token is committed before the data is read, so a new token is kept even
					// if the rest of the reply fails to parse.
					prefsEditor.putString("TOKEN", TOKEN);
					prefsEditor.commit();
					
					JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);
					System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
					
					// Only the visible field takes the server's entry date. dateSentToServer keeps
					// the device date unless a date is picked.
					// The field is a view, so it is set on the main thread.
					final String datetime = JOBJECT_DATA.optString("entry_date");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rainGaugeSelectDateEditTextID.setText(datetime);
						}
					});
					
					if(JOBJECT_DATA == null){
						System.out.println("JOBJECT_DATA is Null");
					}else{
						
						// getJSONArray throws if "rain" is missing, so the lists are not cleared
						// and keep their earlier contents.
						JSONArray jarray = JOBJECT_DATA
								.getJSONArray(TAG_JARRAY_RAINLIST);
						
						System.out
								.println("##########All RAIN GAUGE details###################");
						
						// Cleared together so every list keeps the same length and index order.
						rain_station_idList.clear();
						station_nameList.clear();
						averageList.clear();
						river_idList.clear();
						river_nameList.clear();
						targetRainfallLast24Hrs_List.clear();
						targetCumulativeRainfall_List.clear();
						targetTime_List.clear();
						targetTime_List_show.clear();
						
						// An empty array leaves every list empty, which showRainGaugeDetails turns
						// into the no-data text.
						if (jarray.length() != 0) {
							for (int i = 0; i < jarray.length(); i++) {
								// a broken entry is skipped, the rest are still read
								try {
									JSONObject c = jarray.getJSONObject(i);
									System.out.println("C is : " + c);

									// All five required fields are read before anything is added,
									// so a missing one throws and that entry adds nothing to any
									// list, keeping them in step.
									if (c != null) {
										// getting ALL details
										String rain_station_id = c
												.getString(TAG_RAIN_STATION_ID);
										System.out.println("rain_station_id: "
												+ rain_station_id);

										String station_name = c
												.getString(TAG_STATION_NAME);
										System.out.println("station_name: "
												+ station_name);

										String average = c
												.getString(TAG_YEARLY_AVERAGE_RAIN);
										System.out.println("average: " + average);

										String river_id = c
												.getString(TAG_RIVER_ID);
										System.out.println("river_id: " + river_id);

										String river_name = c
												.getString(TAG_RIVER_NAME);
										System.out.println("river_name: "
												+ river_name);

										// Adding All details in a List
										rain_station_idList.add(rain_station_id);
										station_nameList.add(station_name);
										averageList.add(average);
										river_idList.add(river_id);
										river_nameList.add(river_name);

										// adding target data in a List
										if(c.isNull("measure_time")){
											// isNull is also true when measure_time is absent;
											// such a row gets an empty time that blocks submit
											// until a time is picked.
											targetTime_List.add("\"" + "" + "\"");
											targetTime_List_show.add("");
										}else{
											// For example 07:30:00 is stored as "07:30:00" in
											// quotes for sending and as plain 07:30:00 for
											// display.
											targetTime_List.add("\"" + c.getString("measure_time")+ "\"");
											targetTime_List_show.add(c.getString("measure_time"));
										}
										
										if(c.isNull("rainfall")){
											targetRainfallLast24Hrs_List.add("null");
										}else{
											// optString gives the value as text, so a number 12.5
											// becomes "12.5".
											targetRainfallLast24Hrs_List.add(c
													.optString("rainfall"));
										}
										
										if(c.isNull("cumulative")){
											targetCumulativeRainfall_List.add("null");
										}else{
											targetCumulativeRainfall_List.add(c
													.optString("cumulative"));
										}

									}// if loop
								} catch (Exception e) {
								}
							}// for loop
						}// if loop
						
						System.out
						.println("Total rain_station_idList: "
								+ rain_station_idList.size());
						System.out
						.println("Total station_nameList: "
								+ station_nameList.size());
						System.out
						.println("Total averageList: "
								+ averageList.size());
						System.out
						.println("Total river_idList: "
								+ river_idList.size());
						System.out
						.println("Total river_nameList: "
								+ river_nameList.size());
						System.out
						.println("##########End Of All RAIN GAUGE details###################");
					}// JOBJECT_DATA null check loop
				}// if loop

			}// respons code if loop

			// Error responses are still expected to carry status and message fields in their body.
			// If they don't, the exception is swallowed and MESSAGE keeps the no-reply text.
			if (client.responseCode != 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out.println("STATUS: responseCode!=200: " + STATUS);
				System.out.println("MESSAGE: responseCode!=200: " + MESSAGE);
			}
		} catch (Exception e) {

		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs on the main thread that created the activity, so it can touch views and
			// dialogs.
			progressDialog.dismiss();
			
			// A 200 reply whose status is neither true nor false, in any case, only dismisses the
			// dialog.
			if (client.responseCode == 200) {

				if (STATUS.equalsIgnoreCase("true")) {
					showRainGaugeDetails();

				}

				if (STATUS.equalsIgnoreCase("false")) {

					showFailureDialog();
				}
			}

			if (client.responseCode != 200) {
				
				// MESSAGE holds the error body's message, or the no-reply text if it could not be
				// read.
				showFailureDialog();
			}

		};
	};

	/**
	 * Shows the rows and the submit button when at least one station was parsed, otherwise the
	 * no-data text with submit hidden.
	 */
	private void showRainGaugeDetails() {

		if (rain_station_idList.size() != 0) {
			rainGuageDetailsListViewID.setVisibility(View.VISIBLE);
			rainGuageNoDataTextViewID.setVisibility(View.GONE);
			rainGaugeSubmitBtnID.setVisibility(View.VISIBLE);

			setRainGaugeDetailtListView();

		}

		if (rain_station_idList.size() == 0) {
			rainGuageDetailsListViewID.setVisibility(View.GONE);
			rainGuageNoDataTextViewID.setVisibility(View.VISIBLE);
			rainGaugeSubmitBtnID.setVisibility(View.GONE);

		}
	}

	private void setRainGaugeDetailtListView() {
		// A new adapter each time, so the list reflects the refilled lists.
		rainGuageDetailsListViewID
				.setAdapter(new CustomAdapterForRainGaugeDetails(
						RainGaugeActivity.this));
	}

	/**
	 * Reads the activity's lists directly, with row position equal to list index.
	 */
	public class CustomAdapterForRainGaugeDetails extends BaseAdapter {
		public Context cntx;

		public CustomAdapterForRainGaugeDetails(Context context) {
			this.cntx = context;
		}

		@Override
		public int getCount() {
			// The other lists have the same length, since parsing adds to all of them or to none.
			return rain_station_idList.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; callers look data up in the lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Opens a 24-hour time picker for one row's time field and writes the picked time into
		 * both time lists at that row.
		 */
		class SetTime implements View.OnFocusChangeListener, TimePickerDialog.OnTimeSetListener{
			// the row this picker belongs to, also when the field's focus opens it again
			private final int position = timeposition;
			private EditText editText;
			private Calendar myCalendar;
			
			/**
			 * Registering as the focus listener means later focus on this field also opens a
			 * picker for the same row; a newer SetTime replaces this listener.
			 */
			public SetTime(EditText editText, Context ctx){
				this.editText = editText;
				this.editText.setOnFocusChangeListener(this);
				// The picker starts at the time this object was created, not at the field's
				// current value.
				myCalendar = Calendar.getInstance();
			}
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int hour= myCalendar.get(Calendar.HOUR_OF_DAY);
					int minute=myCalendar.get(Calendar.MINUTE);
				
					new TimePickerDialog(cntx, this, hour, minute, true).show();
				}
			}

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				System.out.println(hourOfDay+":"+minute);
				String hours;
				String mins;
				
				System.out.println("timeposition: "+timeposition);
				
				// Pads to two digits and fixes seconds at 00, so hour 9 and minute 5 become
				// "09:05:00".
				if(hourOfDay<10)
					hours="0" + String.valueOf(hourOfDay);
				else 
					hours = String.valueOf(hourOfDay);
				
				if(minute<10)
					mins="0" + String.valueOf(minute);
				else
					mins = String.valueOf(minute);
				
				System.out.println(hours+":"+mins);
				System.out.println("timeposition: "+timeposition);
				
				// The row is the one timeposition held when the row's click handler created this
				// picker. Storing it wrapped in quotes keeps the list's toString() a JSON-style
				// array of strings, for example ["09:05:00", "10:30:00"].
				targetTime_List.set(position, "\"" + hours+":"+mins+":00" + "\"");
				editText.setText(hours+":"+mins+":00");
				
				// The shown list is updated too, so a rebuilt row still shows the picked time.
				targetTime_List_show.set(position, hours+":"+mins+":00");
				
			}
			
		}
		
		/**
		 * editText is the last-24-hour rainfall field, editText1 the time field, and editText2 the
		 * cumulative field, as assigned in getView.
		 */
		class ViewHolder {
			EditText editText;
			EditText editText1;
			EditText editText2;
			
		}

		@Override
		public int getViewTypeCount() {
			// One view type per row, so a recycled view only comes back for its own position; with
			// no rows it returns 2, since the list needs at least one type.
			return getCount() != 0 ? getCount() : 2;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, with 3 rows there are 3 types and row 2 has type 2.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder each call, stored as the tag and read back as holder1 for use inside
			// the listeners.
			ViewHolder holder = new ViewHolder();
			View view = convertView;

			// A reused view keeps its inflated layout, and its fields are filled again below.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.customlayout_for_rain_gauge,
								null);
			}
			view.setTag(holder);
			final int pos1 = position;
			
			// find views by IDs from layout
			
			TextView riverNameTextView = (TextView) view
					.findViewById(R.id.customlayout_rain_gauge_RiverName_TextViewID);
			TextView subBasin_TextView = (TextView) view
					.findViewById(R.id.customlayout_rain_gauge_SubBasin_TextViewID);
			
			holder.editText = (EditText) view.
					findViewById(R.id.customLayout_rainGauge_RainfallLast24Hrs_EditTextID);
			
			holder.editText2 = (EditText) view.
					findViewById(R.id.customLayout_rainGauge_RainfallCumulative_EditTextID);
			
			EditText yearlyAverageEditText = (EditText) view.
					findViewById(R.id.customlayout_rainGauge_YearlyAverage_EditTextID);
			
			holder.editText1 = (EditText) view
					.findViewById(R.id.customlayout_rainGauge_Time_EditTextID);
		
			
			final ViewHolder holder1 = (ViewHolder) view.getTag();

			// setting views by data received from server response
			riverNameTextView.setText(river_nameList.get(position));
			subBasin_TextView.setText(station_nameList.get(position));
			yearlyAverageEditText.setText(averageList.get(position));
			
			// The stored text "null" shows as an empty field.
			if(!targetRainfallLast24Hrs_List.get(position).equals("null")){
				holder.editText.setText(targetRainfallLast24Hrs_List.get(position));
			}else{
				holder.editText.setText("");
			}
			
			if(!targetCumulativeRainfall_List.get(position).equals("null")){
				holder.editText2.setText(targetCumulativeRainfall_List.get(position));
			}else{
				holder.editText2.setText("");
			}
			
			// The unquoted list, so the field never shows the quotes used for sending.
			holder.editText1.setText(targetTime_List_show.get(position));
			
			
			
			// Keeping the rainfall list in step with the edited text
			
			holder1.editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				// Empty text stores "null"; any other text is stored as typed with no number
				// check, so typing 12.5 stores "12.5" at this row.
				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "+s.toString());
					if(s.toString().length()==0){
						System.out.println("s.toString().length()==0)");
						targetRainfallLast24Hrs_List.set(pos1, "null");
					}
					
					if(s.toString().length()!=0){
						System.out.println("s.toString().length()!=0)");
						targetRainfallLast24Hrs_List.set(pos1, s.toString());
					}
				}
			});
			
			
			//Setting OnClickListner for SelectTime EditText
			
			holder1.editText1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Must be set before the picker is created, which keeps this row for onTimeSet.
					timeposition = pos1;
				// The picker is opened by calling onFocusChange directly with true, so one click
				// is enough.
				SetTime setTime = new SetTime(holder1.editText1, cntx);
				setTime.onFocusChange(v, true);
				}
			});
			
			// Keeping the cumulative rainfall list in step with the edited text
			
			holder1.editText2.addTextChangedListener(new TextWatcher() {
							
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
							
				}
							
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
							
				}
							
				@Override
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): "+s.toString());
							if(s.toString().length()==0){
								System.out.println("s.toString().length()==0)");
								targetCumulativeRainfall_List.set(pos1, "null");
							}
							
							if(s.toString().length()!=0){
								System.out.println("s.toString().length()!=0)");
								targetCumulativeRainfall_List.set(pos1, s.toString());
							}
					}
			});
			

			return view;
		}

	}

	

	/**
	 * Not cancelable, so its only button is the way out, and that button closes the screen.
	 */
	public void showCustomDialog() {

		AlertDialog.Builder aldb = new AlertDialog.Builder(
				RainGaugeActivity.this);
		aldb.setTitle("Success");
		aldb.setMessage("Record Inserted Successfully");
		aldb.setCancelable(false);

		aldb.setNegativeButton("Ok, Got it",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);

					}
				});
		aldb.show();
	}

	/**
	 * Each list goes out as its ArrayList toString() text: station ids 4 and 7 become "[4, 7]", an
	 * empty rainfall gives "[12.5, null]", and quoted times give ["09:05:00", "10:30:00"].
	 */
	private void saveRecordIntoServer() {

		// Showing Progress Dialog
		progressDialog.setMessage("Saving Records... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();

		client = new RestFullClient(Constants.BASE_URL
				+ Constants.RAIN_GAUGE_DATA_ENTRY_RELATIVE_URI);

		// Read from prefs, which hold the token committed by the last successful reply.
		client.AddParam("token", prefs.getString("TOKEN", ""));
		System.out.println("Token added");
		
		
		client.AddParam("rain_station_id", rain_station_idList
				.toString());
		System.out.println("rain_station_id: "+rain_station_idList
				.toString());

		client.AddParam("rainfall", targetRainfallLast24Hrs_List.toString());
		System.out.println("rainfall: "+targetRainfallLast24Hrs_List.toString());
		
		client.AddParam("cumulative", targetCumulativeRainfall_List.toString());
		System.out.println("cumulative: "+targetCumulativeRainfall_List.toString());

		client.AddParam("rectime", targetTime_List.toString());
		System.out.println("rectime: "+targetTime_List.toString());

		// The device date, or the date last picked; the server's entry date shown in the field is
		// not sent.
		client.AddParam("entry_date",dateSentToServer.toString());
		System.out.println("entry_date: "+dateSentToServer.toString());
		
		// Network call on thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// As with loading, a failed call is only printed and the reply is parsed
					// anyway.
					client.Execute(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				receiveDataForServerResponse1(client.jObj);

				handler1.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Keeps the new token in TOKEN only; handler1 commits it on the main thread after success. The
	 * data object is read only for logging, and a missing one throws after STATUS is already
	 * "true".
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
					TOKEN = jobj.getString(TAG_TOKEN);
					System.out.println("TOKEN Value received");
					

						JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);
						System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
						
						if(JOBJECT_DATA == null){
							System.out.println("JOBJECT_DATA is Null");
						}
						
					
					
				}// if loop

			}// respons code if loop

			if (client.responseCode != 200) {
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				System.out.println("STATUS: (responseCode!=200): " + STATUS);
				System.out.println("MESSAGE: (responseCode!=200): " + MESSAGE);
			}
		} catch (Exception e) {

		}
	}

	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Also runs on the main thread and ignores the message's value.
			progressDialog.dismiss();
			
			if (client.responseCode == 200) {

				if (STATUS.equalsIgnoreCase("true")) {
					Toast.makeText(RainGaugeActivity.this,
							"Record Inserted Successfully!", Toast.LENGTH_SHORT).show();
					
					// The token from the save reply replaces the saved one before the success
					// dialog shows.
					prefsEditor.putString("TOKEN", TOKEN);
					prefsEditor.commit();
					
					showCustomDialog();
				}

				if (STATUS.equalsIgnoreCase("false")) {

					showFailureDialog();
				}
			}

			if (client.responseCode != 200) {
				
				// An error reply shows its message twice: in this toast and in the failure dialog.
				Toast.makeText(RainGaugeActivity.this, MESSAGE,Toast.LENGTH_SHORT).show();
				
				showFailureDialog();
			}

		};
	};
	
	/**
	 * The reason is MESSAGE, which is set by whichever parser ran last; OK with a null listener
	 * only closes the dialog.
	 */
	private void showFailureDialog() {

		AlertDialog.Builder aldb = new AlertDialog.Builder(RainGaugeActivity.this);
		aldb.setTitle("Failed!");
		aldb.setMessage("\nReason: "+MESSAGE);

		aldb.setPositiveButton("OK, Got it", null);
		aldb.show();

	}
	
	@Override
	public void onBackPressed() {
		// Uses the same slide animation as the success dialog's button.
		finish();
		overridePendingTransition(R.anim.pull_in_right,
				R.anim.push_out_left);
	}

	@Override
	protected void onDestroy() {
		// Balances the single acquire in onCreate.
		mWakeLock.release();
		super.onDestroy();
	}
}

/*
 * Fetches a list of river gauge stations from the server, shows one editable row per station, and
 * posts the entered gauge levels, tendencies and record times back to the server. onCreate keeps
 * the screen on, loads the saved token and, when online, calls requestRiverGaugeDetails. A worker
 * thread runs each request and fills the shared per-station lists, then a Handler updates the
 * views on the main thread. The row adapter writes user edits into those same lists by row index.
 * Submit sends each list in its toString form through saveRecordIntoServer, which follows the same
 * thread, parse and handler steps. The fields STATUS, MESSAGE, TOKEN and client are written by the
 * worker threads and read by the handlers.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiverGaugeActivity extends AppCompatActivity{
	
	//private variables
	private String TOKEN = "";
	
	/**
	 * Built in onCreate around today's date and shown when the date field is tapped.
	 */
	private DatePickerDialog dpd;
	private TimePickerDialog tpd;
	private Calendar calendar;
	/**
	 * Today's date, read in onCreate, is the date the picker opens on.
	 */
	private int year, month, day;
	private int mHour, mMinute;
	/**
	 * Row index of the time field tapped last; SetTime copies it when it is constructed.
	 */
	private int timeposition;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Replaced by each request; both handlers read responseCode from whichever client was created
	 * last.
	 */
	private RestFullClient client;
	/**
	 * Acquired in onCreate and released in onDestroy, so the screen stays fully on while the
	 * activity exists.
	 */
	private PowerManager.WakeLock mWakeLock;
	
	private EditText riverGaugeSelectDateEditTextID;
	private Button riverGaugeSubmitBtnID;
	private ImageView riverGaugetopbarbackImageViewID;
	private ListView riverGuageDetailsListViewID;
	private TextView riverGuageNoDataTextViewID;
	
	//private variable JSON Tags
	private String TAG_STATUS = "status";
	private String TAG_MESSAGE = "message";
	private String STATUS = "";
	private String MESSAGE = "";
	
	private String TAG_TOKEN = "token";
	
	// Tag For Data
	private String TAG_JOBJECT_DATA = "data";  // JSONObject tag
	private String TAG_JARRAY_RIVERLIST = "river"; // JSONArray   tag
	private JSONObject JOBJECT_DATA = null;
	
	private String TAG_RIVER_STATION_ID = "river_station_id";
	private String TAG_STATION_NAME = "station_name";
	private String TAG_DANGER_LEVEL = "danger_level";
	private String TAG_EXTREME_DANGER_LEVEL = "extreme_danger_level";
	private String TAG_RIVER_ID = "river_id";
	private String TAG_RIVER_NAME = "river_name";
	
	/**
	 * Parallel lists in which index i of every list describes the same station, in server order.
	 * The adapter and the submit parameters both index them by row, so they must stay the same
	 * length.
	 */
	private List<String> river_station_idList = null;
	private List<String> station_nameList     = null;
	private List<String> danger_levelList    = null;
	private List<String> extreme_danger_levelList    = null;
	private List<String> river_idList    = null;
	private List<String> river_nameList  = null;
	
	/**
	 * An empty or missing level is stored as the string "null", so the list's toString sends it as
	 * a bare null.
	 */
	private List<String> targetGaugeLevel_List = null;    // store user input target gauge level
	private List<String> targetTendency_List   = null;    // store user selection from spinner for target tendency
	/**
	 * Entries are wrapped in quote characters. For example, a time of 08:30 is stored as
	 * "\"08:30:00\"", so the list prints as ["08:30:00"].
	 */
	private List<String> targetTime_List   = null;        // store user selection for record time
	/**
	 * Unquoted copy of each time, used to fill the time field when a row is drawn.
	 */
	private List<String> targetTime_List_show   = null;
	/**
	 * Spinner index for each row, from 0 to 4, set from the tendency text when the list is parsed.
	 */
	private List<Integer> targetTendency_List_pos = null; // just to show the position of selected item in TargetTendency_List


	//date variables
	private String date = null;
	/**
	 * Year/month/day with no zero padding. Picking day 5 of the third month gives year/3/5, while
	 * the field shows 5/3/year.
	 */
	private String dateSentToServer = "";
	private ProgressDialog progressDialog;
	
	//                          @Override Methods                                 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_river_gauge);
		
		//Implementing the custom title
    	getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
 	    getSupportActionBar().setCustomView(R.layout.river_gauge_topbar_title);
 	    
 	    
       
     	//for not dimming the screen 
 		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
 		// FULL_WAKE_LOCK keeps the screen at full brightness until it is released in onDestroy.
 		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
 				"IrrigationDataEntry-DoNotDimScreen");
 		mWakeLock.acquire();
 		
 		// Must run before the token is read, because prefs is assigned inside initAllViews.
 		initAllViews();  // all views have been initialized
		
 		TOKEN = prefs.getString("TOKEN", "");   // get TOKEN From SharedPreference
 		
 		calendar = Calendar.getInstance();
 		year     = calendar.get(Calendar.YEAR);
 		month    = calendar.get(Calendar.MONTH);
 		day      = calendar.get(Calendar.DAY_OF_MONTH);
 		mHour    = calendar.get(Calendar.HOUR_OF_DAY);
 		mMinute  = calendar.get(Calendar.MINUTE);
 		
 		//clear the select date field
 		riverGaugeSelectDateEditTextID.setText("");
 		dateSentToServer = "";
			
 		if(CommonUtils.isInternelAvailable(this)==true) 
		{  // must have internet connectivity, Yes
			// Runs only with a connection; offline, the list stays empty and only the toast
			// appears.
			requestRiverGaugeDetails();
		}
		else
		{
			Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
		}
 		
 		
 		
 		riverGaugeSelectDateEditTextID.setOnClickListener(new View.OnClickListener() 
 		{
 			@Override
 			public void onClick(View v) 
 			{
 				dpd.show();
 			}
 		});
 		
 		// Clicks are only delivered after onCreate returns, so dpd exists before the listener
 		// above can call show.
 		dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
 		{
 			@Override
 			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
 			{
 				// monthOfYear counts from zero, hence the +1 in both strings.
 				riverGaugeSelectDateEditTextID.setText(String.valueOf(dayOfMonth)+"/"+String.valueOf((monthOfYear+1))+"/"+String.valueOf(year));
 				dateSentToServer = String.valueOf(year)+"/"+String.valueOf((monthOfYear+1))+"/"+String.valueOf(dayOfMonth);
 			}
 		}, year, month, day);
 		
 		
 		
 		riverGaugeSubmitBtnID.setOnClickListener(new View.OnClickListener() 
 		{
 			@Override
 			public void onClick(View v)
 			{
 				// Submission is blocked if either list contains the literal string "null", or a
 				// row's time is still the empty quoted string.
 				if(targetTime_List.contains("null")||targetTime_List.contains("\"\"")||targetTendency_List.contains("null"))
 				{
 					Toast.makeText(RiverGaugeActivity.this, "All 'Record Time' fields are Mandatory!", Toast.LENGTH_LONG).show();
 				}
 				else
 				{
 					saveRecordIntoServer();
 				}
 				
 			}
 		});
 		
 		
 		riverGaugetopbarbackImageViewID.setOnClickListener(new View.OnClickListener() 
 		{
 			@Override
 			public void onClick(View v)
 			{
 				onBackPressed();
 			}
 		});
 		
		
	}
	
	//                 Local(Non-Override) Methods                          
	private void initAllViews()
	{
		// All lists start empty, so the adapter and the submit checks see size zero until a fetch
		// succeeds.
		prefs 		= this.getSharedPreferences(CommonUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		riverGaugeSelectDateEditTextID  = (EditText) findViewById(R.id.riverGaugeSelectDateEditTextID);
		riverGaugeSubmitBtnID = (Button) findViewById(R.id.riverGaugeSubmitBtnID);
		riverGuageDetailsListViewID = (ListView) findViewById(R.id.riverGuageDetailsListViewID);
		riverGuageNoDataTextViewID = (TextView) findViewById(R.id.riverGuageNoDataTextViewID);
		riverGaugetopbarbackImageViewID = (ImageView) findViewById(R.id.riverGaugetopbarbackImageViewID);
		
		river_station_idList = new ArrayList<String>(0);
		station_nameList = new ArrayList<String>(0);
		danger_levelList = new ArrayList<String>(0);
		extreme_danger_levelList = new ArrayList<String>(0);
		river_idList = new ArrayList<String>(0);
		river_nameList = new ArrayList<String>(0);
		targetGaugeLevel_List = new ArrayList<String>(0);
		targetTendency_List = new ArrayList<String>(0);
		targetTendency_List_pos = new ArrayList<Integer>(0);
		targetTime_List = new ArrayList<String>(0);
		targetTime_List_show = new ArrayList<String>(0);
		
		progressDialog = new ProgressDialog(this);
	}
	
	/**
	 * Sends all stations in one request, with each list passed as its toString text. For example,
	 * two rows with times 08:00 and none give rectime ["08:00:00", ""], and gauge levels 3.2 and
	 * empty give [3.2, null].
	 */
	private void saveRecordIntoServer() 
	{
		progressDialog.setMessage("Saving Records... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Replaces the shared client, so handler1 later reads this request's response code.
		client= new RestFullClient(Constants.BASE_URL+Constants.RIVER_GAUGE_DATA_ENTRY_RELATIVE_URI);
		
		// Reads the token from preferences, where the earlier fetch committed the newest one.
		client.AddParam("token", prefs.getString("TOKEN", ""));  
		
		client.AddParam("river_stion_id", river_station_idList.toString());
		System.out.println("river_stion_id: "+river_station_idList.toString());
		
		client.AddParam("gaugelevel", targetGaugeLevel_List.toString());
		System.out.println("gaugelevel: "+targetGaugeLevel_List.toString());
		
		client.AddParam("danger_level", danger_levelList.toString());
		System.out.println("danger_level: "+danger_levelList.toString());
		
		client.AddParam("extreme_danger_level", extreme_danger_levelList.toString());
		System.out.println("extreme_danger_level: "+extreme_danger_levelList.toString());
		
		client.AddParam("tendency", targetTendency_List.toString());
		System.out.println("tendency: "+targetTendency_List.toString());
		
		client.AddParam("rectime", targetTime_List.toString());
		System.out.println("rectime: "+targetTime_List.toString());
		
		client.AddParam("entry_date", dateSentToServer.toString()); 
		System.out.println("entry_date: "+dateSentToServer.toString());         
		
		// The network call runs off the main thread. Execute errors are only printed, so parsing
		// and the handler message still follow and the progress dialog is always dismissed.
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{   		
					client.Execute(1);														
				} 
				catch (Exception e1) {									
					e1.printStackTrace();
				}
				
				receiveDataForServerResponse1(client.jObj);
				handler1.sendEmptyMessage(0);
			}
		}).start();	
		
		
		
	}
	
	
	/**
	 * Parses the submit reply on the worker thread. The new token is only held in TOKEN here;
	 * handler1 commits it to preferences on the main thread.
	 */
	private void receiveDataForServerResponse1(JSONObject jobj)
	{
		// A reply that can't be read leaves these, not the values of an earlier call.
		STATUS = "false";
		MESSAGE = "No valid reply from the server";
		try
		{
			// A parsing exception here is swallowed. STATUS and MESSAGE then keep what was read
			// before it, and the handler decides what to show from those.
			if (client.responseCode == 200) 
			{			
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				
				System.out.println("STATUS: (responseCode==200): "+STATUS);
				System.out.println("MESSAGE: (responseCode==200): "+MESSAGE);
				
				if(STATUS.equalsIgnoreCase("true"))
				{
					TOKEN = jobj.getString(TAG_TOKEN);
					
					// getJSONObject throws when data is absent. That is caught below after STATUS
					// and TOKEN are already set, so the submit still counts as a success.
					JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);//store JSONObject
					System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
					
					if(JOBJECT_DATA==null){
						System.out.println("JOBJECT_DATA is Null");
					}
				}
				
			}
			
			
		}
		catch(Exception e)
		{
			
		}
		
		// Kept in its own try so that a body which cannot be read on a non-200 reply leaves the
		// default status and message in place.
		try
		{
			if (client.responseCode != 200) 
			{			
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				
				System.out.println("STATUS: (responseCode!=200): "+STATUS);
				System.out.println("MESSAGE: (responseCode!=200): "+MESSAGE);
			}
		}
		catch(Exception e)
		{  
		}
	}
	
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views. A 200 reply whose status is neither true nor false only closes the progress
	 * dialog.
	 */
	Handler handler1 = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			progressDialog.dismiss();
			
			if(client.responseCode==200)
			{
				if(STATUS.equalsIgnoreCase("true")){
					Toast.makeText(RiverGaugeActivity.this,"Record Inserted Successfully!", Toast.LENGTH_SHORT).show();
					// commit writes synchronously, so the next request reads this token.
					prefsEditor.putString("TOKEN", TOKEN).commit();  // save current TOKEN value
					showCustomDialog();
				}
				if(STATUS.equalsIgnoreCase("false")){
					showFailureDialog();
				}
				
				
			}
			if(client.responseCode!=200)
			{
				Toast.makeText(RiverGaugeActivity.this,MESSAGE, Toast.LENGTH_SHORT).show();
				showFailureDialog();
				
			}
		}
	};
	
	/**
	 * Cannot be cancelled, so its single button is the only way out, and it closes the activity.
	 */
	public void showCustomDialog()
  	{
  		AlertDialog.Builder aldb = new AlertDialog.Builder(this);

  		aldb.setTitle("Success");
  		aldb.setMessage("Record Inserted Successfully");
  		aldb.setCancelable(false);
  		aldb.setNegativeButton("Ok, Got it", new DialogInterface.OnClickListener() 
  		{
  			@Override
  			public void onClick(DialogInterface dialog, int which) 
  			{
  				finish();  // close current Activity or Page
  				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
  			}
		});		
  		aldb.show();
  	}
	
	
	/**
	 * Loads the station list. The worker thread parses the reply before handler shows it.
	 */
	private void requestRiverGaugeDetails() 
	{
		progressDialog.setMessage("Processing... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		
		client= new RestFullClient(Constants.BASE_URL+Constants.RIVER_GAUGE_RELATIVE_URI);
		// Uses the TOKEN field, which onCreate loaded from preferences.
		client.AddParam("token", TOKEN);     // Always passing Token Value 
	
		
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{   		
					client.Execute(1);														
				} 
				catch (Exception e1) {									
					e1.printStackTrace();
				}
				
				receiveDataForServerResponse(client.jObj);
				handler.sendEmptyMessage(0);
			}
		}).start();	
		
		
		
	}
	
	

	/**
	 * Parses the station list on the worker thread into the shared lists. A successful reply also
	 * saves the new token and takes the server's entry date.
	 */
	private void receiveDataForServerResponse(JSONObject jobj) 
	{
		// A reply that can't be read leaves these, not the values of an earlier call.
		STATUS = "false";
		MESSAGE = "No valid reply from the server";
		try
		{
			if (client.responseCode == 200) 
			{			
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				
				System.out.println("STATUS: responseCode==200: "+STATUS);
				System.out.println("MESSAGE: responseCode==200: "+MESSAGE);
				
				if(STATUS.equalsIgnoreCase("true"))
				{
					TOKEN = jobj.getString(TAG_TOKEN);    // get JSONObject token
					// Committed here on the worker thread, unlike the submit path, which saves the
					// token in handler1.
					prefsEditor.putString("TOKEN", TOKEN).commit();  // save current TOKEN value
					
					JOBJECT_DATA = jobj.getJSONObject(TAG_JOBJECT_DATA);//store JSONObject data
					System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
					
					final String date1 = JOBJECT_DATA.optString("entry_date");
					// The date from the server becomes the date that is sent, so a submit without
					// picking a date reuses it. optString gives "" when the key is absent. The
					// field is a view, so it is set on the main thread.
					dateSentToServer=date1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							riverGaugeSelectDateEditTextID.setText(date1);
						}
					});
										
					if(JOBJECT_DATA==null)
					{
						System.out.println("JOBJECT_DATA is Null");
					}
					else
					{  
						// If the river array is absent, getJSONArray throws before the lists are
						// cleared, so they keep their earlier contents.
						JSONArray jarrRiver = JOBJECT_DATA.getJSONArray(TAG_JARRAY_RIVERLIST); // data-Array(J-Array) coming from Server
						System.out.println("##########All RIVER GAUGE details###################");
						
						// Cleared so that a repeated fetch replaces the rows instead of appending
						// to them.
						river_station_idList.clear();
						station_nameList.clear();
						danger_levelList.clear();
						extreme_danger_levelList.clear();
						river_idList.clear();
						river_nameList.clear();
						targetGaugeLevel_List.clear();
						targetTendency_List.clear();
						targetTendency_List_pos.clear();
						targetTime_List.clear();
						targetTime_List_show.clear();
						
						try
						{ 
							
			        
							if(jarrRiver.length()!=0)
							{
								for (int i = 0; i < jarrRiver.length(); i++) // one entry per river gauge station
								{ 
									// An entry missing any of the six keys throws before anything
									// is added. That station is skipped as a whole, and the
									// parallel lists stay aligned.
									try
									{
										JSONObject c = jarrRiver.getJSONObject(i);
										
										System.out.println("C is : "+c);
										
										if (c != null) {	
											
											String river_station_id = c.getString(TAG_RIVER_STATION_ID);	// river_station_id
											System.out.println("river_station_id: "+river_station_id);
											
											String station_name = c.getString(TAG_STATION_NAME);	 // station_name
											System.out.println("station_name: "+station_name);
											
											String danger_level = c.getString(TAG_DANGER_LEVEL);     // danger_level
											System.out.println("danger_level: "+danger_level);
											
											String extreme_danger_level = c.getString(TAG_EXTREME_DANGER_LEVEL);     // extreme_danger_level
											System.out.println("extreme_danger_level: "+extreme_danger_level);
											
											String river_id = c.getString(TAG_RIVER_ID);     // river_id
											System.out.println("river_id: "+river_id);
											
											String river_name = c.getString(TAG_RIVER_NAME);     // river_name
											System.out.println("river_name: "+river_name); 
											
											river_station_idList.add(river_station_id);
											station_nameList.add(station_name);
											danger_levelList.add(danger_level);
											extreme_danger_levelList.add(extreme_danger_level);
											river_idList.add(river_id);
											river_nameList.add(river_name);
											
											
											// JSON null becomes the "null" marker, which getView
											// shows as an empty field.
											if(c.isNull("gauge")){
												targetGaugeLevel_List.add("null");
											}
											else{
												targetGaugeLevel_List.add(c.getString("gauge"));
											}
				
											// A missing tendency is stored already quoted, while a
											// tendency from the server is stored as given.
											if(c.isNull("tendency")){
												targetTendency_List.add("\"Rising\"");
												targetTendency_List_pos.add(0);
											}
											else{
												targetTendency_List.add(c.getString("tendency"));
												
												// Positions 0 to 4 are given to these five values in
												// this order, and getView passes the position to the
												// spinner's setSelection.
												if(c.getString("tendency").equals("Rising"))
												{
													targetTendency_List_pos.add(0);
												}
												else
												if(c.getString("tendency").equals("Falling")){
													targetTendency_List_pos.add(1);
												}
												else
												if(c.getString("tendency").equals("Steady")){
													targetTendency_List_pos.add(2);
												}
												else
												if(c.getString("tendency").equals("N.A.")){
													targetTendency_List_pos.add(3);
												}
												else
												if(c.getString("tendency").equals("Below Gauge")){
													targetTendency_List_pos.add(4);
												}
												else{
													// any other value shows at Rising, as a missing one does
													targetTendency_List_pos.add(0);
												}
											}
											
											if(c.isNull("measure_time")){
												// A missing time is stored as an empty quoted
												// string "", which Submit refuses.
												targetTime_List.add("\"\"");
												targetTime_List_show.add("");
											}
											else{
												// For example, 07:15:00 is stored as "\"07:15:00\""
												// for sending and 07:15:00 for display.
												targetTime_List.add("\""+c.getString("measure_time")+"\"");
												targetTime_List_show.add(c.getString("measure_time"));
											}
											
											
	
										}//if (c != null)
										
									}
									catch(Exception e){
										
									}
									
								} // end of for loop

							} //end of if(jarrRiver.length()!=0)
								
							}
							catch(Exception e)
							{
								
							}
							
							
							// Only logs the list sizes, which should all be equal.
							try
							{
								System.out.println("Total river_station_idList: "+river_station_idList.size());
								System.out.println("Total station_nameList: "+station_nameList.size());
								System.out.println("Total danger_levelList: "+danger_levelList.size());
								System.out.println("Total extreme_danger_levelList: "+extreme_danger_levelList.size());
								System.out.println("Total river_idList: "+river_idList.size());
								System.out.println("Total river_nameList: "+river_nameList.size());
								
								System.out.println("##########End Of All RIVER GAUGE details###################");
							}
							catch(Exception e){
								
							}
							
							
						}
						
				}//STATUS true Check	
				
			}
			
			
		}
		catch(Exception e)
		{
			
		}
		
		
		try
		{
			// A non-200 body may still carry status and message; if it cannot be read, the
			// defaults set above remain.
			if (client.responseCode != 200) 
			{			
				STATUS = jobj.getString(TAG_STATUS);
				MESSAGE = jobj.getString(TAG_MESSAGE);
				
				System.out.println("STATUS: responseCode!=200: "+STATUS);
				System.out.println("MESSAGE: responseCode!=200: "+MESSAGE);
			}
		}
		catch(Exception e)
		{  
		}
	}

	/**
	 * Runs on the main thread after the fetch. It shows the rows or a failure dialog and closes
	 * the progress dialog either way.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			progressDialog.dismiss();
			
			if(client.responseCode==200)
			{
				if(STATUS.equalsIgnoreCase("true"))
				{
					showRiverGaugeDetails();
					
				}
				if(STATUS.equalsIgnoreCase("false"))
				{
					showFailureDialog();
				}
				
				
			}
			if(client.responseCode!=200)
			{
				// No toast here, unlike handler1; the dialog carries MESSAGE.
				showFailureDialog();
				
			}
		}
	};
	
	
	/**
	 * With no stations, the list and the Submit button are hidden and the no-data text is shown
	 * instead.
	 */
	private void showRiverGaugeDetails()
	{
		if(river_station_idList.size()!=0)
		{
			riverGuageDetailsListViewID.setVisibility(View.VISIBLE);
			riverGuageNoDataTextViewID.setVisibility(View.GONE);
			riverGaugeSubmitBtnID.setVisibility(View.VISIBLE);
			setRiverGaugeDetailtListView();
			
		}
		if(river_station_idList.size()==0)
		{
			riverGuageDetailsListViewID.setVisibility(View.GONE);
			riverGuageNoDataTextViewID.setVisibility(View.VISIBLE);
			riverGaugeSubmitBtnID.setVisibility(View.GONE);
		}
	}
	
	
	//for showing all the river gauge stations received from Server
	private void setRiverGaugeDetailtListView()  
	{
		// A new adapter on each successful fetch; it holds no data of its own and reads the
		// activity's lists directly.
		CustomAdapterForRiverGaugeDetails adapter = new CustomAdapterForRiverGaugeDetails(this);
		riverGuageDetailsListViewID.setAdapter(adapter);
		
	}
	
	/**
	 * Each row writes its edits into the activity's lists at its own position, so the lists always
	 * hold what Submit sends.
	 */
	public class CustomAdapterForRiverGaugeDetails extends BaseAdapter
	{
		public Context cntx; 
    	    	
    	public CustomAdapterForRiverGaugeDetails(Context context){
    		cntx = context;
    	}
		
		@Override
		public int getCount() { 
			// The count comes from the station id list, so every other list must be at least this
			// long.
			return river_station_idList.size();
		}

		/**
		 * Returns the position itself, since the row data lives in the parallel lists.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() 
		{
			// Every position is its own view type. A recycled convertView therefore only comes
			// back to the row that first used it, which keeps its fields and listeners tied to
			// that index.
			if(getCount()!=0){
				return getCount();   // one view type per row
			}
			else {
				return 2; // return count is 2 if list is 0 (no data)
			}
			    
		}
		@Override
		public int getItemViewType(int position)
		{
			return position; 
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A new holder is made on every call and replaces any earlier tag.
			ViewHolder holder = new ViewHolder(); 
			
			if (convertView == null) {
				
				LayoutInflater mInflater = (LayoutInflater)cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  // mInflater 
				// Inflated without a parent, so the root layout's parameters from the file are not
				// applied.
				convertView = mInflater.inflate(R.layout.customlayout_for_river_gauge, null);
			}
			
			convertView.setTag(holder);
			
			// Final copy of the row index for the listeners below.
			final int pos1= position;
			
			TextView riverName_TextView = (TextView) convertView.findViewById(R.id.customlayout_river_gauge_RiverName_TextViewID);
			TextView subBasin_TextView = (TextView) convertView.findViewById(R.id.customlayout_river_gauge_SubBasin_TextViewID);
			holder.editText = (EditText) convertView.findViewById(R.id.customLayout_riverGauge_GaugeLevel_EditTextID);
			holder.spinner  = (Spinner)  convertView.findViewById(R.id.customlayout_river_gauge_SpinnerID);
			EditText dangerlevel_EditText  = (EditText) convertView.findViewById(R.id.customlayout_riverGauge_DangerLevel_EditTextID);
			EditText extremedangerlevel_EditText  = (EditText) convertView.findViewById(R.id.customlayout_riverGauge_Extreme_DangerLevel_EditTextID);
			holder.editText1 = (EditText) convertView.findViewById(R.id.customlayout_riverGauge_Time_EditTextID);
			
			// The same holder that was just set as the tag.
			final ViewHolder rowHolder = (ViewHolder) convertView.getTag();
			
			
			riverName_TextView.setText(river_nameList.get(position));
			subBasin_TextView.setText(station_nameList.get(position));
			
			dangerlevel_EditText.setText(danger_levelList.get(position));
			extremedangerlevel_EditText.setText(extreme_danger_levelList.get(position));
			
			// The "null" marker is shown as an empty field.
			if(!(targetGaugeLevel_List.get(position).equals("null")))
				{
				
			   holder.editText.setText(targetGaugeLevel_List.get(position));
				}
			else{
				holder.editText.setText("");
			}
			holder.editText1.setText(targetTime_List_show.get(position));
			// When the spinner reports this selection, onItemSelected overwrites the row's
			// tendency with the item's text in quotes.
			holder.spinner.setSelection(targetTendency_List_pos.get(position));
			
			rowHolder.editText1.setText(targetTime_List_show.get(pos1));
			// Keeps the level list in step with the text. Clearing the field stores "null" again,
			// so it is sent as null.
			rowHolder.editText.addTextChangedListener(new TextWatcher() 
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before,  int count){ }      
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,  int after){ }                                                 
				
				// method gets called when it's already reflected the changes
				@Override
				public void afterTextChanged(Editable s) 
				{ 
					System.out.println("afterTextChanged(Editable s): "+s.toString());
					
					if(s.toString().length()==0)
					{	
						System.out.println("s.toString().length()==0)");
						targetGaugeLevel_List.set(pos1, "null");
					}
					if(s.toString().length()!=0)
					{
						System.out.println("s.toString().length()!=0)");
						targetGaugeLevel_List.set(pos1, s.toString());
					}
				}
				});
			
			
			rowHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					System.out.println("Pos selected: "+position);
					System.out.println("Item selected: "+ parent.getItemAtPosition(position).toString());
					// Quoted to match the form of the default entry, e.g. "\"Falling\"".
					targetTendency_List.set(pos1, "\""+parent.getItemAtPosition(position).toString()+"\"");
				
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
					
					
				}
			});
			

			// Each tap builds a new SetTime for this row.
			rowHolder.editText1.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					
					// timeposition is a single shared field. SetTime keeps the value it has when the
					// picker is created, so onTimeSet writes to this row.
					timeposition = pos1;
					
					// Calling onFocusChange with true opens the picker at once. The constructor
					// also makes SetTime the field's focus listener, so focusing the field later
					// opens a picker too.
					new SetTime(rowHolder.editText1,cntx).onFocusChange(v, true);
					
				}
			});
			
        	
        	return convertView;
		}
		
		/**
		 * Groups the three inputs of one row so the listeners can reach them through the tag.
		 */
		class ViewHolder {
	        EditText editText;
	        EditText editText1;
	        Spinner  spinner;
		}
		

	     /**
	      * Opens a 24-hour time picker and writes the chosen time into the display field and both
	      * time lists at its saved row.
	      */
	     class SetTime implements View.OnFocusChangeListener,TimePickerDialog.OnTimeSetListener
	     {
	        private Calendar myCalendar;
	        private EditText editText;
	        // the row this picker belongs to, also when the field's focus opens it again
	        private final int position = timeposition;
	       
	        
	        public SetTime(EditText edit,Context cntx)  {
	        	
	            editText = edit;
	            editText.setOnFocusChangeListener(this);
	            // Read once at construction, so the picker opens at the time the SetTime was
	            // created.
	            myCalendar = Calendar.getInstance();
	            
	        }
	     
	        
	        public void onFocusChange(View v, boolean hasFocus) 
	        {
	            if(hasFocus)
	            {
	              int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
	              int minute = myCalendar.get(Calendar.MINUTE);
	              // The true argument selects 24-hour mode, so hourOfDay is in the range 0 to 23.
	              new TimePickerDialog(cntx,this,hour, minute, true).show();
	            }
	        }
	        
	        @Override
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	        {
	            System.out.println(hourOfDay + ":" + minute);
	            
	            System.out.println("timeposition: "+timeposition);
	            String hours = ""; 
	            String mins = "";
	            
	            // Pads to two digits; for example, 7 and 5 become "07:05:00".
	            if(hourOfDay<10){
	            	hours = "0"+ String.valueOf(hourOfDay);
	            }
	            else{
	            	hours =  String.valueOf(hourOfDay);
	            }
	            
	            if(minute<10){
	            	mins = "0"+ String.valueOf(minute);
	            }
	            else{
	            	mins =  String.valueOf(minute);
	            }
	            System.out.println(hours + ":" + mins);
	            
	            System.out.println("timeposition: "+timeposition);
	            // Uses the row saved at construction rather than the shared field, which a later
	            // tap may have changed.
	            targetTime_List.set(position, "\""+hours+":"+mins+":00\"");
	           
	            editText.setText(hours+":"+mins+":00");
	            targetTime_List_show.set(position, hours+":"+mins+":00");
	        }
	     
	        
	    }
		

	}
	
	
	/**
	 * Shows MESSAGE as the reason, so whichever request ran last decides the text.
	 */
	private void showFailureDialog() 
	{
		AlertDialog.Builder aldb = new AlertDialog.Builder(this);
		
		aldb.setTitle("Failed!");
		// MESSAGE holds the value parsed from the latest response, or the no-reply text if that
		// response could not be read.
		aldb.setMessage("\nReason: "+MESSAGE);
		
		// A null listener lets the button just close the dialog.
		aldb.setPositiveButton("OK, Got it",null); 
		aldb.show();		
    }
	
	//same as activity back button pressed
	@Override
	public void onBackPressed() {

		finish();                   // close current Activity or Page
		// The same exit animation as the success dialog uses.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	@Override
	protected void onDestroy() {
		// Releases the lock acquired in onCreate so the screen can dim again.
		mWakeLock.release();
		super.onDestroy();
	}


}//Main Class ends here

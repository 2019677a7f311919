/*
 * Lets a user enter readings for a list of barrages and send them to a server for a chosen date.
 * On creation it keeps the screen on, reads a stored token and, if a connection is present,
 * fetches the barrage list on a background thread; a main-thread handler then shows the parsed
 * reply as editable rows. Edits in each row write back by row index into parallel string lists,
 * and the submit button posts some of those lists as text together with the date. Both requests
 * share the client, STATUS, MESSAGE and TOKEN fields, so each handler reads what its own worker
 * thread has just set.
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

public class BarrageLevelActivity extends AppCompatActivity {

	 private SharedPreferences prefs;
	 private SharedPreferences.Editor prefsEditor;

	 private PowerManager.WakeLock mWakeLock;
	 private ProgressDialog progressDialog;
	 private RestFullClient client;
	 
	 /**
	  * Session token. onCreate reads it from preferences, the fetch request sends it, and a
	  * successful reply replaces it.
	  */
	 private String TOKEN = "";
	 private String TAG_STATUS						=	"status";
	 private String TAG_MESSAGE						=	"message";
	 /**
	  * The receive methods set these on the worker thread, and the handlers read them after
	  * sendEmptyMessage. STATUS holds the server's status text, which is compared to "true" or
	  * "false" ignoring case.
	  */
	 private String STATUS = "";
	 private String MESSAGE = "";
	 private String TAG_TOKEN						=	"token";
	 private String TAG_JOBJECT_DATA				=	"data";
	 private String TAG_JARRAY_BARRAGELIST			=	"barrage";
	 private JSONObject JOBJECT_DATA				=	null;
	
	 private String TAG_BARRAGE_MST_ID				=	"barrage_mst_id";
	 private String TAG_BARRAGE_NAME				=	"barrage_name";
	 private String TAG_POND_LEVEL					=	"pond_level";

	/**
	 * Parallel lists: index i in every list refers to the same barrage entry. They are filled
	 * together in receiveDataForServerResponse and read by position in the adapter.
	 */
	private List<String> barrage_mst_idList			=	null;
	private List<String> barrage_nameList			=	null;
	private List<String> pond_levelList				=	null;
	
	/**
	 * The text "null" marks an empty level or discharge. targetTime_List holds quoted times for
	 * submission, while targetTime_List_show holds the same times unquoted for display.
	 */
	private List<String> targetReservoirLevel_List	=	null;
	private List<String> targetWaterLevel_List=	null;
	private List<String> targetDischarge_List		=	null;
	private List<String> targetTime_List			=	null;
	private List<String> targetTime_List_show		=	null;
	private List<String> targetRemarks_List			=	null;
	
	private String date =null;
    private Calendar calendar;
    private int year, month, day;
    private DatePickerDialog dpd;
    private TimePickerDialog tpd;
    
    /**
     * Formatted as year/month/day with a 1-based month and no zero padding. onCreate sets it to
     * today, and the date picker changes it.
     */
    private String dateSentToServer 				= 	"";

    
    private EditText reservoirGaugeSelectDateEditTextID;
    private Button reservoirGaugeSubmitBtnID;
    private ListView reservoirGuageDetailsListViewID;
    private TextView reservoirGuageNoDataTextViewID;
    private ImageView reservoirGaugetopbarbackImageViewID;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barrage_level);
		
		// Customize ActionBar
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.barrage_gauge_topbar_title);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // FULL_WAKE_LOCK keeps the screen on while this screen exists; onDestroy releases it.
	    this.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "IrrigationDataEntry-DoNotDimScreen");
	    this.mWakeLock.acquire();
		
		// Must run before the token is read, because it assigns prefs.
		initAllViews();
		
		TOKEN 		= prefs.getString("TOKEN", "");
		System.out.println("TOKEN in BarrageLevelActivity Activity(Old): " +TOKEN);
		
		calendar 	= Calendar.getInstance();
        year 		= calendar.get(Calendar.YEAR);
        month 		= calendar.get(Calendar.MONTH);
        day 		= calendar.get(Calendar.DAY_OF_MONTH);
        
        mHour 			=	calendar.get(Calendar.HOUR_OF_DAY);
		mMinute 		=	calendar.get(Calendar.MINUTE);
		
        // Left blank until the fetch reply fills it with the server's entry_date. dateSentToServer
        // still defaults to today.
        reservoirGaugeSelectDateEditTextID.setText(""); 
       
        // Calendar.MONTH is zero-based, so month index 0 is sent as "1".
        dateSentToServer = year+"/"+(month+1)+"/"+day;
        
        // Without a connection no request is made, the lists stay empty and no rows are shown.
        if(CommonUtils.isInternelAvailable(BarrageLevelActivity.this)){
		
			requestBarrageLevelDetails();
		}else{
			Toast.makeText(BarrageLevelActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
		}
		
        
        // dpd is only assigned a few lines below. This works because a click can only happen after
        // onCreate has returned.
        reservoirGaugeSelectDateEditTextID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dpd.show();
			}
		});
        
		// The picker opens at today. The field shows day/month/year, while the server gets
		// year/month/day; for example, month index 2, day 9 shows "9/3/..." and sends ".../3/9".
		dpd = new DatePickerDialog(BarrageLevelActivity.this, new DatePickerDialog.OnDateSetListener() {
			 @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
                     reservoirGaugeSelectDateEditTextID.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
                      dateSentToServer = year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
                }
      	},year, month,day);
		
		
        reservoirGaugeSubmitBtnID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submission is blocked only when a time entry equals the exact text "null".
				if(targetTime_List.contains("null")){
					Toast.makeText(BarrageLevelActivity.this, "All 'Record Time' fields are Mandatory!",Toast.LENGTH_LONG).show();
				}else{
					saveRecordIntoServer();
				}
			}
		});
		
		reservoirGaugetopbarbackImageViewID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}

	private void initAllViews() {
		prefs					=	getSharedPreferences(CommonUtils.PREFERENCE_NAME, MODE_PRIVATE);
		prefsEditor				=	prefs.edit();
		
		reservoirGaugeSelectDateEditTextID			= 		(EditText) this.findViewById(R.id.reservoirGaugeSelectDateEditTextID);
		reservoirGaugeSubmitBtnID					=		(Button) this.findViewById(R.id.reservoirGaugeSubmitBtnID);
		reservoirGuageDetailsListViewID						=		(ListView) this.findViewById(R.id.reservoirGuageDetailsListViewID);
		reservoirGuageNoDataTextViewID						=		(TextView) this.findViewById(R.id.reservoirGuageNoDataTextViewID);
		reservoirGaugetopbarbackImageViewID					=		(ImageView) this.findViewById(R.id.reservoirGaugetopbarbackImageViewID);
		
		barrage_mst_idList				= 	new ArrayList<String>(0);
		barrage_nameList				=	new ArrayList<String>(0);
		pond_levelList					=	new ArrayList<String>(0);
		targetReservoirLevel_List		=	new ArrayList<String>(0);
		targetWaterLevel_List			=	new ArrayList<String>(0);
		targetDischarge_List			=	new ArrayList<String>(0);
		targetTime_List					=	new ArrayList<String>(0);
		targetTime_List_show			=	new ArrayList<String>(0);
		targetRemarks_List				=	new ArrayList<String>(0);
		
		progressDialog  = new ProgressDialog(this);
		
	}
	
	
	/**
	 * Sends each list as the text ArrayList.toString gives. For example, ids 3 and 7 go as "[3,
	 * 7]", and quoted times go as ["08:00:00", "09:30:00"]. Reservoir levels and remarks are not
	 * sent.
	 */
	private void saveRecordIntoServer() {
		progressDialog.setMessage("Saving Records... Please wait!");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Replaces the shared client, and handler1 later reads responseCode from this instance.
		client 				= new RestFullClient(Constants.BASE_URL+Constants.BARRAGE_LEVEL_DATA_ENTRY_RELATIVE_URI);
		client.AddParam("token",					prefs.getString("TOKEN", "")); 
		System.out.println("Token: "+prefs.getString("TOKEN", ""));
		client.AddParam("barrage_id",				barrage_mst_idList.toString());
		System.out.println("barrage_id: "+barrage_mst_idList.toString());
		client.AddParam("water_level",			targetWaterLevel_List.toString());
		System.out.println("water_level: "+targetWaterLevel_List.toString());
		client.AddParam("discharge",					targetDischarge_List.toString());
		System.out.println("discharge: "+targetDischarge_List.toString());
		client.AddParam("rectime",					targetTime_List.toString());
		System.out.println("rectime: "+targetTime_List.toString());
		client.AddParam("entry_date",					dateSentToServer.toString());
		System.out.println("entry_date: "+dateSentToServer.toString());
		
		// The network call runs off the main thread. The reply is parsed before the message is
		// sent, so STATUS and MESSAGE are set by the time handler1 runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If Execute throws, the trace is printed and parsing still runs, which falls
					// back to the default STATUS "false" when nothing can be read.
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
	 * Created on the main thread, so handleMessage runs there and may touch views. It closes the
	 * progress dialog, then branches on response code and STATUS.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
				progressDialog.dismiss();
				
			    if(client.responseCode == 200){
			    	if(STATUS.equalsIgnoreCase("true")){
			    		Toast.makeText(BarrageLevelActivity.this, "Record Inserted Successfully!", Toast.LENGTH_SHORT).show();
			    		// Stores the token from the save reply so that later requests use it.
			    		prefsEditor.putString("TOKEN", TOKEN);
						prefsEditor.commit();

						showCustomDialog();
						
					  }
					// A STATUS that is neither "true" nor "false" only closes the progress dialog.
					if(STATUS.equalsIgnoreCase("false")){
						
						showFailureDialog();
						  
					  }
			      }
			    
			    // For a non-200 reply, the server's message appears both as a toast and in the
			    // failure dialog.
			    if(client.responseCode != 200){
			    	Toast.makeText(BarrageLevelActivity.this, MESSAGE, Toast.LENGTH_SHORT).show();
			    	showFailureDialog();
			      }
					
			}
		};
		
		/**
		 * Reads the save reply. For 200 it reads status and message, and on "true" also the token
		 * and the data object; for other codes it reads status and message from the body. Any
		 * exception, such as a null jObj or a missing key, ends parsing silently and keeps what
		 * was already set.
		 */
		private void receiveDataForServerResponse1(JSONObject jObj) {
			// A reply that can't be read leaves these, not the values of an earlier call.
			STATUS		=	"false";
			MESSAGE		=	"No valid reply from the server";
			try {
				if(client.responseCode == 200){
				  STATUS		=	jObj.getString(TAG_STATUS);
				  MESSAGE		=	jObj.getString(TAG_MESSAGE);
				  System.out.println("STATUS: (responseCode==200): "+STATUS);
				  System.out.println("MESSAGE: (responseCode==200): "+MESSAGE);
				  if(STATUS.equalsIgnoreCase("true")){
					  TOKEN			=	jObj.getString(TAG_TOKEN);
					  System.out.println("TOKEN Value: "+TOKEN);
					  
					  // getJSONObject throws when "data" is absent, which ends parsing with TOKEN
					  // already updated and STATUS still "true".
					  JOBJECT_DATA	=	jObj.getJSONObject(TAG_JOBJECT_DATA);
					  System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
					  
					  if(JOBJECT_DATA == null){
						  System.out.println("JOBJECT_DATA is Null");
					  }
				  }
				}
				
				
				if(client.responseCode != 200){
					STATUS		=	jObj.getString(TAG_STATUS);
				    MESSAGE		=	jObj.getString(TAG_MESSAGE);
				    System.out.println("STATUS: (responseCode!=200): "+STATUS);
				    System.out.println("MESSAGE: (responseCode!=200): "+MESSAGE);
				}
				
			} catch (Exception e) {
			}
		}  
		
	/**
	 * The dialog cannot be cancelled, so its only button closes the screen with the slide
	 * animation.
	 */
	public void showCustomDialog() {
		AlertDialog.Builder aldb = new AlertDialog.Builder(BarrageLevelActivity.this);
	  	aldb.setTitle("Success");
		aldb.setMessage("Record Inserted Successfully");
		aldb.setCancelable(false);
		aldb.setNegativeButton("Ok, Got it", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
	    		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		});
		
		aldb.show();
	}
	
	 
  		/**
  		 * Uses the TOKEN field loaded from preferences in onCreate, while the save request reads
  		 * preferences directly.
  		 */
  		private void requestBarrageLevelDetails(){
  			progressDialog.setMessage("Processing... Please wait!");
  			progressDialog.setCancelable(false);
  			progressDialog.show();
  			
  			client 				= new RestFullClient(Constants.BASE_URL+Constants.BARRAGE_LEVEL_RELATIVE_URI);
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
  		 * Handles the fetch reply on the main thread. A true status fills the list, and a false
  		 * status or a non-200 code shows the failure dialog.
  		 */
  		Handler handler = new Handler() {

  			@Override
  			public void handleMessage(Message msg) {
  					progressDialog.dismiss();
  					
  				    if(client.responseCode == 200){
  				    	if(STATUS.equalsIgnoreCase("true")){
  				    		showBarrageLevelDetails();
  				    	}
  						if(STATUS.equalsIgnoreCase("false")){
  							
  							showFailureDialog();
  							  
  						  }
  				      }
  				    if(client.responseCode != 200){
  				    	
  				    	showFailureDialog();
  				    	
  				      }
  			}
  		};
  		
    /**
     * Parses the fetch reply into the parallel lists. A 200 reply with a true status also replaces
     * and saves the token, sets the date field and rebuilds every list from data.barrage.
     */
    private void receiveDataForServerResponse(JSONObject jObj) {
		// A reply that can't be read leaves these, not the values of an earlier call.
		STATUS		=	"false";
		MESSAGE		=	"No valid reply from the server";
		try {
			if(client.responseCode == 200){
			  STATUS		=	jObj.getString(TAG_STATUS);
			  MESSAGE		=	jObj.getString(TAG_MESSAGE);
			  System.out.println("STATUS: responseCode==200: "+STATUS);
			  System.out.println("MESSAGE: responseCode==200: "+MESSAGE);
			  JSONArray JARRAY_BARRAGELIST	=	null;
			  if(STATUS.equalsIgnoreCase("true")){
				  TOKEN			=	jObj.getString(TAG_TOKEN);
				  System.out.println("TOKEN in Barrage Activity(Updated): " +TOKEN);
				  // Committed at once, so the new token persists even if parsing the list fails
				  // later.
				  prefsEditor.putString("TOKEN", TOKEN);
				  prefsEditor.commit();
				  
				  JOBJECT_DATA	=	jObj.getJSONObject(TAG_JOBJECT_DATA);
				  System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
				  System.out.println("JOBJECT_DATA: "+JOBJECT_DATA.toString());
				  
				  // The field is a view, so it is set on the main thread.
				  final String datetime=JOBJECT_DATA.optString("entry_date");
				  runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  reservoirGaugeSelectDateEditTextID.setText(datetime);
					  }
				  });
				  if(JOBJECT_DATA == null){
					  System.out.println("JOBJECT_DATA is Null");
				  }else{						  
					  // If "barrage" is missing, this throws into the outer catch before the
					  // clears below, so the lists keep their earlier contents.
					  JARRAY_BARRAGELIST	=	JOBJECT_DATA.getJSONArray(TAG_JARRAY_BARRAGELIST);
					  System.out.println("##########All Barrage details###################");
					  int TotalLength =	0;
					  JSONObject c 	  =	null;
					  
					  // These hold one entry's values and are overwritten for each entry. An entry
					  // whose keys cannot be read is skipped.
					  String barrage_mst_id			=	"0";
					  String barrage_name			=	"-";
					  String pond_level			=	"-";
					  
					  // Cleared before refilling so that a repeated fetch does not append
					  // duplicate rows.
					  barrage_mst_idList.clear();
					  barrage_nameList.clear();
					  pond_levelList.clear();
					  targetReservoirLevel_List.clear();
					  targetWaterLevel_List.clear();
					  targetDischarge_List.clear();
					  targetTime_List.clear();
					  targetTime_List_show.clear();
					  targetRemarks_List.clear();
					  
					  TotalLength	=	JARRAY_BARRAGELIST.length();
					  if(TotalLength!=0){
					     for(int i = 0; i< TotalLength; i++){
					    	 
					    	 try {
					    		 
					    		 c =	JARRAY_BARRAGELIST.getJSONObject(i);
					    		 
					    		 System.out.println("C is : "+c);
					    		 
					    		 
					    		 // Each entry has its own try, so a bad entry is skipped and the
					    		 // loop goes on with the rest.
					    		 if(c != null){
					    			 try {
					    				 barrage_mst_id				=	c.getString(TAG_BARRAGE_MST_ID);
					    				 System.out.println("barrage_mst_id: "+barrage_mst_id);
					    				 
					    				 barrage_name				=	c.getString(TAG_BARRAGE_NAME);
					    				 System.out.println("barrage_name: "+barrage_name);
					    				 
					    				 pond_level					=	c.getString(TAG_POND_LEVEL);
					    				 System.out.println("pond_level: "+pond_level);
					    				 
					    				 
					    				 // These three are only added after all three keys were
					    				 // read, so an entry without pond_level adds nothing.
					    				 barrage_mst_idList.add(barrage_mst_id);
					    				 barrage_nameList.add(barrage_name);
					    				 pond_levelList.add(pond_level);
					    				 
					    				 
					    				 
					    				 try {
    					    				 
    					    				 // isNull is true for both a missing key and a JSON
    					    				 // null, and either case stores the "null" marker.
    					    				 if (c.isNull("reservoir_level")) {
    					    					 targetReservoirLevel_List.add("null");
    							    		} else {
    							    			targetReservoirLevel_List.add(c.getString("reservoir_level"));
    							    		}
    					    				 
    					    				 if (c.isNull("water_level")) {
						    					 targetWaterLevel_List.add("null");
    							    		} else {
    							    			targetWaterLevel_List.add(c.getString("water_level"));
    							    		}
    					    				 
    					    				 if (c.isNull("discharge")) {
						    					 targetDischarge_List.add("null");
    							    		} else {
    							    			targetDischarge_List.add(c.getString("discharge"));
    							    		}
    					    				 
    					    				 // A missing time defaults to 08:00:00. The submit
    					    				 // copy is wrapped in quotes, so "10:15:00" is stored
    					    				 // as "\"10:15:00\"" there and plain in the show list.
    					    				 if (c.isNull("measure_time")) {
						    					 targetTime_List.add("\""+"08:00:00"+"\"");
    							    			 targetTime_List_show.add("08:00:00");
    							    		} else {
    							    			targetTime_List.add("\""+c.getString("measure_time")+"\"");
    							    			targetTime_List_show.add(c.getString("measure_time"));
    							    		}
    					    				 
    					    				 
    					    				 // The default remark is stored in quotes, while a
    					    				 // server remark is stored as received; remarks edited
    					    				 // in a row get quotes added.
    					    				 if (c.isNull("remarks")) {
    					    					 targetRemarks_List.add("\"No Remarks Given\"");
    							    		} else {
    							    			targetRemarks_List.add(c.getString("remarks"));
    							    		}
					    				} catch (Exception e) {
			    					 }
					    			 } catch (Exception e) {
				    				 }
					    		 }
					    		 
					    	 } catch (Exception e) {
				    		 }
					     }
					    
					 }
					 
					  System.out.println("Total barrage_mst_idList: "+barrage_mst_idList.size());
					  System.out.println("Total barrage_nameList: "+barrage_nameList.size());
					  System.out.println("Total pond_levelList: "+pond_levelList.size());
					  
					  System.out.println("##########End Of All Barrage details###################");
					  
				  }
			  }
			}
			
			
			// For a non-200 code, status and message are still read from the body so the failure
			// dialog can show the server's reason.
			if(client.responseCode != 200){
				STATUS		=	jObj.getString(TAG_STATUS);
			    MESSAGE		=	jObj.getString(TAG_MESSAGE);
			    System.out.println("STATUS: responseCode!=200: "+STATUS);
			    System.out.println("MESSAGE: responseCode!=200: "+MESSAGE);
			}
			
		} catch (Exception e) {
		}
	}  
    
    /**
     * Shows the list and the submit button when there is at least one row; otherwise it shows the
     * no-data text.
     */
    private void showBarrageLevelDetails() {
		if(barrage_mst_idList.size() != 0){
			reservoirGuageDetailsListViewID.setVisibility(View.VISIBLE);
			reservoirGuageNoDataTextViewID.setVisibility(View.GONE);
			reservoirGaugeSubmitBtnID.setVisibility(View.VISIBLE);
			setBarrageLevelDetailtListView();
		}
		
		if(barrage_mst_idList.size() == 0){
			reservoirGuageDetailsListViewID.setVisibility(View.GONE);
			reservoirGuageNoDataTextViewID.setVisibility(View.VISIBLE);
			reservoirGaugeSubmitBtnID.setVisibility(View.GONE);
		}
	}
	
    private void setBarrageLevelDetailtListView() {
    	// A new adapter on each fill. It reads the activity's lists directly, so rows reflect the
    	// lists at the time they are drawn.
    	reservoirGuageDetailsListViewID.setAdapter(new CustomAdapterForBarrageDetails(BarrageLevelActivity.this));
	}
    
    /**
     * Builds one editable row per barrage and writes edits back into the outer lists at that row's
     * index.
     */
    public class CustomAdapterForBarrageDetails extends BaseAdapter{
		
    	public Context cntx;
    	
		public CustomAdapterForBarrageDetails(Context cntx) {
			this.cntx = cntx;
		}
		
		
		@Override
		public int getCount() {
			// The count comes from the id list, and every other list is indexed by the same
			// position.
			return barrage_mst_idList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// One view type per row, so a recycled row is only reused at its own position
		@Override
		public int getViewTypeCount() {
			if(getCount()!=0)
				return getCount();
		    else
		    	return 2;
		}
		 
	    @Override
	    public int getItemViewType(int position) {
	        return position;
	    }
		

		@Override
		public View getView(final int position,final View convertView, ViewGroup parent) {
			
			// A fresh holder is made on each call and set as the view's tag; holder1 below reads
			// back this same object.
			final ViewHolder holder = new ViewHolder();
			View v = convertView;
			
			// Inflates only when no recycled view is given. With one view type per position, a
			// recycled view comes from the same row.
			if (v == null) {
				LayoutInflater layoutInflater  = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = layoutInflater.inflate(R.layout.customlayout_for_barrage_level, null);
			}
			
			v.setTag(holder);
	        // Captured by the listeners below, so each one writes to its own row.
	        final int pos1 = position;
	        
	        final TextView barrageNameTextView = (TextView) v.findViewById(R.id.customlayout_reservoir_gauge_DamName_TextViewID);
	        final TextView pond_LevelTextView = (TextView) v.findViewById(R.id.customlayout_reservoir_gauge_Conservation_Level_TextViewID);
	        holder.editText = (EditText) v.findViewById(R.id.customLayout_reservoirGauge_Reservoir_Level_EditTextID);
	        holder.editText1 = (EditText) v.findViewById(R.id.customLayout_reservoirGauge_Water_Release_EditTextID);
	        holder.editText2 = (EditText) v.findViewById(R.id.customLayout_reservoirGauge_Water_INFLOW_EditTextID);
	        holder.editText3 = (EditText) v.findViewById(R.id.customlayout_reservoirGauge_AtTime_EditTextID);
	        holder.editText4 = (EditText) v.findViewById(R.id.customLayout_reservoirGauge_Remarks_EditTextID);
	       
	        ViewHolder holder1 =	(ViewHolder) v.getTag();
	        
			barrageNameTextView.setText(barrage_nameList.get(position));
			
			pond_LevelTextView.setText(pond_levelList.get(position));
			
			
			// The "null" marker appears as an empty field.
			if(targetReservoirLevel_List.get(position).equals("null")){
				holder1.editText.setText("");
			}else{
				holder1.editText.setText(targetReservoirLevel_List.get(position));
			}
			
			if(targetWaterLevel_List.get(position).equals("null")){
				holder1.editText1.setText("");
			}else{
				holder1.editText1.setText(targetWaterLevel_List.get(position));
			}
			
			if(targetDischarge_List.get(position).equals("null")){
				holder1.editText2.setText("");
			}else{
				holder1.editText2.setText(targetDischarge_List.get(position));
			}
			
			holder1.editText3.setText(targetTime_List_show.get(position));
			
			holder1.editText4.setText(targetRemarks_List.get(position));
			
			
			//EditText- Reservoir Level
			holder1.editText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Typing "12.5" stores "12.5" at this row, and clearing the field stores "null".
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): " +s.toString());
					if(s.toString().length()==0){
						System.out.println("s.toString().length()==0)");
						targetReservoirLevel_List.set(pos1, "null");
					}
					if(s.toString().length() != 0){
						System.out.println("s.toString().length()!=0)");
						targetReservoirLevel_List.set(pos1, s.toString());
					}
				}
			});
			
			//EditText- Water Level
			holder1.editText1.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): " +s.toString());
					if(s.toString().length()==0){
						System.out.println("s.toString().length()==0)");
						targetWaterLevel_List.set(pos1, "null");
					}
					if(s.toString().length() != 0){
						System.out.println("s.toString().length()!=0)");
						targetWaterLevel_List.set(pos1, s.toString());
					}
				}
			});
			
			//EditText- Discharge
			holder1.editText2.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): " +s.toString());
					if(s.toString().length()==0){
						System.out.println("s.toString().length()==0)");
						targetDischarge_List.set(pos1, "null");
					}
					if(s.toString().length() != 0){
						System.out.println("s.toString().length()!=0)");
						targetDischarge_List.set(pos1, s.toString());
					}
				}
			});
			
			//EditText- At Time
			holder1.editText3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores the row in a shared field before the picker is created. SetTime keeps
					// it, so onTimeSet writes to this row.
					timeposition	=	pos1;
					// The SetTime constructor also registers it as the field's focus listener, so
					// a later focus opens the picker too. Calling onFocusChange with true opens it
					// now.
					new SetTime(holder.editText3, cntx).onFocusChange(v, true);
				}
			});
			
			//EditText- Remarks
			holder1.editText4.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Remarks are stored in quotes. An emptied field stores the quoted default text
				// instead.
				public void afterTextChanged(Editable s) {
					System.out.println("afterTextChanged(Editable s): " +s.toString());
					if(s.toString().length()==0){
						System.out.println("s.toString().length()==0)");
						targetRemarks_List.set(pos1, "\"No Remarks Given\"");
					}
					if(s.toString().length() != 0){
						System.out.println("s.toString().length()!=0)");
						targetRemarks_List.set(pos1, "\""+s.toString()+"\"");
					}
				}
			});
			
			return v;

		}
		
		/**
		 * Holds the five entry fields of one row: reservoir level, water level, discharge, time
		 * and remarks.
		 */
		class ViewHolder {
			// All Entry of Barrage DATA
			EditText editText;
			EditText editText1;
			EditText editText2;
			EditText editText3;
			EditText editText4;
	    }

		/**
		 * Opens a time picker for one row's time field. The chosen time is written to the row that
		 * timeposition held when this was created.
		 */
		class SetTime implements View.OnFocusChangeListener, TimePickerDialog.OnTimeSetListener {
			/**
			 * Copied when the object is created, so a later click on another row, which changes
			 * timeposition, does not redirect this picker.
			 */
			private final int position = timeposition;
			private EditText editText;
			private Calendar myCalendar;
			
			public SetTime(EditText editText, Context cntx) {
				this.editText = editText;
				this.editText.setOnFocusChangeListener(this);
				// The picker opens at the time when this object was created.
				this.myCalendar = Calendar.getInstance();
			}
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
		            int minute = myCalendar.get(Calendar.MINUTE);
					// The final true gives a 24-hour picker.
					new TimePickerDialog(cntx, this, hour, minute, true).show();
				}
				
			 }
			
			@Override
	    	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
	    		System.out.println(selectedHour+":"+selectedMinute);
	    		System.out.println("timeposition: "+timeposition);
	    		 String hours,mins;  
	    		    // Pads to two digits, so 9 hours and 5 minutes become "09" and "05", and are
	    		    // stored as "09:05:00".
	    		    if(selectedHour < 10)  
	    		     hours = "0"+String.valueOf(selectedHour);  
	    		    else  
	    		     hours = String.valueOf(selectedHour);  
	    		               
	    		    if(selectedMinute<10)  
	    		     mins = "0"+String.valueOf(selectedMinute);  
	    		    else  
	    		     mins = String.valueOf(selectedMinute);  
	    		    
	    		    System.out.println(hours+":"+mins);
	    		    System.out.println("timeposition: "+timeposition);
	    		    // Updates the quoted submit list, the field text and the unquoted show list
	    		    // for this row.
	    		    targetTime_List.set(position, "\""+hours+":"+mins+":00\"");
	    		   
	    			editText.setText(hours+":"+mins+":00");
	    			
	    			targetTime_List_show.set(position, hours+":"+mins+":00");
	    		
	    	}
			
			
			
		}
		

		
	}

    /**
     * Set on each time-field click, just before a SetTime copies it.
     */
    private int timeposition;
	private int mHour;
	private int mMinute;
	
	/**
	 * Shows MESSAGE from the latest response, or the no-reply text if it could not be read.
	 */
	private void showFailureDialog() {
		AlertDialog.Builder aldb = new AlertDialog.Builder(BarrageLevelActivity.this);
	  	aldb.setTitle("Failed!");
		// The leading newline puts the reason below a blank line.
		aldb.setMessage("\nReason: "+MESSAGE);
		aldb.setPositiveButton("OK, Got it",null);
		aldb.show();
	}
	
	
	@Override
	public void onBackPressed() {
		// Used by both the system back key and the top bar's back image, so both close with the
		// same animation.
		finish();
		overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
	}

	@Override
	protected void onDestroy() {
		// Releases the wake lock acquired in onCreate so the screen can dim again.
		this.mWakeLock.release();
		super.onDestroy();
	}
	
	

}

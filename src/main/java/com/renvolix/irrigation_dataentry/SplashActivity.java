package com.renvolix.irrigation_dataentry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash screen, so 3000 is 3 seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    // Flag for Internet connection status
    private Boolean isInternetPresent = false;
    private String loggedIn="";
    private PowerManager.WakeLock mWakeLock;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while it is held; it is acquired
        // here without a timeout and released in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "IrrigationDataEntry-DoNotDimScreen");
        mWakeLock.acquire();

        // Must run before the preference read below, because it assigns prefs, which is null until
        // then.
        initAllViews();

        // A missing key yields an empty string, which routes to login; only "yes", in any letter
        // case, opens the dashboard.
        loggedIn=prefs.getString("LOGGEDIN","");
        System.out.println("LOGGEDIN in Splash: "+loggedIn);

        // Proceeds whether or not the network is available
        if (CommonUtils.isInternelAvailable(getApplicationContext())
                || !CommonUtils.isInternelAvailable(getApplicationContext())) {


            handler.postDelayed(new Runnable() {
            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */

                @Override
                public void run() {
                    // This method will be executed once the timer is over

                    if(loggedIn.equalsIgnoreCase("yes")){
                        Toast.makeText(getApplicationContext(),"Already Loggedin",Toast.LENGTH_SHORT).show();
                        System.out.println("Already Loggedin");
                        Intent i = new Intent(SplashActivity.this, DashBoardActivity.class);
                        // Finishing removes the splash screen from the back stack, so Back from
                        // the next screen does not return here.
                        finish();
                        startActivity(i);
                        // Called right after startActivity so the slide animation applies to this
                        // switch.
                        overridePendingTransition(R.anim.pull_in_left,
                                R.anim.push_out_right);
                    }else{
                        Toast.makeText(getApplicationContext(),"Login Required",Toast.LENGTH_SHORT).show();
                        System.out.println("Loging Required");
                    // Start your app main activity
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    finish();
                    startActivity(i);
                    overridePendingTransition(R.anim.pull_in_left,
                            R.anim.push_out_right);
                    }
                }
            }, SPLASH_TIME_OUT);
        }
        }

    private void initAllViews() {
        prefs = getSharedPreferences(CommonUtils.PREFERENCE_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.pull_in_right,
                R.anim.push_out_left);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its time opens nothing.
        handler.removeCallbacksAndMessages(null);
        mWakeLock.release();
        super.onDestroy();
    }
}

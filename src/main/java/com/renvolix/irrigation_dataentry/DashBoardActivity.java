package com.renvolix.irrigation_dataentry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board);

		findViewById(R.id.dashBoardRainGaugeBtnID).setOnClickListener(this);
		findViewById(R.id.dashBoardRiverGaugeBtnID).setOnClickListener(this);
		findViewById(R.id.dashBoardReservoirLevelBtnID).setOnClickListener(this);
		findViewById(R.id.dashBoardBarrageLevelBtnID).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		if (v.getId() == R.id.dashBoardRainGaugeBtnID) {
			screen = RainGaugeActivity.class;
		} else if (v.getId() == R.id.dashBoardRiverGaugeBtnID) {
			screen = RiverGaugeActivity.class;
		} else if (v.getId() == R.id.dashBoardReservoirLevelBtnID) {
			screen = ReservoirLevelActivity.class;
		} else {
			screen = BarrageLevelActivity.class;
		}
		startActivity(new Intent(DashBoardActivity.this, screen));
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.pull_in_right,
				R.anim.push_out_left);
	}
}

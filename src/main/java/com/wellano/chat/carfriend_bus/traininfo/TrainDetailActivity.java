/*
 * Shows one training record from values passed in the launching Intent: date, time slot, on and
 * off times, status and, for some record types, a space number. findViews binds the views, and
 * init then fills them according to the integer extra "type". init relies on the fields that
 * findViews sets.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;

public class TrainDetailActivity extends BaseFragmentActivity {
	private TextView dialog_traininfo_date;
	private TextView up_time;
	private TextView down_time;
	private TextView dialog_traininfo_shiduan;
	private TextView dialog_traininfo_on;
	private TextView dialog_traininfo_off;
	private TextView dialog_traininfo_state;
	private TextView dialog_traininfo_cnbh;
	private LinearLayout dialog_traininfo_cnbh_ll;
	@Override
	protected int getLayoutId() {
		return R.layout.record_train_detail_dialog;
	}

	@Override
	protected void findViews() {
		dialog_traininfo_date = (TextView) findViewById(R.id.dialog_traininfo_date);
		
		dialog_traininfo_shiduan = (TextView) findViewById(R.id.dialog_traininfo_shiduan);
		
		// Row holding the space number. It is hidden for record types 1 and 4.
		dialog_traininfo_cnbh_ll=(LinearLayout) findViewById(R.id.dialog_traininfo_cnbh_ll);
		dialog_traininfo_cnbh=(TextView) findViewById(R.id.dialog_traininfo_cnbh);
		
		up_time = (TextView) findViewById(R.id.up_time);
		dialog_traininfo_on = (TextView) findViewById(R.id.dialog_traininfo_on);
		down_time = (TextView) findViewById(R.id.down_time);
		dialog_traininfo_off = (TextView) findViewById(R.id.dialog_traininfo_off);

		dialog_traininfo_state = (TextView) findViewById(R.id.dialog_traininfo_state);
	}

	@Override
	protected void init() {
		setTitle("训练详情");
		Intent intent=getIntent();
		// A missing "type" extra defaults to 1. Type 1 hides the space-number row and fills the
		// other five fields. Types 2 and 3 fill all six fields, including spaceNum. Type 4 behaves
		// like type 1. Any other value leaves every view with its layout text.
		int type=intent.getIntExtra("type", 1);
		if(type==1){
			dialog_traininfo_cnbh_ll.setVisibility(View.GONE);
			// getStringExtra returns null for a missing key, and setText(null) shows empty text.
			dialog_traininfo_date.setText(intent.getStringExtra("date"));
			dialog_traininfo_shiduan.setText(intent.getStringExtra("datePeriod"));

			dialog_traininfo_on.setText(intent.getStringExtra("upTime"));
			dialog_traininfo_off.setText(intent.getStringExtra("downTime"));
			dialog_traininfo_state.setText(intent.getStringExtra("status"));
		}else if(type==2){
			dialog_traininfo_date.setText(intent.getStringExtra("date"));
			dialog_traininfo_shiduan.setText(intent.getStringExtra("datePeriod"));

			dialog_traininfo_on.setText(intent.getStringExtra("upTime"));
			dialog_traininfo_off.setText(intent.getStringExtra("downTime"));
			dialog_traininfo_state.setText(intent.getStringExtra("status"));
			dialog_traininfo_cnbh.setText(intent.getStringExtra("spaceNum"));
		}else if(type==3){
			dialog_traininfo_date.setText(intent.getStringExtra("date"));
			dialog_traininfo_shiduan.setText(intent.getStringExtra("datePeriod"));

			dialog_traininfo_on.setText(intent.getStringExtra("upTime"));
			dialog_traininfo_off.setText(intent.getStringExtra("downTime"));
			dialog_traininfo_state.setText(intent.getStringExtra("status"));
			dialog_traininfo_cnbh.setText(intent.getStringExtra("spaceNum"));
		}else if(type==4){
			dialog_traininfo_cnbh_ll.setVisibility(View.GONE);
			dialog_traininfo_date.setText(intent.getStringExtra("date"));
			dialog_traininfo_shiduan.setText(intent.getStringExtra("datePeriod"));
			
			dialog_traininfo_on.setText(intent.getStringExtra("upTime"));
			dialog_traininfo_off.setText(intent.getStringExtra("downTime"));
			dialog_traininfo_state.setText(intent.getStringExtra("status"));
		}
	}

}

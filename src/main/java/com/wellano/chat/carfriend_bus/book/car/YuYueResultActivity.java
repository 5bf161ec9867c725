/*
 * Shows the confirmation screen after a booking succeeds, filling its text views from Intent
 * extras in init with the views found by findViews. When "sfmn" is "1" it shows the in-field
 * number and hides the fee and remarks. Otherwise it shows name, "xkh" and the fee.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;

public class YuYueResultActivity extends BaseFragmentActivity {
	private TextView tv_yyrq,tv_name,tv_money,tv_remarks;
	//cnbh  场内编号
	private String cnbh,yyrq,xnsd,week,name,xkh,sfmn,money,type;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_yu_yue_result;
	}

	@Override
	protected void findViews() {
		tv_yyrq = (TextView) findViewById(R.id.tv_yyrq);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
	}

	@Override
	protected void init() {
		setTitle("预约成功");
		
		yyrq = getIntent().getStringExtra("yyrq");
		xnsd = getIntent().getStringExtra("xnsd");
		week = getIntent().getStringExtra("week");
		xkh = getIntent().getStringExtra("xkh");
		name = getIntent().getStringExtra("name");
		money = getIntent().getStringExtra("money");
		sfmn = getIntent().getStringExtra("sfmn");
		// Callers must always pass "sfmn", because a missing extra comes back as null and this
		// call would then throw.
		if(sfmn.equals("1")){
			cnbh = getIntent().getStringExtra("cnbh");
			tv_name.setText("场内编号：  "+cnbh);
			tv_money.setVisibility(View.GONE);
			tv_remarks.setVisibility(View.GONE);
		}else{
			tv_name.setText(name+"    "+xkh);
			tv_money.setText("本次训练费用：  ¥"+money);
		}
		// The date line reads as booking date, weekday and time slot, separated by two spaces
		// each.
		tv_yyrq.setText(yyrq + "  " + week+"  "+xnsd);
		
	}

}

package com.wellano.chat.carfriend_bus.video;

import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

/**
 * Reached from VideoHomeActivity's right title text. findViews binds the six video_tv_* TextViews.
 */
public class VideoInfoActivity extends BaseFragmentActivity{
	private TextView video_tv_km,video_tv_sname,video_tv_jxname,video_tv_time_left,video_tv_time_all,video_tv_time_done;
	
	@Override
	protected int getLayoutId() {
		return R.layout.video_info;
	}

	@Override
	protected void findViews() {
		video_tv_jxname = (TextView) findViewById(R.id.video_tv_jxname);
		video_tv_sname = (TextView) findViewById(R.id.video_tv_sname);
		video_tv_km = (TextView) findViewById(R.id.video_tv_km);
		
		video_tv_time_all = (TextView) findViewById(R.id.video_tv_time_all);
		video_tv_time_done = (TextView) findViewById(R.id.video_tv_time_done);
		video_tv_time_left = (TextView) findViewById(R.id.video_tv_time_left);
	}
	

	@Override
	protected void init() {
	}
	
		
	/**
	 * Shows content in a single-button dialog; its confirm listener does nothing.
	 */
	public void showAuthoFailure(String content) {
		AppTipDialog dialog = new AppTipDialog(this, content);
		dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {			
			@Override
			public void onConfirm() {
			}
		});
		dialog.show();
	}

}

/*
 * Shows the student's study totals for the current subject. One GET to GetStudentStudyInfo is
 * parsed with Gson into VideoStudentInfo, whose getters fill the six TextViews. The callback
 * writes straight into the views that findViews bound. A reply without code 0, or a parse error,
 * changes nothing on screen, and a failed request is only logged.
 */
package com.wellano.chat.carfriend_bus.video;

import android.widget.TextView;

import com.google.gson.Gson;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.HostUrlConfig;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.video.bean.VideoStudentInfo;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import org.json.JSONObject;

/**
 * Reached from VideoHomeActivity's right title text. findViews binds the six video_tv_* TextViews; init fills
 * them with the student's study info.
 */
public class VideoInfoActivity extends BaseFragmentActivity{
	/**
	 * Written only from the callback in init; each stays null until findViews runs.
	 */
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
		// The subject GetShouldChapter gave the video home; a failed or refused reply leaves the values empty.
		String url = HostUrlConfig.getVideoBaseUrl(mContext) + "/videoapi/Student/GetStudentStudyInfo?km=" + BCGlobalParams.kmmc;
		AsyRequestData.get(url, mContext, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getString("code").equals("0")) {
						// data is read as a string and parsed again by Gson, which matches keys to
						// VideoStudentInfo fields by exact name, so a renamed field comes back
						// null here.
						VideoStudentInfo info = new Gson().fromJson(jsonObject.getString("data"), VideoStudentInfo.class);
						video_tv_jxname.setText(info.getJGMC());
						video_tv_sname.setText(info.getSTU_NAME());
						video_tv_km.setText(info.getKM());
						// The hour values are Strings, so setText(CharSequence) is chosen; an int
						// would pick setText(int) and be treated as a string resource id.
						video_tv_time_all.setText(info.getZXS());
						video_tv_time_done.setText(info.getWCXS());
						video_tv_time_left.setText(info.getSYXS());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content) {
				Logger.d("VideoInfoActivity", content);
			}
		});
	}
	
		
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

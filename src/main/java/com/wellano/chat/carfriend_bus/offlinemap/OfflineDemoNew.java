/*
 * Drives an offline-map download screen for two packages, ids 131 and 1, through the MKOfflineMap
 * module, though only package 131's state is shown. updateView reads 131's update info and sets
 * the status label, percentage, progress bar and the row's click action. It runs after setup,
 * after each start, after deletion and from the listener callback. onPause pauses any active
 * download, and onDestroy releases the module.
 */
package com.wellano.chat.carfriend_bus.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.TitleView;

public class OfflineDemoNew extends Activity implements MKOfflineMapListener {

	private EditText cityNameView;
	private TitleView titleView;
	private TextView stateView, cidView;
	private MKOfflineMap mOffline = null;
	private MKOLUpdateElement localMap;
	private ProgressBar map_pb;
	private RelativeLayout offline_bj_rl;
	private TextView offline_info_bj;
	private TextView offline_download_bj;
	String Tag="offlinemap";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offline);
		
		mOffline = new MKOfflineMap();
		// Passing this activity registers it as the MKOfflineMapListener, so progress arrives in
		// onGetOfflineMapState; it runs before initView, which already queries update info.
		mOffline.init(this);
		initView();
		updateView();
	}

	private void initView() {
		localMap = mOffline.getUpdateInfo(131);
		offline_bj_rl = (RelativeLayout) findViewById(R.id.offline_bj_rl);
		offline_info_bj=(TextView) findViewById(R.id.offline_info_bj);
		offline_download_bj=(TextView) findViewById(R.id.offline_download_bj);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("离线地图");
		titleView.setBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightText("删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AlertDialog alertDialog=new AlertDialog(OfflineDemoNew.this);
				alertDialog.builder().setMsg("您确定要删除吗？").setPositiveButton("删除", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both packages are removed and the labels reset to 0%. If no info for 131
						// remains afterwards, updateView takes its else branch and rebinds the row
						// to start both downloads again.
						mOffline.remove(131);
						mOffline.remove(1);
						offline_info_bj.setText("0%");
						offline_download_bj.setText("开始下载");
						map_pb.setProgress(0);
						updateView();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}
		});
		// The progress bar is looked up here, before the updateView call on the next line that
		// sets its progress.
		map_pb=(ProgressBar) findViewById(R.id.map_pb);
		updateView();
	}

	public void start(int id) {
		mOffline.start(id);
		// Refreshing right after start shows the new state without waiting for a listener
		// callback.
		updateView();
	}

	public void updateView() {
		localMap = mOffline.getUpdateInfo(131);
		if (localMap != null) {
			if (localMap.status == 3) { //SUSPENDED
                Log.e(Tag, "updateView: 北京SUSPENDED");
				offline_download_bj.setText("继续下载");
				// ratio is a percentage, so a ratio of 37 shows "37%" and fills the bar to 37.
				offline_info_bj.setText(String.format("%d%%", localMap.ratio));
				map_pb.setProgress(localMap.ratio);
				offline_bj_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						start(131);
						start(1);
					}
				});

			} else if (localMap.status == 1) { //DOWNLOADING
                Log.e(Tag, "updateView: 北京DOWNLOADING");
				offline_download_bj.setText("正在下载");
				offline_info_bj.setText(String.format("%d%%", localMap.ratio));
				map_pb.setProgress(localMap.ratio);
				// At ratio 100 the label already reads complete while the status is still
				// DOWNLOADING. This branch sets no click listener, so the row keeps whichever
				// action was bound earlier.
				if (localMap.ratio==100)
					offline_download_bj.setText("下载完成");
					
			} else if (localMap.status == 4) { //FINISHED
                Log.e(Tag, "updateView: 北京FINISHED");
				offline_download_bj.setText("下载完成");
				offline_info_bj.setText("100%");
				map_pb.setProgress(100);
				// A finished package only shows a toast on tap instead of restarting the download.
				offline_bj_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PromtTools.showToast(getApplicationContext(), "已下载");
					}
				});
			}
		} else {
			// When no update info exists for 131, tapping the row starts both packages. Statuses
			// other than 1, 3 and 4 leave the view unchanged.
			offline_bj_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					start(131);
					start(1);
				}
			});

		}

	}

	@Override
	protected void onPause() {
		// Each package is paused only if it is currently DOWNLOADING. onResume does not restart
		// them, so the user resumes through the row, which shows the SUSPENDED state.
		MKOLUpdateElement temp = mOffline.getUpdateInfo(1);		
		if (temp != null && temp.status == MKOLUpdateElement.DOWNLOADING) {
			mOffline.pause(1);
		}
		temp = mOffline.getUpdateInfo(131);
		if (temp != null && temp.status == MKOLUpdateElement.DOWNLOADING) {
			mOffline.pause(131);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		mOffline.destroy();
		super.onDestroy();
	}

	/**
	 * For the two handled types, state carries the id of the affected package. The view is
	 * refreshed only if info exists for that id, but updateView always reads package 131, so an
	 * event for package 1 also redraws 131's display. TYPE_VER_UPDATE is ignored.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				updateView();
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				updateView();
			}
            Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
		}
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
            break;
		}
	}

}

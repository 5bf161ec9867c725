/*
 * Hosts two video tabs, one per subject, and guards playback against mobile data. init registers a
 * connectivity receiver and asks the server which chapter to watch. It stores the reply in
 * BCGlobalParams, then opens the tab that matches kmmc, or first asks through showAuthoFailure
 * when the network is not WIFI. setTabSelection hides both lazily created fragments, then adds or
 * shows one. The receiver pauses the player passed to setVideoView when the network leaves WIFI,
 * and the net flag lets that warning appear only once until showAuthoFailure's cancel sets it
 * again.
 */
package com.wellano.chat.carfriend_bus.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseBookFragmentActivity;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.HostUrlConfig;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.NetUtil;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class VideoHomeActivity extends BaseBookFragmentActivity implements DataChanged{
	/**
	 * Each is created on the first selection of its tab and kept, so later switches hide and show
	 * it instead of rebuilding it.
	 */
	private VideoOneFragment videoOneFragment;
	private VideoFourFragment videoFourFragment;
	private FragmentManager fragmentManager;
	private String TAG = "VideoLog";
	private View titleView;
	/**
	 * Stays null until setVideoView is called; while null, a switch to mobile data neither pauses
	 * nor warns.
	 */
	private IjkVideoView videoViews;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/**
	 * Starts true and is cleared when the receiver warns. Only cancelling the showAuthoFailure
	 * dialog sets it again; while false, later switches away from WIFI do nothing.
	 */
	private boolean net = true;  //记录是否网络
	
	@Override
	protected int getLayoutId() {
		return R.layout.bookcar_home_layout;
	}

	@Override
	protected void findViews() {
		Logger.i("Video", findViewById(R.id.title).getClass().getName());
		titleView = findViewById(R.id.title);
	}
	@Override
	protected void setListener(){
		setBothTitleOnClickLister(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabSelection(0);
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabSelection(1);
			}
		});
	}

	@Override
	protected void init() {
		registerBoradcastReceiver();
		fragmentManager = getSupportFragmentManager();
		setTitle("科一","科四");
		setRightText("学习信息");
		
		
		
		setRightTextListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VideoHomeActivity.this, VideoInfoActivity.class);
				startActivity(i);				
			}
		});		
		
		// No tab opens until this reply arrives, unless the user taps a title; a failed request
		// leaves the content area empty.
		String url = HostUrlConfig.getVideoBaseUrl(mContext) + "/videoapi/video/GetShouldChapter";
		AsyRequestData.get(url, mContext, new AsyRequestData.RequestCallback() {
			
			@Override
			public void processData(String content) {
				Log.d(TAG, content);
				try {
					JSONObject jsonObject = new JSONObject(content);					
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("message");
					// Code 0 carries the chapter in data, and code 1 only a message for a
					// one-button dialog. Any other code does nothing, and a missing key ends in
					// the catch with no tab shown.
					if(code.equals("0")){
						JSONObject job = jsonObject.getJSONObject("data");
						// These globals outlive this callback; VideoInfoActivity builds its
						// request from kmmc. XBSJ, GKSJ and INTERVAL must be numeric, or getInt
						// throws after the string fields are already stored.
						BCGlobalParams.currentID = job.getString("ID");
						BCGlobalParams.kmmc = job.getString("KMMC");
						BCGlobalParams.KSMC = job.getString("KSMC");
						BCGlobalParams.ZJMC = job.getString("ZJMC");
						BCGlobalParams.currentVID = job.getString("VID");
						BCGlobalParams.XBSJ = job.getInt("XBSJ");
						BCGlobalParams.GKSJ = job.getInt("GKSJ");
						BCGlobalParams.Interval = job.getInt("INTERVAL");
						
						// Any type other than WIFI leads to the dialog, and in that case the tab
						// opens only when the user chooses to continue.
						if(!NetUtil.GetNetworkType(mContext).equals("WIFI")){
							showAuthoFailure("现在是移动网络，移动网络观看视频将消耗较多流量，是否继续观看？");
						}else{
							// Only kmmc 4 opens the right tab; 1 and every other value, for
							// example 2, open tab 0.
							if(BCGlobalParams.kmmc.equals("1")){
								setTabSelection(0);
							}else if(BCGlobalParams.kmmc.equals("4")){
								setTabSelection(1);								
							}else{
								setTabSelection(0);								
							}
						}
					}else if(code.equals("1")){
						AppTipDialog dialog = new AppTipDialog(VideoHomeActivity.this, msg);
						dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
							
							@Override
							public void onConfirm() {
								
							}
						});
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			
			@Override
			public void onFailure(String content) {
				
			}
		});
		
		
	}	

	@Override
	public void refreshData(int i) {
	}

	/**
	 * Index 0 marks the left title pressed and shows videoOneFragment, and index 1 does the same
	 * for the right title and videoFourFragment. Any other index just hides both and commits,
	 * leaving the area blank.
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
			setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
			if (videoOneFragment == null) {
				// 如果videoOneFragment为空，则创建一个并添加到界面上
				videoOneFragment = new VideoOneFragment();
				transaction.add(R.id.bk_content, videoOneFragment);
			} else {
				// 如果videoOneFragment不为空，则直接将它显示出来
				transaction.show(videoOneFragment);
			}
			break;
		case 1:
			setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
			setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
			if (videoFourFragment == null) {
				// 如果videoFourFragment为空，则创建一个并添加到界面上
				videoFourFragment = new VideoFourFragment();
				transaction.add(R.id.bk_content, videoFourFragment);
			} else {
				// 如果videoFourFragment不为空，则直接将它显示出来
				transaction.show(videoFourFragment);
			}
			break;
		default:
			break;
		}
		
		// Lets this run from a network callback after the activity state was saved, where commit
		// would throw IllegalStateException; the change may then be lost if the activity is
		// recreated.
		transaction.commitAllowingStateLoss();
	}
	
	public void hideFragments(FragmentTransaction transaction) {
		if (videoOneFragment != null) {
			transaction.hide(videoOneFragment);
		}
		if (videoFourFragment != null) {
			transaction.hide(videoFourFragment);
		}		
	}

	/**
	 * getTitleVisibility uses isShown, which is also false when a parent of the title is hidden.
	 */
	public void setTitleVisibility(int i){
		titleView.setVisibility(i);
	}
	public boolean getTitleVisibility(){
		return titleView.isShown();
	}
	
	/**
	 * Confirm finishes the activity. Cancel re-arms the network warning and picks the tab from
	 * BCGlobalParams.kmmc.
	 */
	public void showAuthoFailure(String content) {
		AppTipDialog dialog = new AppTipDialog(this, content);
		dialog.setConfirmText("先不看了");
		dialog.setCancleText("我要继续看");
		dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {			
			@Override
			public void onConfirm() {
				VideoHomeActivity.this.finish();		
			}
			
			@Override
			public void onCancle() {
				// Setting net here lets the receiver warn again later.
				net = true;
				if(BCGlobalParams.kmmc.equals("1")){
					setTabSelection(0);
				}else if(BCGlobalParams.kmmc.equals("4")){
					setTabSelection(1);
				}else{
					setTabSelection(0);
				}				
			}
		});
		dialog.show();
	}
		
	
	/**
	 * Ignores a null active network, as when all connections drop; only a non-WIFI network while
	 * net is true pauses and asks.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if(netInfo!=null){
					if(!NetUtil.GetNetworkType(VideoHomeActivity.this).equals("WIFI")){
						if(net){
							net = false;
							if(videoViews!=null){
								// Pausing before the dialog stops playback from using data while
								// the user decides.
								videoViews.pause();
								if(videoViews!=null){
									showNetChanged();
								}
							}				
						}					
					}
				}
			}
		}
	};
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		Logger.e("Activity", "VideoHomeActivity   destroy");
	}
	public void setVideoView(IjkVideoView videoView){
		this.videoViews = videoView;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	/**
	 * Unlike showAuthoFailure, cancelling here restarts the existing player and leaves net false,
	 * so no tab is reselected and no further warning follows.
	 */
	private void showNetChanged() {
		AppTipDialog dialog = new AppTipDialog(this, "现在是移动网络，移动网络观看视频将消耗较多流量，是否继续观看？");
		dialog.setConfirmText("先不看了");
		dialog.setCancleText("我要继续看");
		dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {			
			@Override
			public void onConfirm() {
				VideoHomeActivity.this.finish();		
			}
			
			@Override
			public void onCancle() {
				if(videoViews!=null)
					videoViews.start();				
			}
		});
		dialog.show();
		
	}
}

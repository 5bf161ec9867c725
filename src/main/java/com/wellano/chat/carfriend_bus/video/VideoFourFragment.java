/*
 * Loads a chapter list from the video server, builds a scrollable list with one row per chapter
 * group and a horizontal strip of section labels in each row, and plays the selected section in an
 * IjkVideoView. The fragment reports play, progress, pause and completion events to the server
 * through updateRequest, using counters from a one-second polling timer and a periodic reporting
 * TimerTask. Static fields in BCGlobalParams (currentID, currentVID, XBSJ, GKSJ) carry the current
 * section and resume point between the list builder, the server callbacks and the player
 * listeners. A "stopTime" preferences file keeps the playback position across pause and resume.
 * onResume must run before onPause, onSaveInstanceState, onDetach or onDestroy, because only
 * onResume sets mySharedPreferences.
 */
package com.wellano.chat.carfriend_bus.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.HostUrlConfig;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.video.bean.VideoChapter;
import com.wellano.chat.carfriend_bus.video.bean.VideoList;
import com.wellano.chat.carfriend_bus.video.bean.VideoSection;
import com.wellano.chat.carfriend_bus.video.utils.MediaController;
import com.wellano.chat.carfriend_bus.video.utils.VideoUtil;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Fragment that plays one section at a time and moves to the next section when the server marks
 * the current one as finished.
 */
public class VideoFourFragment extends Fragment {
	private RelativeLayout rl;
	private ScrollView scrollView;
	private RelativeLayout botlayout;
	private MediaController mediaController;
	private IjkVideoView videoview;
	private ProgressBar progressBar;
	/**
	 * Display width and height in pixels, read once in onCreateView. changeToLandscape swaps them
	 * for the full-screen layout.
	 */
	private int w;
	private int h;
	private WindowManager wm;
	private boolean isLandscape = false;
	/**
	 * Height of the video area in portrait at a 4:3 ratio. It is restored by changeToPortrait.
	 */
	private int adjusted_h;
	private VideoList vl;
	private VideoChapter vc;
	private VideoSection vs;
	private float ratio;
	private LinearLayout vertical_ll;
	private LinearLayout horizontal_ll;
	private int outerListSize;
	private int innerListSize;
	private View rootView;
	private VideoHomeActivity activity;
	private DataChanged dataChanged;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences spf;
	/**
	 * Resume point in milliseconds. onPrepared seeks to it when it is positive.
	 */
	private int stopPosition = 0;
	private TextView tv_current;
	private UpdateTask updateTask;
	/**
	 * videos and tvs are filled together in handleMessage, so index i in one matches index i in
	 * the other. updateRequest relies on this to find the label of the next section.
	 */
	private List<VideoSection> videos = new ArrayList<VideoSection>();
	private List<TextView> tvs = new ArrayList<TextView>();
	AppVertifyDialog verifyDialog;
	private TextView time_info;
	/**
	 * Static, so one reporting timer is shared by every instance. It is created only when null,
	 * which keeps a second schedule from stacking on the first.
	 */
	private static Timer timer;
	int XBSJ;
	int childHeight = 0;
	int childWidth = 0;
	/**
	 * Set by the completion listener so that the next onPrepared pauses the newly loaded section,
	 * and so that updateRequest advances to the next section only after a real completion.
	 */
	boolean isFromComplet = false;
	/**
	 * Limits the auto-scroll to the current label to the first preparation.
	 */
	boolean isFirstIn = true;

	/**
	 * The host activity must implement DataChanged. Any other activity fails here with a
	 * ClassCastException.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			dataChanged = (DataChanged) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the chapter-list request before any view exists. The result comes back through
		// handler message 0, which fills views created in onCreateView.
		requestVideoData();
	}

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (VideoHomeActivity) getActivity();
		spf = activity.getSharedPreferences("application",
				android.content.Context.MODE_PRIVATE);
		wm = getActivity().getWindowManager();
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		Logger.d(TAG, w + "........" + h);
		// Example: with a 1080-pixel-wide display, 1080 / (4/3) = 810, so the video area is 1080 x
		// 810.
		ratio = 4 / 3f;
		adjusted_h = (int) Math.ceil(w / ratio);

		rootView = inflater.inflate(R.layout.video, null);
		rl = (RelativeLayout) rootView.findViewById(R.id.rl);
		scrollView = (ScrollView) rootView
				.findViewById(R.id.Vertical_scrollview);
		botlayout = (RelativeLayout) rootView.findViewById(R.id.botlayout);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		videoview = (IjkVideoView) rootView.findViewById(R.id.video_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
		vertical_ll = (LinearLayout) rootView.findViewById(R.id.vertical_ll);
		time_info = (TextView) rootView.findViewById(R.id.time_info);
		// The player shows and hides progressBar while it buffers.
		videoview.setMediaBufferingIndicator(progressBar);

		videoview.setVideoLayout(1);

		initMediaController();
		// Fills time_info from the server. It is called again after each completed section.
		getTrainInfo();
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				// On the first preparation, scrolls both lists so the highlighted label is on
				// screen.
				if (isFirstIn) {
					isFirstIn = false;
					int[] location = new int[2];
					tv_current.getLocationInWindow(location);
					// Example: label top at y=2100, h=1920, childHeight=60 gives a scroll of 60 +
					// 50 + 180 = 290 pixels.
					if (location[1] - h > 0) {
						scrollView.scrollBy(0,
								childHeight + 50 + location[1] - h);
					}
					// Three levels up from a section label is assumed to be the row's
					// HorizontalScrollView, so this cast depends on the nesting in
					// video_section_item and video_list_item.
					HorizontalScrollView hs = (HorizontalScrollView) tv_current
							.getParent().getParent().getParent();
					if (location[0] - w > 0) {
						hs.scrollBy(childWidth + 170 + location[0] - w, 0);
					}
				}
				videoview.setVideoLayout(1);
				// Restarts the per-second watch counters for the newly prepared video.
				beginDemandPlayPolling();
				// Reports a play event (type 1) with the current position.
				updateRequest(1);
				// After a completion the next section has already loaded, so it is paused here and
				// waits for the user to press play.
				if (isFromComplet) {
					isFromComplet = false;
					videoview.pause();
				}
				if (stopPosition > 0) {
					videoview.seekTo(stopPosition);
				}
				if (updateTask == null) {
					updateTask = new UpdateTask();
				}
				// The first progress report is 10 seconds after preparation, then every
				// BCGlobalParams.Interval seconds.
				if (timer == null) {
					timer = new Timer();
					timer.scheduleAtFixedRate(updateTask, 10 * 1000,
							BCGlobalParams.Interval * 1000);
				}
			}
		});

		videoview
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(IMediaPlayer iMediaPlayer) {
						// Stops progress reporting first, so no type-2 report runs after the
						// type-4 completion report.
						if (updateTask != null) {
							updateTask.cancel();
							updateTask = null;
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						stopPosition = 0;
						isFromComplet = true;
						// The type-4 reply is handled in updateRequest. A finished section there
						// triggers loading of the next one.
						updateRequest(4);
						// Clears the global resume point so the finished section does not resume
						// at its end. updateRequest also rewrites XBSJ from the player position.
						BCGlobalParams.XBSJ = 0;
						getTrainInfo();
					}
				});

		videoview.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
				if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {// 准备缓冲开始，这时可以暂停播放，等待缓冲结束后再播放
					isBuffering = true;
				} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {// 缓冲结束，这时可以播放
					isBuffering = false;
				}
				// Returning false lets the player keep its default handling. The only effect here
				// is the isBuffering flag that the polling timer reads.
				return false;
			}
		});

		videoview.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {

			@Override
			public void onPause() {
				// A pause stops progress reporting and sends a type-3 pause event.
				if (updateTask != null) {
					updateTask.cancel();
					updateTask = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				updateRequest(3);
			}

			@Override
			public void onPlay() {
				if (updateTask == null) {
					updateTask = new UpdateTask();
				}
				// On play, reporting restarts with no initial delay, unlike the 10-second delay
				// after preparation.
				if (timer == null) {
					timer = new Timer();
					timer.scheduleAtFixedRate(updateTask, 0,
							BCGlobalParams.Interval * 1000);
				}
			}

			@Override
			public void onCompletion() {
			}
		});

		videoview
				.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {

					@Override
					public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {

						boolean isHandled = false;
						switch (errorReason.getType()) {
						// On a token error, a fresh video token is fetched in the background while
						// a dialog is shown. Confirming the dialog closes the activity.
						case USER_TOKEN_ERROR:
							isHandled = true;
							new LoadConfigTask().execute();
							AppTipDialog tipDialog = new AppTipDialog(
									getActivity(),
									getResources().getString(
											R.string.videoview_error_token));
							tipDialog
									.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

										public void onConfirm() {
											activity.finish();
										}
									});
							tipDialog.show();
							break;

						default:
							break;
						}

						// Returning false for other error types leaves them to the player's own
						// handling.
						return isHandled;

					}
				});
		activity.setVideoView(videoview);
		return rootView;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initMediaController() {
		mediaController = new MediaController(getActivity(), false);
		mediaController.setIjkVideoView(videoview);
		mediaController.setAnchorView(videoview);

		mediaController
				.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

					// The controller reports the current orientation, so a portrait report
					// switches to landscape and a landscape report switches back.
					@Override
					public void onPortrait() {
						changeToLandscape();
					}

					@Override
					public void onLandscape() {
						changeToPortrait();
					}
				});

		mediaController
				.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {

					@Override
					public void onVideoChange(int layout) {
						videoview.setVideoLayout(layout);
					}
				});
	}

	/**
	 * Enters full screen, gives the video area the swapped display size, hides the bottom list and
	 * records the position.
	 */
	public void changeToLandscape() {
		/**
		 * 设置全屏
		 */
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Height and width are passed in swapped order so the area fills the screen after
		// rotation, for example 1920 x 1080 from a 1080 x 1920 display.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				h, w);
		rl.setLayoutParams(params2);
		/**
		 * 设置横屏
		 */
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		botlayout.setVisibility(View.GONE);
		// Toggled rather than set to true, so the flag stays correct only while landscape and
		// portrait changes alternate.
		isLandscape = !isLandscape;
		if (activity.getTitleVisibility()) {
			activity.setTitleVisibility(View.GONE);
		}
		stopPosition = videoview.getCurrentPosition();
	}

	/**
	 * Undoes changeToLandscape: leaves full screen, restores the 4:3 portrait size, shows the
	 * bottom list and title, and records the position.
	 */
	public void changeToPortrait() {
		/**
		 * 取消全屏
		 */
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				w, adjusted_h);
		rl.setLayoutParams(params2);

		/**
		 * 设置竖屏
		 */
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		botlayout.setVisibility(View.VISIBLE);
		isLandscape = !isLandscape;
		if (!activity.getTitleVisibility()) {
			activity.setTitleVisibility(View.VISIBLE);
		}
		stopPosition = videoview.getCurrentPosition();
	}

	/**
	 * Saves the playback position in milliseconds so that onResume can seek back to it.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("stopTime", videoview.getCurrentPosition());
		editor.commit();
	}

	/**
	 * Creates mySharedPreferences, which the later lifecycle methods use. A stored nonzero
	 * stopTime becomes the resume point.
	 */
	public void onResume() {
		super.onResume();
		mySharedPreferences = activity.getSharedPreferences("stopTime",
				Context.MODE_PRIVATE);
		int stopTime = mySharedPreferences.getInt("stopTime", 0);
		if (stopTime != 0) {
			stopPosition = stopTime;
			videoview.seekTo(stopPosition);
		}
	}

	/**
	 * After a rotation, the video layout mode is reapplied and the controller is hidden.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		videoview.setVideoLayout(1);
		mediaController.hide();
	}

	@SuppressLint("HandlerLeak")
	public void onDetach() {
		// Releases the underlying player, then resets stopTime to 0 so the next entry into the
		// fragment does not resume.
		if(videoview.getMediaPlayer() != null){
			videoview.getMediaPlayer().release();
		}
        super.onDetach();
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("stopTime", 0);
        editor.commit();
    }

	private String TAG = "VideoLog";

	@SuppressLint("HandlerLeak")
	private void requestVideoData() {
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())
				+ "/videoapi/video/GetChapterList?km=4";
		AsyRequestData.get(url, getActivity(),
				new AsyRequestData.RequestCallback() {

					@Override
					public void processData(String content) {
						Logger.d(TAG, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							final String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("0".equals(code)) {
								// data字符串
								String videoList = jsonObject
										.getString("data");
								vl = VideoUtil.getVideoList(videoList);
								outerListSize = vl.getClassList().size();
								handler.sendEmptyMessage(0);
							} else {
								if ("111".equals(code)) {
									showVerify(message);
								} else if ("110".equals(code)) {
								} else {
									AppTipDialog tipDialog = new AppTipDialog(
											getActivity(), message);
									tipDialog
											.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

												public void onConfirm() {
												}
											});
									tipDialog.show();
								}
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String content) {

					}

				});
	}

	/**
	 * Opens a verification dialog that cannot be dismissed from outside. Cancel is the only way to
	 * close it.
	 */
	protected void showVerify(String message) {
		verifyDialog = new AppVertifyDialog(getActivity());
		verifyDialog.setTitle(message);
		verifyDialog.setDimiss(false);
		verifyDialog
				.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
					public void onConfirm() {
						verifyDialog
								.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {

									@Override
									public void verifySuccess() {
									}

									@Override
									public void verifyFailed() {
									}
								});
					}

					public void onCancle() {
						verifyDialog.dismiss();
					}
				});
		verifyDialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams") 
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				for (int i = 0; i < outerListSize; i++) {
					vc = vl.getClassList().get(i);
					View outerView = activity.getLayoutInflater().inflate(R.layout.video_list_item, null);
					horizontal_ll = (LinearLayout) outerView.findViewById(R.id.horizontal_ll);
					TextView tv_outer = (TextView) outerView.findViewById(R.id.video_chapter);
					tv_outer.setText(vc.getClassName());
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_outer.getLayoutParams();
					// childHeight and childWidth are margins plus measured size of a chapter
					// title. They are overwritten for each row, so the last row's values are used
					// in onPrepared.
					childHeight = lp.bottomMargin 
							+ lp.topMargin + tv_outer.getMeasuredHeight();
					childWidth = lp.rightMargin
							+ lp.leftMargin + tv_outer.getMeasuredWidth();
					innerListSize = vc.getChapterList().size();
					for (int j = 0; j < innerListSize; j++) {
						vs = vc.getChapterList().get(j);
						videos.add(vs);
						View innerView = activity.getLayoutInflater().inflate(R.layout.video_section_item, null);
						TextView tv_inner = (TextView) innerView.findViewById(R.id.video_section_item_tv);
						String SFJS = vs.getSFJS();
						// SFJS values other than "1" and "0" leave the label's default color.
						if (SFJS.equals("1")) {//代表已学习（灰色）
							tv_inner.setTextColor(getResources().getColor(R.color.dark_gray));
						} else if (SFJS.equals("0")) {//代表未学习（黑色）
							tv_inner.setTextColor(Color.BLACK);
						}

						tv_inner.setText(vs.getChapterName());
						final String id = vs.getID();
						tv_inner.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								// A click loads the chosen section, stops progress reporting and
								// sends a pause event for the section being left.
								getVidbyId(id,(TextView)v);
								if(updateTask!=null){
									updateTask.cancel();
									updateTask=null;
								}
								if(timer!=null){
									timer.cancel();
									timer=null;
								}
								updateRequest(3);
							}
						});
						tvs.add(tv_inner);
						/**
						 * 初始化进入页面时的ID
						 */
						if (BCGlobalParams.currentID.equals(vs.getID())) {
							tv_current = tv_inner;
							tv_current.setTextColor(Color.BLUE);
							videoview.setVid(BCGlobalParams.currentVID,1);
							if (BCGlobalParams.XBSJ>0) {
								stopPosition = BCGlobalParams.XBSJ*1000;
							}
						}

						horizontal_ll.addView(innerView);
					}			
					vertical_ll.addView(outerView);
				}
			}
		}
	};
	
	/**
	 * Confirm ("返回") closes the activity. Cancel ("忽略") resumes playback.
	 */
	public void showAuthoFailure(String msg) {
		AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
		tipDialog.setConfirmText("返回");
		tipDialog.setCancleText("忽略");
		tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

			@Override
			public void onConfirm() {
				activity.finish();
			}

			@Override
			public void onCancle() {
				videoview.start();
			}
		});
		tipDialog.show();
	}

	/*
	 * type 1:播放事件，2：播放进度，3：暂停事件，4：播放完成事件
	 */
	private void updateRequest(final int type) {
		// Sends a report of the given type with the section ID, the previous watch time GKSJ, the
		// seconds counted by the polling timer and the position in whole seconds.
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())
				+ "/videoapi/Student/UpdatePlay?";
		HashMap<String, String> hashmap = new HashMap<String, String>();
		if (videoview != null) {
			hashmap.put("type", type+"");
			hashmap.put("id", BCGlobalParams.currentID );
			hashmap.put("beforeWatchTime", BCGlobalParams.GKSJ+"");
			hashmap.put("thisWatchTime", watchTimeDuration+"");
			hashmap.put("thisWatchLocation", videoview.getCurrentPosition()/1000+"");
			// Example: a position of 95432 ms is stored and sent as 95 seconds.
			BCGlobalParams.XBSJ=videoview.getCurrentPosition()/1000;//同步已播位置为了第二次开启时的初始位置。
			Logger.d(TAG, "type = "+type);
			Logger.d(TAG, "beforeWatchTime = "+BCGlobalParams.GKSJ);
			Logger.d(TAG, "thisWatchTime="+watchTimeDuration);
			Logger.d(TAG, "thisWatchLocation="+videoview.getCurrentPosition()/1000);
			AsyRequestData.get(url, hashmap, getActivity(), 
					new AsyRequestData.RequestCallback() {
				
				@Override
				public void processData(String content) {
					Log.d(TAG, content);
					try {
						JSONObject json = new JSONObject(content);
						JSONObject jsonData = json.getJSONObject("data");
						String isSFJS = jsonData.getString("SFJS");
						// Only a type-4 reply after a real completion advances: it refreshes
						// time_info and loads the entry that follows the current ID in the videos
						// list.
						if (isSFJS.equals("1")) {//学完
							if ((type == 4) && isFromComplet) {
								getTrainInfo();
								for (int i = 0;i < videos.size();  i++) {
									vs = videos.get(i);
									if (vs.getID().equals(BCGlobalParams.currentID)) {
										// For the last section there is no next entry, so only the
										// toast is shown.
										if (i + 1 < videos.size()) {
											getVidbyId(videos.get(i + 1).getID(),tvs.get(i + 1));
										}
										Toast.makeText(activity,"您该章节的学习已完成，请点击下一章节进行学习！",Toast.LENGTH_LONG).show();
										break;
									}
								}
								
							}
						} else {//未学完
							if ((type == 4) && isFromComplet) {
								
							}
						}
					} 
					catch (Exception e) {
						
					}
				}
				
				@Override
				public void onFailure(String content) {
					Log.d(TAG, content);
				}
			});
		}
	}
	
	/**
	 * Loads the section with the given ID. On code "0" it moves the blue highlight from the old
	 * label to tv, updates the global ID, VID, XBSJ and GKSJ, resets the watch counter and sets
	 * the new VID on the player.
	 */
	private void getVidbyId(final String id,final TextView tv) {
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())
				+ "/videoapi/video/GetChapterByID?";
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("id", id);
		AsyRequestData.get(url, hashmap, getActivity(), 
				new AsyRequestData.RequestCallback() {
					
					@Override
					public void processData(String content) {
						try {
							JSONObject json = new JSONObject(content);
							String code = json.getString("code");
							String message = json.getString("message");
							if ("0".equals(code)) {
								// The previous label goes back to dark gray and stays clickable.
								if (tv_current != null) {
									tv_current.setTextColor(getResources().getColor(R.color.dark_gray));
									tv_current.setClickable(true);
								}
								tv_current = tv;
								tv_current.setTextColor(Color.BLUE);
								//data字符串
								JSONObject jsonObject = json.getJSONObject("data");
								BCGlobalParams.currentID = id;
								BCGlobalParams.currentVID = jsonObject.getString("VID");
								BCGlobalParams.XBSJ = jsonObject.getInt("XBSJ");
								BCGlobalParams.GKSJ = jsonObject.getInt("GKSJ");
								watchTimeDuration = 0;
								videoview.setVid(jsonObject.getString("VID"));
								// XBSJ is in seconds and stopPosition is in milliseconds. A value
								// of 0 clears any earlier resume point.
								if (BCGlobalParams.XBSJ != 0) {
									stopPosition = BCGlobalParams.XBSJ*1000;
								}
								else {
									stopPosition = 0;
								}
							}
							else {
								if ("111".equals(code)) {
									showVerify(message);
								} else if ("110".equals(code)) {
								} else {
									AppTipDialog tipDialog = new AppTipDialog(
											getActivity(), message);
									tipDialog
											.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

												public void onConfirm() {
												}
											});
									tipDialog.show();
								}
							}
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(String content) {
						
					}
				});
	}
	
	/**
	 * Fetches the student summary and shows its data string in time_info when the code is "0".
	 */
	private void getTrainInfo() {
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())
				+ "/videoapi/Student/GetStudentInfo?km=4";
		AsyRequestData.get(url, getActivity(),
				new AsyRequestData.RequestCallback() {

					@Override
					public void processData(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							// The fall-through from case "0" only reaches the break, so it has no
							// effect.
							switch (code) {
							case "0":
								time_info.setText(jsonObject.getString("data"));
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.d(TAG, content);
					}

					@Override
					public void onFailure(String content) {
						Logger.d(TAG, content);
					}

				});
	}

	/**
	 * Runs on the Timer thread. It stores the current position as XBSJ (seconds) and stopPosition
	 * (milliseconds) and sends a type-2 progress report.
	 */
	class UpdateTask extends TimerTask {

		@Override
		public void run() {
			// 对位置进行修改
			BCGlobalParams.XBSJ = videoview.getCurrentPosition() / 1000;
			stopPosition = videoview.getCurrentPosition();
			// 上传视频信息
			updateRequest(2);
		}

	}

	/**
	 * Stops progress reporting and stores the position in milliseconds for onResume.
	 */
	public void onPause() {
		super.onPause();
		if(updateTask!=null){
			updateTask.cancel();
			updateTask = null;
		}		
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("stopTime", videoview.getCurrentPosition());
		editor.commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("Activity", "VideFourFragment   destroy");
		endPlayPolling();
		if (videoview!=null) {
			videoview.stopPlayback();
			videoview.release(true);
		}
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("stopTime", 0);
		editor.commit();
	}
	
	/**
	 * hidden is true when the fragment is not interactive, so playback follows visibility.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		//hidden为true时说明不可交互，为false时说明可用
		if (hidden) {

			videoview.pause();
		}
		else {
			videoview.start();
		}
	}
	
	private Timer playPollingTimer = null;
	/**
	 * Seconds during which the video was playing and not buffering. It is sent as thisWatchTime
	 * and reset for each newly loaded section.
	 */
	private int watchTimeDuration = 0;
	/**
	 * Counts every polling tick, whether or not the video is playing.
	 */
	private int stayTimeDuration = 0;
    private boolean isBuffering = false;
	 
	/**
	 * Cancels any earlier polling timer first, so repeated preparations never run two counters. It
	 * ticks once per second with no delay.
	 */
	private void beginDemandPlayPolling() {
	    endPlayPolling();
	    playPollingTimer = new Timer();
	    playPollingTimer.schedule(new TimerTask() {
	       @Override
	       public void run() {
	           stayTimeDuration++;
	           if ( !isBuffering && videoview.isPlaying() ) {
	               watchTimeDuration++;
	           } 
	       }
	    }, 0, 1000);
	}
	private void endPlayPolling() {
	    if ( playPollingTimer != null ) {
	        playPollingTimer.cancel();
	        playPollingTimer = null;
	    }
	}

	/**
	 * Fetches the video token configuration in the background and stores data.SDK under
	 * "videotoken" in the "application" preferences.
	 */
	public class LoadConfigTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String cfgUrl;
			// GlobalParameter.isDebug selects which host serves the token.
			if (GlobalParameter.isDebug)
				cfgUrl = "https://test-api.example/videoapi/video/GetVideoToken";
			else
				cfgUrl = "https://api.example/videoapi/video/GetVideoToken";

			String jsonStr = SDKUtil.getUrl2String(cfgUrl, false);
			// An empty response only prints a stack trace. The empty string is still returned, and
			// its parse then fails in onPostExecute.
			if (TextUtils.isEmpty(jsonStr)) {
				try {
					throw new Exception("没有取到数据");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// Any missing field or parse error is printed and leaves the stored token unchanged.
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String sdk = jsonObject2.getString("SDK");
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("videotoken", sdk);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}

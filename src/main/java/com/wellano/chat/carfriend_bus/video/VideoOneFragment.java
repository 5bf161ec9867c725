/*
 * Plays a course's video sections in an ijk player and reports viewing progress to a server.
 * onCreate fetches the chapter list, and its callback posts message 0 so the handler builds one
 * row per chapter with a clickable item for each section, highlighting the section whose ID equals
 * BCGlobalParams.currentID. Tapping a section calls getVidbyId, which updates the BCGlobalParams
 * fields and calls setVid. The prepared listener then seeks to stopPosition and starts the
 * one-second watch counter and the periodic UpdateTask reports, all sent by updateRequest. The
 * playback position is also saved to the "stopTime" preferences in onPause and read back in
 * onResume.
 */
package com.wellano.chat.carfriend_bus.video;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class VideoOneFragment extends Fragment {

	private VideoHomeActivity activity;
	private DataChanged dataChanged;
	private IjkVideoView videoview;
	private boolean isLandscape = false;
	private RelativeLayout rl;
	private ScrollView scrollView;
	int adjusted_h;
	/**
	 * Width-to-height ratio of the player area; onCreateView sets it to 4:3 and derives adjusted_h
	 * from it.
	 */
	float ratio;
	private RelativeLayout botlayout;
	private ProgressBar progressBar;
	private TextView time_info;
	/**
	 * Playback position in milliseconds to seek to once the player is prepared; it is converted
	 * from the server's XBSJ seconds, so XBSJ 125 gives 125000.
	 */
	private int stopPosition = 0;
	private VideoList vl;
	private VideoChapter vc;
	private VideoSection vs;
	// 外层列表大小
	private int outerListSize;
	// 章节课时列表大小
	private int innerListSize;
	// 横向滑动容器
	private LinearLayout horizontal_ll;
	// 竖向章节课时容器
	private LinearLayout vertical_ll;
	/**
	 * Every section of every chapter in display order; index i here matches index i in tvs, which
	 * updateRequest relies on to pick the next section.
	 */
	private List<VideoSection> videos = new ArrayList<VideoSection>();
	private TextView tv_current;
	/**
	 * Section text views, filled in the same order as videos.
	 */
	private List<TextView> tvs = new ArrayList<TextView>();
	int w, h;
	private WindowManager wm;
	private View rootView;

	/**
	 * Margin-inclusive size of the last chapter title, added as extra offset when the current
	 * section is scrolled into view.
	 */
	private int childHeight = 0;
	private int childWidth = 0;
	private SharedPreferences spf;
	private UpdateTask updateTask;
	/**
	 * Static, so one timer is shared by every instance of this fragment; a new one is only
	 * scheduled when it is null, so each stop path both cancels it and sets it to null.
	 */
	private static Timer timer;
	private MediaController mediaController;
	/**
	 * Set by the completion listener so that the next prepared video is paused instead of playing,
	 * and so that the type-4 report response may advance to the next section.
	 */
	private boolean isFromComplet = false;
	/**
	 * The current section is scrolled into view only on the first prepare.
	 */
	private boolean isFirstIn = true;

	/**
	 * Uses activity, videoview and vertical_ll, which are assigned in onCreateView, so the chapter
	 * list response must arrive after the view exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Builds one chapter row per entry in vl's class list; each row holds a horizontal
				// strip of section items.
				for (int i = 0; i < outerListSize; i++) {
					vc = vl.getClassList().get(i);
					View view = (View) activity.getLayoutInflater().inflate(R.layout.video_list_item, null);
					horizontal_ll = (LinearLayout) view.findViewById(R.id.horizontal_ll);
					TextView chapter = (TextView) view.findViewById(R.id.video_chapter);
					chapter.setText(vc.getClassName());
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chapter.getLayoutParams();
					childHeight = param.bottomMargin + param.topMargin + chapter.getMeasuredHeight();
					childWidth = param.rightMargin + param.leftMargin + chapter.getMeasuredWidth();
					innerListSize = vc.getChapterList().size();
					for (int j = 0; j < innerListSize; j++) {
						vs = vc.getChapterList().get(j);
						videos.add(vs);
						View view2 = (View) activity.getLayoutInflater().inflate(R.layout.video_section_item, null);
						TextView tv = (TextView) view2.findViewById(R.id.video_section_item_tv);
						String sfjs = vs.getSFJS();
						// Sections with SFJS "1" are shown in dark gray and "0" in black; any
						// other value keeps the layout's color.
						if (sfjs.equals("1")) {
							tv.setTextColor(getResources().getColor(R.color.dark_gray));
						} else if (sfjs.equals("0")) {
							tv.setTextColor(Color.BLACK);
						}

						tv.setText(vs.getChapterName());
						final String id = vs.getID();
						// A tap stops periodic reports and sends a pause report (type 3); since
						// getVidbyId only changes BCGlobalParams.currentID when its response
						// arrives, this report still carries the section being left.
						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getVidbyId(id, (TextView) v);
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
						});
						tvs.add(tv);
						// The section matching the stored current ID becomes the highlighted item
						// and its video is loaded; a positive XBSJ resume point in seconds becomes
						// stopPosition in milliseconds.
						if (BCGlobalParams.currentID.equals(vs.getID())) {
							tv_current = tv;
							tv_current.setTextColor(Color.BLUE);
							videoview.setVid(BCGlobalParams.currentVID,1);
							if (BCGlobalParams.XBSJ > 0) {
								stopPosition = BCGlobalParams.XBSJ * 1000;
							}
						}
						horizontal_ll.addView(view2);
					}
					vertical_ll.addView(view);
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 管理包含了该fragment的activity是否实现了接口
		try {
			dataChanged = (DataChanged) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestVideoData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = (VideoHomeActivity) getActivity();
		if (activity != null) {
			// spf stays null if the activity is missing; getVideoToken and LoadConfigTask write
			// the token through it.
			spf = activity.getSharedPreferences("application", 0);
		}
		wm = getActivity().getWindowManager();
		// 宽高
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		Logger.d(TAG, w + "........"+h);
		// 宽高比值，一般为16:9或4:3
		ratio = 4f / 3f;
		// 根据宽高比值调整后的高度
		adjusted_h = (int) Math.ceil(w / ratio);
		rootView = inflater.inflate(R.layout.video, null);
		rl = (RelativeLayout) rootView.findViewById(R.id.rl);
		scrollView = (ScrollView) rootView.findViewById(R.id.Vertical_scrollview);
		botlayout = (RelativeLayout) rootView.findViewById(R.id.botlayout);
		// The player area fills the screen width at 4:3; for w = 1080, adjusted_h = ceil(1080 /
		// 1.333…) = 810.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		videoview = (IjkVideoView) rootView.findViewById(R.id.video_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
		vertical_ll = (LinearLayout) rootView.findViewById(R.id.vertical_ll);
		time_info = (TextView) rootView.findViewById(R.id.time_info);
		videoview.setMediaBufferingIndicator(progressBar);
		videoview.setVideoLayout(1);
		// The controller must exist before it is attached to the player below.
		initMediaController();

		// Fetches the student's study information into time_info.
		getTrainInfo();
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override

			public void onPrepared(IMediaPlayer mp) {
				// If the current item's window y is below the screen height, the vertical list
				// scrolls by the overflow plus childHeight and 50; for example loc[1] = 2300 with
				// h = 1920 scrolls by childHeight + 430. The section strip three parents up is
				// scrolled the same way horizontally with a 170 pixel margin.
				if (isFirstIn) {
					isFirstIn = false;
					int[] loc = new int[2];
					tv_current.getLocationInWindow(loc);
					if (loc[1] - h > 0) {
						scrollView.scrollBy(0, childHeight + 50 + loc[1] - h);
					}
					HorizontalScrollView hs = (HorizontalScrollView) tv_current.getParent().getParent().getParent();
					if (loc[0] - w > 0) {
						hs.scrollBy(childWidth + 170 + loc[0] - w, 0);
					}

				}
				videoview.setVideoLayout(1);
				// Restarts the one-second watch counter and sends the start report (type 1).
				beginDemandPlayPolling();
				updateRequest(1);
				// After a completion, the newly loaded next section is prepared but left paused.
				if (isFromComplet) {
					isFromComplet = false;
					videoview.pause();
				}
				if (stopPosition > 0) {
					videoview.seekTo(stopPosition);
				}
				// The first periodic report fires 10 seconds after prepare, then every Interval
				// seconds; an Interval of 30 gives a 30000 ms period.
				if (updateTask == null) {
					updateTask = new UpdateTask();
				}
				if (timer == null) {
					timer = new Timer();
					timer.scheduleAtFixedRate(updateTask, 10000, BCGlobalParams.Interval * 1000);
				}
			}
		});
		videoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				// Stops periodic reports, clears the resume point both here and in
				// BCGlobalParams.XBSJ, and sends the completion report (type 4), whose response
				// may load the next section.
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
				updateRequest(4);
				BCGlobalParams.XBSJ = 0;
				getTrainInfo();

			}
		});

		videoview.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
				// The buffering flag is read by the one-second polling task so that buffering time
				// is not counted as watch time.
				if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
					isBuffering = true;
				} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
					isBuffering = false;
				}
				return false;
			}
		});

		videoview.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
			@Override
			public void onPlay() {
				// Resuming play schedules reports with no initial delay, unlike the 10 second
				// delay after prepare.
				if (updateTask == null) {
					updateTask = new UpdateTask();
				}
				if (timer == null) {
					timer = new Timer();
					timer.scheduleAtFixedRate(updateTask, 0, BCGlobalParams.Interval * 1000);
				}
			}

			@Override
			public void onPause() {

				// Pausing stops periodic reports and sends a pause report (type 3).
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
			public void onCompletion() {

			}
		});

		videoview.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
			@Override
			public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
				// Every error type shows the same tip dialog whose confirm finishes the activity;
				// a token error also requests a new video token first.
				switch (errorReason.getType()) {
				case USER_TOKEN_ERROR:
					getVideoToken();
					AppTipDialog tipDialog= new AppTipDialog(getActivity(), getResources().getString(R.string.videoview_error_token));
					tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener(){
						@Override
						public void onConfirm() {
							activity.finish();
						}
					});
					tipDialog.show();
                    break;
				default:
					AppTipDialog dialog= new AppTipDialog(getActivity(), getResources().getString(R.string.videoview_error_token));
					dialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener(){
						@Override
						public void onConfirm() {
							activity.finish();
						}
					});
					dialog.show();
					break;
				}
				return true;
			}
		});
		videoview.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IMediaPlayer iMediaPlayer) {
			}
		});
		// Hands the player to the host activity.
		activity.setVideoView(videoview);
		return rootView;
	}

	private void initMediaController() {
		mediaController = new MediaController(getActivity(), false);
		mediaController.setIjkVideoView(videoview);
		mediaController.setAnchorView(videoview);
		// The board callbacks toggle orientation: onPortrait switches to landscape and onLandscape
		// switches to portrait.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
		});
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(int layout) {
				videoview.setVideoLayout(layout);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void changeToLandscape() {
		// Goes full screen and gives the player area the portrait height as width and the portrait
		// width as height; the bottom list and title are hidden and the current position is kept
		// in stopPosition.
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
		rl.setLayoutParams(p);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		botlayout.setVisibility(View.GONE);
		isLandscape = !isLandscape;
		if (activity.getTitleVisibility())
			activity.setTitleVisibility(View.GONE);
		stopPosition = videoview.getCurrentPosition();
	}

	@SuppressWarnings("deprecation")
	public void changeToPortrait() {

		// Reverses changeToLandscape: clears the full-screen flags, restores the w by adjusted_h
		// player area and shows the bottom list and title again.
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, adjusted_h);

		rl.setLayoutParams(p);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		botlayout.setVisibility(View.VISIBLE);
		isLandscape = !isLandscape;
		if (!activity.getTitleVisibility())
			activity.setTitleVisibility(View.VISIBLE);
		stopPosition = videoview.getCurrentPosition();
	}

	/**
	 * Preferences file "stopTime", assigned in onResume; onSaveInstanceState, onPause, onDetach
	 * and onDestroy all write through it, so they rely on onResume having run.
	 */
	private SharedPreferences mySharedPreferences;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Stores the position in milliseconds under the same key that onResume reads.
		editor.putInt("stopTime", videoview.getCurrentPosition());
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		mySharedPreferences = activity.getSharedPreferences("stopTime", 0);
		// A nonzero position saved by an earlier onPause is restored by seeking; onDetach and
		// onDestroy reset it to 0, so a new instance starts at the server's resume point.
		int stopTime = mySharedPreferences.getInt("stopTime", 0);
		if (stopTime != 0) {
			stopPosition = stopTime;
			videoview.seekTo(stopPosition);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies video layout 1 after a rotation and hides the controller.
		videoview.setVideoLayout(1);
		mediaController.hide();
	}

	@Override
	public void onDetach() {
		// Releases the player's media player before detaching, then clears the saved position.
		if (videoview.getMediaPlayer() != null)
			videoview.getMediaPlayer().release();
		super.onDetach();
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("stopTime", 0);
		editor.commit();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Pauses when the fragment is hidden and resumes when it is shown again.
		if (hidden) {
			videoview.pause();
		} else {
			videoview.start();
		}
	}

	private String TAG = "VideoLog";

	private void requestVideoData() {
		// Only code "0" builds the list; code "111" opens the verification dialog, "110" is
		// ignored and any other code shows the server message.
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())+"/videoapi/video/GetChapterList?km=1";
		AsyRequestData.get(url, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				Logger.d(TAG, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if ("0".equals(code)) {
						String videoList = jsonObject.getString("data");
						vl = VideoUtil.getVideoList(videoList);
						// outerListSize must be set before message 0 is posted, because the
						// handler loops over it.
						outerListSize = vl.getClassList().size();
						handler.sendEmptyMessage(0);
					}else if("111".equals(code)){
						showVerify(message);
					}else if("110".equals(code)){
						
					}else{
						AppTipDialog tipDialog= new AppTipDialog(getActivity(),message);
						tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener(){
							@Override
							public void onConfirm() {
							}
						});
						tipDialog.show();
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(String content) {

			}
		});
	}
	// 定时上报播放进度
	class UpdateTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; records the position in seconds in BCGlobalParams.XBSJ and
			// in milliseconds in stopPosition, then sends a periodic report (type 2).
			BCGlobalParams.XBSJ = videoview.getCurrentPosition() / 1000;
			stopPosition = videoview.getCurrentPosition();
			updateRequest(2);
		}
	};
	AppVertifyDialog verifyDialog;
	/**
	 * Confirm submits the entered verification code; cancel dismisses the dialog.
	 */
	protected void showVerify(String message) {
		verifyDialog = new AppVertifyDialog(getActivity());
		verifyDialog.setTitle(message);
		verifyDialog.setDimiss(false);
		verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener(){
			@Override
			public void onConfirm() {
				verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner(){
					@Override
					public void verifySuccess() {
				
					}


					@Override
					public void verifyFailed() {
						
					}
				});		
			}

			@Override
			public void onCancle() {
				verifyDialog.dismiss();
			}
		});
		verifyDialog.show();
	}

	/**
	 * Confirm (返回) finishes the activity; cancel (忽略) resumes playback.
	 */
	public void showAuthoFailure(String msg) {
		AppTipDialog tipDialog= new AppTipDialog(getActivity(),msg);
		tipDialog.setConfirmText("返回");
		tipDialog.setCancleText("忽略");
		tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener(){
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

	/**
	 * 点播时间记录上报<br>
	 * 参数type说明 1 开始播放 2 定时更新 3 暂停 4 播放完成
	 */

	private void updateRequest(final int type) {
		// Nothing is sent when videoview is null.
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())+"/videoapi/Student/UpdatePlay?";
		HashMap<String, String> params = new HashMap<String, String>();

		if (videoview != null) {

			params.put("type", type + "");

			params.put("id", BCGlobalParams.currentID);

			params.put("beforeWatchTime", BCGlobalParams.GKSJ + "");

			// thisWatchTime is the number of one-second ticks spent playing without buffering
			// since getVidbyId last reset it to 0.
			params.put("thisWatchTime", watchTimeDuration + "");

			// The location is sent in seconds, so a position of 95400 ms is sent as 95 and also
			// stored in BCGlobalParams.XBSJ.
			params.put("thisWatchLocation", (videoview.getCurrentPosition() / 1000) + "");
			BCGlobalParams.XBSJ = videoview.getCurrentPosition() / 1000;
			Logger.d(TAG, "type = " + type);
			Logger.d(TAG, "beforeWatchTime = " + BCGlobalParams.GKSJ);
			Logger.d(TAG, "thisWatchTime=" + watchTimeDuration + "");
			Logger.d(TAG, "thisWatchLocation=" + videoview.getCurrentPosition() / 1000);
			AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {
				@Override
				public void processData(String content) {

					Log.d(TAG, content);
					try {
						JSONObject jo = new JSONObject(content);
						JSONObject jd = jo.getJSONObject("data");
						String s = jd.getString("SFJS");
						// When the server returns SFJS "1" for a completion report, the info text
						// is refreshed and the section after the current ID in videos is loaded,
						// crossing into the next chapter when needed; the toast is shown even when
						// the current section is the last one.
						if (s.equals("1")) {
							if (type == 4 && isFromComplet) {
								getTrainInfo();
								for (int i = 0; i < videos.size(); i++) {
									vs = videos.get(i);
									if (vs.getID().equals(BCGlobalParams.currentID)) {
										if (i + 1 < videos.size()) {
											getVidbyId(videos.get(i + 1).getID(), tvs.get(i + 1));
										}
										Toast.makeText(activity, "您该章节的学习已完成，请点击下一章节进行学习", Toast.LENGTH_LONG).show();
										break;
									}
								}
							}
						} else if (s.equals("0") && type == 4 && isFromComplet) {
							// 未完成
						}

					} catch (Exception e) {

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
	 * On code "0", makes tv the highlighted item, stores the section's ID, VID, XBSJ and GKSJ in
	 * BCGlobalParams and loads the VID; the prepare listener then seeks to the new stopPosition.
	 */
	private void getVidbyId(String id, final TextView tv) {
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())+"/videoapi/video/GetChapterByID?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("code");
					String message = json.getString("message");
					if ("0".equals(code)) {
						if (tv_current != null) {
							tv_current.setTextColor(getResources().getColor(R.color.dark_gray));
							// The previously highlighted item goes back to dark gray and becomes
							// clickable.
							tv_current.setClickable(true);

						}
						tv_current = tv;
						tv_current.setTextColor(Color.BLUE);
						JSONObject data = json.getJSONObject("data");
						BCGlobalParams.currentID = id;
						BCGlobalParams.currentVID = data.getString("VID");
						BCGlobalParams.XBSJ=data.getInt("XBSJ");
						BCGlobalParams.GKSJ=data.getInt("GKSJ");
						// The watch counter restarts for the new section.
						watchTimeDuration = 0;
						videoview.setVid(data.getString("VID"));
						// XBSJ is in seconds, so 60 gives a seek to 60000 ms, and 0 starts from
						// the beginning.
						if (BCGlobalParams.XBSJ != 0) {
							stopPosition = BCGlobalParams.XBSJ * 1000;
						} else {
							stopPosition = 0;
						}
					}else if("111".equals(code)){
						showVerify(message);
					}else if("110".equals(code)){
						
					}else{
						AppTipDialog tipDialog= new AppTipDialog(getActivity(),message);
						tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener(){
							@Override
							public void onConfirm() {
							}
						});
						tipDialog.show();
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

	/**
	 * 获取学员学习信息并显示
	 * 
	 */
	private void getTrainInfo() {
		// On code "0" the data string is shown as is in time_info; other codes leave the text
		// unchanged.
		String url = HostUrlConfig.getVideoBaseUrl(getActivity())+"/videoapi/Student/GetStudentInfo?km=1";
		AsyRequestData.get(url, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						time_info.setText(jsonObject.getString("data"));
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

	@Override
	public void onPause() {
		super.onPause();
		// Stops periodic reports while paused and saves the current position in milliseconds for
		// onResume.
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		if (timer != null) {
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
		Logger.e("Activity", "VideOneFragment   destroy");
		// Stops the one-second watch counter before the player is stopped and released.
		endPlayPolling();
		if (videoview != null) {
			videoview.stopPlayback();
			videoview.release(true);
		}
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("stopTime", 0);
		editor.commit();
	}
	private void getVideoToken() {
		String url;
		// Debug builds request the token from the test host, and other builds from the production
		// host.
		if (GlobalParameter.isDebug) {
			url = "http://test.example/videoapi/video/GetVideoToken";
		} else {
			url = "https://api.example/videoapi/video/GetVideoToken";
		}
		AsyRequestData.get(url, getActivity(), new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						// The token from data.SDK is stored under "videotoken" in the
						// "application" preferences.
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("videotoken", jsonObject.getJSONObject("data").getString("SDK"));
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content) {
				Logger.d(TAG, content);
			}
		});
	}
	private boolean isBuffering = false;
	private int watchTimeDuration = 0;
	/**
	 * Counts every tick of the polling timer regardless of playback state, whereas
	 * watchTimeDuration counts only ticks where the player is playing and not buffering.
	 */
	private int stayTimeDuration = 0;

	private Timer playPollingTimer = null;

	private void beginDemandPlayPolling() {
		// Cancels any running counter first, so repeated prepares never leave two timers
		// incrementing the counts.
		endPlayPolling();

		playPollingTimer = new Timer();
		// Ticks every 1000 ms starting immediately, so each count is in seconds.
		playPollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stayTimeDuration++;
				if (!isBuffering && videoview.isPlaying()) {
					watchTimeDuration++;
				}
			}
		}, 0, 1000);
	}

	private void endPlayPolling() {
		if (playPollingTimer != null) {
			playPollingTimer.cancel();
			playPollingTimer = null;
		}
	}
	@SuppressWarnings("unused")
	@Deprecated
	public class LoadConfigTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			Looper.loop();
			String url;
			if (GlobalParameter.isDebug) {
				url = "http://test.example/videoapi/video/GetVideoToken";
			} else {
				url = "https://api.example/videoapi/video/GetVideoToken";
			}
			String config = SDKUtil.getUrl2String(url, false);
			if (TextUtils.isEmpty(config)) {
				try {
					throw new Exception("没有取到数据");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return config;
		}

		@Override
		protected void onPostExecute(String config) {
			try {
				JSONObject json = new JSONObject(config);
				JSONObject json2 = json.getJSONObject("data");
				String accoutToken = json2.getString("SDK");
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("videotoken", accoutToken);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

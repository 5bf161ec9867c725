/*
 * Loads the student's booked lessons from the book server, shows them in a pull-to-refresh list,
 * and lets a booking be cancelled. requestPromiseCars is the single loader: it runs on view
 * creation, on pull-to-refresh, on a tap on the empty-state image, on every resume after the
 * first, and after a successful cancel. Response code "0" fills bookInfo, which the adapter reads.
 * Code "111" opens a verification dialog, "110" triggers account rebinding, and other codes show a
 * tip dialog. After a cancel, the host is told through DataChanged.refreshData(0) so that the
 * booking tab reloads too.
 */
package com.wellano.chat.carfriend_bus.book.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.book.bean.DoneLessonBean;
import com.wellano.chat.carfriend_bus.book.bean.DoneSKBean;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression allows the constructor that takes an Activity.
 */
@SuppressLint("ValidFragment")
public class StudentPromiseLessonFragment extends Fragment {
	/**
	 * Set in onAttach, which throws ClassCastException if the host does not implement DataChanged.
	 */
	private DataChanged dataChanged;
	private final static String TAG = " StudentPromiseExamActivity";
	private Context mContext;
	private MyListView lv_promise;
	private ImageView lv_no_promise;
	private String pageName = "StudentPromiseCarActivity";
	/**
	 * Stops the first onResume from loading again, because init has already requested the list.
	 */
	private boolean isFirst = true;
	private MyAdapter adapter;
	/**
	 * Filled by each successful load and read by MyAdapter. It becomes null if parsing fails.
	 */
	private List<DoneSKBean> bookInfo;
	/**
	 * Holds the comma-joined YYRQXH values of the row whose cancellation was last confirmed.
	 */
	private String xh;
	private Activity activity;

	/**
	 * The framework needs a no-argument constructor to recreate the fragment. onAttach sets
	 * activity in that case.
	 */
	public StudentPromiseLessonFragment(){
	}

	public StudentPromiseLessonFragment(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			dataChanged = (DataChanged) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// mContext is first set here, and the network calls and the analytics in onResume rely on
		// it.
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.bookcar_promise_car_layout1, null);
		lv_promise = (MyListView) rootView.findViewById(R.id.lv_promise);
		lv_no_promise = (ImageView) rootView.findViewById(R.id.lv_no_promise);
		init();
		return rootView;
	}
	
	protected void init() {
		lv_promise.setDividerHeight(0);
		// The loading dialog is closed by the request callbacks on success, parse error or
		// failure.
		PromtTools.showProgressDialog(getActivity(), "信息加载中..");// 加载动画
		requestPromiseCars();
		setListener();
	}

	protected void setListener() {
		lv_promise.setonRefreshListener(new MyListView.OnRefreshListener() { // 下拉刷新刷新
			@Override
			public void onRefresh() {
				requestPromiseCars();
			}
		});
		lv_no_promise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromtTools.showProgressDialog(getActivity(), "信息加载中..");// 加载动画
				requestPromiseCars();
			}
		});
		//广告
		String adShowEventName = "约课已约页面广告展示";
		String adClickEventName = "约课已约页面广告点击";
		BaiAdview baiAdview = new BaiAdview(mContext, adShowEventName, adClickEventName, "lesson_promise");
		// The ad view is attached to the list, and its show and click analytics use the two event
		// names above.
		lv_promise.setAdView(baiAdview);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: the first resume sees isFirst true and skips the request; every later resume
		// reloads the list.
		if(!isFirst){
			requestPromiseCars();
		}
		isFirst = false;
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(mContext);
	}
	/**
	 * 取消预约
	 * @param params
	 */
	private void cancleBook(HashMap<String, String> params) {
		String url = PreferenceUtils.getBookUrl() + "/Student/StuQxSk?";
		params.put("xxzh",PreferenceUtils.getXxzh());
		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
			
			@Override
			public void processData(String content) {
				Logger.i(TAG, "cancleBook:"+content);
				try {
					JSONObject dataObj = new JSONObject(content);
					String code = dataObj.getString("code");
					String message = dataObj.getString("message");
					if ("0".equals(code)) {
						PromtTools.showToast(mContext, "取消预约成功");
						dataChanged.refreshData(0);
						requestPromiseCars();
					}else if("111".equals(code)){
						showVerify(message);
					}else if("110".equals(code)){
						PromtTools.showToast(mContext, message);
						PromtTools.showDebugToast(getActivity(), message);
						//绑定
						String url ="";
						url = PreferenceUtils.getBookUrl()+"/Student/setbadingstuinfo";
						// Code 110 rebinds the account using the stored credentials and
						// institution id.
						BingUtils.SetUserbinding(activity,url,PreferenceUtils.getXxzh(),PreferenceUtils.getSchoolPwd(),PreferenceUtils.getJgid(),0);
					}else {
						showAuthoFailure(message);
					}
				} catch (Exception e) {
					// A reply that is not JSON, or lacks code or message, ends here as a network
					// error toast.
					PromtTools.showToast(mContext, R.string.net_error);
				}
			}
			
			@Override
			public void onFailure(String content) {
				PromtTools.showToast(mContext, content);
			}
		});
	}
	
	/**
	 * 请求已约课程数据
	 */
	void requestPromiseCars() {
		String url = PreferenceUtils.getBookUrl() + "/Student/GetYySkLists?";
		String xxzh = PreferenceUtils.getXxzh();
		String yykm = BCGlobalParams.yykm;

		HashMap<String, String> params = new HashMap<>();
		params.put("xxzh", xxzh);
		params.put("yykm", yykm);

		AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {

					@Override
					public void processData(String content) {
						PromtTools.closeProgressDialog();
						lv_promise.onRefreshComplete();
						// Both the dialog and the refresh header are closed on every path,
						// including a JSON exception, because of the finally block.
						try {
							JSONObject dataObj = new JSONObject(content);
							String code = dataObj.getString("code");
							String msg = dataObj.getString("message");
							if ("0".equals(code)) {
								// Example: an empty "data" array gives an empty list, and a parse
								// failure gives null. Both show the empty-state image instead of
								// the list.
								bookInfo = getPromiseLessonJsonData(
										content,mContext);
								if (bookInfo != null && bookInfo.size() > 0) {
									// A new adapter is built for each response, so the list is
									// rebuilt from the new bookInfo.
									adapter = new MyAdapter();
									lv_promise.setAdapter(adapter);
									lv_promise.setVisibility(View.VISIBLE);
									lv_no_promise.setVisibility(View.GONE);
								} else {
									lv_no_promise.setVisibility(View.VISIBLE);
									lv_promise.setVisibility(View.GONE);
								}
							}else if("111".equals(code)){
								showVerify(msg);
							}else if("110".equals(code)){
								//绑定
								String url ="";
								url = PreferenceUtils.getBookUrl()+"/Student/setbadingstuinfo";
								BingUtils.SetUserbinding(activity,url,PreferenceUtils.getXxzh(),PreferenceUtils.getSchoolPwd(),PreferenceUtils.getJgid(),0);
							}else{
								showAuthoFailure(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							PromtTools.showToast(mContext, R.string.net_error);
						} finally {
							PromtTools.closeProgressDialog();
							lv_promise.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String content) {
						PromtTools.closeProgressDialog();
						PromtTools.showToast(mContext, content);
						lv_promise.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Expects a top-level "data" array whose items carry QSID, QSNAME, XNSD, XNSDNAME, SFKK and a
	 * nested YYRQ array of dates. Example: two items, the first with three YYRQ entries, give two
	 * DoneSKBeans, the first holding three DoneLessonBeans. Any missing key makes the whole result
	 * null, not a partial list.
	 */
	public List<DoneSKBean> getPromiseLessonJsonData(String json,Context context){
		List<DoneSKBean> mlist = null;
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray data = obj.getJSONArray("data");
			mlist = new ArrayList<>();
			for(int i=0;i<data.length();i++){
				DoneSKBean  doneSKBean = new DoneSKBean();
				JSONObject obj_i = data.getJSONObject(i);
				doneSKBean.setQSID(obj_i.getString("QSID"));
				doneSKBean.setQSNAME(obj_i.getString("QSNAME"));
				doneSKBean.setXNSD(obj_i.getString("XNSD"));
				doneSKBean.setXNSDNAME(obj_i.getString("XNSDNAME"));
				doneSKBean.setSFKK(obj_i.getString("SFKK"));
				JSONArray YYRQ = obj_i.getJSONArray("YYRQ");
				List<DoneLessonBean> doneLessonBeans = new ArrayList<>();
				for(int j=0;j<YYRQ.length();j++){
					JSONObject obj_j = YYRQ.getJSONObject(j);
					DoneLessonBean doneLessonBean = new DoneLessonBean();
					doneLessonBean.setYYRQ(obj_j.getString("YYRQ"));
					doneLessonBean.setYYRQXH(obj_j.getString("YYRQXH"));
					doneLessonBean.setJSNAME(obj_j.getString("JSNAME"));
					doneLessonBean.setZWH(obj_j.getString("ZWH"));
					doneLessonBean.setSFXL(obj_j.getString("SFXL"));
					doneLessonBeans.add(doneLessonBean);
				}
				doneSKBean.setYYRQ(doneLessonBeans);
				mlist.add(doneSKBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mlist = null;
		}
		return mlist;
	}
	
	/**
	 * Kept as a field so the anonymous listeners below can reach the dialog they belong to.
	 */
	AppVertifyDialog verifyDialog;
	protected void showVerify(String message) {
		Logger.i(TAG,"showVerify===============");
		verifyDialog = new AppVertifyDialog(getActivity());
		verifyDialog.setTitle(message);
		verifyDialog.setDimiss(false);
		verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
			@Override
			public void onConfirm() {
				verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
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
	 * 授权失败提示
	 * @param msg
	 */
	public void showAuthoFailure(String msg) {
		AppTipDialog tipDialog = new AppTipDialog(getActivity(), msg);
		tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
			}
		});
		tipDialog.show();
	}
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when bookInfo is null so an empty or failed load shows no rows.
			return bookInfo != null ? bookInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return bookInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so the date
			// container always starts empty before the TextViews are added.
			View view = getActivity().getLayoutInflater()
					.inflate(R.layout.booklesson_promise_list_item, null);
			LinearLayout booklesson_ll = (LinearLayout) view
					.findViewById(R.id.booklesson_promise_ll_date);

			TextView booklesson_tv_name = (TextView) view
					.findViewById(R.id.booklesson_promise_tv_name);

			Button booklesson_bt_yuyue = (Button) view
					.findViewById(R.id.booklesson_promise_bt_yuyue);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			booklesson_tv_name.setText(bookInfo.get(position).getQSNAME() + bookInfo.get(position).getXNSDNAME());
			int count = bookInfo.get(position).getYYRQ().size();
			// Adds one TextView per booked date with wrap-content width, height 0 and weight 1.
			for(int i = 0;i<count;i++){
				DoneLessonBean done = bookInfo.get(position).getYYRQ().get(i);
				// The date string is parsed with the Date(String) constructor and reformatted with
				// the pattern above.
				String bookingDay = sdf.format(new Date(done.getYYRQ()));
				TextView tv = new TextView(mContext);
				tv.setTextSize(14.0f);
				tv.setTextColor(getActivity().getResources().getColor(android.R.color.black));
				tv.setLayoutParams(new LinearLayout.LayoutParams(-2, 0, 1.0f));
				tv.setText(bookingDay);
				booklesson_ll.addView(tv);
				// Each pass installs an equivalent listener on the same button, so the last one
				// stays. A row with no dates gets no listener.
				booklesson_bt_yuyue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tipContent = "你确定要取消上课吗?";
						AppTipDialog tipDialog = new AppTipDialog(getActivity(), "取消预约", tipContent);
						tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
							@Override
							public void onConfirm() {
								HashMap<String, String> params = new HashMap<>();
								xh = "";
								for (DoneLessonBean d : bookInfo.get(position).getYYRQ()) {
									// Example: YYRQXH values "3" and "5" give "3,5"; the first
									// value gets no leading comma because xh is still empty.
									xh += (xh.isEmpty() ? "" : ",") + d.getYYRQXH();
								}
								params.put("yyrqxh", xh);
								params.put("Qsid", bookInfo.get(position).getQSID());
								params.put("yykm", BCGlobalParams.yykm);

								cancleBook(params);
							}
							@Override
							public void onCancle() {
							}
						});
						tipDialog.show();
					}
				});
			}
			
			// SFKK "0" greys the button and disables it. setClickable(false) must come after
			// setOnClickListener, because setting a listener makes the view clickable again.
			if(!bookInfo.get(position).getSFKK().equals("0")){
				booklesson_bt_yuyue.setText("取消");
				booklesson_bt_yuyue.setBackgroundResource(R.drawable.bookcar_selector_btn);
			}else{
				int color  = getResources().getColor(R.color.bookcar_nocar_text);
				booklesson_bt_yuyue.setTextColor(color);
				booklesson_bt_yuyue.setText("取消");
				booklesson_bt_yuyue.setClickable(false);
				booklesson_bt_yuyue.setBackgroundResource(R.drawable.transparent_background);
			}
			return view;
		}

	}
}

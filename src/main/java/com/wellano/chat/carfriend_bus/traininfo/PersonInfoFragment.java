/*
 * Shows the signed-in learner's basic record: name, the xxzh value, class type, vehicle type,
 * registration date, current stage and remaining validity, plus an optional reminder. onCreateView
 * binds the views and calls init, which opens a progress dialog and starts one GET to the book URL
 * with the stored xxzh. The callback parses the reply into pdinfo, fills the views and builds a
 * coloured status line that opens TrainStatusActivity on tap. It also writes the lesson count to
 * BCGlobalParams.curLesson. When the reply cannot be handled as data, it is read as an error
 * object and may be shown in a dialog.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.traininfo.bean.PersonDetailInfo;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TrainInfoUtils;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoFragment extends Fragment {
	private TextView content_name, content_xxzh, content_banxing,
			content_chexing, content_baomingxinxi;
	private TextView name, xxzh, banxing, chexing, baomingxinxi;
	private Context mContext;
	private PersonDetailInfo pdinfo;
	/**
	 * Lengths of stage and remain, used as span widths in the status text.
	 */
	private int stageLength, remainLength;
	private String stage, remain, total;
	private TextView tv_status,tv_imptip;
	/**
	 * Coloured status text, rebuilt on each successful reply and set on tv_status.
	 */
	SpannableString msp = null;
	private LinearLayout imp_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for the network check and toasts. Dialogs take
		// getActivity() because they need an activity window.
		mContext = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.record_person_layout, null);
		content_name = (TextView) view.findViewById(R.id.tv_content_name);
		content_xxzh = (TextView) view.findViewById(R.id.tv_content_xxzh);
		content_banxing = (TextView) view.findViewById(R.id.tv_content_banxing);
		content_chexing = (TextView) view.findViewById(R.id.tv_content_chexing);
		content_baomingxinxi = (TextView) view
				.findViewById(R.id.tv_content_baomingxinxi);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		imp_ll = (LinearLayout) view.findViewById(R.id.imp_ll);
		tv_imptip = (TextView) view.findViewById(R.id.tv_imptip);
		init();
		return view;
	}

	protected void init() {
		PromtTools.showProgressDialog(getActivity(), "数据加载中...");
		// The progress dialog opened in init is closed on every path: offline, processData and
		// onFailure.
		requestData();
	}

	private void requestData() {
		// When offline, no request is sent and nothing is retried, so the fields keep their layout
		// text.
		if (!DeviceUtils.isNetWorkAvailable(mContext)) {
			PromtTools.closeProgressDialog();
			PromtTools.showToast(mContext, "网络未连接");
		} else {

			final String url = PreferenceUtils.getBookUrl()
					+ "/SchoolInfo/getBaseInfo?";
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("xxzh", PreferenceUtils.getXxzh());
			AsyRequestData.get(url, params, getActivity(),
					new AsyRequestData.RequestCallback() {
						@Override
						public void processData(String content) {
							PromtTools.closeProgressDialog();
							if (content != null) {
								try {
									// Any exception from here to the end of the try goes to the
									// outer catch. That includes a bad parse, a missing object, a
									// non-numeric LCN or a date under 10 characters. The outer
									// catch then reads the reply as an error object.
									pdinfo = TrainInfoUtils.getPDInfo(content);
									String date = pdinfo.getBaseInfo()
											.getPDATE();
									pdinfo.getBaseInfo()
											.getTran().getXYKMLXName();
									String LCN = pdinfo.getLCN();
									// Sets shared state that other screens may read.
									// Integer.valueOf throws on a null or non-numeric LCN, which
									// skips all the view updates below.
									BCGlobalParams.curLesson=Integer.valueOf(LCN);
									content_name.setText(pdinfo.getBaseInfo()
											.getXM());
									content_xxzh.setText(pdinfo.getBaseInfo()
											.getXxzh());
									content_banxing.setText(pdinfo
											.getBaseInfo().getBZNAME());
									content_chexing.setText(pdinfo
											.getBaseInfo().getXLCXNAME());
									// Keeps only the first 10 characters of PDATE. A shorter
									// string throws StringIndexOutOfBoundsException.
									content_baomingxinxi.setText(date
											.substring(0, 10));
									stage = pdinfo.getBaseInfo().getTran()
											.getXYKMLXName();
									remain = pdinfo.getBaseInfo().getTran()
											.getRemainEffectiveTime();
									stageLength = stage.length();
									remainLength = remain.length();
									// span offsets skip the fixed prefix (5 chars) and the middle text (8 chars)
									if (!TextUtils.isEmpty(remain)) {

										total = "您目前处于" + stage + "，学车有效期还剩"
												+ remain + "。";
										// Example: a 3-character stage and a 4-character remain
										// colour [5,8) and [16,20) blue. The second start is 5 + 3
										// + 8 = 16.
										msp = new SpannableString(total);
										msp.setSpan(new ForegroundColorSpan(
												Color.BLUE), 5,
												5 + stageLength,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										msp.setSpan(new ForegroundColorSpan(
												Color.BLUE),
												5 + 4 + stageLength + 4,
												5 + 4 + stageLength + 4
														+ remainLength,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									} else {
										total = "您目前处于" + stage + "。";
										msp = new SpannableString(total);
										// Without a remaining time, only the stage is coloured,
										// here with the ARGB value 0xFFFF00FF instead of blue.
										msp.setSpan(new ForegroundColorSpan(
												0xFFFF00FF), 5,
												5 + stageLength,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}

									tv_status.setText(msp);
									tv_status
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															getActivity(),
															TrainStatusActivity.class);
													startActivity(intent);
												}
											});
									try{
										String impInfo = pdinfo.getBaseInfo()
												.getImpRemind();
										// An empty value or the literal "null" leaves imp_ll at
										// its current visibility. A null impInfo throws, and the
										// catch hides the block.
										if(!impInfo.equals("")&&!"null".equals(impInfo)){
											imp_ll.setVisibility(View.VISIBLE);
											tv_imptip.setText(pdinfo.getBaseInfo()
													.getImpRemind());
										}
									}catch(Exception e){
										imp_ll.setVisibility(View.GONE);
									}

								} catch (Exception e) {
									// Code "0" shows nothing and any other code shows message in a
									// dialog while the fragment is attached. A reply lacking code
									// or message only logs the JSONException.
									try{
										JSONObject dataObj = new JSONObject(
												content);
										String code = dataObj.getString("code");
										String msg = dataObj.getString("message");
										if ("0".equals(code)) {
										} else if (getActivity() != null) {
											showAuthoFailure(msg);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onFailure(String content) {
							// A failed request only closes the progress dialog. The user gets no
							// message and the views keep their earlier content.
							PromtTools.closeProgressDialog();

						}
					});
		}
	}

	/**
	 * Shows msg in an AppTipDialog tied to the current activity, so it must be called while
	 * getActivity() is non-null. The confirm listener does nothing further.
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
}

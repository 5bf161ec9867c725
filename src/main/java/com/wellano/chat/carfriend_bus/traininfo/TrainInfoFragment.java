/*
 * Loads training records from the server and shows them as rows in four stacked containers.
 * onCreateView binds the four LinearLayouts, shows a progress dialog and starts
 * requestTrainInfoList. The asynchronous callback parses the response into tid and posts message
 * 0. mHandler then reads the four lists out of tid and inflates one row per inner entry into the
 * matching container. tid is written only in the callback and read only in the handler, so the
 * message must be sent after the assignment.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.traininfo.bean.Km14Bean;
import com.wellano.chat.carfriend_bus.traininfo.bean.Km23Bean;
import com.wellano.chat.carfriend_bus.traininfo.bean.TrainInfoDetail;
import com.wellano.chat.carfriend_bus.traininfo.bean.TrainInfoKm14;
import com.wellano.chat.carfriend_bus.traininfo.bean.TrainInfoKm23;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TrainInfoUtils;

import java.util.HashMap;
import java.util.List;

public class TrainInfoFragment extends Fragment
{
	private Context mContext;
	private LinearLayout mTrain1, mTrain2, mTrain3, mTrain4;
	/**
	 * Parsed response: null until processData parses a body successfully, and mHandler reads it
	 * directly when message 0 arrives.
	 */
	private TrainInfoDetail tid;
	private List<TrainInfoKm23> km2, km3;
	private List<TrainInfoKm14> km1, km4;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment; all row views are added here rather than inside the network callback.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Only message 0 is handled, and nothing is drawn once the fragment has no activity,
			// because every row is inflated through getActivity().
			if (msg.what == 0 && getActivity() != null)
			{
				km1 = tid.getKM1();
				km2 = tid.getKM2();
				km3 = tid.getKM3();
				km4 = tid.getKM4();
				// Each list is optional, and a null list leaves its container empty. Entries are
				// grouped per date: two dates holding 3 and 1 entries give 4 rows in mTrain1, with
				// the date repeated on each row.
				if (km1 != null)
				{
					int dateCount = km1.size();
					for (int i = 0; i < dateCount; i++)
					{
						String date = km1.get(i).getDate();
						int itemCount = km1.get(i).getList().size();
						for (int j = 0; j < itemCount; j++)
						{
							View view = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub3, null);
							TextView record_item_date = (TextView) view.findViewById(R.id.record_item_date);
							TextView record_item_period = (TextView) view.findViewById(R.id.record_item_period);
							TextView record_item_state = (TextView) view.findViewById(R.id.record_item_state);
							record_item_date.setText(date);
							record_item_period.setText(km1.get(i).getList().get(j).getYysd());
							record_item_state.setText(km1.get(i).getList().get(j).getSfxl());
							mTrain1.addView(view);
						}
					}
				}
				// Lists 1 and 4 share the three-field row layout, while lists 2 and 3 below use a
				// layout with an extra type field.
				if (km4 != null)
				{
					int dateCount = km4.size();
					for (int i = 0; i < dateCount; i++)
					{
						String date = km4.get(i).getDate();
						int itemCount = km4.get(i).getList().size();
						for (int j = 0; j < itemCount; j++)
						{
							View view = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub3, null);
							TextView record_item_date = (TextView) view.findViewById(R.id.record_item_date);
							TextView record_item_period = (TextView) view.findViewById(R.id.record_item_period);
							TextView record_item_state = (TextView) view.findViewById(R.id.record_item_state);
							record_item_date.setText(date);
							record_item_period.setText(km4.get(i).getList().get(j).getYysd());
							record_item_state.setText(km4.get(i).getList().get(j).getSfxl());
							mTrain4.addView(view);
						}
					}
				}
				if (km2 != null)
				{
					int dateCount = km2.size();
					for (int i = 0; i < dateCount; i++)
					{
						String date = km2.get(i).getDate();
						int itemCount = km2.get(i).getList().size();
						for (int j = 0; j < itemCount; j++)
						{
							View view = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4, null);
							TextView record_item_date = (TextView) view.findViewById(R.id.record_item_date);
							TextView record_item_period = (TextView) view.findViewById(R.id.record_item_period);
							TextView record_item_state = (TextView) view.findViewById(R.id.record_item_state);
							TextView record_item_type = (TextView) view.findViewById(R.id.record_item_type);
							record_item_date.setText(date);
							record_item_period.setText(km2.get(i).getList().get(j).getYysd());
							record_item_state.setText(km2.get(i).getList().get(j).getSfxl());
							// Only lists 2 and 3 fill this fourth field, taken from each entry's
							// getType().
							record_item_type.setText(km2.get(i).getList().get(j).getType());
							mTrain2.addView(view);
						}
					}
				}
				if (km3 != null)
				{
					int dateCount = km3.size();
					for (int i = 0; i < dateCount; i++)
					{
						String date = km3.get(i).getDate();
						int itemCount = km3.get(i).getList().size();
						for (int j = 0; j < itemCount; j++)
						{
							View view = getActivity().getLayoutInflater().inflate(R.layout.record_item_sub4, null);
							TextView record_item_date = (TextView) view.findViewById(R.id.record_item_date);
							TextView record_item_period = (TextView) view.findViewById(R.id.record_item_period);
							TextView record_item_state = (TextView) view.findViewById(R.id.record_item_state);
							TextView record_item_type = (TextView) view.findViewById(R.id.record_item_type);
							record_item_date.setText(date);
							record_item_period.setText(km3.get(i).getList().get(j).getYysd());
							record_item_state.setText(km3.get(i).getList().get(j).getSfxl());
							record_item_type.setText(km3.get(i).getList().get(j).getType());
							mTrain3.addView(view);
						}
					}
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.record_train_layout, null);
		mTrain1 = (LinearLayout) view.findViewById(R.id.train_info_1);
		mTrain2 = (LinearLayout) view.findViewById(R.id.train_info_2);
		mTrain3 = (LinearLayout) view.findViewById(R.id.train_info_3);
		mTrain4 = (LinearLayout) view.findViewById(R.id.train_info_4);
		// The dialog opened here is closed on every exit path of requestTrainInfoList: no network,
		// a response, or a failure.
		PromtTools.showProgressDialog(getActivity(), "数据加载中...");
		requestTrainInfoList();
		return view;
	}

	private void requestTrainInfoList()
	{
		// With no network, no request is made; the dialog is closed and a toast is shown.
		boolean status = DeviceUtils.isNetWorkAvailable(mContext);
		if (!status)
		{
			PromtTools.closeProgressDialog();
			PromtTools.showToast(mContext, "网络未连接");
		}
		else
		{
			// The only request parameter, xxzh, is read from preferences and passed to
			// AsyRequestData in params rather than appended to the URL here.
			String url = PreferenceUtils.getBookUrl() + "/SchoolInfo/getTrainInfo?";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("xxzh", PreferenceUtils.getXxzh());
			AsyRequestData.get(url, params, getActivity(), new AsyRequestData.RequestCallback()
			{
				@Override
				public void processData(String content)
				{
					PromtTools.closeProgressDialog();
					// A null body just closes the dialog and shows nothing, while a body that
					// fails to parse shows a toast instead of the rows.
					if (content != null)
					{
						try
						{
							tid = TrainInfoUtils.getTrainInfoDetail(content);
							// Rendering is handed to mHandler only after tid has been assigned,
							// since the handler reads tid as soon as it runs.
							mHandler.sendEmptyMessage(0);

						}
						catch (Exception e)
						{
							Toast.makeText(mContext, "您的网络不太好，请稍候再试！", Toast.LENGTH_SHORT).show();
						}

					}
				}

				@Override
				public void onFailure(String content)
				{
					PromtTools.closeProgressDialog();
					// The alert needs an activity context, so a failure that arrives after the
					// fragment is detached only closes the dialog.
					if (getActivity() == null)
					{
						return;
					}
					new AlertDialog.Builder(getActivity()).setTitle("温馨提示：").setMessage("您的网络不太好，请稍候再试！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{

									dialog.dismiss();
								}
							}).show();
				}
			});
		}
	}
}

/*
 * Shows all lines, fetched once from the server, as a list and opens LineActivity for the tapped
 * line. onCreateView builds the list and its adapter before starting the request, so the adapter
 * reports zero rows until processData replaces lineInfos and calls notifyDataSetChanged. The
 * adapter reads lineInfos directly, so that field is the only data shared between the request
 * callback and the rows.
 */
package com.wellano.chat.carfriend_bus.buslocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.engine.MyListView;
import com.wellano.chat.carfriend_bus.buslocation.LineActivity;
import com.wellano.chat.carfriend_bus.buslocation.bean.LineInfo;
import com.wellano.chat.carfriend_bus.buslocation.util.BusJsonUtil;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LineFragment extends Fragment {
	private static final String TAG = "LineFragment";

	private MyListView listView;
	/**
	 * Null until the first successful response; getCount treats null as an empty list.
	 */
	private List<LineInfo> lineInfos;

	private MyAdapter myAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_line_layout,null);
		listView = (MyListView) view.findViewById(R.id.select_line_lv);

		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		// Started after setAdapter, so notifyDataSetChanged in the callback always has an adapter
		// to refresh.
		getLineListInfo();
		return view;
	}

	/**
	 * 获取所有公交路线的详细信息
	 */
	private void getLineListInfo(){
		String url = GlobalParameter.httpxcbUrl + "/api/jxgl/GetBCXLList?JGID=124001";
		AsyRequestData.get(url, getActivity(), new AsyRequestData.RequestCallback() {
			/**
			 * 处理json数据
			 */
			@Override
			public void processData(String content) {
				try {
					Log.d(TAG,content);
					JSONObject rootJsonObject = new JSONObject(content);
					// Only a "code" of "0" counts as success; any other code leaves the list as it
					// was, and a malformed body or missing key lands in the catch and is only
					// logged.
					if(rootJsonObject.getString("code").equals("0")) {
						JSONObject dataJson = rootJsonObject.getJSONObject("data");
						String result = dataJson.getString("Result");

						lineInfos = BusJsonUtil.getLineInfoList(result);
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/**
			 * 失败时处理数据
			 */
			@Override
			public void onFailure(String content) {

			}
		});

	}

	@Override
	public void onResume() {
		Logger.d(TAG,"LineFragmentonResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.d(TAG,"LineFragmentonPause");
		super.onPause();
	}


	@Override
	public void onDestroy() {
		Logger.d(TAG, "LineFragmentonDestroy");
		super.onDestroy();
	}

	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Covers the time before the response arrives; getItem and getView do no null check
			// and rely on being asked only for positions below this count.
			return lineInfos !=null ? lineInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return lineInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_busline_item,null);
				TextView textView = (TextView) convertView.findViewById(R.id.line_item);
				viewHolder.textView = textView;
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(lineInfos.get(position).getXLMC());
			// The listener is set again on every bind because recycled rows move between
			// positions; the final position captured here picks the line that is opened.
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LineActivity.class);
					String id = lineInfos.get(position).getXLID() + "";
					// Sent as an int extra, so the receiving screen has to read it with
					// getIntExtra.
					intent.putExtra("XLID",lineInfos.get(position).getXLID());
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
	}

	class ViewHolder{
		TextView textView ;
	}

}

/*
 * Lets the user pick a driving school from a searchable list and returns its name and code to the
 * caller. init takes the list from GlobalParameter.schools, else from JSON cached in
 * SharedPreferences "schoolInfo", else from the network. A successful GET of /school/GetSchoolList
 * refreshes both caches. schools holds the full list and copySchools the filtered list that the
 * adapter and the click handler both read, so row positions always index copySchools. A
 * connectivity receiver refetches the list when a network is available, once
 * registerBoradcastReceiver has registered it.
 */
package com.wellano.chat.carfriend_bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.SchoolInfo;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolActivity extends BaseFragmentActivity{
	private EditText input_search;
	private Button search_btn;
	private ListView listview;
	private ListAdapter adapter;
	//驾校集合
	private List<SchoolInfo> schools;
	/**
	 * The filtered view shown in the list; after each load it is the same list object as schools.
	 */
	private List<SchoolInfo> copySchools;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	private SharedPreferences sharedPreferences;
	
	/**
	 * Fires on any connectivity change while an active network is available, so the list may be
	 * refetched more than once.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 监听网络变化的广播
				mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					getSchoolData();
				}
			} 
		}
		
	};

	@Override
	protected int getLayoutId() {
		return R.layout.area_select_layout;
	}

	@Override
	protected void findViews() {
		input_search = (EditText) findViewById(R.id.input_search);
		search_btn = (Button) findViewById(R.id.search_btn);
		listview = (ListView) findViewById(R.id.listview);
		
		listview.setDividerHeight(0);
	}

	@Override
	protected void init() {
		setTitle("选择驾校");
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		
		// Each path closes this dialog: a memory or disk cache hit, or the fetch's success or
		// failure callback.
		PromtTools.showProgressDialog(this, "正在加载驾校列表...");
		try{
			 sharedPreferences = getSharedPreferences("schoolInfo", Context.MODE_PRIVATE);
			String json = sharedPreferences.getString("schoolInfo", "");
			
			// Memory is checked first; GlobalParameter.schools must be non-null here, or the catch
			// below falls back to a network fetch.
			if(GlobalParameter.schools.size()==0){
				//有缓存
				if(!json.equals("")){
					schools = JsonService.getSchoolInfo(json);
					GlobalParameter.schools = schools;
					copySchools = schools;
					PromtTools.closeProgressDialog();
					adapter.notifyDataSetChanged();
				}else{
					getSchoolData();
				}
			}else{
				schools = GlobalParameter.schools;
				copySchools = GlobalParameter.schools;
				PromtTools.closeProgressDialog();
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
			getSchoolData();
		}
	}

	@Override
	protected void setListener() {
		//文本框监听
		input_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is trimmed; an empty query matches every school, since contains("") is
				// always true.
				String area = input_search.getText().toString().trim();
				copySchools = searchSchool(area);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Indexes copySchools, the same list the adapter draws, so a row in filtered
				// results maps to the school shown.
				final SchoolInfo s = copySchools.get(position);
				//返回选中驾校名称和Code
				Intent intent = new Intent();
				intent.putExtra("schoolName", s.getTitle());
				intent.putExtra("schoolCode", s.getSchoolcode());
				// Result code 1 carries the extras "schoolName" and "schoolCode".
				setResult(1,intent);
				finish();
			}
			
		});
	}
	
	/**
	 * 按拼音或名称筛选驾校
	 */
	private List<SchoolInfo> searchSchool(String s) {
		// Builds a new list of schools whose pinyin or title contains the query, case-sensitively
		// and in list order; it is empty when schools is null.
		List<SchoolInfo> si = new ArrayList<SchoolInfo>();
		for(int i = 0; schools != null && i < schools.size(); i++){
			SchoolInfo j = schools.get(i);
			if(j.getPinyin().contains(s) || j.getTitle().contains(s)){
				si.add(j);
			}
		}
		
		return si;
	}

	/**
	 * 从网络获取学校信息
	 */
	private void getSchoolData(){
		String url = GlobalParameter.httpBaseUrl+"/school/GetSchoolList";
		AsyRequestData.get(url, mContext, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String content) {
				// Closed before parsing so the dialog goes away whatever the response holds.
				PromtTools.closeProgressDialog();
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(content);
					String code = dataObj.getString("code");
					String msg = dataObj.getString("message");
					// Only code "0" counts as success; any other code shows the server's message,
					// and a missing field throws JSONException, which is logged with the list
					// unchanged.
					if("0".equals(code)){
						//进行缓存
						sharedPreferences = getSharedPreferences("schoolInfo", Context.MODE_PRIVATE);
						// The raw response is cached as-is, so init can parse it later with the
						// same JsonService call.
						sharedPreferences.edit().putString("schoolInfo", content).commit();
						
						schools = JsonService.getSchoolInfo(content);
						GlobalParameter.schools = schools;
						copySchools = schools;
						// copySchools becomes the full list, so text already typed in the search
						// box is not reapplied until it changes again.
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content) {
				PromtTools.closeProgressDialog();
				Toast.makeText(mContext, "您的网络不太好，请稍候再试！", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero rows until a list has been loaded.
			return copySchools != null ? copySchools.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return copySchools.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			Holder holder = null;
			// A recycled view is reused only when it is a RelativeLayout; its tag is then the
			// Holder set when it was inflated below.
			if(convertView != null && convertView instanceof RelativeLayout){
				view = convertView;
				holder = (Holder) view.getTag();
			}else{
				view = View.inflate(mContext, R.layout.area_select_item, null);
				holder = new Holder();
				view.setTag(holder);
				holder.area_name = (TextView) view.findViewById(R.id.area_name);
			}
			SchoolInfo school =copySchools.get(position);
			holder.area_name.setText(school.getTitle());
			return view;
		}
		
		class Holder{
			TextView area_name;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume to MobclickAgent; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/*注册广播*/
	public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        // Only connectivity changes are delivered to mBroadcastReceiver.
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}

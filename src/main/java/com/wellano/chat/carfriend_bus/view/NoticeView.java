/*
 * A notice banner view that shows a text message and opens a web page when the message contains a
 * link. On creation it inflates its layout, wires the close and banner clicks, and displays the
 * last notice cached in SharedPreferences. updateNotice() fetches JSON from a URL, and when the
 * code is 0 it shows the data string and caches it for next time. Tapping the banner launches
 * WebviewActivity with the extracted URL, which needs both a link in the text and an Activity
 * context.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.constant.Constants;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;

import org.json.JSONObject;

public class NoticeView extends RelativeLayout {
	
	private static final String TAG = "NoticeView";
	
	public NoticeView(Context context) {
		super(context);
		init(context);
	}
	
	public NoticeView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}
	
	public NoticeView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}
	
	private Context mContext;
	private RelativeLayout tip_rl;
	private ImageView notice_icon, close_icon;
	private TextView tip_content;
	private Activity act;
	private String updateUrl,noticeUrl;
	private SharedPreferences mSp;
	
	/**
	 * Has the same value, 0, as Context.MODE_PRIVATE, so the preferences file is private to the
	 * app.
	 */
	public static final int MODE_PRIVATE = 0;
	private void init(Context context){
		// The application context is kept for preferences and network use, while the original
		// context is tried as an Activity for launching the web page; a non-Activity context
		// leaves act null, and banner taps then do nothing.
		mContext = context.getApplicationContext();
		mSp = mContext.getSharedPreferences("NoticeView",  MODE_PRIVATE);
		try {
			act = (Activity) context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		findViews();
		setListener();
		String content = getNoticeContent();
		if(TextUtils.isEmpty(content)){
		}
		setNoticeContent(content);
		updateUrl = Constants.mNoticePath;
	}
	
	private void findViews(){
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.notice_layout, this);
		
		tip_rl = (RelativeLayout) findViewById(R.id.tip_rl);
		
		notice_icon = (ImageView) findViewById(R.id.notice_icon);
		close_icon = (ImageView) findViewById(R.id.close_icon);
		tip_content = (TextView) findViewById(R.id.tip_content);
	}
	
	/**
	 * 撑开高度，使内容能显示完整
	 */
	public void setHeightWrapText(){
		tip_rl.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		tip_rl.setPadding(0, 0, 0, 0);
	}
	
	public void hideIcons(){
		if(notice_icon != null){
			notice_icon.setVisibility(GONE);
		}
		if(close_icon != null){
			close_icon.setVisibility(GONE);
		}
	}
	
	/**
	 * Empty content is ignored, so the previous text and link stay. Content without "http" updates
	 * the text but leaves any earlier link in place.
	 */
	public void setNoticeContent(String content){
		if(!TextUtils.isEmpty(content) && tip_content != null){
			tip_content.setText(content);
			if(hasUrl(content)){
				noticeUrl = getUrl(content);
			}
		}
	}
	
	/**
	 * Takes the substring from the first "http" up to, but not including, the last "/" in the
	 * content, so any text after the final slash is left out of the URL.
	 */
	private String getUrl(String content){
		int startIndex = content.indexOf("http");
		int endIndex = content.lastIndexOf("/");
		String url = content.substring(startIndex, endIndex);
		Logger.i(TAG, "getUrl url:"+ url);
		return url;
	}
	
	private boolean hasUrl(String content){
		return content.contains("http");
	}
	
	private void setListener(){
		if(close_icon != null){
			close_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tip_rl != null){
						tip_rl.setVisibility(GONE);
					}
				}
			});
		}
		tip_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(noticeUrl)){
					Logger.i(TAG, "open notice Url:" + noticeUrl);
					if(act != null){
						Intent intent = new Intent(act, WebviewActivity.class);
						intent.putExtra("url", noticeUrl);
						act.startActivity(intent);
					}
				}
			}
		});
	}
	
	public void updateNotice( String url ){
		updateUrl = url;
		// An empty URL skips the request; a response that is not JSON, lacks "code" or "data", or
		// has a nonzero code leaves the current notice unchanged.
		if(!TextUtils.isEmpty(updateUrl)){
			AsyRequestData.get(updateUrl, mContext, new AsyRequestData.RequestCallback() {
				
				@Override
				public void processData(String content) {
					try {
						JSONObject json = new JSONObject(content);
						int status = json.getInt("code");
						if (status == 0) {
							String notice = json.getString("data");
							setNoticeContent(notice);
							
							//保存在本地
							saveNoticeContent(notice);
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
	}
	
	private void saveNoticeContent(String content){
		if(!TextUtils.isEmpty(content)){
			mSp.getString("noticeContent", content);
			SharedPreferences.Editor edit = mSp.edit();
			edit.putString("noticeContent", content);
			edit.commit();
		}
	}
	
	
	private String getNoticeContent(){
		String content = mSp.getString("noticeContent", "");
		return content;
	}
}

/*
 * Builds a bottom-left anchored dialog that shows one stop's name, position and optional stop
 * time, plus a scrollable list of bus-line summary rows. The constructor only reads the default
 * display, so builder() must run before any setter, because it inflates the layout and finds every
 * view they touch. Summary items pile up through the add methods and become rows only when show()
 * calls setContentItems(). The bind button stays hidden until setOnBindStationListener() wires it,
 * shows it and sets its text and enabled state through setBindText().
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.BusLineSummarize;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 站点详细信息显示dialog
 */
public class DetailInfoDialog {
	
    private Context context;
    private Dialog dialog;

    private ImageView mHeader;
    private Display display;
    private TextView mStopTv;
    private TextView mStopStationTv;
    private TextView mBindStationTv;
    private TextView dialog_time_stop_tv;
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    
    /**
     * Created on the first add call and never cleared, so every show() lists every item added so
     * far; stays null if nothing is added.
     */
    ArrayList<BusLineSummarize> items; 

    /**绑定站点的监听*/
    private OnBindStationListener onBindStationListener;
    
    /**
     * Only the display is captured here; its height later sizes the scroll area and its width sets
     * the minimum width of the dialog view.
     */
    public DetailInfoDialog(Context context, Object object) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        Log.d("~~~", "DetailInfoDialog: " + display.getHeight());
    }

    /**
     * Must be called before the other setters, which dereference the views and the dialog assigned
     * here.
     */
    public DetailInfoDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_station_detail, null);
        view.setMinimumWidth(display.getWidth());
        
        mHeader = (ImageView) view.findViewById(R.id.dialog_station_detail_header);
        mStopTv = (TextView) view.findViewById(R.id.dialog_station_stop_tv);
        mStopStationTv = (TextView) view.findViewById(R.id.dialog_station_stop_station_tv);
        mBindStationTv  = (TextView) view.findViewById(R.id.dialog_station_bind_station_tv);
        dialog_time_stop_tv = (TextView) view.findViewById(R.id.dialog_time_stop_tv);
        // The stop-time row and the bind button start hidden; setStopTime() and
        // setOnBindStationListener() are the only calls that make them visible.
        dialog_time_stop_tv.setVisibility(View.GONE);
        mBindStationTv.setVisibility(View.GONE);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.dialog_station_content);
        mScrollView = (ScrollView) view.findViewById(R.id.dialog_station_sv);
        
        // The click handler is attached here only if a listener was already stored;
        // setOnBindStationListener() attaches its own handler afterwards.
        if (onBindStationListener != null){
        	mBindStationTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBindStationListener.bindStation();
				}
			});
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // Dialog显示在屏幕左下角
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    public DetailInfoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DetailInfoDialog setHeadImgWithUrl(String url) {
    	// An empty URL skips the Glide load, so the header keeps whatever image the layout gives
    	// it.
    	if (!url.equals("")){
	        Glide.with(context)
	        .load(url).fitCenter().into(mHeader);
    	}
    	return this;
    }

    public DetailInfoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    
    public DetailInfoDialog setStop(String stop){
    	mStopTv.setText("站点名称：" + stop);
    	return this;
    }
    /**
     * 线路总结用到的直接设置停靠时间
     * @param time
     * @return
     */
    public DetailInfoDialog setStopTime(String time){
    	dialog_time_stop_tv.setVisibility(View.VISIBLE);
    	dialog_time_stop_tv.setText("停靠时间：" + time);
    	return this;
    }
    public DetailInfoDialog setStopStation(String stopStation){
    	mStopStationTv.setText("停靠位置：" + stopStation);
    	return this;
    }    
    public DetailInfoDialog addContentItem(BusLineSummarize item){
    	if (items == null) {
			items = new ArrayList<BusLineSummarize>();
		}
    	items.add(item);
    	return this;
    }
    public DetailInfoDialog addContentItems(ArrayList<BusLineSummarize> bls){
    	if (items == null) {
			items = new ArrayList<BusLineSummarize>();
		}
    	items.addAll(bls);
    	return this;
    }

    /**
     * Turns the accumulated items into rows: nothing happens for a null or empty list, and
     * otherwise old rows are removed first so repeated calls do not duplicate them.
     */
    public DetailInfoDialog setContentItems(){
    	if (items == null || items.size() == 0)return this;
    	int size = items.size();
    	// With two or more rows the scroll area is capped at 6/26 of the screen height using
    	// integer division; for a 1920-pixel display, 1920/26 = 73, times 6 gives 438 pixels.
    	if (size >= 2){
    		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mScrollView.getLayoutParams();
    		params.height = display.getHeight()/26*6;
    		mScrollView.setLayoutParams(params);
    	}
    	mLinearLayout.removeAllViews();
    	for (int i = 0; i<size; i++){
    		float scale = context.getResources().getDisplayMetrics().density;
    		// Converts 45dp to pixels with rounding; at density 3.0, 45 × 3 + 0.5 = 135.5, which
    		// truncates to 135.
    		int i1 = (int) (45f * scale + 0.5f);
    		View view = LayoutInflater.from(context).inflate(
    				R.layout.plus_detail_dialog, null);
    		TextView num = (TextView) view.findViewById(R.id.plus_detail_dialog_num_tv);
    		TextView name = (TextView) view.findViewById(R.id.plus_detail_dialog_name_tv);
    		TextView order = (TextView) view.findViewById(R.id.plus_detail_dialog_order_tv);
    		TextView time = (TextView) view.findViewById(R.id.plus_detail_dialog_time_tv);
    		// Each row shows the line number with the 路 suffix, the line name, the stop's position
    		// in the form 第N站, and the time, taken from the matching item's getters.
    		num.setText(items.get(i).getXLSX() + "路");
    		name.setText(items.get(i).getXLJC());
    		order.setText("第" + items.get(i).getZDSX() + "站");
    		time.setText(items.get(i).getZDSJ());
    		mLinearLayout.addView(view);
    	}
    	return this;
    }
    
    public void show() {
    	// Every call rebuilds the content layout from all items.
    	setContentItems();
        dialog.show();
    }
    
    /**
     * 设置监听
     */
    public DetailInfoDialog setOnBindStationListener(OnBindStationListener onBindStationListener, String bindStatus){
    	// The listener is stored before the handler is attached, and the handler reads the field,
    	// so the listener that was set most recently is the one that gets called.
    	this.onBindStationListener = onBindStationListener;
    	if (onBindStationListener != null){
        	mBindStationTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DetailInfoDialog.this.onBindStationListener.bindStation();
				}
			});
        }
    	setBindText(bindStatus);
    	mBindStationTv.setVisibility(View.VISIBLE);
    	return this;
    }
    
    /**
     * 根据返回码设置文字
     */
    public void setBindText(String status){
    	// Only the exact status "1" counts as bound, giving a disabled button with the pressed
    	// background; any other value gives an enabled 绑定站点 button with the normal background.
    	if (status.equals("1")){//已绑定
			mBindStationTv.setText("已绑定");
			mBindStationTv.setEnabled(false);
			mBindStationTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.goto_bind_press));
		}else{
			mBindStationTv.setText("绑定站点");
			mBindStationTv.setEnabled(true);
			mBindStationTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.goto_bind));
		}
    }
    
    /**是否已经绑定了站点的监听*/
    public interface OnBindStationListener{
    	void bindStation();
    }
    
}

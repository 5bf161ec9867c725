/*
 * Lists the cars that can be booked for one date and time slot and books the chosen one. init
 * reads date, time, time1, cnbh, type and xinqi from the launching intent and calls getCars.
 * getCars requests the list with those values plus the stored xxzh and, on code "0", fills the
 * grid through SelectedCarAdapter over the shared carNumList. Tapping a cell stores car_number and
 * opens a confirmation dialog. Confirming sends car_number, carDate and xnsd to submitBook, whose
 * result dialog posts an EventBus string and opens TrainingCarActivity. Code "111" from either
 * request goes to showVerify.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseSchoolActivity;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.book.bean.CarNumInfo;
import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.TimeRender;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedCarActivity extends BaseSchoolActivity {

    public static final int RESULTCODE = 0;
    protected static final String TAG = "SelectedCarActivity";

    private ImageView titleBack;
    private TextView book_date;
    private GridView gv_selected_car;
    /**
     * The same name is passed to MobclickAgent in onResume and in onPause, so the start and end
     * events refer to one page.
     */
    private String pageName = "PersonTrainInfoActivity";
    /**
     * Set on each grid tap and read later by the confirm dialog and waperInfo, so it holds the car
     * from the most recent tap.
     */
    private String car_number;
    private String carDate;
    private String carTime;
    private PopupWindow popu;
    /**
     * Filled only by getCars on code "0"; the adapter and the grid click listener both index it by
     * position.
     */
    private List<CarNumInfo> carNumList;
    private String disBookTime = "";
    private String cnbh;
    /**
     * xnsd comes from the intent's "time1" extra and is what the requests send, while carTime only
     * appears in text shown to the user.
     */
    private String xnsd;
    private String type = "";
    int statCode = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_selected_car;
    }

    @Override
    protected void findViews() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        book_date = (TextView) findViewById(R.id.book_date);
        gv_selected_car = (GridView) findViewById(R.id.gv_selected_car);

        View mPopupLayout = getLayoutInflater().inflate(R.layout.bookcar_ok_popu, null);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; passing true makes the popup
        // focusable so it can take key events.
        popu = new PopupWindow(mPopupLayout, -1, -2, true);
        popu.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
        popu.setOutsideTouchable(false);

    }

    @Override
    protected void init() {

        setTitle("可预约车辆列表");

        Bundle data = getIntent().getExtras();
        // The launching intent must carry extras, including "xinqi", or these reads throw
        // NullPointerException.
        carDate = data.getString("date");
        carTime = data.getString("time");
        xnsd = data.getString("time1");
        cnbh = data.getString("cnbh");
        type =  data.getString("type");
        // Parentheses in xinqi become spaces, so for example "(X)" turns into " X " before it is
        // appended to the date.
        String xinqi = data.getString("xinqi").replace("(", " ").replace(")", " ");
        // The date and weekday go on the first line and carTime on the second.
        disBookTime = carDate+xinqi + "\n" + carTime;
        book_date.setText(disBookTime);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs only after the extras are read, since the request needs carDate, xnsd, cnbh and
        // type.
        getCars();

    }

    @Override
    protected void setListener() {

        gv_selected_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               TextView view1 = (TextView) view.findViewById(R.id.bt_selected);

                // Stored in a field because the confirm callback reads car_number later instead of
                // taking the position.
                car_number = carNumList.get(position).getCNBH();
                String diolagCoent ="";
                String yp=carNumList.get(position).getYT();
                if(!TextUtils.isEmpty(yp)){
                    // For YT values 8 to 11 the dialog shows only the JLYXM text, with literal \n
                    // turned into line breaks; any other or empty YT shows CNBH, carTime and
                    // carDate instead.
                    if(yp.equals("8")||yp.equals("9")||yp.equals("10")||yp.equals("11")){
                        diolagCoent = replaceStr(carNumList.get(position).getJLYXM());
                    }else{
                        diolagCoent = "场内编号：" + car_number + "\n时段：" + carTime + "\n日期：" + carDate ;
                    }
                }else{
                    diolagCoent = "场内编号：" + car_number + "\n时段：" + carTime + "\n日期：" + carDate ;
                }
                showConfirmBook(diolagCoent);
            }
        });
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();
        // Closes the popup whenever the screen comes back to the foreground.
        if (popu != null) {
            popu.dismiss();
        }
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        Logger.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void getCars() {
        // Filters are sent as filters[...] keys; xxzh is sent both as a filter and as a plain
        // parameter.
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClYyCars2?";
        Map<String, String> params = new HashMap<>();
        params.put("filters[yyrq]", carDate);
        params.put("filters[xnsd]", xnsd);
        params.put("filters[xxzh]", PreferenceUtils.getXxzh());
        params.put("xxzh", PreferenceUtils.getXxzh());
        Log.e("学员编号","------"+PreferenceUtils.getXxzh());
        params.put("filters[jlcbh]", cnbh);
        params.put("filters[trainType]", type);
        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                // Closed first in both callbacks, so the progress dialog ends whatever the
                // response.
                PromtTools.closeProgressDialog();

                JSONObject obj = JsonHelper.loadJSON(result);
                String code = JsonHelper.getString(obj, "code");
                String msg = JsonHelper.getString(obj, "message");
                // Code "0" builds the list, "111" goes to showVerify, and "110" shows the message
                // and re-binds using the stored xxzh, school password and jgid; any other code
                // goes to showAuthoFailure with the message.
                if ("0".equals(code)) {
                    carNumList = JsonService.getSelectedJsonData(result, SelectedCarActivity.this);
                    // A null list leaves the grid's current adapter in place.
                    if (carNumList != null) {
                        SelectedCarAdapter adapter = new SelectedCarAdapter();
                        gv_selected_car.setAdapter(adapter);
                    }

                } else if ("111".equals(code)) {
                    showVerify(msg);
                }else if ("110".equals(code)) {
                    PromtTools.showToast(SelectedCarActivity.this, msg);
                    String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                    BingUtils.SetUserbinding(SelectedCarActivity.this, url, PreferenceUtils.getXxzh(),
                            PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                } else {
                    showAuthoFailure(msg);
                }
            }

            @Override
            public void onFailure(String result) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, result);
            }
        });

    }

    private class SelectedCarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter is created only once carNumList is non-null.
            return carNumList.size();
        }

        @Override
        public Object getItem(int position) {
            return carNumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CarNumInfo carNumInfo = carNumList.get(position);
            // A new item view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bookcar_selected_car_item, null);
            TextView selected = (TextView) view.findViewById(R.id.bt_selected);
            // Follows the same YT rule as the click handler: 8 to 11 show only the JLYXM text, and
            // other values prefix it with CNBH and a space.
            if(!TextUtils.isEmpty(carNumInfo.getYT())){
                if(carNumInfo.getYT().equals("8")||carNumInfo.getYT().equals("9")||carNumInfo.getYT().equals("10")||carNumInfo.getYT().equals("11")){
                    selected.setText(replaceStr(carNumInfo.getJLYXM()));
                }else{
                    selected.setText(carNumInfo.getCNBH() + " " + replaceStr(carNumInfo.getJLYXM()));
                }
            }else{
                selected.setText(carNumInfo.getCNBH() + " " + replaceStr(carNumInfo.getJLYXM()));
            }
            return view;
        }


    }

    /**
     * Turns each two-character sequence of backslash and n into a real line break, so the text
     * A\nB with a literal backslash becomes A and B on two lines; text without it is returned
     * unchanged.
     */
    public String replaceStr(String strrr){
        String strend ="";
        if(strrr.indexOf("\\n")!=-1){
            strend = strrr.replace("\\n","\n");
        }else{
            strend =strrr;
        }
        return strend;
    }

    public void shareMsg() {
        // Builds a post about the booking with waperInfo and uploads it.
        upLoadComment(waperInfo(null));
        if (statCode == 0) {}
        if (statCode == 1) {}
        if (statCode == 2) {}
    }

    /**
     * The post text names the school (empty when none is stored), the user, the current date, the
     * booked carDate and carTime, and car_number; a non-null msg is appended at the end.
     */
    public DynamicMsg waperInfo(String msg) {
        String schoolname =PreferenceUtils.getJxmc();
        if (TextUtils.isEmpty(PreferenceUtils.getJxmc())) {
            schoolname = "";
        }
        String content = schoolname + "学员" + PreferenceUtils.getUserName() + " 在"
                + TimeRender.getDate() + "预约了"
                + carDate + " "+carTime + " 编号为" + car_number
                + "的车辆";

        if (msg != null) {
            content += msg;
        }

        DynamicMsg userComment = new DynamicMsg();
        userComment.setNickname(PreferenceUtils.getUserName());
        userComment.setUserName(PreferenceUtils.getUserName());
        userComment.setCommentCount("0");
        userComment.setIssueTime(TimeRender.getDate());
        userComment.setFrom("android");
        userComment.setContent(content);

        return userComment;
    }

    public void upLoadComment(final DynamicMsg info) {
        String url = GlobalParameter.httpBaseUrl + "/tucao/tucaoWriteMsg";
        Logger.i(TAG, "upLoadComment url:" + url);

        String username = info.getUserName();
        String content = info.getContent();
        // A fresh random UUID is sent as contentid for each upload.
        String contentid = UUID.randomUUID().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("content", content);
        params.put("contentid", contentid);
        params.put("dynamictype", "2");
        params.put("imgs", "");
        params.put("from", "android");

        AsyRequestData.get(url, params, SelectedCarActivity.this, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String content1) {
                try {
                    JSONObject dataObj = new JSONObject(content1);
                    String code = dataObj.getString("code");
                    if ("0".equals(code)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        popu.dismiss();
        if (KeyEvent.KEYCODE_BACK == keyCode && popu.isShowing()) {
            return true;// 直接return,不继续执行父类方法。
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Closes the popup before the default back handling finishes the activity.
        popu.dismiss();
        super.onBackPressed();
    }


    /**
     *
     * @Description:确认约车弹框
     */
    private void showConfirmBook(String tipContent) {
        AppTipDialog tipDialog = new AppTipDialog(this, "约车提醒", tipContent);
        tipDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {
                //约车参数
                String mparams = car_number + "." + carDate + "." + xnsd +".";
                submitBook(mparams);
            }

            @Override
            public void onCancle() {

            }
        });
        tipDialog.show();
    }


    /**
     *
     * @Description:约车
     */
    private void submitBook(String mparams) {
        String url = PreferenceUtils.getBookUrl() + "/KM2/ClYyAddByMutil?";
        HashMap<String, String> params = new HashMap<>();
        // jlcbh is sent empty; the car number travels inside params instead.
        params.put("jlcbh", "");
        params.put("params", mparams);
        params.put("isJcsdYyMode", "5");
        params.put("trainType", type);
        params.put("xxzh", PreferenceUtils.getXxzh());
        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                PromtTools.closeProgressDialog();
                String code = "";
                String msg = "";
                try {
                   // A response without "code" or "message" throws before any branch runs and ends
                   // in the net_error toast.
                   JSONObject dataObj = new JSONObject(result);
                    code = dataObj.getString("code");
                    msg = dataObj.getString("message");
                    // Success and failure are each logged to MobclickAgent; code "111" goes to
                    // showVerify, and other failures show the trimmed server message.
                    if ("0".equals(code)) {
                        MobclickAgent.onEvent(mContext, "约车成功") ;
                        showBookOk("恭喜，预约成功!", "", false);
                    }else{
                        MobclickAgent.onEvent(mContext, "约车失败") ;
                        if("111".equals(code)){
                            showVerify(msg);
                        }else{
                            showBookOk("约车失败", msg.trim(), true);
                        }
                    }

                } catch (Exception e) {
                    PromtTools.showToast(mContext, R.string.net_error);
                }
            }

            @Override
            public void onFailure(String result) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, result);
            }
        });
    }

    /**
     *
     * @Description:显示预约结果弹框
     */
    private void showBookOk(String title, String content, boolean isShow) {
        AppTipDialog tipDialog = new AppTipDialog(this, title, content);
        // isShow decides whether the content line is visible; success passes empty content and
        // false.
        if (isShow) {
            tipDialog.setContent(content);
        } else {
            tipDialog.hideContent();
        }
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // On either result, confirming posts this string to EventBus subscribers, opens
                // TrainingCarActivity and finishes this screen.
                EventBus.getDefault().post("yiyuequxiao");
                Intent intent = new Intent(SelectedCarActivity.this,TrainingCarActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tipDialog.show();
    }

}

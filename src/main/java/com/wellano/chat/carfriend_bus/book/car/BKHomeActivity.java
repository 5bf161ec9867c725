/*
 * Hosts two fragments as tabs: one for booking a car and one for cars already booked. The two
 * title buttons switch between them, and the right-hand title text opens a subject picker. On init
 * the activity looks up fragments by tag, shows tab 0 and requests the stage list into stageInfos.
 * Choosing a subject stores its TRAINTYPE in type and reloads the booking fragment's car list.
 * refreshData, the DataChanged callback, later reloads the fragment for a given tab index, and the
 * booking list reuses that stored type.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseBookFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.StageInfo;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.wellano.chat.carfriend_bus.custom.ActionSheetDialog;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BKHomeActivity extends BaseBookFragmentActivity implements
        DataChanged {
    /**
     * Used as the page name reported to the analytics agent in onResume and onPause.
     */
    public static final String TAG = "BKHomeActivity";
    private FragmentManager fragmentManager;
    private StudentBookingCarFragment bkFragment;
    private StudentPromiseCarFragment pcFragment;
    /**
     * These tags are used both when adding the fragments and when init looks them up, so a
     * fragment the FragmentManager already holds is reused instead of added twice.
     */
    private static final String TAG_BOOKING = "tab_booking";
    private static final String TAG_PROMISE = "tab_promise";

    /**
     * Filled only by the getStageList response. It starts empty, so the subject picker shows
     * nothing until that response has been parsed.
     */
    private List<StageInfo> stageInfos = new ArrayList<StageInfo>();
    private int index;
    /**
     * The TRAINTYPE of the last chosen subject. It is null until one is picked, so an early
     * refreshData(0) requests the car list with a null type.
     */
    private String type;
    private PopupWindow popupWindow;
    PopAdapter popAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_home_layout;
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        // On a fresh start both lookups return null, and setTabSelection then creates the
        // fragments lazily.
        bkFragment = (StudentBookingCarFragment) fragmentManager.findFragmentByTag(TAG_BOOKING);
        pcFragment = (StudentPromiseCarFragment) fragmentManager.findFragmentByTag(TAG_PROMISE);
        setTitle("预约", "已约");

        setRightText("科目");

        // Tab 0 is set up before the stage request starts, so bkFragment already exists by the
        // time the user can pick a subject.
        setTabSelection(0);
        getStageList();
    }

    @Override
    protected void setListener() {
        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);


            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);


            }
        });

        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();

            }
        });

    }

    // 显示科目选择对话框
    private void showPopupWindow() {
        // The sheet can be closed neither by back nor by an outside touch, so it stays until an
        // item or its own cancel control is used.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false);

        // If the stage request has not finished or has failed, the list is empty and tapping "科目"
        // does nothing.
        if (stageInfos.size() != 0) {
            int n = stageInfos.size();
            for (int i = 0; i < n; i++) {
                // Each item needs its own final StageInfo so the listener captures that row's
                // subject rather than the loop variable.
                final StageInfo info = stageInfos.get(i);
                dialog.addSheetItem(info.getTRAINTNAME(),
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The assignment inside the argument does two things at once: it
                                // records the chosen type for later refreshData calls and passes
                                // it to this request.
                                bkFragment.requestCarList(null, type = info.getTRAINTYPE());
                            }
                        });
            }
            dialog.show();

        }
    }

    private void getStageList() {
        //	 * 1–请求URL：（systemcode）+"/XLLX/GetModel?"

        String url = PreferenceUtils.getBookUrl() + "/XLLX/GetModel?";
        HashMap<String , String> params = new  HashMap<String , String>();
        // The server takes the stored xxzh value as the only query parameter.
        params.put("xxzh" , PreferenceUtils.getXxzh());
        AsyRequestData.get(url, params, getApplicationContext(), new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Only code "0" is handled; any other code leaves stageInfos
                            // unchanged. Reading "message" still matters, because a response
                            // without it throws JSONException and is dropped whole.
                            String code = obj.getString("code");
                            obj.getString("message");
                            if (code.equals("0")) {
                                JSONArray array = obj.getJSONArray("data");
                                int n = array.length();
                                StageInfo info;
                                for (int i = 0; i < n; i++) {
                                    info = new StageInfo();
                                    // The outer obj is no longer needed once the array has been
                                    // read, so the same variable is reused for each element.
                                    obj = array.getJSONObject(i);
                                    info.setTRAINTYPE(obj
                                            .getString("TRAINTYPE"));
                                    info.setTRAINTNAME(obj
                                            .getString("TRAINTNAME"));
                                    // Entries are appended, not replaced, so stageInfos keeps
                                    // growing for each successful response.
                                    stageInfos.add(info);
                                }
                                // The adapter is told about new data only when a popup exists.
                                if (popupWindow!=null){
                                    popAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so stageInfos stays empty.
                    @Override
                    public void onFailure(String str) {

                    }
                });
	}


    /**
     * 根据传入的index参数来设置选中的tab页。
     */
    private void setTabSelection(int index) {
        // Records the visible tab.
        this.index = index;
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Both fragments are hidden first so that after commit only the selected one is visible.
        hideFragments(fragmentTransaction);

        switch (index) {
            case 0:
                // The pressed shape and base-color text mark the active side: the left side for
                // tab 0, the right side for tab 1.
                setBothTitleBackground(
                        R.drawable.book_title_left_shape_press,
                        R.drawable.book_title_right_shape_nor);

                setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color
                        .white));
                // 如果bkFragment为空，则创建一个并添加到界面上
                if (bkFragment == null) {
                    // The fragment gets this activity. It is added under its tag so that a later
                    // lookup in init finds it.
                    bkFragment = new StudentBookingCarFragment(this);
                    fragmentTransaction.add(R.id.bk_content, bkFragment, TAG_BOOKING);
                } else {
                    // 重新显示到界面上
                    fragmentTransaction.show(bkFragment);
                }
                break;
            case 1:

                setBothTitleBackground(
                        R.drawable.book_title_left_shape_nor,
                        R.drawable.book_title_right_shape_press);

                setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color
                        .base_color));
                // 如果pcFragment为空，则创建一个并添加到界面上
                if (pcFragment == null) {
                    pcFragment = new StudentPromiseCarFragment(this);
                    fragmentTransaction.add(R.id.bk_content, pcFragment, TAG_PROMISE);
                } else {
                    // 重新显示到界面上
                    fragmentTransaction.show(pcFragment);
                }
                break;
            default:
                break;
        }
        // The hide, show and add steps all take effect together when the transaction runs.
        fragmentTransaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (bkFragment != null) {
            transaction.hide(bkFragment);
        }
        if (pcFragment != null) {
            transaction.hide(pcFragment);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void refreshData(int index) {
        // Index 1 reloads the booked list and index 0 reloads the booking list with the current
        // type. Other indexes, or fragments not yet created, are skipped.
        if(pcFragment!=null&&index==1)
        pcFragment.requestPromiseCars();
        if(bkFragment!=null&&index==0){
            bkFragment.requestCarList(null, type);
        }

    }

    /**
     * List adapter over stageInfos for a popup. Tapping a row reloads the booking list for that
     * row's TRAINTYPE and dismisses popupWindow.
     */
    class PopAdapter extends BaseAdapter {
        Context context;

        public PopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Both branches return the list size.
            return stageInfos.size() == 0 ? 0 : stageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return stageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Captured per row so the click listener uses this row's type.
            final String type = stageInfos.get(position).getTRAINTYPE();
            // A recycled row already carries its ViewHolder in its tag, so the lookups are
            // skipped.
            if (convertView != null) {
                holder =(ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.pop_book_type_item, null);
                holder.textView=(TextView) convertView
                        .findViewById(R.id.pop_book_type_item);
                convertView.setTag(holder);
            }

            holder.textView.setText(stageInfos.get(position).getTRAINTNAME());


            holder.textView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bkFragment.requestCarList(null, type);
                            //隐藏popupWindow
                            if (popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }
                        }
                    });

            return convertView;
        }

    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        TextView textView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under TAG.
        MobclickAgent.onPageStart(TAG);
    }



    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}

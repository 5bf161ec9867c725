/*
 * Shows one booking fragment, configured from the launching intent's "type", "sfmn" and "tcqy"
 * extras, which are passed to it as fragment arguments. The right-hand title text opens a bottom
 * popup that lists the entries of stageInfos. Tapping a row may reload the booking list and then
 * closes the popup. refreshData(0) reloads the booking list with the current type. Page start and
 * end are reported to the analytics agent.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.bean.StageInfo;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BKHomeNewActivity extends BaseFragmentActivity implements
        DataChanged {
    /**
     * The same page name as BKHomeActivity, so analytics reports both screens under one name.
     */
    public static final String TAG = "BKHomeActivity";
    private FragmentManager fragmentManager;
    private StudentBookingCarFragment bkFragment;
    private static final String TAG_BOOKING = "tab_booking";

    private List<StageInfo> stageInfos = new ArrayList<StageInfo>();
    private int index;
    private String type;
    private PopupWindow popupWindow;
    PopAdapter popAdapter;

    /**
     * Read from the intent in init and forwarded to the booking fragment as arguments.
     */
    private String mType, sfmn, tcqy;

    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_home_layout2;
    }

    @Override
    protected void init() {
        // The intent must carry "sfmn", because equals is called on it directly. "tcqy" is read
        // only when sfmn is "1".
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
            sfmn = getIntent().getStringExtra("sfmn");
            if (sfmn.equals("1")) {
                tcqy = getIntent().getStringExtra("tcqy");
            }
        }
        fragmentManager = getSupportFragmentManager();
        // A fragment found here keeps the arguments it was first created with, so new intent
        // extras do not reach it.
        bkFragment = (StudentBookingCarFragment) fragmentManager.findFragmentByTag(TAG_BOOKING);
        setTitle("预约");

        // On a fresh start this creates the booking fragment and hands it the extras.
        setTabSelection(0);
    }

    @Override
    protected void setListener() {
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();

            }
        });

    }

    // 显示科目的popupwindow
    private void showPopupWindow() {
        /* 将科目列表显示到popupWindow上 */
        final View popWindow = getLayoutInflater().inflate(R.layout.bookcar_popwindow, null);

        final ListView listView = (ListView) popWindow
                .findViewById(R.id.bookcar_popupwindow);

        // Every tap builds a new adapter and a new popup, so the list shows stageInfos as they are
        // at that moment.
        popAdapter = new PopAdapter(getApplicationContext());
        listView.setDividerHeight(0);
        listView.setAdapter(popAdapter);

        // The popup spans the full width and is as tall as its rows.
        popupWindow = new PopupWindow(popWindow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A background drawable is set together with outside-touchable, which lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
        popupWindow.setOutsideTouchable(true);
        // Anchored to the decor view at the bottom of the screen, with no offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     */
    private void setTabSelection(int index) {
        this.index = index;
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        hideFragments(fragmentTransaction);

        switch (index) {
            case 0:

                // 如果bkFragment为空，则创建一个并添加到界面上
                if (bkFragment == null) {
                    bkFragment = new StudentBookingCarFragment(this);
                    // Values go through a Bundle so the fragment can read them as its arguments.
                    // As in init, tcqy is included only when sfmn is "1".
                    Bundle args = new Bundle();
                    args.putString("type", mType);
                    args.putString("sfmn", sfmn);
                    if (sfmn.equals("1")) {
                        args.putString("tcqy", tcqy);
                    }
                    bkFragment.setArguments(args);

                    fragmentTransaction.add(R.id.bk_content, bkFragment, TAG_BOOKING);
                } else {
                    // 重新显示到界面上
                    fragmentTransaction.show(bkFragment);
                }
                break;
            default:
                break;
        }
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
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void refreshData(int index) {
        // Only index 0 is handled, since this screen has only the booking tab.
        if(bkFragment!=null&&index==0){
            bkFragment.requestCarList(null, type);
        }

    }

    class PopAdapter extends BaseAdapter {
        Context context;

        public PopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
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
            final String type = stageInfos.get(position).getTRAINTYPE();
            // A new TextView is built for each row and convertView is ignored, so no view
            // recycling happens.
            TextView textView = new TextView(context);

            textView.setText(stageInfos.get(position).getTRAINTNAME());
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(android.R.color.black));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            textView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is reloaded, with an empty type, only when the row's
                            // TRAINTYPE is null. Otherwise a tap just closes the popup.
                            if (type == null) {
                                bkFragment.requestCarList(null, "");
                            }
                            //隐藏popupWindow
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            return textView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }



    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}

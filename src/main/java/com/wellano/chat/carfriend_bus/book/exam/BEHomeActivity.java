/*
 * Shows a two-tab exam screen, "预约" (book) and "已约" (booked), with each tab's fragment placed in
 * the bk_content container. The two halves of the title bar call setTabSelection, which hides
 * every existing fragment and then adds or shows the chosen one in a single transaction. init
 * looks up fragments the fragment manager already holds, by tag, so they are reused rather than
 * added again. refreshData implements DataChanged and reloads one tab's data, chosen by type. Both
 * fragments are built with this activity as their argument.
 */
package com.wellano.chat.carfriend_bus.book.exam;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseBookFragmentActivity;
import com.wellano.chat.carfriend_bus.book.lesson.DataChanged;
import com.umeng.analytics.MobclickAgent;

public class BEHomeActivity extends BaseBookFragmentActivity implements DataChanged {
    private FragmentManager fragmentManager;
    private StudentBookExamFragment studentBookExamFragment; //预约
    private StudentPromiseExamFragment studentPromiseExamFragment; //已约
    /**
     * These tags are used both when a fragment is added and when init looks it up, so the two uses
     * must match.
     */
    private static final String TAG_BOOKING = "tab_booking";
    private static final String TAG_PROMISE = "tab_promise";

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause to be paired like this to track the page
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_home_layout;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelection(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelection(1);
            }
        });
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        // On a first launch both lookups return null. After the activity is recreated, the
        // restored fragments are found here, so hideFragments can hide them and no duplicate is
        // added on top.
        studentBookExamFragment = (StudentBookExamFragment) fragmentManager.findFragmentByTag(TAG_BOOKING);
        studentPromiseExamFragment = (StudentPromiseExamFragment) fragmentManager.findFragmentByTag(TAG_PROMISE);
        setTitle("预约", "已约");
        // Tab 0 (booking) is selected on every init.
        setTabSelection(0);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示预约，1表示已约。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Any index other than 0 or 1 matches no case, so both fragments stay hidden and the empty
        // transaction is still committed.
        switch (index) {
            case 0:
                // The left half gets the pressed shape and the base-color text, and the right half
                // gets the normal shape and white text. Case 1 swaps these.
                setBothTitleBackground(com.wellano.chat.carfriend_bus.R.drawable.book_title_left_shape_press, com.wellano.chat.carfriend_bus.R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(getResources().getColor(com.wellano.chat.carfriend_bus.R.color.base_color), getResources().getColor(com.wellano.chat.carfriend_bus.R.color.white));

                // A fragment is only created the first time its tab is chosen.
                if (studentBookExamFragment == null) {
                    // 如果studentBookExamFragment为空，则创建一个并添加到界面上
                    studentBookExamFragment = new StudentBookExamFragment(this);
                    // The tag set here is what init's findFragmentByTag relies on.
                    transaction.add(com.wellano.chat.carfriend_bus.R.id.bk_content, studentBookExamFragment, TAG_BOOKING);
                } else {
                    // 如果studentBookExamFragment不为空，则直接将它显示出来
                    transaction.show(studentBookExamFragment);
                }
                break;
            case 1:
                setBothTitleBackground(com.wellano.chat.carfriend_bus.R.drawable.book_title_left_shape_nor, com.wellano.chat.carfriend_bus.R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(getResources().getColor(com.wellano.chat.carfriend_bus.R.color.white), getResources().getColor(com.wellano.chat.carfriend_bus.R.color.base_color));
                if (studentPromiseExamFragment == null) {
                    // 如果studentPromiseExamFragment为空，则创建一个并添加到界面上
                    studentPromiseExamFragment = new StudentPromiseExamFragment(this);
                    transaction.add(com.wellano.chat.carfriend_bus.R.id.bk_content, studentPromiseExamFragment, TAG_PROMISE);
                } else {
                    // 如果studentPromiseExamFragment不为空，则直接将它显示出来
                    transaction.show(studentPromiseExamFragment);
                }
                break;
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks are needed because a tab that was never opened has no fragment yet.
        if (studentBookExamFragment != null) {
            transaction.hide(studentBookExamFragment);
        }
        if (studentPromiseExamFragment != null) {
            transaction.hide(studentPromiseExamFragment);
        }
    }

    @Override
    public void refreshData(int type) {
        // Type 0 reloads the booking list and type 1 reloads the booked list. Any other type, or a
        // tab that has never been opened, does nothing.
        if (studentBookExamFragment != null && type == 0) {
            studentBookExamFragment.getDataList(null);
        }
        if (studentPromiseExamFragment != null && type == 1) {
            studentPromiseExamFragment.requestPromiseCars();
        }
    }
}

/*
 * Hosts two tabs, today's sign-in and the sign-in history, in one container, switched by the base
 * activity's two title buttons. init reads tvTitleRight, so findViews must have run before it;
 * init then opens tab 0. setTabSelection begins a new transaction in the shared transaction field,
 * reuses a fragment found by its tag or creates one, and hands it to changletab. changletab adds
 * the fragment if needed, hides the previous one, shows it and commits.
 */
package com.wellano.chat.carfriend_bus.signin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.activitys.BaseBookFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;


public class SigninHomeActivity extends BaseBookFragmentActivity {
    private FragmentManager fragmentManager;
    /**
     * Begun by setTabSelection and committed by changletab; a committed transaction cannot be
     * reused, so every tab switch begins a new one.
     */
    FragmentTransaction transaction;
    private SignTodayFragment signTodayFragment;
    private SignHistoryFragment signHistoryFragment;
    public final String TAG = "SigninHomeActivity";
    /**
     * The fragment shown last; null on a fresh start, including after recreation, and changletab
     * then finds the other tab by its tag instead.
     */
    private Fragment currentFragment;

    private TextView tvTitleRight;

    @Override
    protected int getLayoutId() {
        return R.layout.bookcar_home_layout;
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        tvTitleRight.setText("签到攻略");
        tvTitleRight.setVisibility(View.VISIBLE);
        setTitle("今日签到","签到记录");
        setTabSelection(0);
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

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SigninHomeActivity.this, WebviewActivity.class);
                // Builds the page address from the base web URL plus the value of
                // PreferenceUtils.getJgid() as the query string.
                intent.putExtra("url", GlobalParameter.htmlUrl + "/xuechebu/strategy.html?"+ PreferenceUtils.getJgid());
                intent.putExtra("title", "签到攻略");
                startActivity(intent);
            }
        });

    }
    @Override
    protected void findViews() {

        tvTitleRight =(TextView) findViewById(R.id.title_comment_right);
    }
    /**
     * Index 0 highlights the left title and shows today's fragment; index 1 highlights the right
     * title and shows the history fragment.
     */
    private void setTabSelection(int index) {
        transaction = fragmentManager.beginTransaction();

        switch (index) {
            case 0:

                setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(
                        this.getResources().getColor(R.color.base_color),
                        this.getResources().getColor(R.color.white));

                // Looking the fragment up by tag finds one the FragmentManager restored after
                // recreation, so no second copy is added to bk_content.
                signTodayFragment = (SignTodayFragment) fragmentManager.findFragmentByTag("signTodayFragment");
                if (signTodayFragment==null) {
                    signTodayFragment = new SignTodayFragment();
                }
                changletab(signTodayFragment,"signTodayFragment");
                break;
            case 1:
                setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(
                        this.getResources().getColor(R.color.white),
                        this.getResources().getColor(R.color.base_color));

                signHistoryFragment = (SignHistoryFragment) fragmentManager.findFragmentByTag("signHistoryFragment");
                if (signHistoryFragment==null) {
                    signHistoryFragment = new SignHistoryFragment();
                }
                changletab(signHistoryFragment,"signHistoryFragment");
                break;
        }

    }

    /**
     * Hides each tab fragment that is already referenced, inside the given transaction, without
     * committing.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (signTodayFragment != null) {
            transaction.hide(signTodayFragment);
        }

        if (signHistoryFragment != null) {
            transaction.hide(signHistoryFragment);
        }

    }

    /**
     * Relies on setTabSelection having begun transaction. It adds frag under the tag flag if it is
     * not attached yet, hides the previously shown fragment, shows frag, records it as current and
     * commits.
     */
    private void changletab(Fragment frag, String flag) {
        if(frag==null){
            try {
                frag =  (Fragment) frag.getClass().newInstance();
                if (!frag.isAdded()) {

                    transaction.add(R.id.bk_content, frag, flag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if (!frag.isAdded()) {

                transaction.add(R.id.bk_content, frag, flag);
            }
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            // With no current fragment, as after recreation when both tabs come back from the
            // manager, the other tab is found by its tag and hidden so the two do not overlap:
            // flag "signHistoryFragment" hides "signTodayFragment", and any other flag hides
            // "signHistoryFragment".
            Fragment restored = fragmentManager.findFragmentByTag(
                    "signHistoryFragment".equals(flag) ? "signTodayFragment" : "signHistoryFragment");
            if (restored != null) {
                transaction.hide(restored);
            }
        }
        transaction.show(frag);
        currentFragment = frag;
        transaction.commit();
    }





}

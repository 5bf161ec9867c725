/*
 * Shows the user's profile from PreferenceUtils: avatar, nickname, masked phone and ID number,
 * school, city and name. Each row opens an editing or binding screen. Tapping the avatar runs
 * PhotoPicker, then ClipImageActivity, and the clipped file is shown in place. updateUi reads the
 * preferences again on every resume after the first, and on an "UpDataBg" EventBus message. The
 * screen closes on a "close.mine.activity" broadcast or an event whose text is "updateUserUI".
 * onDestroy returns the clipped bitmap as the result, unregisters the receiver and posts
 * "UpDataBg".
 */
package com.wellano.chat.carfriend_bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.VerifyPwdActivity;
import com.wellano.chat.carfriend_bus.photopicker.PhotoPicker;
import com.wellano.chat.carfriend_bus.photopicker.clipimage.ClipImageActivity;
import com.wellano.chat.carfriend_bus.util.ImageUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.PopStyleAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoActivityNew extends BaseFragmentActivity implements View.OnClickListener {
    protected static final String IMAGE_FILE_NAME = "customAvator.jpg";
    protected final String TAG = "PersonalInfoActivity";
    protected static final int CAPTURE_REQUEST_CODE = 1;
    protected static final int IMAGE_REQUEST_CODE = 0;
    private final int CROP_RESULT_CODE = 2;
    /**
     * Used both as the request code for ClipImageActivity and as the result code set in onDestroy.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Holds the clipped avatar decoded in onActivityResult. It stays null if no clip finished, and
     * onDestroy passes it back either way.
     */
    private Bitmap bitmap;
    private Bitmap bitmap_1;
    private ImageView mHeadIv;
    private TextView mNicknameTv;
    private TextView mPhoneNum;
    private TextView mPwd;

    private TextView mCity;
    private TextView mSchool;
    private TextView mIdCard;
    private TextView mName;

    private RelativeLayout mHeadRl;
    private RelativeLayout mNickRl;
    private RelativeLayout mPhoneRl;
    private RelativeLayout mPwdRl;
    private RelativeLayout mCityRl;
    private RelativeLayout mSchoolRl;
    private RelativeLayout mCardRl;
    private RelativeLayout mNameRl;
    /**
     * Lets the first onResume skip updateUi, because init has already filled the views. Later
     * resumes pick up edits made on other screens.
     */
    boolean isFirst = true;
    private PopStyleAlertDialog popDialog;
    private ReceiveBroadCast broadCastReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void findViews() {
        mHeadIv = (ImageView) findViewById(R.id.pinfo_head_img);
        mNicknameTv = (TextView) findViewById(R.id.pinfo_nickname);
        mPhoneNum = (TextView) findViewById(R.id.pinfo_phone);
        mPwd = (TextView) findViewById(R.id.pinfo_pwd);

        mCity = (TextView) findViewById(R.id.pinfo_city);
        mSchool = (TextView) findViewById(R.id.pinfo_school);
        mIdCard = (TextView) findViewById(R.id.pinfo_card);
        mName = (TextView) findViewById(R.id.pinfo_name);

        mHeadRl = (RelativeLayout) findViewById(R.id.pinfo_head_rl);
        mNickRl = (RelativeLayout) findViewById(R.id.pinfo_nick_rl);
        mPhoneRl = (RelativeLayout) findViewById(R.id.pinfo_phone_rl);
        mPwdRl = (RelativeLayout) findViewById(R.id.pinfo_pwd_rl);
        mCityRl = (RelativeLayout) findViewById(R.id.pinfo_city_rl);
        mSchoolRl = (RelativeLayout) findViewById(R.id.pinfo_school_rl);
        mCardRl = (RelativeLayout) findViewById(R.id.pinfo_card_rl);
        mNameRl = (RelativeLayout) findViewById(R.id.pinfo_name_rl);
    }

    @Override
    protected void init() {
        setTitle("个人信息");
        findViews();
        updateUi();
        broadCastReceiver = new ReceiveBroadCast();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("close.mine.activity");
        registerReceiver(broadCastReceiver, intentFilter);
    }

    private void updateUi() {
        Log.d(TAG, "updateUi: 更新UI");
        setUserIcon();
        if (!TextUtils.isEmpty(PreferenceUtils.getNickName())) {
            mNicknameTv.setText(PreferenceUtils.getNickName());
        }

        mPwd.setText("已设置");

        // A non-empty value keeps its first three characters and its last one, with fourteen
        // asterisks between. An 18-character value gives 3 + 14 + 1 = 18 characters. Any non-empty
        // value needs at least three characters for the first substring.
        String idString = PreferenceUtils.getSfzh();
        if (!idString.equals("")) {
            idString = idString.substring(0, 3) + "**************" + idString.substring(idString.length() - 1, idString.length());
            mIdCard.setText(idString);
        }

        String phoneNum = PreferenceUtils.getUserPhone();
        // Keeps characters 0–2 and the character at index 10, with seven asterisks between. An
        // 11-digit number stays 11 characters long. Any non-empty value must have at least 11
        // characters.
        if (!phoneNum.equals("")) {
            phoneNum = phoneNum.substring(0, 3) + "*******" + phoneNum.substring(10, 11);
            mPhoneNum.setText(phoneNum);
        }

        // Once a school name is stored, the city, school, card and name rows are made unclickable.
        // onClick also opens binding only when Xxzh is empty.
        if (!TextUtils.isEmpty(PreferenceUtils.getJxmc())) {
            mSchool.setText(PreferenceUtils.getJxmc());
            mCityRl.setClickable(false);
            mSchoolRl.setClickable(false);
            mCardRl.setClickable(false);
            mNameRl.setClickable(false);
        }
        // The city is shown only when Xxzh is present, not when the city value itself is set.
        if (!TextUtils.isEmpty(PreferenceUtils.getXxzh())) {
            mCity.setText(PreferenceUtils.getCity());
        }
        if (!TextUtils.isEmpty(PreferenceUtils.getXm())) {
            mName.setText(PreferenceUtils.getXm());
        }

    }

    @Override
    protected void setListener() {
        mHeadRl.setOnClickListener(this);
        mNickRl.setOnClickListener(this);
        mPhoneRl.setOnClickListener(this);
        mPwdRl.setOnClickListener(this);
        mCityRl.setOnClickListener(this);

        mSchoolRl.setOnClickListener(this);
        mCardRl.setOnClickListener(this);
        mNameRl.setOnClickListener(this);

    }

    /**
     * The nickname, phone and password rows each start their own screen. The four school-related
     * rows share one branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pinfo_head_rl:
                showPopdialog();
                break;
            case R.id.pinfo_nick_rl:
                ModifyNickNameActivity.lanuch(this, ModifyNickNameActivity.class);
                break;
            case R.id.pinfo_phone_rl:
                ModifyPhoneActivity.lanuch(this, ModifyPhoneActivity.class);
                break;
            case R.id.pinfo_pwd_rl:
                VerifyPwdActivity.lanuch(this, VerifyPwdActivity.class);
                break;
            case R.id.pinfo_school_rl:
            case R.id.pinfo_city_rl:
            case R.id.pinfo_name_rl:
            case R.id.pinfo_card_rl:
                // The four rows open school binding only while Xxzh is empty; otherwise a tap does
                // nothing.
                if (TextUtils.isEmpty(PreferenceUtils.getXxzh())) {
                    startActivity(new Intent(PersonalInfoActivityNew.this, BindSchoolActivityNew.class));
                }
                break;
        }
    }

    private void setUserIcon() {
        // The avatar URL is built from the base URL and the stored user id. ImageLoader fetches
        // and displays it asynchronously.
        String avatarUrl = GlobalParameter.httpBaseUrl + "/User/getuserphotoimg?userid=" + PreferenceUtils.getUserId();
        Log.e(TAG, "setUserIcon: ------" + avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, mHeadIv, ImageUtils.getDisplay64ptions());
        Log.e(TAG, "setUserIcon: " + PreferenceUtils.getUserId());
    }

    /**
     * 换头像
     */
    private void showPopdialog() {
        popDialog = new PopStyleAlertDialog(this).builder();
        popDialog.setTopMenu("更换个人头像").setItemCount(1);
        popDialog.setOnTopClickListener(new PopStyleAlertDialog.OnTopClickListener() {

            @Override
            public void onTopClick() {
                // The picker starts only when both getMediaProvider and getCameraTask return true.
                // Otherwise the dialog stays open.
                if (getMediaProvider()) {
                    if (getCameraTask()) {
                        // Set before the picker starts, with one photo and a camera option.
                        BCGlobalParams.WHERETOTAKEPHOTO = "3";
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .start(PersonalInfoActivityNew.this);
                        popDialog.cancle();
                        return;
                    }
                }
            }
        });

        popDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // resultCode is not checked; only a non-null intent is required. The first selected
            // path is sent to ClipImageActivity with RESULT_REQUEST_CODE, so its answer arrives in
            // the next case.
            case PhotoPicker.REQUEST_CODE:
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos.size() > 0) {
                        ClipImageActivity.startActivity(this, photos.get(0), RESULT_REQUEST_CODE);
                    }
                }
                break;
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    // The clipped file path comes back under "path". It is decoded into the bitmap
                    // field so onDestroy can return it.
                    bitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                    mHeadIv.setImageBitmap(bitmap);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // A Bitmap is Parcelable, so it can go in as an extra, though it is null when no clip was
        // made.
        Intent intent = new Intent();
        intent.putExtra("head", bitmap);
        setResult(RESULT_REQUEST_CODE, intent);
        // Unregistering here matches the registration in init.
        unregisterReceiver(broadCastReceiver);
        EventBusMsg bustMsg = new EventBusMsg();
        // Posts "UpDataBg" so subscribers to that message can refresh.
        bustMsg.setMsg("UpDataBg");
        EventBus.getDefault().post(bustMsg);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume after the first calls updateUi, so values edited on other screens appear on
        // return.
        if (!isFirst) {
            updateUi();
        }
        isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object object) {
        // An EventBusMsg carrying "UpDataBg" refreshes the views.
        if (object instanceof EventBusMsg) {
            String msg = ((EventBusMsg) object).getMsg();
            if (msg != null && !TextUtils.isEmpty(msg) && msg.equals("UpDataBg")) {
                updateUi();
            }
        }
        // Checked for any posted object, not only EventBusMsg. Text equal to "updateUserUI" closes
        // the screen.
        if (object.toString().equals("updateUserUI")) {
            finish();
        }
    }

    /**
     * Finishes the activity on any broadcast it receives. The "close.mine.activity" filter set in
     * init limits which broadcasts reach it.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }
}

/*
 * Shows a PDF in landscape. init asks for storage permission, then passes the pdfURL and pdfName
 * Intent extras to PDFView.fileFromLocalStorage along with three listeners. The load starts right
 * after the request, whatever the user answers, and the listeners only write log lines.
 */
package com.wellano.chat.carfriend_bus;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class ShowPdfActivity extends BaseFragmentActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write storage are listed together, so a single requestPermissions call asks for
     * both.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PDFView pdfView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_pdf;
    }

    @Override
    protected void findViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏，随传感器翻转
        pdfView = (PDFView) findViewById(R.id.pdfView);
    }

    @Override
    protected void init() {
        setTitle("发票预览");
        getPermission();

        // An extra the caller left out comes back null and is passed to PDFView as is.
        String pdfURL = getIntent().getStringExtra("pdfURL");
        String pdfName = getIntent().getStringExtra("pdfName");
        pdfView.fileFromLocalStorage(onPageChangeListener, onLoadCompleteListener, onDrawListener, pdfURL, pdfName);
    }

    /**
     * Asks for read and write storage under request code 1 when READ_EXTERNAL_STORAGE is not
     * granted; it does not wait for the answer (waiting here would block the thread the system
     * dialog needs).
     */
    public void getPermission() {
        //检测是否有读的权限
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        // When read access is missing, both branches below send the same request; the rationale
        // check only picks which log line is written.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有读的权限，去申请读写权限，会弹出对话框
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                Log.d("yx", "get permission");
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                Log.d("yx", "get permission2");
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * 监听绘图的完成
     */
    OnDrawListener onDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
            Log.e("TAG", "onLayerDrawn: ");
        }
    };

    /**
     * 监听加载的资源
     */
    OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            Log.e("TAG", "loadComplete: ");
        }
    };

    /**
     * 监听pdf页码的改变
     */
    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            Log.e("TAG", "onPageChanged: ");
        }
    };
}

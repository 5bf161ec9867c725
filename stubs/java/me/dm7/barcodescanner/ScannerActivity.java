// Stand-in for the QR scanner screen ScannerActivity (the camera can't be had): returns at once, with the text
// "scanned" taken from its launching intent's extra "scan_text" or else from the system property carfriend.scan,
// as RESULT_OK with the extra "result"; with neither it returns RESULT_CANCELED.
package me.dm7.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScannerActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scan_text";
    public static final String PROPERTY = "carfriend.scan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null) {
            text = System.getProperty(PROPERTY);
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }
}

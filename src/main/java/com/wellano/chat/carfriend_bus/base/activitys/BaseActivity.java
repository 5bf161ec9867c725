package com.wellano.chat.carfriend_bus.base.activitys;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity that can share the page its subclass describes through SetContent. show() opens the
 * system's share chooser with the title, text and link.
 */
public abstract class BaseActivity extends Activity {

    private SetContent shareContent;

    public void setShareContent(SetContent content) {
        this.shareContent = content;
    }

    public void show() {
        if (shareContent == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.setTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.setShareContent() + " " + shareContent.setUrl());
        startActivity(Intent.createChooser(intent, shareContent.setTitle()));
    }

    public interface SetContent {
        String setUrl();

        String setTitle();

        String setShareContent();
    }
}

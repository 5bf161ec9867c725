/*
 * Shows a web page whose address comes from the launching intent: a non-empty "url" extra is used
 * as is, otherwise the "type" extra picks an article page or a sign-up page under
 * GlobalParameter.htmlUrl, with the "id" extra appended as the query value.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.base.activitys.BaseWebActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;

public class WebviewActivity extends BaseWebActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "url" extra is checked first, so a caller that sets both url and type gets the url;
        // if type is neither "new" nor "hot", loadUrl keeps whatever value it already had.
        if(!intent.getStringExtra("url").equals("")){
            loadUrl = intent.getStringExtra("url");
        }else if(intent.getStringExtra("type").equals("new")){
            loadUrl = GlobalParameter.htmlUrl+"/gongjiao/article.html?id="+intent.getStringExtra("id");
        }else if(intent.getStringExtra("type").equals("hot")){
            loadUrl = GlobalParameter.htmlUrl+"/gongjiao/baoming.html?jgid=124001&id="+intent.getStringExtra("id");
        }
        // A missing or empty "title" extra leaves the title set by the base class untouched.
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        loadUrl(loadUrl);
    }
}

/*
 * Offers moderators a two-item sheet on a feed comment and sends the chosen action to the server.
 * The item's index picks both the endpoint and the parameter. Index plus one becomes the cmType
 * handed back, so the first item reports 1 and the second 2. process makes one GET request and
 * turns the reply into one listener call.
 */
package com.wellano.chat.carfriend_bus.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;

import java.util.HashMap;

/**
 * Moderation of the feed: deleting a comment (cmType 1) or banning its author (cmType 2).
 */
public class ClientManager {

    /**
     * Callbacks for one moderation request; each request ends in one of the two, carrying the
     * cmType that was chosen.
     */
    public interface ProccessListener {
        void onSuccess(int cmType);

        void onFailure(int cmType);
    }

    /** No admin role is stored for the app's users, so nobody is one. */
    public static boolean isAdmin(Context context) {
        return false;
    }

    public static void showProcessDialog(final String username, final String cmId, final Activity act,
                                         final ProccessListener listener) {
        new AlertDialog.Builder(act)
                .setItems(new String[]{"删除评论", "封号"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        String url;
                        // Index 0 is the first item. Any other index, which with two items can
                        // only be 1, takes the ban path and sends the username instead of the
                        // comment id.
                        if (which == 0) {
                            url = GlobalParameter.httpBaseUrl + "/tucao/deleteComent";
                            params.put("comentid", cmId);
                        } else {
                            url = GlobalParameter.httpBaseUrl + "/tucao/forbidUser";
                            params.put("username", username);
                        }
                        process(act, url, params, which + 1, listener);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void process(Activity act, String url, HashMap<String, String> params, final int cmType,
                                final ProccessListener listener) {
        AsyRequestData.get(url, params, act, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                // Only a reply whose code field reads the string "0" counts as success; any other
                // code, or a reply without one, is reported as failure with the same cmType.
                if ("0".equals(JsonHelper.getString(JsonHelper.loadJSON(response), "code"))) {
                    listener.onSuccess(cmType);
                } else {
                    listener.onFailure(cmType);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A transport failure reaches the listener the same way as a refused request, so
                // callers cannot tell the two apart.
                listener.onFailure(cmType);
            }
        });
    }
}

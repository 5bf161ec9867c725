/*
 * Base fragment for screens inside a pager. setUserVisibleHint records the pager's visibility in
 * isVisible and routes it to onVisible, which runs lazyLoad, or to onInvisible; both are empty
 * hooks for subclasses. The fragment registers on the default EventBus in onCreate and unregisters
 * in onDestroy, so subclasses get events between those two calls through onEventMainThread.
 * initFailView lays one shared error panel over a root view and wires its reload text to reLoad.
 * The permission helpers check a runtime permission and request it when it is missing.
 */
package com.wellano.chat.carfriend_bus.base.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that tracks whether a pager shows it (onVisible / onInvisible, lazyLoad), receives
 * EventBus events while it exists, and can lay a failure panel over its view.
 */
public class StatedFragment extends Fragment {

    /**
     * Holds the last value passed to setUserVisibleHint; it stays false until the pager first
     * calls it.
     */
    protected boolean isVisible;

    public View relLoadFail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so an event can arrive while getView is
        // still null. EventBus refuses a class without a @Subscribe method, and onEventMainThread
        // provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the default bus would keep a reference
        // to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Object parameter makes this subscribe to every posted event type; subclasses override it
     * and pick out the events they want.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Each hint lands in exactly one of the two hooks, so onVisible, and with it lazyLoad,
        // runs on every switch to visible, not only the first.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
    }

    /**
     * Shows layout_error over root: style 1 is a notice with msg, style 2 an error with msg and a
     * reload text that calls reLoad.
     */
    public void initFailView(View root, int style, String msg) {
        // The panel is inflated and added once; later calls reuse it and only reset its text,
        // image and reload link. Passing false to inflate takes layout params from root without
        // attaching, and addView then puts the panel last in root so it draws over the other
        // children. root must be a ViewGroup, or the casts throw.
        if (relLoadFail == null) {
            relLoadFail = LayoutInflater.from(getActivity()).inflate(R.layout.layout_error, (ViewGroup) root, false);
            ((ViewGroup) root).addView(relLoadFail);
        }
        relLoadFail.setVisibility(View.VISIBLE);
        TextView tvLoad = (TextView) relLoadFail.findViewById(R.id.layout_error_tv_reload);
        TextView tvMsg = (TextView) relLoadFail.findViewById(R.id.layout_error_tv);
        ImageView img = (ImageView) relLoadFail.findViewById(R.id.layout_error_iv);
        tvMsg.setText(msg);
        // Any style other than 2, not just 1, takes the warning branch and hides the reload text.
        if (style == 2) {
            img.setImageResource(R.drawable.view_error);
            tvLoad.setVisibility(View.VISIBLE);
            // Each call sets a new listener that replaces the old one, so a tap runs reLoad once
            // however often the panel was shown.
            tvLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoad();
                }
            });
        } else {
            img.setImageResource(R.drawable.view_warn);
            tvLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook run by the reload text; subclasses override it to retry their load.
     */
    protected void reLoad() {
    }

    public boolean getCameraPermission() {
        return checkOrRequest(getActivity(), Manifest.permission.CAMERA);
    }

    /**
     * The caller supplies the activity, but only the check uses it; the request still goes through
     * this fragment.
     */
    public boolean getGpsPermission(Activity activity) {
        return checkOrRequest(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean getCallPhonePermission() {
        return checkOrRequest(getActivity(), Manifest.permission.CALL_PHONE);
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it asks through the
     * fragment with request code 0, so the answer comes to this fragment's
     * onRequestPermissionsResult. It returns false at once, so the caller must try again after the
     * user answers.
     */
    private boolean checkOrRequest(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{permission}, 0);
        return false;
    }
}

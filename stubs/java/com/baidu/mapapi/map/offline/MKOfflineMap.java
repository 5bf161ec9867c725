// Stand-in for the Baidu Map SDK's MKOfflineMap: a download state machine with no network. A started city
// gains 10% every half second on the main thread until finished; pause suspends it, remove deletes it.
// The downloaded state is kept for the life of the process, as the SDK keeps it on the device.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private static final long STEP_MS = 500;
    private static final int STEP_PERCENT = 10;

    private static final Map<Integer, MKOLUpdateElement> STORE = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> running = new HashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return STORE.get(cityID);
    }

    public boolean start(final int cityID) {
        MKOLUpdateElement element = STORE.get(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            STORE.put(cityID, element);
        } else if (element.status == MKOLUpdateElement.FINISHED || running.containsKey(cityID)) {
            return false;
        }
        element.status = MKOLUpdateElement.DOWNLOADING;
        final MKOLUpdateElement downloading = element;
        Runnable step = new Runnable() {
            @Override
            public void run() {
                downloading.ratio = Math.min(100, downloading.ratio + STEP_PERCENT);
                if (downloading.ratio == 100) {
                    downloading.status = MKOLUpdateElement.FINISHED;
                    running.remove(cityID);
                } else {
                    handler.postDelayed(this, STEP_MS);
                }
                notifyState(cityID);
            }
        };
        running.put(cityID, step);
        handler.postDelayed(step, STEP_MS);
        return true;
    }

    public boolean pause(int cityID) {
        Runnable step = running.remove(cityID);
        if (step == null) {
            return false;
        }
        handler.removeCallbacks(step);
        STORE.get(cityID).status = MKOLUpdateElement.SUSPENDED;
        notifyState(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        Runnable step = running.remove(cityID);
        if (step != null) {
            handler.removeCallbacks(step);
        }
        return STORE.remove(cityID) != null;
    }

    public void destroy() {
        listener = null;
        for (Integer cityID : running.keySet().toArray(new Integer[0])) {
            pause(cityID);
        }
    }

    private void notifyState(int cityID) {
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }
}

// Stand-in for the map SDK, which can't be had: an empty view that owns one Map4D.
package vn.tormerel.map.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MFMapView extends View {

    private final Map4D map;

    public MFMapView(Context context) {
        this(context, null);
    }

    public MFMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new Map4D(context);
    }

    /**
     * Answers later on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * These lifecycle calls do nothing in this stub, whereas the SDK's map view uses them to
     * create, resume, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            map.onUserGesture();
        }
        return true;
    }
}

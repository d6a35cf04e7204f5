/*
 * Map fragment that lays a transparent, full-size frame over the map view to watch touches. The
 * frame reports each press and release to an optional TouchListener and then passes the event on,
 * so the map still gets every gesture.
 */
package com.zalmenix.Core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    private TouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // Added as the last child with MATCH_PARENT size, the wrapper covers the map and sees
        // touch events before the views beneath it.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onTouch();
    }


    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN and ACTION_UP notify the listener, both through the same onTouch,
            // so it cannot tell them apart; moves and cancels pass silently.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchListener != null) {
                        touchListener.onTouch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchListener != null) {
                        touchListener.onTouch();
                    }
                    break;
            }
            // Calling super keeps normal dispatch, so the wrapper only watches and does not take
            // events from the map.
            return super.dispatchTouchEvent(ev);
        }
    }

}

package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the list screens do with a list: read its rows, tap, scroll, pull. */
final class RecipeRows {

    private RecipeRows() {
    }

    /** The text that each data row (headers left out) shows in its view with the given id. */
    static List<String> texts(ListView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    /** Taps the data row (0 = first row below the headers). */
    static void tap(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
    }

    /** Scrolls the list so that its last row comes into view, as a fling to the end would. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the list's content down by 400 px from its top and lets go. */
    static void pullDown(View swipeLayout) {
        long t = SystemClock.uptimeMillis();
        float x = swipeLayout.getWidth() / 2f;
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 120; y <= 420; y += 100) {
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 420, 0));
    }

    /**
     * Runs the main looper's tasks one at a time; before each, the list must count the rows that
     * its adapter holds, as ListView demands at every layout.
     */
    static void idleInStep(ListView list) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            assertEquals(list.getAdapter().getCount(), list.getCount());
            looper.runOneTask();
        }
    }

    /** Whether the screen's loading dialog was shown and has been closed again. */
    static boolean loadingDone() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }
}

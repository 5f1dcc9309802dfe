package com.game.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the content does not resize for the soft keyboard: on each layout the
 * content view's child gets the height of the window's visible frame, so the page's input stays
 * above the keyboard.
 */
public class AndroidBug5497Workaround {
    /**
     * The listener registered on this view's tree observer holds the only reference to the
     * instance, so it stays alive while the content view does.
     */
    private final FrameLayout content;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // The activity may have set another content view since; the current child is resized.
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect frame = new Rect();
        child.getWindowVisibleDisplayFrame(frame);
        // The visible frame shrinks by the keyboard. For example, with top 0 and bottom 1200, the
        // child gets 1200 pixels.
        int usableHeightNow = frame.bottom - frame.top;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Setting the height only when it differs stops a loop. The requestLayout below triggers
        // another global layout, and that pass finds the heights equal and returns.
        if (params.height != usableHeightNow) {
            params.height = usableHeightNow;
            child.requestLayout();
        }
    }
}

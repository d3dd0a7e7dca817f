/*
 * enable attaches one layout listener to the window's decor view and disable removes that same
 * instance, so the calls must be paired. Each layout pass recomputes the keyboard height and puts
 * it into the content view's bottom padding.
 */
package zalrimex.com.amiranbuffetrestaurant.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * While enabled, pads the given view at the bottom by the soft keyboard's height, so the form
 * stays above the keyboard.
 */
public class KeyboardUtil {
    private final View decorView;
    private final View contentView;

    public KeyboardUtil(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            // The keyboard height is the screen height below the visible frame, for example 1920 −
            // 1100 = 820 px. It is 0 when the keyboard is hidden.
            int keyboardHeight = Math.max(0, decorView.getResources().getDisplayMetrics().heightPixels - visible.bottom);
            // Setting the padding only when it changes stops this listener from re-triggering
            // layout on every pass.
            if (contentView.getPaddingBottom() != keyboardHeight)
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), keyboardHeight);
        }
    };

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void disable() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide from, so nothing is done.
        if (focused != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}

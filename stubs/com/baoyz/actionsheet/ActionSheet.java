/*
 * Stand-in for the ActionSheet library (com.baoyz.actionsheet), which is not to be had here: a
 * dialog at the bottom of the screen with one button per title, in order, and a cancel button.
 * A button reports its index; cancel, or a touch outside when allowed, reports a cancelled dismiss.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private final Dialog dialog;
    private final ActionSheetListener listener;
    private boolean isCancel = true;

    private ActionSheet(Builder builder) {
        listener = builder.listener;
        dialog = new Dialog(builder.context);
        LinearLayout sheet = new LinearLayout(builder.context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builder.otherButtonTitles.length; i++)
            sheet.addView(button(builder.context, builder.otherButtonTitles[i], i));
        sheet.addView(button(builder.context, builder.cancelButtonTitle, -1));
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onDismiss(ActionSheet.this, isCancel);
            }
        });
    }

    private Button button(Context context, String title, final int index) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = index < 0;
                dismiss();
                if (index >= 0 && listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
            }
        });
        return button;
    }

    /**
     * The FragmentManager is ignored in this stub, which shows a plain Dialog; the library shows
     * the sheet as a fragment through that manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle = "";
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet(this);
            actionSheet.dialog.show();
            return actionSheet;
        }
    }
}

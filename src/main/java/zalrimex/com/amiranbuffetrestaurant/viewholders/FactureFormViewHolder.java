/*
 * Collects the last order details, a reservation time and free-text notes, and submits the order
 * through the EventBus. The order type comes from the first food of the first cart item and
 * decides whether a reservation time is required. The appointment dialog's handler stores the
 * chosen picker indexes and a Gregorian date-time string in this holder's fields. The submit
 * handler checks that string, asks for confirmation, then posts an OrderSubmitEvent with the
 * items, type, time, notes and the sum given to bindData.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.OrderSubmitEvent;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.utils.DatePickerUtil;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FactureFormViewHolder extends RecyclerView.ViewHolder {

    private TextView factureTypeLbl;
    private RelativeLayout factureAptView;
    private Button factureAptBtn;
    private View factureAptViewDivider;

    private EditText factureNotesTxt;
    private CardView factureSubmit;

    private Context context;
    private RealmResults<CartItem> cartItems;

    /**
     * Set once in the constructor from the first cart item, so every item in the order is treated
     * as this type.
     */
    private int foodsType = 0;
    private double sumOfTotals = 0.0;

    /**
     * Picker indexes from the last confirmed choice; the next dialog opens at them, and each
     * starts at 0.
     */
    private int selectedDtIdx = 0;
    private int selectedHrIdx = 0;
    private int selectedMnIdx = 0;
    /**
     * An empty string means no time has been chosen yet; the submit handler tests its length to
     * tell.
     */
    private String selectedGregorianDateTime = "";

    public FactureFormViewHolder(Context ctx, View itemView, RealmResults<CartItem> cItems) {
        super(itemView);
        factureTypeLbl = itemView.findViewById(R.id.factureTypeLbl);
        factureAptView = itemView.findViewById(R.id.factureAptView);
        factureAptBtn = itemView.findViewById(R.id.factureAptBtn);
        factureAptViewDivider = itemView.findViewById(R.id.factureAptViewDivider);
        factureNotesTxt = itemView.findViewById(R.id.factureNotesTxt);
        factureSubmit = itemView.findViewById(R.id.factureSubmit);
        factureAptBtn.setOnClickListener(new AppointmentClickHandler());
        factureSubmit.setOnClickListener(new SubmitClickHandler());
        context = ctx;
        cartItems = cItems;
        // cItems must hold at least one item, and that item's food list must not be empty.
        foodsType = cartItems.first().getFoods().first().getFType();
    }

    public void bindData(double sum) {
        sumOfTotals = sum;
        // Only the takeaway type hides the appointment row and its divider and sets a fixed type
        // label; other types keep the layout as inflated.
        if(foodsType == Meal.MenuType.TakeAway.getIntVal()) {
            factureAptView.setVisibility(View.GONE);
            factureAptViewDivider.setVisibility(View.GONE);
            factureTypeLbl.setText("بیرون بر");
        }
    }


    private class SubmitClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A restaurant order cannot proceed without a chosen time: a warning is shown and the
            // submit stops here.
            if(foodsType == Meal.MenuType.Restaurant.getIntVal()
                    && selectedGregorianDateTime.length() == 0) {
                SweetAlertDialog dateAlert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("تکمیل اطلاعات")
                        .setContentText("لطفا تاریخ و ساعت رزرو را انتخاب کنید")
                        .setConfirmText("تایید");
                dateAlert.setCancelable(false);
                dateAlert.show();
                return;
            }

            // With no chosen time, the current time is used, formatted with Locale.US so the
            // digits stay ASCII. The value stays in the field, so a later submit from this holder
            // sends the same time.
            if(selectedGregorianDateTime.length() == 0) {
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                selectedGregorianDateTime = sd.format(Calendar.getInstance().getTime());
            }


            final SweetAlertDialog confirmOrderDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("تایید سفارش")
                    .setContentText("آیا نسبت به ثبت سفارش اطمینان دارید؟")
                    .setConfirmText("بله")
                    .setCancelText("خیر");
            // The event is posted only from the confirm button, with the notes text as it stands
            // at that moment.
            confirmOrderDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    confirmOrderDialog.dismissWithAnimation();
                    EventBus.getDefault().post(new OrderSubmitEvent(cartItems, foodsType, selectedGregorianDateTime, factureNotesTxt.getText().toString(), sumOfTotals));
                }
            }).show();
        }
    }

    private class AppointmentDialogSubmitHandler implements View.OnClickListener {
        private Dialog diag;
        private NumberPicker dPicker;
        private NumberPicker hPicker;
        private NumberPicker mPicker;
        public AppointmentDialogSubmitHandler(Dialog dg, NumberPicker date, NumberPicker hour, NumberPicker minute) {
            diag = dg;
            dPicker = date;
            hPicker = hour;
            mPicker = minute;
        }

        @Override
        public void onClick(View v) {
            // Storing the indexes lets the next dialog reopen at this choice.
            selectedDtIdx = dPicker.getValue();
            selectedHrIdx = hPicker.getValue();
            selectedMnIdx = mPicker.getValue();

            // Each value indexes the displayed-value array that AppointmentClickHandler installed
            // on that picker, whose range runs from 0 to length-1.
            String dt = dPicker.getDisplayedValues()[selectedDtIdx];
            String hr = hPicker.getDisplayedValues()[selectedHrIdx];
            String mn = mPicker.getDisplayedValues()[selectedMnIdx];
            // The button shows the picker labels (date, three spaces, then hour:minute), while the
            // field gets the Gregorian form that is submitted.
            factureAptBtn.setText(dt + "   " + hr + ":" + mn);

            selectedGregorianDateTime = DatePickerUtil.getGregDateTime(dt, hr, mn);
            diag.dismiss();
        }
    }

    private class AppointmentClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // A new dialog with its own pickers is built on each tap.
            Dialog dDialog = new Dialog(context);
            dDialog.setContentView(R.layout.date_picker);
            NumberPicker datePicker = dDialog.findViewById(R.id.datePicker);
            NumberPicker hourPicker = dDialog.findViewById(R.id.hourPicker);
            NumberPicker minutePicker = dDialog.findViewById(R.id.minutePicker);

            String[] dates = DatePickerUtil.getDates();
            // A range of 0 to length-1 matches the displayed array, so each picker value is an
            // index into it.
            datePicker.setMinValue(0);
            datePicker.setMaxValue(dates.length-1);
            datePicker.setDisplayedValues(dates);

            String[] hours = DatePickerUtil.getHours();
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(hours.length-1);
            hourPicker.setDisplayedValues(hours);

            String[] minutes = DatePickerUtil.getMinutes();
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(minutes.length-1);
            minutePicker.setDisplayedValues(minutes);

            // Restores the last confirmed choice, or index 0 before any choice has been made.
            datePicker.setValue(selectedDtIdx);
            hourPicker.setValue(selectedHrIdx);
            minutePicker.setValue(selectedMnIdx);

            CardView datePickerSubmit = dDialog.findViewById(R.id.datePickerSubmit);
            datePickerSubmit.setOnClickListener(new AppointmentDialogSubmitHandler(dDialog, datePicker, hourPicker, minutePicker));

            dDialog.show();
        }
    }

}

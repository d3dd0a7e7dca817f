/*
 * Collects name, address, landline, mobile and password to create an account. Submit hides the
 * keyboard, validates every field, and asks the user to confirm the mobile number in a dialog
 * before anything is sent. prepareForm builds the form map and adds an AppID from User.getPID.
 * submitForm then passes the map and the fragment's Realm to User.register. On success,
 * showConfirmStage looks for a stored User and routes to activation; if none is found, it shows a
 * save-error Snackbar.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nornelia.validatedtextinputlayout.ValidatedTextInputLayout;

import zalrimex.com.amiranbuffetrestaurant.MainActivity;
import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.User;
import zalrimex.com.amiranbuffetrestaurant.utils.KeyboardUtil;

import io.realm.Realm;

import java.util.HashMap;

public class AuthRegisterFragment extends Fragment {

    /**
     * Opened in onCreateView, handed to User.register, and queried again by showConfirmStage. It
     * is closed in onDestroy.
     */
    private Realm realm;
    private ValidatedTextInputLayout registerNameHolder;
    private ValidatedTextInputLayout registerAddressHolder;
    private ValidatedTextInputLayout registerFixHolder;
    private ValidatedTextInputLayout registerMobileHolder;
    private ValidatedTextInputLayout registerPasswordHolder;
    private CardView registerSubmit;

    KeyboardUtil keyboardUtil;
    private SweetAlertDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_register, null);

        // Make loading dialog
        this.loadingDialog = new SweetAlertDialog(this.getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("ارسال اطلاعات ...");
        // Cannot be cancelled, so the dialog stays up until the register continuation hides it.
        this.loadingDialog.setCancelable(false);

        // Init realm
        Realm.init(this.getActivity());
        this.realm = Realm.getDefaultInstance();

        // Components management
        this.registerNameHolder = v.findViewById(R.id.registerNameHolder);
        this.registerAddressHolder = v.findViewById(R.id.registerAddressHolder);
        this.registerFixHolder = v.findViewById(R.id.registerFixHolder);
        this.registerMobileHolder = v.findViewById(R.id.registerMobileHolder);
        this.registerPasswordHolder = v.findViewById(R.id.registerPasswordHolder);
        this.registerSubmit = v.findViewById(R.id.registerSubmit);
        this.registerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getActivity());
                if (isFormValid()) {
                    // The dialog title is the typed mobile number, so the user can check it before
                    // the account data is sent.
                    final SweetAlertDialog confirmNumberDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(registerMobileHolder.getValue())
                            .setContentText("آیا از صحت شماره تماس اطمینان دارید؟")
                            .setConfirmText("بله")
                            .setCancelText("خیر");
                    confirmNumberDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Only the confirm button starts prepareForm; no listener is set for
                            // cancel, so choosing it sends nothing.
                            confirmNumberDialog.dismissWithAnimation();
                            prepareForm();
                        }
                    })
                    .show();
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.keyboardUtil = new KeyboardUtil(getActivity(), getView());
        this.keyboardUtil.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.keyboardUtil.disable();
        this.loadingDialog.dismiss();
        this.realm.close();
    }

    // Check if form is valid
    private boolean isFormValid() {
        boolean isValid = true;

        // All five validate() calls run even after one fails, so every field is checked in the
        // same pass.
        if (!this.registerNameHolder.validate()) {isValid = false;}
        if (!this.registerAddressHolder.validate()) {isValid = false;}
        if (!this.registerFixHolder.validate()) {isValid = false;}
        if (!this.registerMobileHolder.validate()) {isValid = false;}
        if (!this.registerPasswordHolder.validate()) {isValid = false;}

        return isValid;
    }

    // Prepare data to send
    private void prepareForm() {
        // Prepare form data
        final HashMap<String, String> formData = new HashMap<>();
        // These keys name the fields sent to User.register. TellMob and UserPass are the same keys
        // the login and confirm screens send.
        formData.put("Name", this.registerNameHolder.getValue());
        formData.put("Address", this.registerAddressHolder.getValue());
        formData.put("TellFix", this.registerFixHolder.getValue());
        formData.put("TellMob", this.registerMobileHolder.getValue());
        formData.put("UserPass", this.registerPasswordHolder.getValue());

        // Get valid PID if available
        Task<String> pID = User.getPID();
        // The PID lookup is asynchronous, so submitForm is called from its continuation once AppID
        // is set. A faulted or cancelled lookup still submits, with an empty AppID.
        pID.continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    formData.put("AppID", task.getResult());
                } else {
                    formData.put("AppID", "");
                }

                submitForm(formData);
                return null;
            }
        });
    }

    // Form Data sent to get data
    private void submitForm(HashMap<String, String> formData) {
        loadingDialog.show();
        // register receives this fragment's Realm. On success, showConfirmStage reads the first
        // User from that same instance.
        User.register(realm, formData).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                loadingDialog.hide();

                if (task.isFaulted()) {
                    Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
                } else if (task.isCompleted()) {
                    showConfirmStage();
                }

                return null;
            }
        });
    }

    private void showConfirmStage() {
        // Get user
        User registeredUser = realm.where(User.class).findFirst();
        // isValid() is false for a deleted object, so only a live stored user leads to the
        // activation screen.
        if (registeredUser!=null && registeredUser.isValid()){
            ((MainActivity)getActivity()).onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.UserActivation));
        } else {
            Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), "خطا در ذخیره سازی اطلاعات", Snackbar.LENGTH_LONG).show();
        }
    }

    private void userConfirmed(final User user) {
        // Sets the approved flag inside a transaction, stores the user in MainActivity's
        // loggedInUser, and asks it to show the profile; these are the same steps as in
        // AuthLoginFragment.
        realm.beginTransaction();
        user.setIsApproved(true);
        realm.commitTransaction();

        ((MainActivity)getActivity()).loggedInUser = user;
        ((MainActivity)getActivity()).onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.UserProfile));
    }
}

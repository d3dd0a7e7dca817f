/*
 * Confirms a pending account with the code the user types. onCreateView opens a Realm instance
 * kept for the fragment's whole life and loads the first stored User. The submit button validates
 * the code and sends it, with that user's mobile and password, through User.confirm. The re-key
 * button asks User.reKey for a new code for the same mobile. When confirmation succeeds, the
 * stored user is flagged approved inside a Realm transaction and the host MainActivity is told to
 * show the profile. onDestroy then releases the keyboard helper, the dialog and the Realm
 * instance.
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

public class AuthConfirmFragment extends Fragment {

    /**
     * Opened in onCreateView and closed only in onDestroy. currentUser is a managed object of this
     * instance, so it stays readable only while this instance is open.
     */
    private Realm realm;
    private User currentUser;
    private ValidatedTextInputLayout confirmKeyHolder;
    private CardView confirmSubmit;
    private CardView confirmReKey;

    KeyboardUtil keyboardUtil;
    /**
     * Non-cancelable progress dialog. It is shown before each network call and hidden in that
     * call's continuation.
     */
    private SweetAlertDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_confirm, null);

        // Make loading dialog
        this.loadingDialog = new SweetAlertDialog(this.getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("ارسال اطلاعات ...");
        this.loadingDialog.setCancelable(false);

        // REalm init and get user info
        Realm.init(this.getActivity());
        this.realm = Realm.getDefaultInstance();
        // Takes the first stored User. Its mobile and password are reused by both the re-key
        // button and the confirm request.
        this.currentUser = realm.where(User.class).findFirst();

        // Components management
        this.confirmKeyHolder = v.findViewById(R.id.confirmKeyHolder);
        this.confirmSubmit = v.findViewById(R.id.confirmSubmit);
        this.confirmReKey = v.findViewById(R.id.confirmReKey);
        this.confirmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) prepareForm();
            }
        });
        this.confirmReKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // The continuation hides the dialog and then shows a Snackbar. A faulted task
                // shows its exception message; a completed one shows the sent notice.
                User.reKey(currentUser.getTellMob()).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        loadingDialog.hide();
                        if (task.isFaulted()) {
                            Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
                        } else if (task.isCompleted()) {
                            Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), "پیامک برای شما ارسال شد.", Snackbar.LENGTH_LONG).show();
                        }
                        return null;
                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Built here rather than in onCreateView because it needs getView(), which is only set
        // once onCreateView has returned.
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

        if (!this.confirmKeyHolder.validate()) {isValid = false;}

        return isValid;
    }

    // Prepare data to send
    private void prepareForm() {
        // TellMob, UserPass and SecCode are the fields User.confirm receives. Only SecCode comes
        // from the input; the other two come from the stored user.
        HashMap<String, String> formData = new HashMap<>();
        formData.put("TellMob", this.currentUser.getTellMob());
        formData.put("UserPass", this.currentUser.getUserPass());
        formData.put("SecCode", this.confirmKeyHolder.getValue());

        this.submitForm(formData);
    }

    // Form Data sent to get data
    private void submitForm(HashMap<String, String> formData) {
        loadingDialog.show();

        User.confirm(formData).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                loadingDialog.hide();

                if (task.isFaulted()) {
                    Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
                } else if (task.isCompleted()) {
                    showUserProfile();
                }

                return null;
            }
        });
    }

    // Show User Profile
    private void showUserProfile() {
        // A managed object can only be changed inside a transaction. The approved flag is what
        // AuthLoginFragment checks to send this user straight to the profile instead of
        // activation.
        this.realm.beginTransaction();
        this.currentUser.setIsApproved(true);
        this.realm.commitTransaction();

        ((MainActivity)getActivity()).loggedInUser = this.currentUser;
        ((MainActivity)getActivity()).onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.UserProfile));
    }

}

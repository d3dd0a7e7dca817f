/*
 * Signs a user in and routes to the next screen. onCreateView opens a Realm instance kept for the
 * fragment's life, wires the submit and register buttons, and calls showConfirmStage at once, so a
 * user already stored locally skips the form. Submit validates both fields, adds an AppID from
 * User.getPID (an empty string if that lookup fails or is cancelled), then chains User.login into
 * User.updateMemberData. When that chain completes, showConfirmStage runs again: an unapproved
 * user goes to activation and an approved one to the profile. An error at either step is shown in
 * a Snackbar with the task's message.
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthLoginFragment extends Fragment {

    private Realm realm;
    private ValidatedTextInputLayout loginMobileHolder;
    private ValidatedTextInputLayout loginPasswordHolder;
    private CardView loginSubmit;

    KeyboardUtil keyboardUtil;
    private SweetAlertDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_login, null);

        // Make loading dialog
        this.loadingDialog = new SweetAlertDialog(this.getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("ارسال اطلاعات ...");
        this.loadingDialog.setCancelable(false);

        // Realm Init
        Realm.init(this.getActivity());
        this.realm = Realm.getDefaultInstance();

        // Components management
        this.loginMobileHolder = v.findViewById(R.id.loginMobileHolder);
        this.loginPasswordHolder = v.findViewById(R.id.loginPasswordHolder);
        this.loginSubmit = v.findViewById(R.id.loginSubmit);
        this.loginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) prepareForm();
            }
        });
        v.findViewById(R.id.loginRegisterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register link posts its event on the EventBus, while the other transitions
                // here call MainActivity.onShowMenuEvent directly.
                EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.Register));
            }
        });

        // Runs before the view is returned, so a user already stored locally is routed away before
        // the login form is used.
        this.showConfirmStage();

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

        if (!this.loginMobileHolder.validate()) {isValid = false;}
        // Both checks run even when the first fails, so each field is validated in the same pass.
        if (!this.loginPasswordHolder.validate()) {isValid = false;}

        return isValid;
    }

    // Prepare data to send
    private void prepareForm() {
        final HashMap<String, String> formData = new HashMap<>();
        formData.put("TellMob", this.loginMobileHolder.getValue());
        formData.put("UserPass", this.loginPasswordHolder.getValue());

        // The PID lookup is asynchronous. submitForm is called from its continuation so that the
        // map already holds AppID when it is sent. A faulted or cancelled lookup still submits,
        // with an empty AppID.
        Task<String> pID = User.getPID();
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
    private void submitForm(final HashMap<String, String> formData) {
        loadingDialog.show();

        // Only a successful login starts updateMemberData, using the same form data and the
        // fragment's Realm. The error branch shows the message and hides the dialog itself, then
        // returns a null next task.
        Task<JSONObject> memberUpdated = User.login(formData).continueWithTask(new Continuation<String, Task<JSONObject>>() {
            @Override
            public Task<JSONObject> then(Task<String> task) throws Exception {
                Task<JSONObject> nextTask = null;
                if (task.isFaulted()) {
                    Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
                    loadingDialog.hide();
                } else if (task.isCompleted()) {
                    nextTask = User.updateMemberData(realm, formData);
                }

                return nextTask;
            }
        });

        // Runs after the member-update task. On success it calls showConfirmStage, which reads the
        // first stored User again to choose the next screen.
        memberUpdated.continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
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

    // Show Correct Form according to the state of User info
    private void showConfirmStage() {
        // With no stored user, or an object that is no longer valid, nothing happens and the login
        // form stays on screen.
        User user = realm.where(User.class).findFirst();
        if (user!=null && user.isValid()){
            // An unapproved user goes to the activation screen to enter the code; an approved one
            // goes through userConfirmed.
            if (!user.getIsApproved()) {
                ((MainActivity)getActivity()).onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.UserActivation));
            } else {
                userConfirmed(user);
            }
        }
    }

    // Mark User as approved and proceed to Profile Page
    private void userConfirmed(final User user) {
        // Writes the approved flag inside a transaction, then stores the user in MainActivity's
        // loggedInUser before asking it to show the profile screen.
        realm.beginTransaction();
        user.setIsApproved(true);
        realm.commitTransaction();

        ((MainActivity)getActivity()).loggedInUser = user;
        ((MainActivity)getActivity()).onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.UserProfile));
    }

}

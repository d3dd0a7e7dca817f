/*
 * Displays the stored user's name, address, landline and mobile, and offers logout. onCreateView
 * opens a Realm instance kept until onDestroy and looks up the text views. onViewCreated, which
 * runs after onCreateView, reads the first User and fills those views. Logout asks for
 * confirmation in a warning dialog. On confirm it deletes the user row inside a transaction and
 * posts a Login event on the EventBus.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.User;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class AuthProfileFragment extends Fragment {

    /**
     * Must stay open while currentUser is in use, including inside the logout callback, so it is
     * closed only in onDestroy.
     */
    private Realm realm;
    private TextView profileTxtName;
    private TextView profileTxtAddress;
    private TextView profileTxtFix;
    private TextView profileTxtMobile;
    private CardView profileLogoutBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_profile, null);

        // Realm Init
        Realm.init(this.getActivity());
        this.realm = Realm.getDefaultInstance();

        this.profileTxtName = v.findViewById(R.id.profileTxtName);
        this.profileTxtAddress = v.findViewById(R.id.profileTxtAddress);
        this.profileTxtFix = v.findViewById(R.id.profileTxtFix);
        this.profileTxtMobile = v.findViewById(R.id.profileTxtMobile);
        this.profileLogoutBtn = v.findViewById(R.id.profileLogoutBtn);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Get user
        final User currentUser = realm.where(User.class).findFirst();

        this.profileTxtName.setText(currentUser.getName());
        this.profileTxtAddress.setText(currentUser.getAddress());
        this.profileTxtFix.setText(currentUser.getTellFix());
        this.profileTxtMobile.setText(currentUser.getTellMob());

        this.profileLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog logoutWarning = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("خروج از سیستم")
                        .setContentText("آیا مایل به خروج از سیستم هستید.")
                        .setConfirmText("تایید")
                        .setCancelText("انصراف")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The dialog is dismissed first; the deletion and the screen
                                // switch follow in the same click.
                                sweetAlertDialog.dismissWithAnimation();
                                // Deleting the stored user row is what logs the user out. The auth
                                // screens look up the first User row to decide where to go, so
                                // with none left the login form stays.
                                realm.beginTransaction();
                                currentUser.deleteFromRealm();
                                realm.commitTransaction();
                                EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.Login));
                            }
                        });
                logoutWarning.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.realm.close();
    }

}

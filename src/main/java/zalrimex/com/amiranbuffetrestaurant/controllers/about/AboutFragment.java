/*
 * Shows a static text screen. On view creation it reads the Realm record whose key matches the
 * about-text key, copies its value into a plain String, closes Realm, and puts that string into
 * the layout's text view.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Variable;

import io.realm.Realm;

public class AboutFragment extends Fragment {

    private TextView aboutText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, null);

        Realm.init(this.getActivity());
        Realm realm = Realm.getDefaultInstance();

        // Get about text
        Variable vItem = realm.where(Variable.class).equalTo("key", Variable.Key.aboutText.toString()).findFirst();
        // The value is copied to a String before realm.close() because a managed Realm object
        // cannot be read once its instance is closed.
        String txt = vItem.getValue();
        realm.close();

        aboutText = v.findViewById(R.id.aboutText);
        aboutText.setText(txt);

        return v;
    }

}

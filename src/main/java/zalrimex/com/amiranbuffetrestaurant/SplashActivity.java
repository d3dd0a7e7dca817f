/*
 * Starts every server load at once on one shared Realm instance and waits for all of them. The
 * launcher moves on only when each load succeeds; any failure leaves the user on this screen with
 * an error dialog. The meal, food and offer loads run as one chain in which a failure skips the
 * later steps. The push id is handled by a second chain that reads the id and then sends it.
 */
package zalrimex.com.amiranbuffetrestaurant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bolts.Continuation;
import bolts.Task;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.FoodOffer;
import zalrimex.com.amiranbuffetrestaurant.models.GalleryImage;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.models.Slide;
import zalrimex.com.amiranbuffetrestaurant.models.User;
import zalrimex.com.amiranbuffetrestaurant.models.Variable;

import io.realm.Realm;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Launcher: loads the restaurant's data from the server and sends this install's push id, then
 * opens MainActivity. Meals load before foods and foods before offers, since each links to the
 * one before it.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm must be initialised before getDefaultInstance is called.
        Realm.init(this);
        final Realm realm = Realm.getDefaultInstance();

        // onSuccessTask runs the next load only if the previous one succeeded; otherwise the fault
        // passes down the chain to menu.
        Task<JSONObject> menu = Meal.fillMeals(realm).onSuccessTask(new Continuation<JSONObject, Task<JSONObject>>() {
            @Override
            public Task<JSONObject> then(Task<JSONObject> task) throws Exception {
                return Food.fillFoods(realm);
            }
        }).onSuccessTask(new Continuation<JSONObject, Task<JSONObject>>() {
            @Override
            public Task<JSONObject> then(Task<JSONObject> task) throws Exception {
                return FoodOffer.fillOffers(realm);
            }
        });
        Task<JSONObject> appId = User.getPID().onSuccessTask(new Continuation<String, Task<JSONObject>>() {
            @Override
            public Task<JSONObject> then(Task<String> task) throws Exception {
                return User.sendAppID(task.getResult());
            }
        });

        // whenAll finishes after all seven tasks and is faulted if any of them failed;
        // continueWith runs in both cases.
        Task.whenAll(Arrays.asList(menu, appId, Slide.fillSlides(realm), GalleryImage.fillImages(realm),
                Variable.fillContactText(realm), Variable.fillMapData(realm), Variable.fillAboutText(realm)))
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            // The dialog shows the failure's message and no activity is started,
                            // so the app stays on the splash screen.
                            new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("خطا در دریافت اطلاعات")
                                    .setContentText(task.getError().getMessage())
                                    .setConfirmText("تایید")
                                    .show();
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            // finish takes the splash off the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                        return null;
                    }
                });
    }
}

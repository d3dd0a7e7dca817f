/*
 * Stores menu sections in Realm, each with a type code and a list of foods. fillMeals downloads
 * the sections and swaps out all stored meals in one transaction. The foods lists are then filled
 * by Food.fillFoods, which looks meals up by ID, so this download has to finish first. MenuType
 * gives names to the integer type codes.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.MealRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Meal extends RealmObject implements MealRealmProxyInterface {

    /**
     * Not a primary key, but Food.fillFoods matches it against each food's FID and uses the first
     * hit.
     */
    public int ID;
    public String Name;
    public int FType;

    /**
     * Holds links, not copies, so deleting the meals drops the links but not the Food records.
     */
    public RealmList<Food> foods;

    public Meal() {
        realmSet$ID(0);
        realmSet$Name("");
        realmSet$FType(1);
    }


    // region json Data from server
    public static Task<JSONObject> fillMeals(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.menuSections), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                realm.beginTransaction();
                // Clearing and reloading in one transaction means a parse error cancels both,
                // leaving the old meals and their food links untouched.
                realm.where(Meal.class).findAll().deleteAllFromRealm();
                try {
                    JSONArray mealsJson = response.getJSONArray("Data");
                    realm.createAllFromJson(Meal.class, mealsJson);

                } catch (JSONException e) {
                    Log.d("**AMIRAN","Cannot parse Meals json!!");
                    realm.cancelTransaction();
                    task.setError(e);
                    return;
                }
                realm.commitTransaction();
                Log.d("**AMIRAN", "Meals Added");
                task.setResult(response);
            }
        });

        return task.getTask();
    }

    // endregion

    // region getter setter

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    @Override
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public void realmSet$ID(int ID) {
        this.ID = ID;
    }

    @Override
    public String realmGet$Name() {
        return Name;
    }

    @Override
    public void realmSet$Name(String name) {
        this.Name = name;
    }

    @Override
    public int realmGet$FType() {
        return FType;
    }

    @Override
    public void realmSet$FType(int FType) {
        this.FType = FType;
    }

    @Override
    public RealmList<Food> realmGet$foods() {
        return foods;
    }

    @Override
    public void realmSet$foods(RealmList foods) {
        this.foods = foods;
    }

    /**
     * Maps names to the integer codes 1 and 2. The FType fields of Meal and Food default to 1,
     * which is TakeAway's code.
     */
    public enum MenuType
    {
        TakeAway(1),
        Restaurant(2);


        private int intVal;

        MenuType(int val)
        {
            intVal = val;
        }

        public int getIntVal()
        {
            return intVal;
        }
    }

    // endregion
}

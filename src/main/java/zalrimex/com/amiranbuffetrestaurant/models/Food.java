/*
 * Holds the menu's food records in Realm and keeps them in step with the server. fillFoods
 * downloads the food list and, in one transaction, replaces every stored Food and every CartItem.
 * It then links each new Food into the Meal whose ID equals its FID, so meals must already be
 * stored. Offers attached later by FoodOffer.fillOffers feed finalPrice, which prettyPrice and
 * CartItem.totalPrice use to price a dish.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.FoodRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Food extends RealmObject implements FoodRealmProxyInterface {
    /**
     * Primary key; FoodOffer.fillOffers finds a food by this value to attach its offers.
     */
    @PrimaryKey
    public int ID;

    /**
     * ID of the owning Meal. It is indexed, and fillFoods uses it to place the food in that meal's
     * list.
     */
    @Index
    public int FID;

    public String Des;
    public String Path;
    public String Title;
    public Double Price;
    public int FType;
    /**
     * Filled by FoodOffer.fillOffers; only the first entry affects finalPrice.
     */
    public RealmList<FoodOffer> offers;

    public boolean IsActive;

    public Food() {
        realmSet$ID(0);
        realmSet$FID(0);
        realmSet$Des("");
        realmSet$Path("");
        realmSet$Title("");
        realmSet$Price(0.0);
        realmSet$FType(1);
        realmSet$IsActive(true);
    }


    /**
     * Applies the first offer as a percentage discount; with no offers the full Price is returned.
     * Dividing by 100.0 keeps the fraction in floating point. Example: Price 50000 and offer 20
     * give 50000 - 10000 = 40000.
     */
    public double finalPrice(){
        int offer;
        if (realmGet$offers().size()>0) {
            offer = realmGet$offers().first().realmGet$Offer();
        }else{
            offer = 0;
        }
        return realmGet$Price() - (realmGet$Price() * (offer/100.0));
    }

    /**
     * Uses the same grouped '/' format as CartItem.prettyTotalPrice, on either the discounted
     * price or the base price.
     */
    public String prettyPrice(boolean includeOffer){

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('/');
        otherSymbols.setGroupingSeparator('/');
        DecimalFormat df = new DecimalFormat("#,###",otherSymbols);

        String prettyPrice = includeOffer?df.format(finalPrice()):df.format(realmGet$Price());

        return prettyPrice+" ریال";
    }

    // region get Data from server
    public static Task<JSONObject> fillFoods(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        // The returned Bolts task is completed from onSuccess. It gets the raw response after the
        // commit, or the JSON parse error.
        client.get(ServerConfig.URL(ServerConfig.GMethod.menuSectionFoods), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Deleting and inserting share one transaction, so a parse error cancels it and
                // the old foods and cart items stay in place.
                realm.beginTransaction();
                // empty cartItem and Foods
                realm.where(Food.class).findAll().deleteAllFromRealm();
                // Cart items are dropped too, since the Food entries they link to are deleted
                // above and totalPrice needs that link.
                realm.where(CartItem.class).findAll().deleteAllFromRealm();
                try {
                    JSONArray foodsJson = response.getJSONArray("Data");
                    realm.createAllFromJson(Food.class, foodsJson);

                    // add each food to its meal
                    RealmResults<Food> addedFoods = realm.where(Food.class).findAll();
                    for (Food food : addedFoods) {
                        // Needs a Meal with this ID to exist already, so fillMeals must have
                        // committed before this runs.
                        Meal meal = realm.where(Meal.class).equalTo("ID", food.realmGet$FID()).findFirst();
                        meal.realmGet$foods().add(food);
                    }
                } catch (JSONException e) {
                    Log.d("**AMIRAN","Cannot parse Foods json!!");
                    realm.cancelTransaction();
                    task.setError(e);
                    return;
                }
                realm.commitTransaction();
                Log.d("**AMIRAN", "Foods Added");
                task.setResult(response);
            }
        });

        return task.getTask();
    }
    // endregion

    // region getter setter
    public RealmList<FoodOffer> getOffers() {
        return offers;
    }

    public String getPath() {
        return Path;
    }

    public int getFType() {
        return FType;
    }

    public String getTitle() {
        return Title;
    }

    @Override
    public int realmGet$FID() {
        return FID;
    }

    @Override
    public void realmSet$FID(int FID) {
        this.FID = FID;
    }

    @Override
    public RealmList<FoodOffer> realmGet$offers() {
        return offers;
    }

    @Override
    public void realmSet$offers(RealmList offers) {
        this.offers = offers;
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
    public String realmGet$Title() {
        return Title;
    }

    @Override
    public void realmSet$Title(String title) {
        this.Title = title;
    }

    @Override
    public Double realmGet$Price() {
        return Price;
    }

    @Override
    public void realmSet$Price(Double price) {
        this.Price = price;
    }

    @Override
    public boolean realmGet$IsActive() {
        return IsActive;
    }

    @Override
    public void realmSet$IsActive(boolean isActive) {
        this.IsActive = isActive;
    }

    @Override
    public String realmGet$Des() {
        return Des;
    }

    @Override
    public void realmSet$Des(String des) {
        this.Des = des;
    }

    @Override
    public String realmGet$Path() {
        return Path;
    }

    @Override
    public void realmSet$Path(String path) {
        this.Path = path;
    }

    @Override
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public void realmSet$ID(int ID) {
        this.ID = ID;
    }

    // endregion
}

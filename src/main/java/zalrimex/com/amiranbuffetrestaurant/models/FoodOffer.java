/*
 * Keeps percentage offers for foods in Realm. fillOffers downloads the offer list and replaces
 * every stored FoodOffer in one transaction. It appends each new offer to the offers list of the
 * Food whose ID matches its FoodID, so foods must be stored before this runs. Food.finalPrice then
 * reads the first offer in that list.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.FoodOfferRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodOffer extends RealmObject implements FoodOfferRealmProxyInterface {

    /**
     * Discount percentage. Food.finalPrice divides it by 100.0, so 20 means a fifth off.
     */
    public int Offer;
    /**
     * Indexed ID of the Food this offer belongs to. There is no primary key, so several offers can
     * point at one food.
     */
    @Index
    public int FoodID;

    public FoodOffer() {
        this.realmSet$FoodID(0);
        this.realmSet$Offer(0);
    }

    // region get Data from server
    public static Task<JSONObject> fillOffers(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.offers), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A parse failure cancels the transaction, which also restores the offers deleted
                // just below.
                realm.beginTransaction();
                realm.where(FoodOffer.class).findAll().deleteAllFromRealm();

                try {
                    JSONArray offersJson = response.getJSONArray("Data");
                    realm.createAllFromJson(FoodOffer.class, offersJson);

                    // add each offer to its food
                    RealmResults<FoodOffer> addedOffers = realm.where(FoodOffer.class).findAll();
                    for (FoodOffer offer:addedOffers){
                        // Looks up the food by its primary key. If several offers name the same
                        // food, they are appended in order and only the first counts toward price.
                        Food food = realm.where(Food.class).equalTo("ID", offer.realmGet$FoodID()).findFirst();
                        food.realmGet$offers().add(offer);
                    }

                } catch (JSONException e) {
                    Log.d("**AMIRAN","Cannot parse Offers json!!");
                    realm.cancelTransaction();
                    task.setError(e);
                    return;
                }
                realm.commitTransaction();
                Log.d("**AMIRAN", "Offers Added");
                task.setResult(response);
            }
        });
        return task.getTask();
    }
    // endregion

    // region getter setter
    public int getOffer() {
        return Offer;
    }

    @Override
    public int realmGet$FoodID() {
        return FoodID;
    }

    @Override
    public void realmSet$FoodID(int FoodID) {
        this.FoodID = FoodID;
    }

    @Override
    public int realmGet$Offer() {
        return Offer;
    }

    @Override
    public void realmSet$Offer(int Offer) {
        this.Offer = Offer;
    }

    // endregion
}

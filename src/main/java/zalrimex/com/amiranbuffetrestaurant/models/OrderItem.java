/*
 * Stores order line items locally and refreshes them from the server. fillSubOrders posts the
 * mobile number and password of the first stored User. Then, in one Realm transaction, it deletes
 * every stored OrderItem and creates one for each element of the response's Data array. Each new
 * item is linked to its Food through the food list and to its parent Order through that order's
 * orderItems list. The outcome goes through a Bolts completion source, and the caller waits on its
 * Task.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class OrderItem extends RealmObject {

    /**
     * Primary key, taken from each JSON element; all stored items are deleted before the new ones
     * are created, so IDs from an earlier fetch cannot clash with this one.
     */
    @PrimaryKey public int ID;
    /**
     * ID of the parent Order whose orderItems list gets this item appended.
     */
    public int OID;
    /**
     * ID of the Food that fillSubOrders looks up and places in the food list.
     */
    public int FID;
    public int FCount;

    /**
     * Unit and total price are stored as the server sent them; nothing here recomputes TPrice from
     * FCount and UPrice.
     */
    public double UPrice;
    public double TPrice;
    public int Offer;

    public OrderItem(){
        ID = 0;
        OID = 0;
        FID = 0;
        FCount = 0;
        UPrice = 0;
        TPrice = 0;
        Offer = 0;
        food = new RealmList<>();
   }

         /**
          * A list rather than a single link; for a freshly created item fillSubOrders adds at most
          * one entry, and leaves it empty when no stored Food has an ID equal to FID.
          */
         public RealmList<Food> food;

    /**
     * Gets SUb Orders of user.
     * @return a Task
     */
    public static Task<JSONArray> fillSubOrders(final Realm realm) {
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONArray> task = new TaskCompletionSource<>();

        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.subOrders);

        // Credentials come from the first User found; updateMemberData and register delete all
        // Users before storing one, so at most one is expected.
        User realmUser = realm.where(User.class).findFirst();
        if (realmUser == null || !realmUser.isValid()) {
            task.setError(new Exception("لطفا به حساب کاربری خود وارد شوید"));
            return null;
        }
        postData.put("TellMob", realmUser.TellMob);
        postData.put("UserPass", realmUser.UserPass);

        RequestParams postParams = new RequestParams(postData);

        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray data;

                try {
                    data = response.getJSONArray("Data");
                } catch (JSONException e) {
                    task.setError(new Exception("خطا در دریافت اطلاعات"));
                    Log.e("**AMIRAN", e.getMessage());
                    return;
                }

                // The delete and all inserts share one transaction, so a parse failure cancelled
                // inside the loop leaves the previous items in place.
                realm.beginTransaction();
                //removes previous Data
                realm.where(OrderItem.class).findAll().deleteAllFromRealm();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        OrderItem item = realm.createObjectFromJson(OrderItem.class, data.getJSONObject(i));
                        // Foods and Orders must already be stored for the links to form; an item
                        // whose FID or OID matches nothing is still kept, only without that link.
                        Food food = realm.where(Food.class).equalTo("ID", item.FID).findFirst();
                        Order order = realm.where(Order.class).equalTo("ID", item.OID).findFirst();
                        if (food != null && food.isValid()) {
                            item.food.add(food);
                        }
                        if (order != null && order.isValid()) {
                            order.orderItems.add(item);
                        }
                    } catch (JSONException e) {
                        realm.cancelTransaction();
                        task.setError(e);
                        Log.e("**AMIRAN", "CANT GET ITEM_OBJECT");
                        return;
                    }
                }
                realm.commitTransaction();
                task.setResult(data);
            }
        });

        return task.getTask();
    }

}

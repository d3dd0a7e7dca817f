/*
 * Handles orders. The cart is turned into JSON for placing an order, addOrder posts it and reports
 * the server's answer, and fillOrders downloads the stored user's past orders into Realm. Both
 * posting calls start from ServerConfig.POST_DATA for their method and add their own fields. Each
 * returns a Bolts task completed from the response handler, either with the result or with an
 * exception carrying a fixed message.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.OrderRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends RealmObject implements OrderRealmProxyInterface {
    /**
     * Primary key; each stored order has a distinct ID.
     */
    @PrimaryKey
    public int ID;
    public String SDes;
    public String CDes;
    public int State;
    public int FType;
    public String ODate;
    public double TotalPrice;

    public RealmList<OrderItem> orderItems;

    /**
     * Defaults give an unmanaged order an empty item list and State 1 instead of nulls.
     */
    public Order() {
        realmSet$ID(0);
        realmSet$FType(1);
        realmSet$TotalPrice(0.0);
        realmSet$SDes("");
        realmSet$CDes("");
        realmSet$State(1);
        realmSet$ODate("");
        realmSet$orderItems(new RealmList<OrderItem>());
    }

    // region get Data from server

    public String prettyPrice(){

        // Formats TotalPrice the same way as CartItem.prettyTotalPrice: a whole number, groups of
        // three split by '/', and the fixed suffix. For example, 80000.0 gives "80/000".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('/');
        otherSymbols.setGroupingSeparator('/');
        DecimalFormat df = new DecimalFormat("#,###",otherSymbols);

        String prettyPrice = df.format(realmGet$TotalPrice());

        return prettyPrice+" ریال";
    }

    /**
     * Builds one JSON object per cart item, with every value as a string. UPrice is the first
     * food's base price before any offer, TPrice is totalPrice with the offer applied, and Offer
     * is the first offer percentage or 0. Example: FoodID 7, count 2, Price 50000.0 and offer 20
     * give FID "7", FCount "2", UPrice "50000.0", TPrice "80000.0" and Offer "20". An empty result
     * set gives "[]".
     */
    public static String getSubOrderJson(RealmResults<CartItem> cartItems) {
        ArrayList<HashMap<String,String>> subOrders = new ArrayList<>();
        for (CartItem cItem : cartItems) {
            HashMap<String,String> itemMap = new HashMap<>();
            itemMap.put("FID", String.valueOf(cItem.realmGet$FoodID()));
            itemMap.put("FCount", String.valueOf(cItem.realmGet$count()));
            itemMap.put("UPrice", String.valueOf(cItem.realmGet$foods().first().isValid()?cItem.realmGet$foods().first().realmGet$Price().doubleValue():0.0));
            itemMap.put("TPrice", String.valueOf(cItem.totalPrice()));
            itemMap.put("Offer", String.valueOf(cItem.realmGet$foods().first().isValid() && cItem.realmGet$foods().first().realmGet$offers().size()>0 ?cItem.realmGet$foods().first().realmGet$offers().first().realmGet$Offer():0));
            subOrders.add(itemMap);
        }

        JSONArray result = new JSONArray(subOrders);

        return result.toString();
    }

    public static Task<String> addOrder(HashMap<String,String> requestData) {
        AsyncHttpClient client = new AsyncHttpClient();

        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        // putAll lets any key in requestData replace a base key of the same name.
        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.addOrder);
        postData.putAll(requestData);
        RequestParams params = new RequestParams(postData);

        client.post(ServerConfig.POST, params, new TaskResponseHandler(task) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String result;
                try {
                    // A response with no readable Data field fails the task with a fixed message
                    // and logs the parse error.
                    result = response.getString("Data");
                } catch (JSONException e) {
                    task.setError(new Exception("خطا در اطلاعات دریافتی"));
                    Log.e("**AMIRAN", e.getMessage());
                    return;
                }
                // Any Data string containing "Error" counts as a failure. The exact value
                // TransactionError gets its own message, and every other error string gets a
                // general one. Anything else is taken as success and passed on unchanged.
                if (result.contains("Error")) {
                    switch (result) {
                        case "TransactionError":
                            task.setError(new Exception("خطا در ثبت سفارش"));
                            break;
                        default:
                            task.setError(new Exception("خطای سمت سرور"));
                            break;
                    }
                }else{
                    task.setResult(result);
                }
            }
        });

        return task.getTask();
    }
    public static Task<JSONArray> fillOrders(final Realm realm) throws Exception{
        AsyncHttpClient client = new AsyncHttpClient();

        final TaskCompletionSource<JSONArray> task = new TaskCompletionSource<>();
        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.lastOrders);


        // Credentials come from the first stored User.
        User currentUser = realm.where(User.class).findFirst();

        Exception e;
        // Without a valid user, no request is sent. The error is set on the task and also thrown,
        // so the caller gets the exception rather than a task.
        if (currentUser == null || !currentUser.isValid()) {
            e = new RuntimeException("لطفا به حساب کاربری خود وارد شوید");
            task.setError(e);
            throw e;
        }

        postData.put("TellMob", currentUser.realmGet$TellMob());
        postData.put("UserPass", currentUser.realmGet$UserPass());

        RequestParams params = new RequestParams(postData);

        client.post(ServerConfig.POST, params, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray result;

                try {
                    // If Data is not an array, the task fails before the database is touched, so
                    // stored orders stay as they were.
                    result = response.getJSONArray("Data");
                } catch (JSONException e) {
                    task.setError(new Exception("خطا در دریافت اطلاعات"));
                    Log.e("**AMIRAN", e.getMessage());
                    return;
                }

                // Deleting old orders and inserting new ones share this transaction. A bad element
                // cancels it, which also undoes the deletion, so stored orders are replaced all at
                // once or not at all.
                realm.beginTransaction();

                // clear db before filling
                realm.where(Order.class).findAll().deleteAllFromRealm();

                JSONObject item_object;
                for (int i = 0; i < result.length() ; i++) {

                    try {
                        item_object = result.getJSONObject(i);

                        realm.createObjectFromJson(Order.class, item_object);
                    } catch (JSONException e) {
                        realm.cancelTransaction();
                        task.setError(e);
                        Log.e("**AMIRAN", "CANT GET ITEM_OBJECT");
                        return;
                    }
                }
                realm.commitTransaction();
                // Resolves with the raw Data array after the commit, so continuations can query
                // the new orders.
                task.setResult(result);
            }
        });

        return task.getTask();
    }

    // endregion

    // region getset

    @Override
    public String realmGet$CDes() {
        return CDes;
    }

    @Override
    public void realmSet$CDes(String CDes) {
        this.CDes = CDes;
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
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public void realmSet$ID(int ID) {
        this.ID = ID;
    }

    @Override
    public String realmGet$ODate() {
        return ODate;
    }

    @Override
    public void realmSet$ODate(String ODate) {
        this.ODate = ODate;
    }

    @Override
    public String realmGet$SDes() {
        return SDes;
    }

    @Override
    public void realmSet$SDes(String SDes) {
        this.SDes = SDes;
    }

    @Override
    public int realmGet$State() {
        return State;
    }

    @Override
    public void realmSet$State(int State) {
        this.State = State;
    }

    @Override
    public double realmGet$TotalPrice() {
        return TotalPrice;
    }

    @Override
    public void realmSet$TotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    @Override
    public RealmList<OrderItem> realmGet$orderItems() {
        return orderItems;
    }

    @Override
    public void realmSet$orderItems(RealmList orderItems) {
        this.orderItems = orderItems;
    }
    // endregion
}

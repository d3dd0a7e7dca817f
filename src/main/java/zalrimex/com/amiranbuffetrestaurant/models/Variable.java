/*
 * Key/value store in Realm for text and map settings fetched from the server. Each fill method
 * GETs one endpoint, reads the first element of the response's Data array and hands the wanted
 * fields to store. store replaces any earlier row for that key inside its own transaction. Key
 * fixes the stored key names through toString, so lookups must use key.toString() rather than the
 * enum constant's name.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Variable extends RealmObject {


    /**
     * Primary key; store deletes any existing row for a key before creating it, so each key has at
     * most one row.
     */
    @PrimaryKey
    public String key;
    public String value;

    public Variable(){
        key = "";
        value = "";
    }

    public String getValue() {
        return value;
    }

    /**
     * Opens and commits its own transaction, so it must not be called while a transaction is
     * already open on the same Realm.
     */
    private static void store(Realm realm, Key key, String value){
        realm.beginTransaction();
        realm.where(Variable.class).equalTo("key", key.toString()).findAll().deleteAllFromRealm();
        // built as a map so quotes or line breaks in the value stay valid JSON
        HashMap<String, String> json = new HashMap<>();
        json.put("key", key.toString());
        json.put("value", value);
        realm.createObjectFromJson(Variable.class, new JSONObject(json));
        realm.commitTransaction();
    }

    public static Task<JSONObject> fillContactText(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.contact), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data;

                try {
                    data = response.getJSONArray("Data").getJSONObject(0);
                    // getString throws when Text is missing, which fails the task before anything
                    // is stored.
                    store(realm, Key.contactText,data.getString("Text"));

                } catch (JSONException e) {
                    Log.d("**AMIRAN", "Cannot parse ContactText json!!");
                    task.setError(e);
                    return;
                }
                Log.d("**AMIRAN", "ContactText Added");
                task.setResult(response);
            }
        });

        return task.getTask();
    }

    public static Task<JSONObject> fillMapData(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.latlng), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data;

                try {
                    data = response.getJSONArray("Data").getJSONObject(0);
                    // All three fields are read before any store call, so a missing field stores
                    // nothing; coordinates are kept as the strings the server sent.
                    String name = data.getString("Name"), lat = data.getString("latitude"), lnt = data.getString("longitude");
                    // Each store commits separately, so the three rows are written in three
                    // transactions rather than one.
                    store(realm, Key.contactMapTitle,name);
                    store(realm, Key.contactMapLat,lat);
                    store(realm, Key.contactMapLnt,lnt);
                } catch (JSONException e) {
                    Log.d("**AMIRAN", "Cannot parse MapData json!!");
                    task.setError(e);
                    return;
                }
                Log.d("**AMIRAN", "MapData Added");
                task.setResult(response);
            }
        });

        return task.getTask();
    }

    public static Task<JSONObject> fillAboutText(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.about), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data;

                try {
                    data = response.getJSONArray("Data").getJSONObject(0);
                    // Same flow as fillContactText, written under the about key.
                    store(realm, Key.aboutText,data.getString("Text"));

                } catch (JSONException e) {
                    Log.d("**AMIRAN", "Cannot parse AboutText json!!");
                    task.setError(e);
                    return;
                }
                Log.d("**AMIRAN", "AboutText Added");
                task.setResult(response);
            }
        });

        return task.getTask();
    }

    public enum Key{
        contactText("contact_text"),
        contactMapLat("contact_map_lat"),
        contactMapLnt("contact_map_lnt"),
        contactMapTitle("contact_map_title"),
        aboutText("about_text");

        /**
         * Stored key text, which differs from the constant name; for example contactMapLat is
         * stored as contact_map_lat.
         */
        private String stringVal;
        Key(String val){
            stringVal = val;
        }

        @Override
        public String toString(){
            return stringVal;
        }

    }
}

/*
 * Keeps the slide-show entries in Realm in step with the server. fillSlides fetches the list with
 * a GET and, inside one transaction, deletes every stored Slide and creates one per element of the
 * response's Data array. The stored set therefore matches the last response that parsed. The
 * realmGet$ and realmSet$ methods read and write the three fields directly.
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
import io.realm.SlideRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slide extends RealmObject implements SlideRealmProxyInterface {

    /**
     * Primary key, filled from the ID of each JSON element.
     */
    @PrimaryKey
    private int ID;

    public String Title;
    public String Path;


    public Slide(){
        ID = 0;
        Title = "";
        Path = "";
    }

    /**
     * Gets all slides from server. Inserts them in Realm instance.
     * @return a Task
     */
    public static Task<JSONObject> fillSlides(final Realm realm) {
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.slideShow), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray data;
                // The transaction opens before parsing so that the delete and the inserts commit
                // together; on a parse error it is cancelled and the old slides remain.
                realm.beginTransaction();
                realm.where(Slide.class).findAll().deleteAllFromRealm();
                //remove all previous slides
                try {
                    data = response.getJSONArray("Data");
                    realm.createAllFromJson(Slide.class, data);
                } catch (JSONException e) {
                    Log.d("**AMIRAN", "Cannot parse Slides json!!");
                    realm.cancelTransaction();
                    task.setError(e);
                    return;
                }
                realm.commitTransaction();
                Log.d("**AMIRAN", "Slides Added");
                // The whole response, not only its Data array, is handed to the caller.
                task.setResult(response);
            }
        });

        return task.getTask();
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
    public String realmGet$Title() {
        return Title;
    }

    @Override
    public void realmSet$Title(String title) {
        this.Title = title;
    }

    @Override
    public String realmGet$Path() {
        return Path;
    }

    @Override
    public void realmSet$Path(String path) {
        this.Path = path;
    }
}

/*
 * Stores gallery entries (ID, Path, Title) in Realm. fillImages requests the gallery list from the
 * server and, in one transaction, deletes every stored image and creates new ones from the
 * response's "Data" array. It then completes the returned Bolts task with the raw response, or
 * with the JSON error if "Data" cannot be read as an array.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.GalleryImageRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryImage extends RealmObject implements GalleryImageRealmProxyInterface {

    /**
     * Primary key, so each stored image has a distinct ID.
     */
    @PrimaryKey
    private int ID;
    public String Path;
    public String Title;

    /**
     * Gives unmanaged instances empty strings rather than null for Title and Path.
     */
    public GalleryImage() {
        realmSet$ID(0);
        realmSet$Title("");
        realmSet$Path("");
    }

    // region get Data from server
    public static Task<JSONObject> fillImages(final Realm realm){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        client.get(ServerConfig.URL(ServerConfig.GMethod.gallery), new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Deletion and insertion share one transaction. On a parse error,
                // cancelTransaction brings the previous images back and nothing half-loaded is
                // committed.
                realm.beginTransaction();
                realm.where(GalleryImage.class).findAll().deleteAllFromRealm();
                try{
                    JSONArray imagesJson = response.getJSONArray("Data");
                    realm.createAllFromJson(GalleryImage.class, imagesJson);

                } catch (JSONException e) {
                    Log.d("**AMIRAN","Cannot parse GalleryImages json!!");
                    realm.cancelTransaction();
                    task.setError(e);
                    return;
                }
                realm.commitTransaction();
                Log.d("**AMIRAN", "GalleryImages Added");
                // The task completes only after the commit, so its continuations see the new
                // images.
                task.setResult(response);
            }
        });
        return task.getTask();
    }
    // endregion


    // region getter setter
    @Override
    public String realmGet$Title() {
        return Title;
    }

    @Override
    public void realmSet$Title(String Title) {
        this.Title = Title;
    }

    @Override
    public String realmGet$Path() {
        return Path;
    }

    @Override
    public void realmSet$Path(String Path) {
        this.Path = Path;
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

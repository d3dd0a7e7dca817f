/*
 * Holds the signed-in customer and the network calls for the account lifecycle. register, login,
 * confirm and reKey each post a form that starts from ServerConfig.POST_DATA for its method. Each
 * maps the server's Data string either to a result or to an error carrying a user-facing message.
 * Only updateMemberData and register write to Realm, and each first deletes all stored Users so a
 * single account remains. OrderItem.fillSubOrders sends that stored user's mobile number and
 * password. getPID obtains the OneSignal user id, and sendAppID reports an id to the server by
 * GET.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import zalrimex.com.amiranbuffetrestaurant.utils.ServerConfig;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class User extends RealmObject {

    /**
     * Mobile number; it is the primary key and is the identifier sent with later requests such as
     * fillSubOrders and reKey.
     */
    @PrimaryKey public String TellMob;
    public String Name;
    public String TellFix;
    public String Address;
    /**
     * Kept so later requests can send it; updateMemberData copies it in from the caller's map
     * before storing.
     */
    public String UserPass;
    /**
     * OneSignal user id, also copied in from the caller's map by updateMemberData.
     */
    public String AppID;
    public boolean isForgot;
    public boolean IsApproved;

    public User() {
        TellMob = "";
        Name = "";
        TellFix = "";
        Address = "";
        UserPass = "";
        AppID = "";
        isForgot = false;
        IsApproved = false;
    }

    /**
     * Gets the OneSignal user id.
     * @return a Task
     */
    public static Task<String> getPID() {

        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        // The task completes only when OneSignal invokes this handler; only userId is passed on
        // and registrationId is dropped.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("**AMIRAN", "AppID got: "+ userId);
                task.setResult(userId);
            }
        });

        return task.getTask();
    }

    /**
     * Nothing is stored in Realm here; the returned string only tells the caller how the server
     * answered.
     */
    public static Task<String> login(final HashMap<String,String> user) {
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();


        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.login);
        // The caller's keys are added after the method fields, so a caller key with the same name
        // replaces the value POST_DATA set.
        postData.putAll(user);
        RequestParams postParams = new RequestParams(postData);

        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String res = "";
                try {
                    res = response.getString("Data");
                } catch (JSONException e) {
                    task.setError(e);
                    Log.e("**AMIRAN", "CANNOT PARSE LOGIN RESULT");
                    return;
                }

                // Data is matched exactly; any string other than the three listed gives a generic
                // server-error message.
                switch (res) {
                    case "Success":
                    // Falls through to the success case: an unapproved account still completes
                    // with its status string, so the caller must compare the result to tell the
                    // two apart.
                    case "UserIsNotApproved":
                        task.setResult(res);
                        break;
                    case "UserAuthenticationError":
                        task.setError(new Exception("شماره موبایل یا کلمه عبور نادرست است"));
                        break;
                    default:
                        task.setError(new Exception("خطای سمت سرور"));
                        break;
                }
            }
        });

        return task.getTask();
    }

    /**
     * Fetches the profile and replaces the stored user with it, merged with credentials taken from
     * userData.
     */
    public static Task<JSONObject> updateMemberData(final Realm realm, final HashMap<String,String> userData) {
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.info);
        postData.putAll(userData);
        RequestParams postParams = new RequestParams(postData);
        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject result;
                try {
                    // Only the first element of Data is used; an empty or missing array throws
                    // JSONException and fails the task before anything is stored.
                    result = response.getJSONArray("Data").getJSONObject(0);
                    // Copied from the request map into the stored record, overriding any
                    // same-named response fields; a key absent from userData puts null, which
                    // org.json treats as removing the field.
                    result.put("UserPass", userData.get("UserPass"));
                    result.put("AppID", userData.get("AppID"));
                } catch (JSONException e) {
                    task.setError(e);
                    Log.e("**AMIRAN", "CANNOT PARSE INFO RESULT");
                    return;
                }
                // The transaction starts only after parsing succeeds, so a bad response leaves the
                // stored user untouched.
                realm.beginTransaction();
                // ...we need only ONE user in realm
                realm.where(User.class).findAll().deleteAllFromRealm();
                realm.createObjectFromJson(User.class, result);
                realm.commitTransaction();
                Log.i("**AMIRAN", "USER ADDED");
                task.setResult(result);
            }
        });

        return task.getTask();
    }

    /**
     * Registers a new account and, on success, makes it the only stored user.
     */
    public static Task<String> register(final Realm realm, final HashMap<String,String> userData) {
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.addMember);
        postData.putAll(userData);

        RequestParams postParams = new RequestParams(postData);

        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String res = "";
                try {
                    res = response.getString("Data");
                } catch (JSONException e) {
                    task.setError(e);
                    Log.e("**AMIRAN", "CANNOT PARSE REGISTER RESULT");
                    return;
                }

                switch (res) {
                    case "Success":
                        realm.beginTransaction();
                        realm.where(User.class).findAll().deleteAllFromRealm();
                        // The stored user is built from the registration form itself, not from the
                        // server reply, so it carries only the fields the caller sent.
                        realm.createOrUpdateObjectFromJson(User.class, new JSONObject(userData));
                        realm.commitTransaction();
                        task.setResult(res);
                        break;
                    // A mobile number that is already registered comes back as UserDuplicate and
                    // gets its own user-facing message.
                    case "UserDuplicate":
                        task.setError(new Exception("این شماره موبایل قبلا ثبت شده است"));
                        break;
                    default:
                        task.setError(new Exception("خطای سمت سرور"));
                        break;
                }
            }
        });

        return task.getTask();
    }

    public static Task<String> confirm(final HashMap<String,String> code) {

        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();


        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.confirmMember);
        postData.putAll(code);
        RequestParams postParams = new RequestParams(postData);
        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                String res = "";
                try {
                    res = response.getString("Data");
                } catch (JSONException e) {
                    task.setError(e);
                    Log.e("**AMIRAN", "CANNOT PARSE CONFIRM RESULT");
                    return;
                }

                // The server answers with the strings True or False; False means the entered code
                // was rejected.
                switch (res) {
                    case "True":
                        task.setResult(res);
                        break;
                    case "False":
                        task.setError(new Exception("کد وارد شده صحیح نیست"));
                        break;
                    default:
                        task.setError(new Exception("خطای سمت سرور"));
                        break;
                }
            }
        });

        return task.getTask();
    }

    /**
     * Posts only the mobile number; UserNotExist gets its own user-facing message, and any other
     * answer except Success is a server error.
     */
    public static Task<String> reKey(String TellMob) {

        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        HashMap<String, String> postData = ServerConfig.POST_DATA(ServerConfig.MT.resendKey);
        postData.put("TellMob", TellMob);
        RequestParams postParams = new RequestParams(postData);
        client.post(ServerConfig.POST, postParams, new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                String res = "";
                try {
                    res = response.getString("Data");
                } catch (JSONException e) {
                    task.setError(e);
                    Log.e("**AMIRAN", "CANNOT PARSE CONFIRM RESULT");
                    return;
                }


                switch (res) {
                    case "Success":
                        task.setResult(res);
                        break;
                    case "UserNotExist":
                        task.setError(new Exception("شماره موبایل در سیستم ثبت نشده است"));
                        break;
                    default:
                        task.setError(new Exception("خطای سمت سرور"));
                        break;
                }
            }
        });

        return task.getTask();
    }

    public static Task<JSONObject> sendAppID(String AppID){
        AsyncHttpClient client = new AsyncHttpClient();
        final TaskCompletionSource<JSONObject> task = new TaskCompletionSource<>();

        HashMap<String,String> args = new HashMap<>();
        args.put("AppID", AppID);
        // AppID is passed as a query argument built by ServerConfig.URL. The Data value is only
        // logged, and any parseable Data completes the task with the whole response.
        client.get(ServerConfig.URL(ServerConfig.GMethod.sendAppId, args) ,new TaskResponseHandler(task) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String res = "-";
                try {
                    res = response.getString("Data");

                } catch (JSONException e) {
                    Log.d("**AMIRAN", "Cannot parse AppIDResult json!!");
                    task.setError(e);
                    return;
                }
                Log.d("**AMIRAN", "AppID Sent: "+res);
                task.setResult(response);
            }
        });

        return task.getTask();
    }

    public String getName() {
        return Name;
    }

    public String getTellMob() {
        return TellMob;
    }

    public String getUserPass() {
        return UserPass;
    }

    public String getAddress() {
        return Address;
    }

    public String getTellFix() {
        return TellFix;
    }

    public boolean getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(boolean isApproved) {
        this.IsApproved = isApproved;
    }

    /**
     * Returns the same fields as the getters above, read directly from the object.
     */
    public String realmGet$TellMob() {
        return TellMob;
    }

    public String realmGet$UserPass() {
        return UserPass;
    }
}

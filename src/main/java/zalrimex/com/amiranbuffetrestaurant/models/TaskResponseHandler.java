package zalrimex.com.amiranbuffetrestaurant.models;

import bolts.TaskCompletionSource;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The JSON handler of every server call: a failed request (no connection, an error status, a
 * body that is not JSON) fails the call's task; each call reads its own successful answer.
 */
abstract class TaskResponseHandler extends JsonHttpResponseHandler {
    private final TaskCompletionSource<?> task;

    TaskResponseHandler(TaskCompletionSource<?> task) {
        this.task = task;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        task.setError(new Exception(throwable));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        task.setError(new Exception(throwable));
    }
}

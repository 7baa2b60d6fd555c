package app.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue the whole app shares. The queue is built on the application
 * context the first time it is asked for.
 */
public class RequestManager {
    /**
     * The WFS requests can be slow, so each try waits longer than Volley's default and is retried
     * once.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_RETRIES = 1;

    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        this.queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    public <T> Request<T> addWithRetryPolicy(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return queue.add(request);
    }
}

/*
 * Posts sensor readings and related data to the backend with Volley, through one process-wide
 * instance that owns a single RequestQueue. Scan maps enter through storeInQueue, which buffers
 * them in a concurrent queue and drains it at once through postScan. A failed scan post puts its
 * map back on that queue, so it is sent again only on the next storeInQueue or uploadFromQueue
 * call. A successful scan post updates an ongoing notification through setNotification. The other
 * post methods build form requests for fixed endpoints and either ignore the reply or only log it.
 */
package in.ixtazo.bluesense.recordhistory;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VolleyPost {
    /**
     * Created by the first getInstance call with the Context passed then; contexts passed to later
     * calls are ignored.
     */
    private static VolleyPost instance;
    private RequestQueue requestQueue;
    /**
     * Context from the first getInstance call, which postScan also passes to setNotification after
     * a success.
     */
    private Context mContext;
    /**
     * Scan maps waiting to be posted; the error callback in postScan appends failed maps back
     * here.
     */
    private ConcurrentLinkedQueue<Map<String, String>> uploadQueue = new ConcurrentLinkedQueue<Map<String, String>>();

    private VolleyPost(Context context) {
        mContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized VolleyPost getInstance(Context context) {
        if (instance == null)
            instance = new VolleyPost(context);
        return instance;
    }

    /**
     * Lazily builds the queue from the application context rather than from the context that was
     * passed in.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        return requestQueue;
    }

    public void storeInQueue(final Map<String, String> scanParams) {

        // Null and empty maps are dropped before queueing, so nothing is posted for them.
        if (scanParams == null){
            return;
        } else if(scanParams.isEmpty()){
            return;
        }

        uploadQueue.add(scanParams);
        // Each new map triggers a drain of the whole queue, which includes maps left there by
        // earlier failed posts.
        uploadFromQueue();
    }
    public void uploadFromQueue () {
        // postScan only adds a Volley request and returns. A failure is therefore re-added later
        // by the error callback, not during this loop, so the loop ends once the current contents
        // have been polled.
        while (uploadQueue.size() > 0) {
            postScan(uploadQueue.poll());
        }
    }
    public void postScan(final Map<String, String> scanParams) {

        if (scanParams == null){
            return;
        } else if(scanParams.isEmpty()){
            return;
        }

        // Posts to the sync endpoint with the scan map as form fields; getParams below decides
        // which Upload_time is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/sync.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Post Scan uploaded - ", "Successfully");
                        // The id is the text after the last "is:" in the reply. For example,
                        // "saved, id is:42" gives "42", and a reply without the marker is used
                        // whole.
                        int marker = response.lastIndexOf("is:");
                        String id = marker < 0 ? response : response.substring(marker + "is:".length());

                        // parse the date string into Date object
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        try {
                            // The current time from AppUtils is parsed with the dd/MM/yyyy
                            // HH:mm:ss pattern. If the string does not fit that pattern, a
                            // ParseException is thrown and no notification is shown.
                            Date cDate = formatter.parse(AppUtils.getcurrentDatTime());
                            // Notification id 33 is used every time, so each success replaces the
                            // previous upload notification instead of adding another.
                            setNotification(mContext,"", "Id: " + id + ",Time: " + cDate, true, 33);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("Post Scan error - ", error.toString());

                        // keep the failed record for a later upload attempt
                        uploadQueue.add(scanParams);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // The post time is formatted as dot-separated fields from year down to second; it
                // is sent only if the scan map lacks Upload_time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String timeStamp = sdf.format(new Date());
                params.put("Upload_time", timeStamp);
                // The map's own Upload_time, the time of the reading, wins over the post time.
                params.putAll(scanParams);

                return params;
            }
        };

        // The constructor normally sets the queue already. This only guards against a null queue,
        // and unlike getRequestQueue it builds from mContext directly.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext);
        // Uses a 2-second initial timeout, shorter than the 20 seconds of the other posts here;
        // the retry count and backoff multiplier are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    public void postUIDScan(final String id, final String data) {

        // Null or empty data is not sent; the request body carries only the uid field.
        if (data == null){
            return;
        } else if(data.isEmpty()){
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/postUIDScan.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A reply that parses as an integer counts as success, and any other
                            // reply is logged with its text. Network errors are ignored without a
                            // log.
                            Integer.valueOf(response);
                        } catch (NumberFormatException e) {
                            Log.e("Post UID error - ", response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", data);
                return params;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Single-field overload: id becomes the form key and data its value, so id "credits" with data
     * "5" posts credits=5.
     */
    public void postScan(final String id, final String data) {

        if (data == null){
            return;
        } else if(data.isEmpty()){
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/post_credits.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {  }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(id, data);

                return params;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);


    }

    /**
     * Each array element becomes a field keyed by its index ("0", "1" and so on), followed by an
     * Upload_time stamp taken at post time.
     */
    public void postArrayBundle(final String[] dataBundle) {

        if (dataBundle == null) {
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/post_tempsense.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < dataBundle.length; i++) {
                    System.out.print(dataBundle[i]);
                    // String.valueOf turns a null element into the text "null" rather than
                    // throwing.
                    params.put(String.valueOf(i), String.valueOf(dataBundle[i]));
                }

                // Creating timeStamp with specific format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String timeStamp = sdf.format(new Date());
                params.put("Upload_time", timeStamp);

                return params;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Same as the one-argument form plus a UID field; a null uid is sent as the text "null".
     */
    public void postArrayBundle(final String[] dataBundle, final String uid) {

        if (dataBundle == null) {
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/post_tempsense.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < dataBundle.length; i++) {
                    System.out.print(dataBundle[i]);
                    params.put(String.valueOf(i), String.valueOf(dataBundle[i]));
                }
                params.put("UID", String.valueOf(uid));

                // Creating timeStamp with specific format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String timeStamp = sdf.format(new Date());
                params.put("Upload_time", timeStamp);

                return params;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Also adds a MESSAGE field. The array keys are all digits, so they cannot overwrite UID,
     * MESSAGE or Upload_time.
     */
    public void postArrayBundle(final String[] dataBundle, final String uid, final String message) {

        if (dataBundle == null) {
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bluesense.example/a/post_tempsense.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < dataBundle.length; i++) {
                    System.out.print(dataBundle[i]);
                    params.put(String.valueOf(i), String.valueOf(dataBundle[i]));
                }
                params.put("UID", String.valueOf(uid));
                params.put("MESSAGE", String.valueOf(message));

                // Creating timeStamp with specific format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String timeStamp = sdf.format(new Date());
                params.put("Upload_time", timeStamp);

                return params;
            }
        };

        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * The notification title is always "Data uploading" and message becomes its body text. isSend
     * false cancels notiId instead of posting it.
     */
    public void setNotification(Context context, String title, String message, boolean isSend, int notiId ) {
        String dataUploadChannelId = "3";
        // On Android O and later, channel "1" is replaced by dataUploadChannelId, which must exist
        // before notify. Ongoing means the user cannot swipe it away.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Data uploading")
                .setContentText(message)
                .setOngoing(true).setOnlyAlertOnce(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists updates that channel, so calling this on
        // every upload does not add channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // High importance lets the notification appear as a heads-up; the channel turns lights
            // on in red and vibration off.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(dataUploadChannelId, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            mBuilder.setChannelId(dataUploadChannelId);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        assert mNotificationManager != null;
        if (isSend) {
            mNotificationManager.notify(notiId, mBuilder.build());
        }else{
            mNotificationManager.cancel(notiId);
        }


    }
}

/*
 * Fetches the remote app config and provider id off the UI thread. Then, on the UI thread, it
 * loads the landing image, stores the provider id and posts a theme request. The reply to that
 * request fills the colour fields of PreferenceKeys and opens HomePageActivity. run starts a
 * worker thread that calls loadConfig once and then posts a runnable through handler. That
 * runnable saves providerId before login reads it back from preferences, so those two steps must
 * keep their order. The providerId field is written by the worker thread and read by the UI-thread
 * callback.
 */
package app.net.clothingapp.Login;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.network.NetworkUtil;
import app.net.clothingapp.network.RequestManager;
import app.net.clothingapp.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader extends Thread {

    int status = 0;
    /**
     * Created when the loader is constructed, so it posts to that thread's looper. The posted
     * runnable touches views, which holds only if the loader is built on the UI thread.
     */
    Handler handler = new Handler();
    AppCompatActivity activity;
    private int failed = 0;
    String providerId;

    public ConfigLoader(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns 0. With a network, it fetches the config text, retrying once if the first
     * call throws, parses it into AppConfig and saves it after a successful parse. Without a
     * network it only sets failed and fetches nothing.
     */
    private int loadConfig() {

        if (NetworkUtil.isNetworkAvailable(activity)) {
            String response = "";
            try {
                response = NetworkUtil.getResponse(AppConfig.getConfigFileUrl());
                Log.v("Clothing:", "responseOfconfig : " + response);
            } catch (Exception e) {
                e.printStackTrace();
                // Second and last attempt; if this also throws, response keeps its initial value
                // and still goes to the parse below.
                try {
                    response = NetworkUtil.getResponse(AppConfig.getConfigFileUrl());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            try {
                Log.v("Clothing:", "Start parsing : " + response);
                AppConfig.parseConfig(response);
                // Reached only when parseConfig returns without throwing, so the stored copy is
                // always one that parsed; the catch below falls back to that copy.
                PreferenceUtils.saveValue(activity, AppConfig.configValueKey, response);
            } catch (JSONException e) {
                e.printStackTrace();
                // Fall back to the last stored config
                if (PreferenceUtils.getValue(activity, AppConfig.configValueKey) != null) {
                    try {
                        AppConfig.parseConfig(PreferenceUtils.getValue(activity, AppConfig.configValueKey));
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                    }
                }
            }
            try {
                // If this throws, providerId keeps its previous value, and the UI callback in run
                // saves whatever it holds.
                providerId = NetworkUtil.getResponse(AppConfig.getProviderIdUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            failed = 1;
        }
        return 0;
    }

    /**
     * Reads the provider id back from preferences, where the runnable in run wrote it just before,
     * and POSTs it as Providerid to the themes URL through the shared Volley queue.
     */
    public void login() {

        JSONObject object = new JSONObject();

        try {

            providerId = PreferenceUtils.getValue(activity, PreferenceKeys.providerIdKey);

            object.put("Providerid", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Clothing:", "input: " + AppConfig.getThemesUrl() + object);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.getThemesUrl(), object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Clothing:", "response: " + response);

                // optString returns an empty string for a missing key, so an absent theme value
                // becomes empty in PreferenceKeys. Later Color.parseColor calls on these fields,
                // as in CartAdapter, need real colour strings.
                PreferenceKeys.menuBgColor = response.optString("menuBGcolor");
                PreferenceKeys.menuTextColor = response.optString("menutxtcolor");
                PreferenceKeys.actionBarBgColor = response.optString("actionbarBGcolor");
                PreferenceKeys.actionBarTextColor = response.optString("actionbartxtcolor");
                PreferenceKeys.colorPrimary = response.optString("colorprimary");
                PreferenceKeys.colorPrimaryDark = response.optString("colorprimarydark");
                PreferenceKeys.accentColor = response.optString("accentcolor");
                PreferenceKeys.buttonColor = response.optString("buttoncolor");
                PreferenceKeys.buttonTextColor = response.optString("buttontxtcolor");
                PreferenceKeys.images = response.optString("Images");
                PreferenceKeys.imageColor = response.optString("Imagecolor");


                // Finishing after starting HomePageActivity drops this screen from the back stack;
                // on a network error the user stays here and sees only a toast.
                Intent intent = new Intent(activity, HomePageActivity.class);
                activity.startActivity(intent);
                activity.finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TastyToast.makeText(activity, "Could not reach the store, please try again", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        });

        RequestManager.getInstance(activity).addToRequestQueue(request);

    }

    @Override
    public void run() {
        status = 0;

        // Loads the config in the background, then applies it on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // loadConfig returns 0 and status++ then makes it 1, so the body runs exactly
                // once: status 0 → loadConfig sets 0 → ++ gives 1 → loop exits.
                while (status < 1) {
                    status = loadConfig();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            Glide.with(activity).load(AppConfig
                                    .getLandingImageUrl()).into(LandingActivity.backgroundImage);

                            // Must come before login(), which reads the provider id from
                            // preferences rather than from the field.
                            PreferenceUtils.saveValue(activity,
                                    PreferenceKeys.providerIdKey, providerId);
                            Log.i("Clothing:", "provider id: "
                                    + PreferenceUtils.getValue(activity,
                                    PreferenceKeys.providerIdKey));
                            login();

                        }
                    });

                    status++;
                }
            }
        }).start();
    }


}

/*
 * Shows the landing layout, stores the device's ANDROID_ID in preferences, and starts a
 * ConfigLoader with this activity, but only when NetworkUtil reports a connection.
 */
package app.net.clothingapp.Login;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import app.net.clothingapp.R;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.network.NetworkUtil;
import app.net.clothingapp.utils.PreferenceUtils;

public class LandingActivity extends AppCompatActivity {
    /**
     * Public and static, so other classes can reach this view directly.
     */
    public static ImageView backgroundImage;
    private long splashDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        backgroundImage= (ImageView) findViewById(R.id.layout_main);
        // The device id is stored and later sent as the app id
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        PreferenceUtils.putString(getApplicationContext(),PreferenceKeys.androidIdKey,android_id);

        // Without a network nothing further is started from this screen.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new ConfigLoader(this).start();
        }
    }


}

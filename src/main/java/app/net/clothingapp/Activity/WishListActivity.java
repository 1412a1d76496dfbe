package app.net.clothingapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import app.net.clothingapp.R;
import app.net.clothingapp.adapter.WishListAdapter;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.Product2;
import app.net.clothingapp.utils.FontUtils;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity {

    public static Activity instance;
    public static AVLoadingIndicatorView loadingView;
    public static ArrayList<Product2> wishList = new ArrayList<>();
    public static TextView emptyView;
    public static RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        instance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor(PreferenceKeys.actionBarTextColor));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(PreferenceKeys.actionBarBgColor)));
        actionBar.setTitle("Wish List");
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_wishList);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.progressView);
        emptyView = (TextView) findViewById(R.id.textview_noItem);

        emptyView.setTypeface(FontUtils.getRegularTypeface(getApplicationContext()));
        loadingView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));

        // The adapter loads the signed-in user's list and fills the static views above.
        new WishListAdapter(getApplicationContext(), wishList).loadWishList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && data != null && "booking".equalsIgnoreCase(data.getStringExtra("value"))) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("value", "booking");
            setResult(4, returnIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

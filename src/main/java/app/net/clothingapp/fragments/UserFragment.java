package app.net.clothingapp.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.net.clothingapp.Activity.OrderHistoryActivity;
import app.net.clothingapp.Activity.UserProfileActivity;
import app.net.clothingapp.Activity.WishListActivity;
import app.net.clothingapp.Home.HomePageActivity;
import app.net.clothingapp.OnItemClickListener;
import app.net.clothingapp.R;
import app.net.clothingapp.RecyclerItemTouchListener;
import app.net.clothingapp.adapter.SubCategoryAdapter;
import app.net.clothingapp.config.PreferenceKeys;
import app.net.clothingapp.model.ProfileItem;
import app.net.clothingapp.utils.PreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class UserFragment extends Fragment {

    /**
     * Declare UI Widgets of the view.
     */
    RecyclerView userDetailsList;
    RelativeLayout layoutMain;

    /**
     * Declare other necessary variables.
     */
    ArrayList<ProfileItem> profileItems = new ArrayList<>();

    SubCategoryAdapter profileAdapter;
    ProfileItem selectedItem;

    public UserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user,container,false);

        userDetailsList = (RecyclerView)v.findViewById(R.id.recyclerview_userDetailsList);
        layoutMain = (RelativeLayout)v.findViewById(R.id.layout_main);

        new ImageLoadTask(PreferenceKeys.images, "androidfigure").execute();

        profileItems.clear();

        selectedItem = new ProfileItem("", "User Profile", R.drawable.profile);
        profileItems.add(selectedItem);

        selectedItem = new ProfileItem("", "Wish List", R.drawable.wishlist);
        profileItems.add(selectedItem);

        selectedItem = new ProfileItem("", "Order History", R.drawable.receipt);
        profileItems.add(selectedItem);

        selectedItem = new ProfileItem("", "Logout", R.drawable.smartphone);
        profileItems.add(selectedItem);

        profileAdapter = new SubCategoryAdapter(f(), profileItems);
        userDetailsList.setAdapter(profileAdapter);
        userDetailsList.setLayoutManager(new LinearLayoutManager(f()));

        /**
         * Capture touch/click events on the items of the recyclerview.
         */
        userDetailsList.addOnItemTouchListener(new RecyclerItemTouchListener(f(), userDetailsList,
                /**
                 * onItemClick() handles a click on an item, onItemLongClick() a long click.
                 */
                new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        if( position == 0) {
                            //Go to UserProfile screen

                            Intent pi = new Intent(f(), UserProfileActivity.class);
                            startActivity(pi);

                        } else if( position == 1) {

                            Intent pi = new Intent(f(), WishListActivity.class);
                            HomePageActivity.instance.startActivityForResult(pi, 4);

                        } else if( position == 2) {

                            Intent pi = new Intent(f(), OrderHistoryActivity.class);
                            startActivity(pi);

                        } else if( position == 3) {
                            //Clear the stored user data and close the home screen
                            PreferenceUtils.remove(f(), PreferenceKeys.userIdKey);
                            PreferenceUtils.remove(f(), PreferenceKeys.userNameKey);
                            PreferenceUtils.remove(f(), PreferenceKeys.cartCountKey);
                            HomePageActivity.instance.finish();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        /**
         * The view takes focus so that it receives key events.
         */
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        /**
         * Set on Key Listener for the View.
         */
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /**
                 *Print key code of the key which user click, and identify by this code.
                 */
                Log.i("Clothing:", "keyCode: " + keyCode);

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {

                        /**
                         * Print the string on logcat.
                         */
                        Log.i("Clothing:", "onKey Back listener is working!!!");

                        /**
                         * Show the home fragment in the content frame.
                         */
                        Fragment fragment = new HomeFragment();
                        FragmentTransaction transaction = f().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });

        return v;
    }

    private class ImageLoadTask extends AsyncTask<String, Integer, Drawable>
    {

        /**
         * Declare a string of image url.
         */
        private String url;
        /**
         * Source name passed to Drawable.createFromStream().
         */
        private String srcName;

        /**
         * Store the image url and the source name.
         */
        public ImageLoadTask(String url, String srcName) {
            this.url = url;
            this.srcName = srcName;
        }

        /**
         * This function opens the stream and return an object.
         * @param url The argument of url is string url of the image.
         * @return It returns an object which is stream of image .
         * @throws IOException IOException will be throw when something wrong occurs in image
         * loading.
         */
        private Object openStream(String url) throws IOException {
            return new URL(url).getContent();
        }

        /**
         * This function will load image and return it in drawable form.
         * @param params Parameters passed to the task (not used).
         * @return It returns a drawable object of image, or null if loading failed.
         */
        protected Drawable loadDrawable( String... params) {
            Drawable d = null;
            /**
             * Take stream from url.
             */
            try (InputStream is = (InputStream)openStream(url))
            {
                 d = Drawable.createFromStream(is, srcName);
                /**
                 * Catch MalformedURLException.
                 */
            } catch (MalformedURLException e) {
                e.printStackTrace();

                /**
                 * Catch IOException If image is not loaded properly than it will throw this exception.
                 */
            } catch (IOException e) {
                e.printStackTrace();
            }
            /**
             * Return the drawable of the image from the url.
             */
            return d;
        }

        /**
         * This function will show the image as background of the fragment.
         * @param d It is a drawable object of the image which we have taken from method loadDrawable().
         */
        protected void showDrawable(Drawable d) {
            super.onPostExecute(d);

            /**
             * Set the downloaded image as the background of the main layout.
             */
            layoutMain.setBackground(d);
        }

        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            showDrawable(drawable);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

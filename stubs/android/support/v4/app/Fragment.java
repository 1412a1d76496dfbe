// Stand-in for the support library's Fragment (obfuscated members as the app calls them), on the framework Fragment.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;

public class Fragment extends android.app.Fragment {

    /** Its activity. */
    public AppCompatActivity f() {
        return (AppCompatActivity) getActivity();
    }

    /** Its fragment manager. */
    public FragmentManager h() {
        return new FragmentManager(getFragmentManager());
    }
}

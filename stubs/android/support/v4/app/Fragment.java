// Stand-in for the support library's Fragment on the framework Fragment, whose getActivity()
// and getFragmentManager() are final: f() and h() give the support types under the names the app calls.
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

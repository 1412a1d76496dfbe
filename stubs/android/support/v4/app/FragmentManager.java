// Stand-in for the support library's FragmentManager (obfuscated members as the app calls them), on the framework one.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** Pops the back stack. */
    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }
}

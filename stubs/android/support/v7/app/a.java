// Stand-in for the support library's ActionBar under its obfuscated name.
package android.support.v7.app;

public class a extends ActionBar {

    public a(android.app.ActionBar bar) {
        super(bar);
    }
}

// Stand-in for the support library's AppCompatActivity under its obfuscated name (a(Toolbar), g()).
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a g() {
        return new a(getActionBar());
    }
}

/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.a.d), which is served only
 * as an AAR: it hands on to the platform's Activity and ActionBar.
 */
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
    /** The action bar, or null when the theme has none. */
    public a f() {
        return getActionBar() != null ? new a(getActionBar()) : null;
    }
}

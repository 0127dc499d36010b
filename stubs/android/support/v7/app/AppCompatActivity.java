/*
 * Stand-in for the support library's AppCompatActivity, which is served only as an AAR: it hands on
 * to the platform's Activity and ActionBar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** The action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        return getActionBar() != null ? new ActionBar(getActionBar()) : null;
    }
}

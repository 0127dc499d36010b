/*
 * Stand-in for the support library's ActionBar (android.support.v7.a.a): hands on to the platform's
 * ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}

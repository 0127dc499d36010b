/*
 * Stand-in for the support library's SearchView, which is served only as an AAR: it is the
 * platform's SearchView. A menu inflates it as an action view through the (Context) constructor.
 */
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}

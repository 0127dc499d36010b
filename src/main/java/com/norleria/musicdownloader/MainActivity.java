/*
 * Start screen: it lists a fixed set of music tags, opens MusicActivity with the tapped tag as the
 * "tag" extra, and offers a search box in the action bar. onCreate initialises the StartApp SDK
 * and its splash before setting the layout, then wires the list and a banner ad that becomes
 * visible only after it loads. The banner is destroyed in onDestroy, and back presses go through
 * startAppAd first.
 */
package com.norleria.musicdownloader;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends BaseActivity {
    ListView tagList;
    private AdView bannerAd;

    /**
     * Adapter over the tag array that reuses row views through a holder stored in each view's tag,
     * so findViewById runs once per inflated row rather than on every bind.
     */
    class TagAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final LayoutInflater inflater;
        private final int layoutResource;

        public TagAdapter(Context context, int layoutResource, String[] objects) {
            super(context, layoutResource, objects);
            this.context = context;
            this.layoutResource = layoutResource;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String tagName = this.getItem(position);

            TagViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(layoutResource, null);

                holder = new TagViewHolder();
                holder.tagText = (TextView)convertView.findViewById(R.id.tag);

                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder)convertView.getTag();
            }

            // Display only: "hip_hop" shows as "#hip_hop", while the raw item string without the
            // prefix is what gets passed on.
            holder.tagText.setText("#" + tagName);

            return convertView;
        }

        class TagViewHolder {
            TextView tagText;
        }
    }

    /**
     * These strings go unchanged into the "tag" extra, and MusicActivity puts them into its query
     * URL and its "#" title.
     */
    private String[] tags = {
            "acoustic",
            "ambient",
            "bass",
            "chill",
            "dance",
            "downtempo",
            "drums",
            "electro",
            "electronic",
            "experimental",
            "female_vocals",
            "guitar",
            "hip_hop",
            "instrumental",
            "jazz",
            "loops",
            "male_vocals",
            "piano",
            "rock",
            "spoken_word",
            "synthesizer",
            "techno",
            "trip_hop",
            "vocals"
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Both StartApp calls come before setContentView, so they run ahead of any layout work on
        // this screen.
        StartAppAd.showSplash(this, savedInstanceState);
        setContentView(R.layout.activity_main);

        this.tagList = (ListView)findViewById(R.id.list);

        final TagAdapter adapter = new TagAdapter(this, R.layout.list_music_tag_item, this.tags);
        this.tagList.setAdapter(adapter);

        this.tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Reads the plain tag from the adapter, not the "#"-prefixed text shown in the
                // row.
                String tag = adapter.getItem(position);
                Intent intent = new Intent(MainActivity.this, MusicActivity.class);
                intent.putExtra("tag", tag);
                startActivity(intent);
            }
        });

        // Created in code with the banner id from resources and added into layout_ad, rather than
        // declared in the layout file.
        this.bannerAd = new AdView(this, this.getResources().getString(R.string.ad_banner_id), AdSize.BANNER_HEIGHT_50);

        final RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.layout_ad);
        // layout_ad is made visible only in onAdLoaded below, and only when that callback gets a
        // non-null ad.
        layout.addView(bannerAd);

        this.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        this.bannerAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The StartApp ad object gets the back event before the default handling finishes this
        // activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Binds the SearchView to the searchable configuration registered for this component,
        // which decides which activity receives the submitted query; MusicActivity handles such
        // queries through onNewIntent and handleSearchIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Returning true makes the inflated menu show.
        return true;
    }
}

/*
 * Track list and player screen. onCreate reads either a "tag" extra from MainActivity or, lacking
 * one, a search intent, fetches a JSON array from the ccMixter API with AsyncHttpClient, parses
 * each element with TrackParser into the shared tracks list and refreshes the adapter. Tapping a
 * row starts playback through MyApplication, shows the playing bar and starts updateProgress,
 * whose handler loop drives the seek bar on a 0–999 scale; touching the seek bar seeks, and the
 * play button toggles start and pause. Each row's button hands the track URL to DownloadManager,
 * and a banner ad is attached and destroyed with the activity.
 */
package com.norleria.musicdownloader;

import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norleria.musicdownloader.model.Track;
import com.norleria.musicdownloader.parser.TrackParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener {

    private ListView trackList;
    /**
     * Backing list held by trackAdapter; the HTTP callbacks clear and refill this same object and
     * then call notifyDataSetChanged, so replacing it with a new list would leave the adapter
     * showing the old one.
     */
    private List<Track> tracks;
    private TrackAdapter trackAdapter;
    private ProgressBar loadingBar;
    private String tag;
    private DownloadManager downloadManager;
    /**
     * Holds only the id of the most recent enqueued download; each click on a download button
     * overwrites it.
     */
    private long downloadId;
    private View playingLayout;
    private SeekBar seekBar;
    private ImageButton playButton;
    /**
     * Track length in milliseconds as reported by MyApplication when a row was tapped; it is the
     * divisor in updateProgress and the scale in onTouch.
     */
    private int duration;

    /**
     * The single message code used by progressHandler; updateProgress and onPause both remove
     * pending messages by this value.
     */
    private final int progressMessageWhat = 1;
    /**
     * Built on the main thread, so updateProgress runs on the UI thread. Each message schedules
     * the next one while playing or preparing, which gives a 200 ms refresh loop.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case progressMessageWhat:
                    updateProgress();
                    break;
            }
        }
    };

    private AdView bannerAd;

    /**
     * Row adapter over the tracks list, using the same holder pattern as MainActivity's tag
     * adapter, with each row showing the name, a "By: " author line and a download button.
     */
    class TrackAdapter extends ArrayAdapter<Track> {
        private final Context context;
        private final LayoutInflater inflater;
        private final int layoutResource;

        public TrackAdapter(Context context, int layoutResource, List<Track> objects) {
            super(context, layoutResource, objects);
            this.context = context;
            this.layoutResource = layoutResource;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Track track = this.getItem(position);

            TrackViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(layoutResource, null);

                holder = new TrackViewHolder();
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                holder.authorText = (TextView)convertView.findViewById(R.id.author);
                holder.downloadButton = (ImageButton)convertView.findViewById(R.id.button_download);

                convertView.setTag(holder);
            } else {
                holder = (TrackViewHolder)convertView.getTag();
            }

            holder.nameText.setText(track.getName());
            holder.authorText.setText("By: " + track.getAuthor());

            // Set on every bind, not only at inflation, because a recycled row must download the
            // track now at this position, not the one it showed before.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(MusicActivity.this, "Downloading..." + track.getName(), Toast.LENGTH_LONG).show();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(track.getUrl()));
                    // The system notification stays visible after the download finishes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    MusicActivity.this.downloadId = downloadManager.enqueue(request);
                }
            });

            return convertView;
        }

        class TrackViewHolder {
            TextView nameText;
            TextView authorText;
            ImageButton downloadButton;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        this.trackList = (ListView)findViewById(R.id.list);
        this.loadingBar = (ProgressBar)findViewById(R.id.loading);

        this.playingLayout = this.findViewById(R.id.layout_playing);
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        this.playButton = (ImageButton)this.findViewById(R.id.button_play);

        // Max 999 gives a 0–999 scale; updateProgress maps position to thousandths of the
        // duration, and onBufferingUpdate maps percent times ten onto the same scale.
        this.seekBar.setMax(999);
        this.seekBar.setProgress(0);
        // A touch listener rather than a change listener; onTouch returns false, so the SeekBar
        // still handles the touch and moves its thumb.
        this.seekBar.setOnTouchListener(this);

        this.tag = this.getIntent().getStringExtra("tag");
        // Enables the up arrow; onOptionsItemSelected finishes the activity when android.R.id.home
        // is selected.
        if (this.getSupportActionBar() != null) this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        this.tracks = new ArrayList<Track>();

        this.trackAdapter = new TrackAdapter(this, R.layout.list_music_item, tracks);
        this.trackList.setAdapter(trackAdapter);
        this.trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Track track = trackAdapter.getItem(position);

                // Passes this activity as the buffering listener, so onBufferingUpdate fills the
                // secondary progress for this track; play releases any earlier player first.
                app.play(track.getUrl(), MusicActivity.this);

                TextView tv = (TextView)findViewById(R.id.text_current_playing);
                tv.setText("Current Playing: " + track.getName());
                playingLayout.setVisibility(View.VISIBLE);

                playButton.setImageResource(R.mipmap.icon_pause);

                // Read right after play starts asynchronous preparation, and stored for
                // updateProgress and onTouch.
                duration = (int) app.getDuration();
                // Starts the 200 ms refresh loop, which waits while the player is still preparing.
                updateProgress();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // app.isPlaying is false both when paused and when no player exists; app.start
                // does nothing in the latter case.
                if (!app.isPlaying()) {
                    app.start();
                    playButton.setImageResource(R.mipmap.icon_pause);
                    updateProgress();
                } else {
                    app.pause();
                    playButton.setImageResource(R.mipmap.icon_play);
                }
            }
        });

        // A tag from MainActivity takes priority; without one, the launching intent is checked for
        // a search.
        if (this.tag != null) {
            this.setTitle("#" + tag);

            AsyncHttpClient client = new AsyncHttpClient();
            String url="http://ccmixter.org/api/query?tags=" + tag +"&sort=name&format=js";
            client.get(this, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, JSONArray jsonArray) {
                    // Clearing first makes each response replace the list rather than append to
                    // it.
                    tracks.clear();
                    for (int index = 0; index<jsonArray.length(); index++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);

                            // Elements that fail JSON access are logged and skipped, and so are
                            // those for which TrackParser returns null, so the list can be shorter
                            // than the array.
                            Track track = TrackParser.parse(jsonObject);
                            if (track != null) tracks.add(track);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    trackAdapter.notifyDataSetChanged();
                    // The loading bar is hidden only here, after a successful response.
                    loadingBar.setVisibility(View.GONE);
                }

                // The three failure overloads cover string, object and array error bodies, and
                // each shows the same toast.
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            handleSearchIntent(this.getIntent());
        }

        this.bannerAd = new AdView(this, this.getResources().getString(R.string.ad_banner_id), AdSize.BANNER_HEIGHT_50);

        final RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.layout_ad);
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

    // Listen to new intent when use search
    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused for a new search intent, this reloads the list for the new
        // query.
        handleSearchIntent(intent);
    }

    // Handle the search intent
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query text is URL-encoded with Uri.encode before it joins the URL, and the
            // request caps results with limit=100.
            String query = intent.getStringExtra(SearchManager.QUERY);

            this.setTitle("Search: " + query);

            AsyncHttpClient client = new AsyncHttpClient();
            String url="http://ccmixter.org/api/pool/search?query=" + Uri.encode(query) +"&sort=name&format=js&limit=100";
            client.get(this, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, JSONArray jsonArray) {
                    tracks.clear();
                    for (int index = 0; index<jsonArray.length(); index++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);

                            Track track = TrackParser.parse(jsonObject);
                            if (track != null) tracks.add(track);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    trackAdapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                    Toast.makeText(MusicActivity.this, "Cannot load data! Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void updateProgress() {
        long currentPos = app.getCurrentPosition();
        // Position as thousandths of the duration: 45000 ms of 180000 ms gives 0.25 * 1000 = 250.
        this.seekBar.setProgress((int)(currentPos / (float) this.duration * 1000));
        // One message is pending at a time, so one loop runs. It goes on while playing, or at
        // position 0 while a tapped track still prepares, and stops once playback stops; onPause
        // also removes the pending message.
        progressHandler.removeMessages(progressMessageWhat);
        if (app.isPlaying() || currentPos == 0) {
            progressHandler.sendEmptyMessageDelayed(progressMessageWhat, 200);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Percent 0–100 is scaled by ten onto the seek bar's range, so 40% buffered shows as 400.
        this.seekBar.setSecondaryProgress(percent * 10);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.seekbar ) {
            // Seeking happens only while playing, so touches while paused or preparing move the
            // thumb without seeking.
            if (app.isPlaying()) {
                SeekBar sb = (SeekBar)view;
                // duration / 1000 is integer division done first: for 180000 ms and progress 500
                // this gives 180 * 500 = 90000 ms, half way.
                int playPositionInMilliseconds = (duration / 1000) * sb.getProgress();
                app.seekTo(playPositionInMilliseconds);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // BaseActivity.onPause has already paused playback through app.pause, so the refresh loop
        // is stopped and the icon set to play to match.
        this.progressHandler.removeMessages(progressMessageWhat);
        this.playButton.setImageResource(R.mipmap.icon_play);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, marking each selection as handled here.
        return true;
    }
}

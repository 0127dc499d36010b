/*
 * Application-wide holder of one MediaPlayer and a cache of analytics trackers. Activities reach
 * both through getApplication: play releases any previous player and builds a new one that
 * prepares asynchronously and starts itself once prepared. The other methods forward to the
 * current player, or return defaults when there is none.
 */
package com.norleria.musicdownloader;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.HashMap;

public class MyApplication extends Application {

	private MediaPlayer mediaPlayer;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Lazily filled cache keyed by tracker name; an entry is made on the first getTracker call for
	 * that name.
	 */
	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	protected Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker = null;
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(R.xml.app_tracker);
			}
			else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
			}
			// ECOMMERCE_TRACKER matches neither branch, so null is stored and, because containsKey
			// is then true, null is returned on every later call.
			trackers.put(trackerId, tracker);

		}
		return trackers.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void play(String filePath, MediaPlayer.OnBufferingUpdateListener listener) {
		// Releasing first keeps a single player alive, so tapping a new track stops the old one.
		this.release();
		this.mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setOnBufferingUpdateListener(listener);
			mediaPlayer.prepareAsync();
			// The prepared player starts on its own, so callers need not call start after play.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp!=null) mp.start();
				}
			});
		} catch (IOException e) {
			// Only IOException is caught. In that case prepareAsync is skipped and the unprepared
			// player is released, so the other methods see "no player".
			e.printStackTrace();
			this.release();
		}
	}

	public void release() {

		if (this.mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public long getDuration() {
		// Returns 1 instead of 0 when there is no player.
		return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 1;
	}

	public long getCurrentPosition() {
		return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.seekTo(msec);
		}
	}

	public void pause() {
		// Guarded by isPlaying, so pausing an idle or still-preparing player is skipped.
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
		}
	}

	public void start() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.start();
		}
	}

	public boolean isPlaying() {
		return this.mediaPlayer != null ? this.mediaPlayer.isPlaying() : false;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		this.release();
	}

}

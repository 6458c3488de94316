/*
 * Drives one MediaPlayer at a time for a fixed address. start releases any earlier player, builds
 * a new one with listeners and prepares it asynchronously, and the listeners then play it or call
 * stop. Each callback checks mp == player, so a player that stop has already swapped out does
 * nothing.
 */
package com.solrolin.weixuebao.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.solrolin.framework.ServerSetting;

/**
 * Plays one page's audio from its address (through ServerSetting). start prepares it in the
 * background and plays when ready; isPlaying is true from start until stop, the end or an error.
 */
public class UPlayer implements IVoiceManager {
	private final String url;
	private MediaPlayer player;
	private boolean playing;

	public UPlayer(String url) {
		this.url = url;
	}

	@Override
	public boolean start() {
		// Releases any previous player first, so a second start restarts playback instead of
		// running two players.
		stop();
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// playing is false here if stop ran during preparation, so a late-prepared
					// player stays silent.
					if (mp == player && playing) {
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == player) {
						stop();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("info", "UPlayer error " + what + "," + extra + ": " + url);
					if (mp == player) {
						stop();
					}
					return true;
				}
			});
			player.setDataSource(ServerSetting.apply(url));
			playing = true;
			player.prepareAsync();
			Log.i("info", "UPlayer start: " + url);
			return true;
		} catch (Exception e) {
			Log.i("info", "UPlayer can't play " + url, e);
			stop();
			return false;
		}
	}

	@Override
	public boolean stop() {
		playing = false;
		// The field is cleared before release, so every later callback from this player fails its
		// mp == player check.
		MediaPlayer mp = player;
		player = null;
		if (mp == null) {
			return false;
		}
		try {
			mp.stop();
		} catch (IllegalStateException e) {
			// not prepared yet
		}
		mp.release();
		return true;
	}

	public boolean isPlaying() {
		return playing;
	}
}

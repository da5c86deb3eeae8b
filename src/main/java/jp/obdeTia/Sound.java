/*
 * Plays short effects through a SoundPool and looped music through one MediaPlayer per id, both
 * read from WAV files under the sound folder of the assets. A caller loads each name under an
 * integer id first; play, stop and setVolume then look that id up. play checks the music map
 * before the effect map, so an id loaded both ways plays as music. Volumes given in percent are
 * kept per id. An effect picks up its volume each time it starts, and music picks it up at once.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 効果音 (SoundPool) と音楽 (MediaPlayer), by id; files are assets/sound/NAME.wav
 */
public class Sound
{
	private final Context context;
	/**
	 * At most eight effect streams play at once, and the audio usage is marked as game.
	 */
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(8)
		.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
	private final Map<Integer, Integer> sounds = new HashMap<>();
	/**
	 * Holds the last stream started for each effect id so that stop can halt it. A replay
	 * overwrites the earlier stream's entry, so stop reaches only the newest stream.
	 */
	private final Map<Integer, Integer> streams = new HashMap<>();
	private final Map<Integer, Float> volumes = new HashMap<>();
	private final Map<Integer, MediaPlayer> music = new HashMap<>();

	public Sound(Context context)
	{
		this.context = context;
	}

	private AssetFileDescriptor open(String name) throws IOException
	{
		return context.getAssets().openFd("sound/" + name + ".wav");
	}

	public void loadSound(String name, int id)
	{
		try (AssetFileDescriptor fd = open(name))
		{
			sounds.put(id, pool.load(fd, 1));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(name, e);
		}
	}

	public void loadMusic(String name, int id)
	{
		// Releases any player already loaded under this id so that a reload does not leave the old
		// one holding its resources.
		MediaPlayer old = music.remove(id);
		if (old != null)
			old.release();
		try (AssetFileDescriptor fd = open(name))
		{
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(true);
			// prepare blocks until the file is ready, so a later play can start at once.
			player.prepare();
			music.put(id, player);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(name, e);
		}
	}

	/** Music plays looped from where it stopped; a sound plays once. */
	public void play(int id)
	{
		// With no earlier setVolume call for this id, the volume is full, 1.0.
		float volume = volumes.getOrDefault(id, 1f);
		MediaPlayer player = music.get(id);
		if (player != null)
			player.start();
		else if (sounds.containsKey(id))
			streams.put(id, pool.play(sounds.get(id), volume, volume, 1, 0, 1f));
	}

	public void stop(int id)
	{
		MediaPlayer player = music.get(id);
		if (player != null && player.isPlaying())
			player.pause();
		// Removing the entry means a second stop without a replay does nothing to the pool.
		Integer stream = streams.remove(id);
		if (stream != null)
			pool.stop(stream);
	}

	public void setVolume(int percent, int id)
	{
		// For example, 50 gives 0.5. The value is not clamped here.
		float volume = percent / 100f;
		volumes.put(id, volume);
		MediaPlayer player = music.get(id);
		if (player != null)
			player.setVolume(volume, volume);
	}
}

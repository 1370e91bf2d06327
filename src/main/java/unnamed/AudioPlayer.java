package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Sound cues and background music on Java Sound. One output line is fed by a mixer thread that
 * adds up the playing cues and the current music track, so cues can overlap. A cue's gain is the
 * caller's volume times the setting of its category (speech for the announcer cues, FX for the
 * rest); the music's gain is the music setting, read while it plays. The cues are the files
 * /data/sound/&lt;cue&gt;.wav, the music the tracks of /data/music/playlist.txt, one a line:
 * file|title|artist|link (the link may be empty). Without a sound device it says so once and
 * plays nothing.
 */
public final class AudioPlayer {
	/**
	 * 44.1 kHz, 16-bit signed, stereo, little-endian: one frame is 4 bytes, which the sample
	 * packing below depends on.
	 */
	private static final AudioFormat FORMAT = new AudioFormat(44100, 16, 2, true, false);
	/**
	 * Frames per mixing round: 512 frames give 1024 samples in sum and 2048 bytes in pcm, about
	 * 11.6 ms at 44.1 kHz.
	 */
	private static final int FRAMES = 512;

	private static final Map<SoundEvent, short[]> cues = new EnumMap<SoundEvent, short[]>(SoundEvent.class);
	private static final List<String[]> tracks = new ArrayList<String[]>();
	/**
	 * Guarded by the class lock: play adds voices and the mixer thread advances and removes them.
	 */
	private static final List<Voice> voices = new ArrayList<Voice>();
	private static int track;
	private static AudioInputStream music;
	private static SourceDataLine line;
	private static String deviceName = "none";
	private static volatile boolean running;

	private static final class Voice {
		final short[] samples;
		final float gain;
		/**
		 * Index of the next sample to mix; the voice is dropped once this reaches the sample
		 * count.
		 */
		int pos;

		Voice(short[] samples, float gain) {
			this.samples = samples;
			this.gain = gain;
		}
	}

	public static void initialize() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					AudioPlayer.class.getResourceAsStream("/data/music/playlist.txt"), StandardCharsets.UTF_8));
			for (String s; (s = in.readLine()) != null;) {
				if (!s.trim().isEmpty()) {
					// The limit of 4 keeps any '|' inside the link. A line with fewer fields gives
					// a shorter array, which only the link readers check for.
					tracks.add(s.split("\\|", 4));
				}
			}
			in.close();

			for (SoundEvent e : SoundEvent.values()) {
				byte[] b = open("/data/sound/" + e.name().toLowerCase() + ".wav").readAllBytes();
				// A trailing odd byte has no partner and is dropped.
				short[] samples = new short[b.length / 2];
				for (int i = 0; i < samples.length; i++) {
					// Little-endian: the low byte is masked so its sign does not spread, and the
					// high byte carries the sign. Bytes 0x34, 0x12 give 0x1234.
					samples[i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
				}
				cues.put(e, samples);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		DataLine.Info info = new DataLine.Info(SourceDataLine.class, FORMAT);
		for (Mixer.Info m : AudioSystem.getMixerInfo()) {
			try {
				SourceDataLine l = (SourceDataLine) AudioSystem.getMixer(m).getLine(info);
				// The buffer is 512 * 4 * 4 = 8192 bytes, four mixing rounds of output.
				l.open(FORMAT, FRAMES * 4 * 4);
				line = l;
				deviceName = m.getName();
				break;
			} catch (Exception e) {
				// this mixer has no such line, or it is taken: try the next one
			}
		}

		if (line == null) {
			System.out.println("AudioPlayer: no sound device, running silent");
			return;
		}

		line.start();
		running = true;
		Thread mixer = new Thread(AudioPlayer::mix, "AudioPlayer");
		// Daemon, so the mixer never keeps the JVM alive.
		mixer.setDaemon(true);
		mixer.start();
	}

	/** Starts the music playlist. */
	public static void start() {
		playTrack(0);
	}

	public static void shutdown() {
		// the mixer thread closes the line when it sees this
		running = false;
	}

	public static void play(SoundEvent e, float volume) {
		float gain = gain(e, volume);
		// A zero or negative gain, or no line, adds no voice at all.
		if (line != null && gain > 0) {
			synchronized (AudioPlayer.class) {
				voices.add(new Voice(cues.get(e), gain));
			}
		}
	}

	static float gain(SoundEvent e, float volume) {
		switch (e) {
		case IMPRESSIVE:
		case PERFECT:
		case GOD_LIKE:
			return volume * Lookup.getRScale();
		default:
			return volume * Lookup.getQScale();
		}
	}

	public static synchronized void nextTrack() {
		playTrack(track + 1);
	}

	/** Stops the playing track: the playlist's next one takes its place, as when a track ends. */
	public static synchronized void stopMusic() {
		playTrack(track + 1);
	}

	/**
	 * Plays track n of the playlist from its start; the credits call it with 0 as they begin, and
	 * stopMusic as they end.
	 */
	public static void setVolume(int n) {
		playTrack(n);
	}

	private static synchronized void playTrack(int n) {
		// Wraps to the first track after the last one. An empty playlist makes the modulo throw
		// ArithmeticException.
		track = n % tracks.size();
		try {
			// Without a line the index still moves, so the track getters follow, but nothing is
			// opened.
			music = line == null ? null : open("/data/music/" + tracks.get(track)[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getTrackTitle() {
		return tracks.get(track)[1];
	}

	public static String getTrackArtist() {
		return tracks.get(track)[2];
	}

	public static String getArtistLink() {
		String[] t = tracks.get(track);
		return t.length < 4 || t[3].isEmpty() ? null : t[3];
	}

	/** The artists of the playlist, each with its link or null. */
	public static Map<String, String> getCredits() {
		Map<String, String> credits = new LinkedHashMap<String, String>();
		for (String[] t : tracks) {
			credits.put(t[2], t.length < 4 || t[3].isEmpty() ? null : t[3]);
		}
		return credits;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	private static AudioInputStream open(String name) throws Exception {
		return AudioSystem.getAudioInputStream(FORMAT,
				AudioSystem.getAudioInputStream(new BufferedInputStream(AudioPlayer.class.getResourceAsStream(name))));
	}

	private static void mix() {
		int[] sum = new int[FRAMES * 2];
		byte[] pcm = new byte[FRAMES * 4];
		try {
			while (running) {
				Arrays.fill(sum, 0);
				synchronized (AudioPlayer.class) {
					for (Iterator<Voice> it = voices.iterator(); it.hasNext();) {
						Voice v = it.next();
						// At most one round of samples; a cue that ends mid-round leaves the rest
						// of sum to the other voices.
						int n = Math.min(sum.length, v.samples.length - v.pos);
						for (int i = 0; i < n; i++) {
							sum[i] += v.samples[v.pos + i] * v.gain;
						}
						v.pos += n;
						if (v.pos == v.samples.length) {
							it.remove();
						}
					}

					// A track that ends gives way to the next; a track that gives nothing at once
					// leaves the rest of this round silent.
					int n = 0;
					boolean fresh = false;
					// fresh stops an endless loop: if the track just switched to also gives
					// nothing, the round ends silent.
					while (music != null && n < pcm.length) {
						int r = music.read(pcm, n, pcm.length - n);
						if (r > 0) {
							n += r;
							fresh = false;
						} else if (fresh) {
							break;
						} else {
							// playTrack is synchronized on the same class lock, which this thread
							// already holds.
							playTrack(track + 1);
							fresh = true;
						}
					}

					float gain = Lookup.getSScale();
					// pcm is also the output buffer, so the track's bytes must be added into sum
					// before the loop below overwrites them.
					for (int i = 0; i < n / 2; i++) {
						sum[i] += (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)) * gain;
					}
				}

				for (int i = 0; i < sum.length; i++) {
					// Clamps to 16 bits, so loud overlapping voices saturate instead of wrapping
					// round.
					int s = Math.max(-32768, Math.min(32767, sum[i]));
					pcm[2 * i] = (byte) s;
					pcm[2 * i + 1] = (byte) (s >> 8);
				}
				// Blocks until the line has room, which paces the loop to the playback rate.
				line.write(pcm, 0, pcm.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The line is closed here, on the mixer thread, so no write can follow the close.
		line.close();
	}
}

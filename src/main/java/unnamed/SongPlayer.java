package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Plays back a recorded game from compressed data, one beat at a time, after
 * a countdown.
 */
public final class SongPlayer
extends Room
implements GameListener {

	/**
	 * The default countdown timeout.
	 */
	public static final float COUNTDOWN_SECONDS = 2.9f;

	/**
	 * The time in seconds between beats.
	 *
	 * @see #advanceBeat(boolean)
	 */
	public float secondsPerBeat;

	/**
	 * The speed of this SongPlayer. A value of {@code 1} is normal speed,
	 * {@code 0.5} is half speed, and {@code 2} is twice as fast.
	 */
	public float speed = 1f;

	/**
	 * Format version read from the data; only 1 is accepted.
	 */
	public int version;

	/**
	 * Beats played so far, counting the countdown beats first.
	 */
	public int beat;

	/**
	 * The number of recorded beats in this SongPlayer, not counting the
	 * countdown beats.
	 */
	public int totalBeats;

	/**
	 * The playback time accumulated toward the next beat, in seconds.
	 */
	public float beatAccumulator;

	/**
	 * The number of beats to wait before starting the demo.
	 */
	public int countdownBeats;

	/**
	 * The seconds left before starting to animate the demo.
	 */
	public int countdown;

	/**
	 * Whether onFrame advances beats.
	 */
	public boolean playing;

	/**
	 * Reads the decompressed recording; replaced by reset.
	 */
	public DataReader reader;

	/**
	 * Kept so that reset can read the recording again from the start.
	 */
	public byte[] decompressed;

	/**
	 * The tracks contained within this SongPlayer.
	 */
	public Player2[] tracks;

	/**
	 * Returns the playback speed of this {@code SongPlayer}.
	 *
	 * @return the speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * Loads a recording from the given raw-deflate-compressed data.
	 *
	 * @param data
	 * the compressed recording
	 */
	public SongPlayer(byte[] data) {
		// Playback room, with no live settings of its own.
		super(null, false, false, false, Integer.MAX_VALUE, Integer.MAX_VALUE, -1, false, false, false, null, null, -1);

		try {
			// Inflater(true) expects raw deflate data with no zlib header.
			final InputStream in = new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			MathUtil.copyStream(in, out);
			out.close();
			in.close();
			this.decompressed = out.toByteArray();
			this.reader = new DataReader(new ByteArrayInputStream(decompressed));
			this.version = reader.readVarInt();
			switch (version) {
				case 1:
					secondsPerBeat = reader.readFloat();
					// Countdown length in whole beats; for example 0.5 s per beat gives 5 beats,
					// and a countdown of 2 seconds.
					countdownBeats = (int) (COUNTDOWN_SECONDS / secondsPerBeat);
					countdown = (int) (countdownBeats * secondsPerBeat);
					totalBeats = reader.readInt();
					this.teamsEnabled = reader.readFlag();

					// A count is capped at data length over 4, as each entry needs at least a
					// 4-byte int; larger or negative counts are rejected before allocating.
					final InfoPanelType[] infoTypes = new InfoPanelType[readCount(reader, decompressed.length / 4)];
					final InfoPanelType[] infoValues = InfoPanelType.values();
					for (int i = 0; i < infoTypes.length; ++i) {
						final int index = reader.readVarInt();
						// Indices outside the enum are rejected rather than left as an array
						// error.
						if (index < 0 || index >= infoValues.length)
							throw new IOException("Invalid info panel type: " + index);
						infoTypes[i] = infoValues[index];
					}

					rules = new Rules() {
						@Override
						public InfoPanelType[] getHudElements() {
							return infoTypes;
						}

						@Override
						public int getRank(final Player player) {
							return ((NetworkGame) player).mode;
						}

					};
					// Capped at the data length so a corrupt count cannot force a huge allocation.
					tracks = new Player2[readCount(reader, decompressed.length)];
					for (int a = 0; a < tracks.length; ++a) {
						tracks[a] = new Player2(reader.readString(), reader.readInt(), reader.readString());
						final NetworkGame player = new NetworkGame(reader, tracks[a], this);
						players.put(tracks[a], player);
						roundCounts.put(player, 0);
					}
					break;
				default:
					throw new RuntimeException(new StringBuilder().insert(0, "Unsupported version: ").append(version).toString());
			}

		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
		// Registered only after the recording loads; a load failure throws first.
		Clock.add(this);
	}

	/**
	 * Returns the number of seconds into and the total length of a demo.
	 *
	 * @return the number of seconds into and the total length of a demo
	 */
	public String getProgressText() {
		String current;

		// During the countdown the time is shown as negative and rounded up by one second; for
		// example 3 beats at 0.5 s gives "-0:02".
		if (beat < countdownBeats)
			current = String.format("-%d:%02d", (int) (secondsPerBeat * (countdownBeats - beat) + 1) / 60, (int) (secondsPerBeat * (countdownBeats - beat) + 1) % 60);

		else
			current = String.format("%d:%02d", (int) (secondsPerBeat * (beat - countdownBeats)) / 60, (int) (secondsPerBeat * (beat - countdownBeats)) % 60);

		final String total = String.format("%d:%02d", (int) (secondsPerBeat * totalBeats) / 60, (int) (secondsPerBeat * totalBeats) % 60);
		return new StringBuilder().insert(0, current).append("/").append(total).toString();
	}

	@Override
	public void removePlayer(final Player2 account, final Callback callback) {
		// Deferred to a later Clock run rather than removed right away.
		Clock.schedule(new Runnable() {

			public void run() {
				Player player = (Player) players.remove(account);
				if (player != null) player.detach();

				if (callback != null) callback.onEvent(player);
			}

		});
	}

	public boolean isOn()
	throws Exception {
		return false;
	}

	public void dispose() {
		Clock.remove(this);
	}

	/**
	 * Updates this {@code SongPlayer}.
	 *
	 * @param d
	 * the number of seconds passed since the last update
	 * @return {@code false}
	 */
	public boolean onFrame(final float d)
	throws Exception {
		if (playing) {
			// Speed scales elapsed time, so 2 plays two beats per beat interval.
			this.beatAccumulator += d * speed;
			// Catches up every beat that elapsed, so a long frame advances several beats at once.
			while (beatAccumulator > secondsPerBeat) {
				advanceBeat(true);
				this.beatAccumulator -= secondsPerBeat;
			}
		}
		// While counting down, each field panel's end time is kept in step with the beat.
		if (beat <= countdownBeats) for (int i = 0; i < tracks.length; ++i) {
			final NetworkGame player = (NetworkGame) players.get(tracks[i]);
			if (player != null) for (final Iterator iterator = player.listeners
				.iterator(); iterator.hasNext(); ) {
				final ChallengeListener f = (ChallengeListener) iterator.next();
				if (f instanceof PlayerFieldPanel) ((PlayerFieldPanel) f).countdownEnd = MathUtil.clockSeconds()
					+ (countdownBeats - beat)
					* secondsPerBeat;
			}
		}

		return false;
	}

	/**
	 * Seeks to the given number of seconds.
	 *
	 * @param seconds
	 * the number of seconds to seek to
	 */
	public void seek(final float seconds) {
		// Clamped to the recording; a negative time seeks to the start.
		final int targetBeat = MathUtil.clampInt((int) (seconds / secondsPerBeat), 0, totalBeats + countdownBeats);
		// Backward seeks or jumps of more than 10 beats replay from the start without animation
		// and then refresh; short forward jumps just play with animation.
		if (targetBeat < beat || targetBeat > beat + 10) {
			for (final Iterator iterator = players.values().iterator(); iterator
				.hasNext(); ) {
				final NetworkGame player = (NetworkGame) iterator.next();
				player.reset();
			}

			if (targetBeat < beat) reset();

			while (beat < targetBeat) advanceBeat(false);

			for (final Iterator iterator = players.values().iterator(); iterator
				.hasNext(); ) {
				final NetworkGame player = (NetworkGame) iterator.next();
				player.refreshAll();
			}

		} else while (beat < targetBeat) advanceBeat(true);
	}

	/**
	 * Returns the load progress of this SongPlayer.
	 *
	 * @return the load progress of this SongPlayer
	 */
	@Override
	public double getTimeout() {
		return 0;
	}

	/**
	 * Returns the current number of seconds into this SongPlayer.
	 *
	 * @return the current number of seconds into this SongPlayer
	 */
	public float getCurrentTime() {
		return secondsPerBeat * beat;
	}

	@Override
	public void sendPacket(final Writable writable) {
	}

	/**
	 * Starts to update this {@code SongPlayer}.
	 */
	public void play() {
		playing = true;
	}

	/**
	 * Returns the maximum number of seconds in this SongPlayer.
	 *
	 * @return the maximum number of seconds in this SongPlayer
	 */
	public float getTotalTime() {
		return secondsPerBeat * (totalBeats + countdownBeats);
	}

	@Override
	public void addPlayer(final Player2 track, final boolean flag, final String text, final Callback callback) {
		throw new NotImplementedException();
	}

	/**
	 * Pauses update events.
	 */
	public void pause() {
		playing = false;
	}

	/**
	 * Advances playback by one beat.
	 */
	private void advanceBeat(final boolean animate) {
		// Stops at the last beat, so extra calls do nothing.
		if (isAtEnd()) return;

		try {
			// Once the countdown is over, each track leaves COUNTDOWN and plays its next beat.
			if (beat >= countdownBeats) for (int i = 0; i < tracks.length; ++i) {
				final NetworkGame player = (NetworkGame) players.get(tracks[i]);
				if (player.state == PlayerState.COUNTDOWN) player.setState(PlayerState.PLAYING);

				if (player.state == PlayerState.PLAYING) player.readTick(animate);

			}
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

		final int countdown = this.countdown;
		// Seconds left, rounded up; the ding plays only when it reaches 0.
		this.countdown = (int) ((countdownBeats - beat) * secondsPerBeat + 1);
		if (this.countdown != countdown && this.countdown >= 0 && animate)
			AudioPlayer.play(this.countdown == 0 ? SoundEvent.COUNTDOWN_DING : SoundEvent.COUNTDOWN, 1);

		++beat;
	}

	public boolean isAtEnd() {
		if (beat == totalBeats + countdownBeats) return true;

		return false;
	}

	/**
	 * Seeks to the beginning of the data source.
	 */
	public void reset() {
		// Skips the header read in the constructor, in the same order, to reach the initial track
		// states.
		countdown = (int) (countdownBeats * secondsPerBeat);
		try {
			this.reader = new DataReader(new ByteArrayInputStream(decompressed));

			reader.readVarInt();
			reader.readFloat();
			reader.readInt();
			reader.readByte();
			for (int i = 0, count = reader.readVarInt(); i < count; ++i)
				reader.readVarInt();

			this.reader.readVarInt();
			this.beat = 0;
			for (int a = 0; a < tracks.length; ++a) {
				reader.readString();
				reader.readInt();
				reader.readString();
				((NetworkGame) players.get(tracks[a])).readInitialState(reader);
				roundCounts.put(players.get(tracks[a]), 0);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void setSpeed(float speed) {
		// Speed is held at 0.1 or more so playback never stops or runs backward.
		if (speed < 0.1f) speed = 0.1f;

		this.speed = speed;
	}

	/**
	 * Reads an element count which cannot exceed the given maximum.
	 */
	private static int readCount(final DataReader reader, final int max) throws IOException {
		final int count = reader.readVarInt();
		// Rejects negative or oversized counts from the data.
		if (count < 0 || count > max) throw new IOException("Invalid count: " + count);
		return count;
	}

}

/*
 * Records a match into an in-memory replay. The constructor writes a header with team mode, HUD
 * element ordinals and each player's name, id and country, creates one encoder per player sharing
 * the same writer, and registers with Clock. Each isOn call flushes every encoder and counts a
 * tick. Once the room stops playing, the recorded bytes are wrapped with the value 1, the clock
 * step and the tick count, deflated, and kept for getData.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class ReplayRecorder implements GameListener {
    public Writer writer;
    public GameStateEncoder[] players;
    public ByteArrayOutputStream buffer;
    public int tick;
    public Room room;
    public boolean finished;
    public byte[] data;

    /**
     * Compares each encoder's owner by reference and returns -1 when none belongs to the player.
     */
    public int indexOfPlayer(Player2 player) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].stats.owner == player) {
                return i;
            }
        }

        return -1;
    }

    public boolean isOn() throws Exception {
        if (finished) {
            return false;
        }
        GameStateEncoder[] encoders = players;
        int count = encoders.length;

        for (int i = 0; i < count; ++i) {
            GameStateEncoder record = encoders[i];
            record.flush();
        }

        ++tick;

        // The tick count is known only now, so it goes into the compressed wrapper ahead of the
        // recorded body. Deflater level 9 with nowrap true produces raw deflate data with no zlib
        // header or checksum. Setting finished makes later calls return false at once.
        if (room.state != MatchState.PLAYING) {
            writer.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer out = new Writer(new DeflaterOutputStream(baos, new Deflater(9, true)));
            out.writeCompactInt(1);
            out.writeFloat(Clock.STEP);
            out.writeInt(tick);
            out.writeBytes(buffer.toByteArray());
            out.close();
            System.out.println(baos.size() + " bytes, " + buffer.size() + " bytes uncompressed");
            data = baos.toByteArray();
            finished = true;
            Clock.remove(this);
            return false;
        } else {
            return false;
        }
    }

    public boolean onFrame(float delta) throws Exception {
        return false;
    }

    public byte[] getData() {
        // Throws until the room has left the playing state and isOn has built the compressed data.
        if (!finished) {
            throw new RuntimeException();
        } else {
            return data;
        }
    }

    public ReplayRecorder(Room room) throws IOException {
        this.room = room;
        // Recording can start only while the room is playing; an IOException from the writer is
        // rethrown unchecked.
        if (this.room.state != MatchState.PLAYING) {
            throw new RuntimeException();
        } else {
            try {
                this.buffer = new ByteArrayOutputStream();
                this.writer = new Writer(this.buffer);
                this.writer.writeBoolean(this.room.teamsEnabled);
                InfoPanelType[] types = this.room.rules.getHudElements();
                this.writer.writeCompactInt(types.length);

                for (int i = 0; i < types.length; ++i) {
                    this.writer.writeCompactInt(types[i].ordinal());
                }

                this.players = new GameStateEncoder[this.room.roundCounts.size()];
                this.writer.writeCompactInt(this.players.length);
                int index = 0;

                for (Player player : (Set<Player>) this.room.roundCounts.keySet()) {
                    this.writer.writeString(player.owner.name);
                    this.writer.writeInt(player.owner.userId);
                    this.writer.writeString(player.owner.country);
                    this.players[index++] = new GameStateEncoder(this, player, this.writer);
                }

            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            Clock.add(this);
        }
    }
}

/*
 * Serializes a player name, an app version and one trailing byte. The reading constructor takes
 * the name and the version and reads past that byte, which keeps the stream aligned for what
 * follows.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

public final class Handshake implements Writable {

    public static final String SIGNATURE_KEY = "<shared-key>";

    public String playerName;
    public int appVersion;

    public Handshake(DataReader md) throws IOException {
        playerName = md.readString();
        appVersion = md.readInt();
        md.readByte();
    }

    @Override
    public void write(Writer ac) throws IOException {
        ac.writeString(playerName);
        ac.writeInt(appVersion);

        // A new random byte on each write; the reader discards it.
        byte sig = (byte) new Random().nextInt();
        ac.writeByte(sig);
    }

    public Handshake(String playerName, int appVersion) {
        super();
        this.playerName = playerName;
        this.appVersion = appVersion;
    }
}

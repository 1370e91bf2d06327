/*
 * Network record pairing a PropertyEntry with a score; write emits the entry's own encoding, then
 * the score as a compact int, and the DataReader constructor reads them in that order.
 */
package unnamed;

import java.io.IOException;

public final class StateRecord implements Writable {
	
	public PropertyEntry state;
	
	public int score;
	
    public StateRecord(DataReader buf) throws IOException {
    	state = new PropertyEntry(buf);
    	score = buf.readVarInt();
	}

	@Override
	public void write(Writer buf) throws IOException {
		state.write(buf);
		buf.writeCompactInt(score);
	}

    public StateRecord(PropertyEntry item, int score) {
		this.state = item;
		this.score = score;
	}
    
}

/*
 * Tracks the liveness and latency of one connection in an AbstractNetwork. The owner calls
 * checkAlive periodically. It sends a LongValue ping stamped with the current time every
 * PING_INTERVAL_MS and reports false once nothing has arrived for TIMEOUT_MS. Every incoming
 * packet must go through onPacket, which refreshes the receive time, echoes pings back as
 * LongValue2, and turns echoes into a latency in seconds.
 */
package unnamed;

public final class KeepAliveMonitor {
	public static final long TIMEOUT_MS = 7000L;
	public KeepAliveMonitor(AbstractNetwork connections, int connectionId) {
		this.latency = -1;
		this.connections = connections;
		this.connectionId = connectionId;
		this.lastPingSent = System.currentTimeMillis();
		this.lastReceived = this.lastPingSent;
	}
	
	public double getLatency() {
		return latency;
	}
	
	public void onPacket(Writable packet) {
		long now = System.currentTimeMillis();
		
		if (packet instanceof LongValue) {
			LongValue ping = (LongValue)packet;
			
			connections.send(connectionId, new LongValue2(ping.value));
			
			// The first ping fixes the clock offset between the peers. If the computed offset
			// happens to be exactly 0, it is recomputed on the next ping.
			if (clockOffset == 0)
				clockOffset = ping.value-now;
			
			long diff = ping.value-clockOffset-now;
			if (Math.abs(diff) > 5000) {
				System.out.println("Diff too high: "+diff+" --> Disconnect");
				((ClientConnection)connections.connections.get(connectionId)).close();
			}
			
		} else if (packet instanceof LongValue2) {
			double rtt = now-((LongValue2)packet).value;
			if (latency == -1) {
				latency = rtt/1000;
			} else {
				// Each new sample is averaged with the previous estimate, so older samples fade by
				// half each time; e.g. 0.2 s followed by a 100 ms round trip gives 0.15 s.
				latency = (rtt/1000+latency)/2;
			}
		}
		
		lastReceived = now;
	}
	
	public boolean checkAlive() {
		long now = System.currentTimeMillis();
		if (now > lastPingSent+PING_INTERVAL_MS) {
			lastPingSent = now;
			connections.send(connectionId, new LongValue(lastPingSent));
		}
		// A timeout only returns false; closing the connection is left to the caller.
		if (now > lastReceived+TIMEOUT_MS) {
			System.out.println("Net: Close connection "+connectionId+" because of time out."
					+" Now: "+now+" Last packet: "+lastReceived);
			return false;
		}
		return true;
	}

	public int getConnectionId() {
		return connectionId;
	}

	private int connectionId;
	private long lastReceived;
	private long lastPingSent;
	private double latency;
	private long clockOffset = 0;
	private AbstractNetwork connections;
	public static final long PING_INTERVAL_MS = 3000L;
}

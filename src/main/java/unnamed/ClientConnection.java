/*
 * Wraps one accepted client socket. The constructor numbers it from a static counter, registers it
 * in the server's connections map under that number, and starts a daemon writer thread and reader
 * thread that share it. Incoming packets go to the server's receive queue, and outgoing ones are
 * taken from the outgoing queue. close() interrupts both threads, closes the socket and adds the
 * connection to the server's disconnect queue.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

public final class ClientConnection {
	
	public Thread readerThread;
	public AbstractNetwork server;
	public boolean closed;
	public String remoteAddress;
	public LinkedBlockingQueue outgoing;
	public Socket socket;
	public boolean started;
	public int connectionId;
	private static int nextConnectionId = 0;
	public Thread writerThread;
	public boolean connected;
	public Runnable readerTask;
	public Runnable writerTask;

	public ClientConnection(AbstractNetwork server, Socket socket) throws SocketException {
		this.outgoing = new LinkedBlockingQueue();
		// Ids start at 0 and grow by one for each connection made.
		this.connectionId = nextConnectionId++;
		this.writerTask = new ConnectionWriter(this);
		this.readerTask = new ConnectionReader(this);
		this.server = server;
		this.socket = socket;
		remoteAddress = this.socket.getInetAddress().getHostAddress();
		System.out.println("Connection with " + remoteAddress);
		this.socket.setTcpNoDelay(true);
		try {
			this.socket.setTrafficClass(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The connection is registered before the threads start, so its entry exists before either
		// thread runs.
		this.server.connections.put(connectionId, this);
		this.writerThread = new Thread(writerTask);
		this.readerThread = new Thread(readerTask);
		this.writerThread.setPriority(10);
		this.writerThread.setDaemon(true);
		this.readerThread.setPriority(10);
		this.readerThread.setDaemon(true);
		this.writerThread.start();
		this.readerThread.start();
	}

    public synchronized void close() {
	// Both threads call close() when they exit; the null socket makes the second and later calls
	// return at once.
	if ( this.socket == null ) {
	    return;
	}

	this.writerThread.interrupt();
	this.writerThread = null;
	this.readerThread.interrupt();
	this.readerThread = null;

	try {
	    this.socket.close();
	} catch ( IOException e ) {
	    e.printStackTrace();
	}
	this.socket = null;
	this.server.disconnectQueue.add( this );

	System.out.println( "Closing connection with " + remoteAddress );
}

}

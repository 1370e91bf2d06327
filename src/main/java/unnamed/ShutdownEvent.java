package unnamed;

import java.io.IOException;

/**
 * Writable message that holds a {@link ConfirmListener} and writes no payload.
 */
public final class ShutdownEvent implements Writable {
	
     /**
      * Nothing is written for this message, so the listener stays with this object and is never
      * serialized.
      */
     public ResultCode shutdownFlag;

    /**
     * Creates an event holding the given listener.
     */
    public ShutdownEvent(ResultCode shutdownFlag) {
        this.shutdownFlag = shutdownFlag;
    }

	/**
     * This message has no payload; write nothing.
     */
    @Override
    public void write(Writer buffer) throws IOException {
    }
}

package unnamed;

/**
 * Thrown to indicate that a non direct was passed to FMOD.
 */
public final class NonDirectBufferException extends RuntimeException {

    /**
     * Constructs a <code>NonDirectBufferException</code>
     * with a reasonable default detail message.
     */
    public NonDirectBufferException(){
        // Unchecked, so callers need not declare or catch it.
        super("A non direct was passed to FMOD, use BufferUtils to create a direct buffer.");
    }
}

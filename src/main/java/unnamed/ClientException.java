/*
 * Unchecked exception built either around a cause or from a plain message, so callers need not
 * declare it.
 */
package unnamed;

public final class ClientException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ClientException(Throwable t) {
        super(t);
    }

    public ClientException(String s) {
        super(s);
    }
}

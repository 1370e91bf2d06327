package unnamed;

/**
 * Both methods may throw any exception, so callers must handle them.
 */
public interface GameListener {
   boolean isActivated() throws Exception;

   boolean fpsfoundhere(float delta) throws Exception;
}

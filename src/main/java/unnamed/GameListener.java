/*
 * Two callbacks that may throw: isOn returns a flag, and onFrame takes a float delta.
 */
package unnamed;

public interface GameListener {
   boolean isOn() throws Exception;

   boolean onFrame(float delta) throws Exception;
}

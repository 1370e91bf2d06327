/*
 * Int codes for four room states: idle, done, waiting and active.
 */
package unnamed;

public interface RoomStates {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_ACTIVE = 3;
}

/*
 * Listener with two hooks, one for a plain event and one for a change that carries a ResultCode.
 */
package unnamed;

public interface Callback {
    void onEvent(final Object p0);
    
    void onChange(final Object p0, final ResultCode p1);
}

/*
 * Two priority levels; HIGH is declared first, so its ordinal is 0.
 */
package unnamed;

public enum Priority {
    HIGH,
    NORMAL;
}

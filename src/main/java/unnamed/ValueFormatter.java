/*
 * Callback that renders an integer setting value into a label.
 */
package unnamed;

public interface ValueFormatter {
    void formatValue(final int p0, final Label p1);
}

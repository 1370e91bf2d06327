/*
 * Declares a subclass of Rules that adds no members of its own.
 */
package unnamed;

public class PieceSettings extends Rules {
}

/*
 * Rule with no members of its own; it passes null as the base constructor's fourth argument.
 */
package unnamed;

public final class StandardOption extends Rule {
    public StandardOption(String title, String section, String key, int options, boolean locked) {
        super(title, section, key, null, options, locked);
    }

}

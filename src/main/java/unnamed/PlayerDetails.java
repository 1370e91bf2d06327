package unnamed;

/**
 * The type of Player2.details, a field that nothing reads or writes; no member of it is used.
 */
public final class PlayerDetails {
}

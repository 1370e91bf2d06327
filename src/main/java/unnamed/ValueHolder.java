package unnamed;

/**
 * Represents a general-purpose {@code Object} with a read-write property.
 */
public final class ValueHolder {

	/**
	 * The value of this ValueHolder.
	 */
	public Object value;

	/**
	 * Creates a new ValueHolder.
	 */
	public ValueHolder() {
	}

	/**
	 * Creates a new ValueHolder.
	 *
	 * @param value
	 * the initial value
	 */
	public ValueHolder(final Object value) {
		// Stores the reference given; the value is not copied.
		this.value = value;
	}

}

/*
 * Mutable 2D float point compared by value on both coordinates.
 */
package unnamed;

public final class Vector2 {
    public float posX = 0.0F;
    public float posY = 0.0F;

    public boolean equalsVector(Vector2 other) {
        // Uses float ==, so 0.0 equals -0.0 and a NaN coordinate never matches.
        return other == null ? false : (this.posX == other.posX && this.posY == other.posY);
    }

    @Override
    public boolean equals(Object other) {
        // A non-Vector2 argument makes the cast throw and yields false; null casts without error
        // and is rejected by equalsVector.
        try {
            return this.equalsVector((Vector2) other);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public Vector2(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public final void copyFrom(Vector2 other) {
        this.posX = other.posX;
        this.posY = other.posY;
    }

    public Vector2() {
    }
}

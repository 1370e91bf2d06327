/*
 * A mutable vector of three floats whose operations write their results into the receiver.
 */
package unnamed;

public final class Vector3 {
	public float x = 0f;
	public float y = 0f;
	public float z = 0f;
	
	public Vector3() {
		super();
	}	

	public boolean isEqualTo(Vector3 v) {
		if (v == null)
			return false;
		// Floats are compared exactly, so 0.0 and -0.0 count as equal but NaN never matches.
		if ((x == v.x) && (y == v.y) && (z == v.z))
			return true;
		return false;
	}

	@Override
	public boolean equals(Object v) {
		try {
			return isEqualTo((Vector3) v);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public final void set(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public final float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public final void sub(Vector3 v0, Vector3 v1) {
		x = (v0.x - v1.x);
		y = (v0.y - v1.y);
		z = (v0.z - v1.z);
	}

	public final void cross(Vector3 v1, Vector3 v2) {
		// x and y go to temporaries first, so v.cross(v, w) still reads the old components of v.
		float f1 = v1.y * v2.z - v1.z * v2.y;
		float f2 = v2.x * v1.z - v2.z * v1.x;
		z = v1.x * v2.y - v1.y * v2.x;
		x = f1;
		y = f2;
	}

	public final void reverse() {
		x *= -1.0F;
		y *= -1.0F;
		z *= -1.0F;
	}
}

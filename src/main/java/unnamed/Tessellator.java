package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.GLUtessellator;
import org.lwjgl.util.glu.GLUtessellatorCallbackAdapter;

/**
 * Splits polygons with holes into triangles, on LWJGL's GLU tessellator (pure Java, needs no GL
 * context). The vertices are given contour after contour; each contour count says how many of the
 * contours (strips) make up one polygon, the first being its outline and the rest its holes.
 */
public final class Tessellator {
	/**
	 * The vertices of all contours, in the order the contour and polygon counts consume them.
	 */
	private Vector3[] vertices;
	private int[] stripCounts;
	private int[] contourCounts;

	/**
	 * Only x and y are kept; z is dropped.
	 */
	public static final class Triangle {
		public float x1, y1, x2, y2, x3, y3;

		Triangle(float[] a, float[] b, float[] c) {
			x1 = a[0];
			y1 = a[1];
			x2 = b[0];
			y2 = b[1];
			x3 = c[0];
			y3 = c[1];
		}
	}

	public void setVertices(Vector3[] vertices) {
		this.vertices = vertices;
	}

	/** The number of vertices of each contour. */
	public void setContours(int[] stripCounts) {
		this.stripCounts = stripCounts;
	}

	/** The number of contours of each polygon. */
	public void setCounts(int[] contourCounts) {
		this.contourCounts = contourCounts;
	}

	/**
	 * The setters must all have been called first. An empty contour count list yields an empty
	 * list. Each call builds and deletes its own tessellator, so calls do not share state.
	 */
	public List<Triangle> getEdges() {
		final List<Triangle> triangles = new ArrayList<Triangle>();
		// GLU passes vertices out one at a time. Because an edge flag callback is set, each run of
		// three makes one triangle.
		final List<float[]> corners = new ArrayList<float[]>(3);
		GLUtessellatorCallbackAdapter callback = new GLUtessellatorCallbackAdapter() {
			public void vertex(Object data) {
				corners.add((float[]) data);
				if (corners.size() == 3) {
					triangles.add(new Triangle(corners.get(0), corners.get(1), corners.get(2)));
					corners.clear();
				}
			}

			// Having an edge flag callback makes GLU emit plain triangles, no fans or strips.
			public void edgeFlag(boolean boundaryEdge) {
			}

			// Where outlines cross, GLU asks for a vertex at the crossing.
			public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
				// Only x and y are kept, in the same float[] form the vertices carry, so the
				// vertex callback's cast still holds. The neighbours' data and weights are not
				// needed for a position.
				outData[0] = new float[] { (float) coords[0], (float) coords[1] };
			}
		};

		GLUtessellator tess = GLU.gluNewTess();
		tess.gluTessCallback(GLU.GLU_TESS_VERTEX, callback);
		tess.gluTessCallback(GLU.GLU_TESS_EDGE_FLAG, callback);
		tess.gluTessCallback(GLU.GLU_TESS_COMBINE, callback);
		// Odd winding leaves a hole out whatever direction its contour runs in.
		tess.gluTessProperty(GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_ODD);
		// A fixed +z normal means GLU does not estimate the plane from the points.
		tess.gluTessNormal(0, 0, 1);

		// Both counters run across all polygons. vertices and stripCounts must hold at least the
		// summed counts, or the loop runs past their ends.
		int v = 0;
		int strip = 0;
		for (int contours : contourCounts) {
			tess.gluTessBeginPolygon(null);
			for (int c = 0; c < contours; c++, strip++) {
				tess.gluTessBeginContour();
				for (int n = 0; n < stripCounts[strip]; n++, v++) {
					Vector3 p = vertices[v];
					// The double array is the position GLU works on. The float[] is what the
					// vertex and combine callbacks see.
					tess.gluTessVertex(new double[] { p.x, p.y, p.z }, 0, new float[] { p.x, p.y });
				}
				tess.gluTessEndContour();
			}
			tess.gluTessEndPolygon();
		}
		tess.gluDeleteTess();

		return triangles;
	}
}

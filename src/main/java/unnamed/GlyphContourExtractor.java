/*
 * Converts one character of a font into a flat list of 2D triangles. getGlyphOutline flattens the
 * glyph path into line contours, then nests them in a ContourNode tree using the even-odd point
 * tests of isInsideContour and compareContours. Each outline at odd depth is grouped with its
 * direct children as holes. Each group is passed to a Tessellator, and computeNormal on the
 * group's first usable triangle fixes the vertex order used for all of that group's triangles. The
 * result holds x, y pairs, six floats per triangle.
 */
package unnamed;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public final class GlyphContourExtractor {
	/**
	 * Passed as the flatness limit when the glyph path is flattened into line segments; smaller
	 * values give more vertices.
	 */
	private double scale;
	private Font font;
	private FontRenderContext renderContext;
	private static final float EPSILON = 1E-6F;

	/**
	 * Leaves v untouched and returns false for zero length, which computeNormal uses to reject
	 * degenerate triangles.
	 */
	public static final boolean normalize(Vector3 v) {
		float len = v.length();
		if (len > 0) {
			float invLen = 1 / len;
			v.x *= invLen;
			v.y *= invLen;
			v.z *= invLen;
			return true;
		} else {
			return false;
		}
	}

	// Even-odd test: counts the contour edges crossed by a ray from (x, y).
	public static boolean isInsideContour(float x, float y, int startIdx, int endIdx, Vector3[] vertices) {
		int hits = 0;
		int i;
		// The loop covers the edges from startIdx up to endIdx-2. Afterwards i is the last vertex,
		// and the closing edge back to startIdx is tested separately below.
		for (i = startIdx; i < endIdx - 1; i++) {
			// An edge counts only if it straddles y, with vertices exactly at y treated as above;
			// this also keeps the division below away from zero.
			if ((vertices[i].y >= y && vertices[i + 1].y >= y) || (vertices[i].y < y && vertices[i + 1].y < y))
				continue;

			// This is the edge's x at height y, and a crossing counts when the point lies to its
			// left, so the ray points toward +x. For example, with the square
			// (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the edge at x = 2 and the closing
			// edge at x = 0 straddle, giving one hit, so the point is inside.
			if (x < vertices[i].x + (vertices[i].x - vertices[i + 1].x) * (y - vertices[i].y)
					/ (vertices[i].y - vertices[i + 1].y))
				hits++;
		}

		if (!(vertices[i].y >= y && vertices[startIdx].y >= y) && !(vertices[i].y < y && vertices[startIdx].y < y)) {
			if (x < vertices[i].x + (vertices[i].x - vertices[startIdx].x) * (y - vertices[i].y)
					/ (vertices[i].y - vertices[startIdx].y))
				hits++;
		}

		return hits % 2 != 0;
	}

	public GlyphContourExtractor(Font font, double scale) {
		this.font = font;
		this.scale = scale;

		// Identity transform with antialiasing and fractional metrics on.
		renderContext = new FontRenderContext(null, true, true);
	}

	/**
	 * Every vertex of a is tested against b, and mixed answers mean the contours cross; b is then
	 * tested against a the same way. Otherwise a's first vertex decides FIRST_INSIDE_SECOND, then
	 * b's first vertex decides SECOND_INSIDE_FIRST, and if neither is inside, the contours are
	 * disjoint.
	 */
	public static ContourRelation compareContours(int aIdxStart, int aIdxEnd, int bIdxStart, int bIdxEnd, Vector3[] vertices) {
		boolean aStartInsideB = isInsideContour(vertices[aIdxStart].x, vertices[aIdxStart].y, bIdxStart, bIdxEnd, vertices);
		for (int i = aIdxStart + 1; i < aIdxEnd; i++) {
			if (isInsideContour(vertices[i].x, vertices[i].y, bIdxStart, bIdxEnd, vertices) != aStartInsideB) {
				return ContourRelation.INTERSECTING_CONTOURS;
			}
		}

		boolean bStartInsideA = isInsideContour(vertices[bIdxStart].x, vertices[bIdxStart].y, aIdxStart, aIdxEnd, vertices);
		for (int i = bIdxStart + 1; i < bIdxEnd; i++) {
			if (isInsideContour(vertices[i].x, vertices[i].y, aIdxStart, aIdxEnd, vertices) != bStartInsideA) {
				return ContourRelation.INTERSECTING_CONTOURS;
			}
		}

		if (aStartInsideB) {
			return ContourRelation.FIRST_INSIDE_SECOND;
		} else {
			if (bStartInsideA) {
				return ContourRelation.SECOND_INSIDE_FIRST;
			} else {
				return ContourRelation.DISJOINT_CONTOURS;
			}
		}
	}

	public float[] getGlyphOutline(char character) {
		// The path is flattened, so only move-to (0), line-to (1) and close (4) segments are
		// expected.
		PathIterator i = font.createGlyphVector(renderContext, character + "").getOutline()
				.getPathIterator(null, scale);

		int maxVertIdx = -1;
		int k = 0;
		int idx = 0;
		List<Vector3> vertices = new ArrayList<Vector3>();
		float[] coordinates = new float[6];
		float x = 0.0F;
		float y = 0.0F;
		float prevX = Float.MAX_VALUE;
		float prevY = Float.MAX_VALUE;
		Vector3 temp;
		List<Integer> counts = new ArrayList<Integer>();
		float aabbYMax = (-3.4028235E+38F);
		int topVertIdx = 0;
		int startIdx = 0;
		int endIdx = 0;
		int contourBeginIdx = 0;
		boolean isAABBTopMax = false;

		while (!i.isDone()) {
			temp = new Vector3();

			switch (i.currentSegment(coordinates)) {
			case 0:
				temp.x = coordinates[0];
				temp.y = coordinates[1];
				x = temp.x;
				y = temp.y;

				// A move-to that lands exactly on the previous move-to point is dropped.
				if (x == prevX) {
					if (y == prevY) {
						i.next();
						continue;
					}
				}

				isAABBTopMax = false;
				prevX = x;
				prevY = y;
				vertices.add(temp);

				// A new move-to ends any contour that was not closed, recording its vertex count
				// first.
				if (k > 0) {
					counts.add(k);
					k = 0;
				}

				k++;
				idx++;
				contourBeginIdx = idx;
				break;

			case 1:
				temp.x = coordinates[0];
				temp.y = coordinates[1];

				// A line-to point equal to the previous point is dropped, so no zero-length edges
				// are stored.
				if (temp.x == x && temp.y == y) {
					i.next();
					continue;
				}

				if (temp.y > aabbYMax) {
					aabbYMax = temp.y;
					topVertIdx = idx;
					isAABBTopMax = true;
				}

				x = temp.x;
				y = temp.y;
				k++;
				vertices.add(temp);
				idx++;
				break;

			case 4:
				if (k > 0) {
					if (isAABBTopMax) {
						startIdx = contourBeginIdx;
						endIdx = idx - 1;
					}

					// On close, the contour's vertex count k is recorded; counts later splits the
					// flat vertex list into index ranges.
					counts.add(k);
					k = 0;
				}
			}

			i.next();
		}

		// A glyph without vertices, such as a blank one, yields an empty array.
		if (idx == 0) {
			return new float[0];
		}

		Vector3 p1 = new Vector3();
		Vector3 p2 = new Vector3();
		Vector3 p3 = new Vector3();
		Vector3[] aVertices = new Vector3[vertices.size()];
		idx = 0;

		for (Vector3 v : vertices) {
			aVertices[(idx++)] = v;
		}

		if (endIdx - startIdx > 0) {
			if (topVertIdx == startIdx) {
				p1.set(aVertices[endIdx]);
			} else {
				p1.set(aVertices[(topVertIdx - 1)]);
			}

			p2.set(aVertices[topVertIdx]);

			if (topVertIdx == endIdx) {
				p3.set(aVertices[startIdx]);
			} else {
				p3.set(aVertices[(topVertIdx + 1)]);
			}
		}

		idx = 0;
		// Sentinel root with an empty range; it is never compared itself, so every contour ends up
		// as one of its descendants.
		ContourNode root = new ContourNode(-1, -1);

		for (int l : counts) {
			// Contours are inserted in path order, and each one takes the next l vertices; for
			// example, counts 12 and 8 give the ranges [0,12) and [12,20).
			root.insertContour(new ContourNode(idx, idx + l), aVertices);
			idx += l;
		}

		vertices = null;

		List<ContourNode> levelZero = new ArrayList<ContourNode>();

		// nodes at odd depth are outlines, their direct children are their holes
		root.collectAtDepth(levelZero, 0);

		ContourNode[] contours = levelZero.toArray(new ContourNode[0]);
		levelZero = null;

		int[][] polygon = new int[contours.length][];
		Vector3[][] contourVertices = new Vector3[polygon.length][];

		for (int j = 0; j < polygon.length; j++) {
			ContourNode contour = contours[j];
			int children = contour.getChildCount();

			// Entry 0 is the outline's vertex count, followed by one entry per hole;
			// contourVertices holds the vertices in that same order.
			polygon[j] = new int[1 + children];
			polygon[j][0] = contour.getLength();

			idx = 0 + polygon[j][0];

			for (k = 0; k < children; k++) {
				polygon[j][(1 + k)] = contour.getChild(k).getLength();
				idx += polygon[j][(1 + k)];
			}

			contourVertices[j] = new Vector3[idx];

			idx = 0;

			for (k = contour.start; k < contour.end; k++) {
				contourVertices[j][(idx++)] = aVertices[k];
			}

			for (k = 0; k < children; k++) {
				for (int l = contour.getChild(k).start; l < contour.getChild(k).end; l++) {
					contourVertices[j][(idx++)] = aVertices[l];
				}

			}

		}

		contours = null;
		aVertices = null;
		int[] count = new int[1];
		List<Float> triangleVerts = new ArrayList<Float>();
		temp = new Vector3();
		k = 0;

		for (idx = 0; idx < polygon.length; idx++) {
			// count[0] is the number of contours in this group, the outline plus its holes.
			count[0] = polygon[idx].length;
			k += contourVertices[idx].length;
			Tessellator t = new Tessellator();
			t.setVertices(contourVertices[idx]);
			t.setContours(polygon[idx]);
			t.setCounts(count);

			boolean determined = false;
			boolean clockwise = false;

			// Triangles seen before the first one with a usable normal are skipped and not
			// emitted; that first triangle fixes the order for the rest of the group.
			for (Tessellator.Triangle edge : t.getEdges()) {
				if (!determined) {
					p1.x = edge.x1;
					p1.y = edge.y1;
					p1.z = 0.0F;
					p2.x = edge.x2;
					p2.y = edge.y2;
					p2.z = 0.0F;
					p3.x = edge.x3;
					p3.y = edge.y3;
					p3.z = 0.0F;

					if (!computeNormal(p1, p2, p3, temp)) {
						continue;
					}

					// A normal with |z| below 1e-6 is treated as too flat to tell the winding, so
					// the next triangle is tried.
					if (temp.z >= 1.0E-6F) {
						clockwise = false;
					} else if (temp.z <= -1.0E-6F) {
						clockwise = true;
					} else {
						continue;
					}

					determined = true;
				}

				// For a counterclockwise group the first two vertices are swapped, which flips
				// every triangle's winding.
				if (clockwise) {
					triangleVerts.add(edge.x1);
					triangleVerts.add(edge.y1);

					triangleVerts.add(edge.x2);
					triangleVerts.add(edge.y2);
				} else {
					triangleVerts.add(edge.x2);
					triangleVerts.add(edge.y2);

					triangleVerts.add(edge.x1);
					triangleVerts.add(edge.y1);
				}

				triangleVerts.add(edge.x3);
				triangleVerts.add(edge.y3);
			}

		}

		idx = 0;
		float[] triangleCoordinates = new float[triangleVerts.size()];

		for (float p : triangleVerts) {
			triangleCoordinates[(idx++)] = p;
		}

		return triangleCoordinates;
	}

	/**
	 * Builds the triangle's normal from two edge vectors that meet at p2; the sign of its z gives
	 * the winding. Returns false when the cross product is zero, for example when the points are
	 * collinear or coincide.
	 */
	public static boolean computeNormal(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 normal) {
		Vector3 v21 = new Vector3();
		Vector3 v23 = new Vector3();

		v21.sub(p2, p1);
		v23.sub(p2, p3);

		normal.cross(v21, v23);
		normal.reverse();

		return normalize(normal);
	}

	// A contour as a range of vertex indices, holding the contours nested directly inside it.
	static final class ContourNode {
		public int end;
		/**
		 * Created lazily; null means no nested contours.
		 */
		private ArrayList<ContourNode> children = null;
		public int start;

		ContourNode(int start, int end) {
			this.start = start;
			this.end = end;
			this.children = null;
		}

		public int getChildCount() {
			if (children == null) {
				return 0;
			}
			return children.size();
		}

		public void addChild(ContourNode node) {
			if (children == null) {
				children = new ArrayList<ContourNode>(5);
			}
			children.add(node);
		}

		public int getLength() {
			return end - start;
		}

		/**
		 * Places node in this subtree. If it lies inside a child, it descends into that child; any
		 * children that lie inside it are moved under it, and it is then added here. For example,
		 * inserting an outer ring after its hole moves the hole beneath the ring.
		 */
		public void insertContour(ContourNode node, Vector3[] vertices) {
			boolean movedChildren = false;
			if (children != null) {
				for (int j = getChildCount() - 1; j >= 0; j--) {
					ContourNode child = getChild(j);
					switch (compareContours(node.start, node.end, child.start, child.end, vertices)) {
					case FIRST_INSIDE_SECOND:
						child.insertContour(node, vertices);
						return;
					case SECOND_INSIDE_FIRST:
						node.addChild(child);
						movedChildren = true;
						break;
					default:
						break;
					}
				}
			}

			// Moved children are removed only after the scan, so the indices used in the loop stay
			// valid.
			if (movedChildren) {
				for (int j = node.getChildCount() - 1; j >= 0; j--) {
					removeChild(node.getChild(j));
				}
			}

			addChild(node);
		}

		public void removeChild(ContourNode node) {
			children.remove(node);
		}

		public ContourNode getChild(int index) {
			return children.get(index);
		}

		/**
		 * Adds nodes at odd depth. Starting from the root at depth 0, that means outer outlines
		 * (1), islands inside holes (3) and so on, while holes at even depth are reached through
		 * their parents.
		 */
		public void collectAtDepth(List<ContourNode> result, int depth) {
			if (depth % 2 == 1) {
				result.add(this);
			}

			if (children != null) {
				int childCount = getChildCount();
				depth++;
				for (int j = childCount - 1; j >= 0; j--) {
					ContourNode child = getChild(j);
					child.collectAtDepth(result, depth);
				}
			}
		}
	}
}

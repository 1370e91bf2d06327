/*
 * Possible results of comparing two closed contours for crossing or nesting.
 */
package unnamed;

public enum ContourRelation {
    INTERSECTING_CONTOURS, DISJOINT_CONTOURS, SECOND_INSIDE_FIRST, FIRST_INSIDE_SECOND
}

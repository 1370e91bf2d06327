/*
 * Renders a string as vector text with OpenGL display lists built from the shapes of a font loaded
 * from the classpath. Static state is shared by all labels: the two fonts, per-character
 * display-list caches for fill and outline in each style, a bounded width cache, and the line
 * metrics that measureMetrics fills in. A label measures its string on construction and builds one
 * fill list and one outline list per character on first use through prepareLists. background
 * replays those lists with glCallLists, and each list translates by its character's advance so the
 * next glyph lands in place. getGlyphOutlines gives the same shapes as plain segment arrays.
 */
package unnamed;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.Sys;
import org.lwjgl.opengl.GL11;

public class TextLabel extends BaseElement {
    private static final int MAX_CACHE_SIZE = 65536;
    private static final double FLATNESS = 0.02d;
    private static final float FONT_SIZE = 2.0f;
    
    /**
     * Insertion-ordered, so eviction in getStringWidth drops the oldest entries first.
     */
    private static final Map widthCache = new LinkedHashMap(MAX_CACHE_SIZE);
    /**
     * These four map a character to its display-list id, one map per kind and style. Because the
     * key is the character alone, a later request reuses the advance baked into the list when it
     * was first built.
     */
    private static final Map fillCache = new HashMap(512);
    private static final Map outlineCache = new HashMap(512);
    private static final Map boldFillCache = new HashMap(512);
    private static final Map boldOutlineCache = new HashMap(512);
    private static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

    private static Font baseFont;
    private static Font boldFont;

    /**
     * buildFillList reads the getGlyphOutline result of these as x,y pairs and draws them as
     * triangles.
     */
    private static GlyphContourExtractor tessellator;
    private boolean shadow;

    private static GlyphContourExtractor boldTessellator;
    public float red;
    public float green;
    public float blue;
    private String text;
    private IntBuffer fillListIds;
    private IntBuffer outlineListIds;
    public static float ascent;
    private boolean underlined;
    public static float descent;
    // How far the baseline lies below the middle of a line, in half line heights.
    public static float baselineRatio;
    /**
     * Ink width and left offset, taken from the string bounds divided by 2; background shifts by
     * -textOffset so the leftmost ink starts at x 0.
     */
    private float textWidth;
    private float textOffset;
    private float textScale;

    static {
        // The loop makes three passes at creating the font. After an IOException a pass creates
        // the temp directory, and on the third pass it shows an alert and rethrows. The outer
        // catch turns any failure into a RuntimeException, so the class fails to initialize.
        int i = 0;
        try {
            while (i < 3) {
                try {
                    baseFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(TextLabel.class.getResourceAsStream("/data/arev.ttf"), 8192)).deriveFont(FONT_SIZE);
                } catch (IOException e) {
                    Thread.sleep(10);
                    new File(System.getProperty("java.io.tmpdir")).mkdirs();
                    Thread.sleep(10);
                    if (i == 2) {
                        Sys.alert("Cultris II",  "Cultris II could not initialize properly. Please make sure that the temporary\ndirectory \"" + System.getProperty("java.io.tmpdir") + "\" exists and is writable.");
                        throw e;
                    }
                }
                i++;
            }
            // The style used whenever the bold flag is set is the italic derivation of the base
            // font.
            boldFont = baseFont.deriveFont(Font.ITALIC);

            tessellator = new GlyphContourExtractor(baseFont, FLATNESS);
            boldTessellator = new GlyphContourExtractor(boldFont, FLATNESS);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public TextLabel(String s, float r, float g, float b, float scale, float textScale) {
        this(s, r, g, b, scale, textScale, false, false);
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /**
     * Scaled by textScale, e.g. textWidth 2.4 with textScale 0.5 gives 1.2.
     */
    public float getTextWidth() {
        return textWidth * textScale;
    }

    public float getHeight() {
        return getTotalHeight() * textScale;
    }

    public String getText() {
        return text;
    }

    public TextLabel(String s, float r, float g, float b, float scale, float textScale, boolean shadow, boolean underlined) {
        text = s;
        if (text == null) {
            text = "";
        }
        red = r;
        green = g;
        blue = b;
        setScale(scale);
        this.textScale = textScale;
        this.shadow = shadow;
        this.underlined = underlined;
        if (s != null && !"".equals(s)) {
            // With bounds minX 0.1 and maxX 5.0, textOffset is 0.05 and textWidth is 2.5 - 0.05 =
            // 2.45. A null or empty string gets zero for both.
            Rectangle2D r2d = baseFont.getStringBounds(s, fontRenderContext);
            textOffset = ((float) r2d.getMinX()) / 2.0f;
            textWidth = ((float) r2d.getMaxX()) / 2.0f - textOffset;
        } else {
            textOffset = 0;
            textWidth = 0;
        }
    }

    public void setColor(float r, float g, float b, float scale) {
        red = r;
        green = g;
        blue = b;
        setScale(scale);
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    /**
     * Measures line metrics over characters 0 to 254. ascent is raised to the largest y of any
     * outline segment end, and descent, reset to 0 first, becomes the largest -y. getHeight,
     * getTotalHeight and the underline position stay at 0 until this has run.
     */
    public static void measureMetrics() {
        final char maxChars = (char) 255;
        String allChars = "";
        for (char c = (char) 0; c < maxChars; c++) {
            allChars += c;
        }
        new TextLabel(allChars, 0, 0, 0, 0);
        descent = 0;
        float[][] shape = getGlyphOutlines(allChars);
        for (float[] line : shape) {
            if (line[1] > ascent) ascent = line[1];
            if (line[1] < -descent) descent = -line[1];
            if (line[3] > ascent) ascent = line[3];
            if (line[3] < -descent) descent = -line[3];
        }
        // With ascent 0.8 and descent 0.2 the ratio is (0.2 - 0.8) / 1.0 = -0.6.
        baselineRatio = (descent - ascent) / (descent + ascent);
    }

    // Builds a display list drawing the glyph's contours, then advancing by the given width.
    private int buildOutlineList(char c, float size, boolean bold) {
        Map cache = bold ? boldOutlineCache : outlineCache;
        Integer listId = (Integer) cache.get(c);
        if (listId != null) {
            return listId;
        }

        int num = 1;
        listId = GL11.glGenLists(num);
        Font font = bold ? boldFont : baseFont;
        GlyphVector glyph = font.createGlyphVector(fontRenderContext, c + "");
        Shape shape = glyph.getOutline();
        float[] outPoint = new float[6];

        List xList = new ArrayList();
        List yList = new ArrayList();

        List xLists = new LinkedList();
        List yLists = new LinkedList();
        float firstX = Float.NaN;
        float firstY = Float.NaN;

        // Points of the flattened path are gathered until SEG_CLOSE. That segment repeats the
        // first point so the strip closes, then stores the arrays; points after the last SEG_CLOSE
        // are not drawn.
        if (shape != null) {
            for (PathIterator pi = shape.getPathIterator(null, FLATNESS); !pi.isDone(); ) {
                PathIterator cur;
                switch (pi.currentSegment(outPoint)) {
                    case PathIterator.SEG_LINETO:
                    case PathIterator.SEG_MOVETO:
                        if (Float.isNaN(firstX)) {
                            firstX = outPoint[0];
                            firstY = outPoint[1];
                        }
                        xList.add(outPoint[0]);
                        yList.add(outPoint[1]);
                        cur = pi;
                        break;
                    case PathIterator.SEG_CLOSE:
                        if (!Float.isNaN(firstX)) {
                            xList.add(firstX);
                            yList.add(firstY);
                            firstX = firstY = Float.NaN;

                            float[] xl = new float[xList.size()];
                            float[] yl = new float[yList.size()];
                            Iterator yl_i = yList.iterator();
                            Iterator xl_i = xList.iterator();
                            for (int i = 0; i < xl.length; i++) {
                                xl[i] = (Float) xl_i.next();
                                yl[i] = (Float) yl_i.next();
                            }
                            xLists.add(xl);
                            yLists.add(yl);

                            xList.clear(); yList.clear();
                        }
                    default:
                        cur = pi;
                        break;
                }
                cur.next();
            }
        }

        Iterator xl_i = xLists.iterator();
        Iterator yl_i = yLists.iterator();

        // Vertices are divided by FONT_SIZE, and the closing translate by size lays consecutive
        // lists side by side.
        GL11.glNewList(listId, GL11.GL_COMPILE);

        while (xl_i.hasNext()) {
            float[] xl = (float[]) xl_i.next();
            float[] yl = (float[]) yl_i.next();
            GL11.glBegin(GL11.GL_LINE_STRIP);
            for (int i = 0; i < xl.length; i++) {
                GL11.glVertex2f(xl[i] / FONT_SIZE, yl[i] / FONT_SIZE);
            }
            GL11.glEnd();
        }

        GL11.glTranslatef(size, 0, 0);
        GL11.glEndList();
        cache = bold ? boldOutlineCache : outlineCache;
        cache.put(c, listId);
        return listId;
    }

    // Builds a display list drawing the glyph's filled triangles, then advancing by the given width.
    private int buildFillList(char c, float size, boolean bold) {
        Map cache = bold ? boldFillCache : fillCache;
        Integer listId = (Integer) cache.get(c);
        if (listId != null) {
            return listId;
        }
        int num = 1;
        listId = GL11.glGenLists(num);

        GlyphContourExtractor gce = bold ? boldTessellator : tessellator;
        float[] polygon = gce.getGlyphOutline(c);
        GL11.glNewList(listId, GL11.GL_COMPILE);
        // GL_TRIANGLES takes the pairs three at a time as one triangle.
        GL11.glBegin(GL11.GL_TRIANGLES);
        int i = 0;
        for (; i < polygon.length; i += 2)
            GL11.glVertex2f(polygon[i] / FONT_SIZE, polygon[i + 1] / FONT_SIZE);
        GL11.glEnd();
        GL11.glTranslatef(size, 0, 0);
        GL11.glEndList();
        cache = bold ? boldFillCache : fillCache;
        cache.put(c, listId);
        return listId;
    }

    public static float getStringWidth(String text) {
        if (text == null)
            return 0.0f;

        Float f = (Float) widthCache.get(text);
        if (f != null)
            return f;

        float width = 0;
        // The width is the bounds width scaled by 1/FONT_SIZE.
        width = ((float) baseFont.getStringBounds(text, fontRenderContext).getWidth()) / FONT_SIZE;

        widthCache.put(text, width);
        // Once the map exceeds 65536 entries, the 64 oldest are removed: inserting the 65537th
        // leaves 65473.
        if (widthCache.size() > MAX_CACHE_SIZE) {
            Iterator it = widthCache.entrySet().iterator();
            for (int i = 0; i < 64; i++) {
                it.next();
                it.remove();
            }
        }
        return width;
    }

    /**
     * Returns the string's outline as line segments {x1, y1, x2, y2}, flattened at 0.01, shifted
     * by the shape's minimum bounding x and scaled by 1/FONT_SIZE. Each point after the first of a
     * run adds a segment from the previous point, and SEG_CLOSE adds one back to the first.
     */
    public static float[][] getGlyphOutlines(String str) {
        LinkedList xList = new LinkedList();
        LinkedList yList = new LinkedList();

        float firstX = Float.NaN;
        float firstY = Float.NaN;
        float curX = Float.NaN;
        float curY = Float.NaN;
        float[] outPoint = new float[6];
        GlyphVector gv = baseFont.createGlyphVector(fontRenderContext, str);
        Shape sh = gv.getOutline();
        float minX = (float) sh.getBounds2D().getMinX();
        for (PathIterator pi = sh.getPathIterator(null, 0.01); !pi.isDone(); ) {
            PathIterator cur;
            switch (pi.currentSegment(outPoint)) {
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO:
                    float[] seg = outPoint;
                    if (!Float.isNaN(curX)) {
                        xList.add(curX);
                        yList.add(curY);
                        xList.add(outPoint[0]);
                        yList.add(outPoint[1]);
                    } else {
                        firstX = seg[0];
                        firstY = outPoint[1];
                    }
                    curX = seg[0];
                    cur = pi;
                    curY = outPoint[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    if (!Float.isNaN(firstX) && !Float.isNaN(curX)) {
                        xList.add(curX);
                        yList.add(curY);
                        xList.add(firstX);
                        yList.add(firstY);
                    }
                    firstX = Float.NaN;
                    firstY = Float.NaN;
                    curX = Float.NaN;
                    curY = Float.NaN;
                default:
                    cur = pi;
            }
            cur.next();
        }
        // Each segment added two x values, so the row count is half the list size.
        float[][] xyList = new float[xList.size() / 2][4];
        for (int i = 0; !xList.isEmpty(); i++) {
            xyList[i][0] = ((Float) xList.removeFirst() - minX) / FONT_SIZE;
            xyList[i][1] = ((Float) yList.removeFirst()) / FONT_SIZE;
            xyList[i][2] = ((Float) xList.removeFirst() - minX) / FONT_SIZE;
            xyList[i][3] = ((Float) yList.removeFirst()) / FONT_SIZE;
        }
        return xyList;
    }

    /**
     * Runs once per label, so the bold flag of the first call fixes the style. Each character's
     * advance is the width of the prefix through it minus the prefix before it: if "A" measures
     * 1.2 and "AV" 2.3, V advances 1.1.
     */
    public void prepareLists(boolean bold) {
        if (fillListIds != null)
            return;

        fillListIds = BufferUtils.createIntBuffer(text.length());
        outlineListIds = BufferUtils.createIntBuffer(text.length());
        float w = getStringWidth(text.substring(0, 0));
        for (int i = 0; i < text.length(); i++) {
            float old = w;
            w = getStringWidth(text.substring(0, i + 1));
            fillListIds.put(buildFillList(text.charAt(i), w - old, bold));
            outlineListIds.put(buildOutlineList(text.charAt(i), w - old, bold));
        }
        // Flipping sets each limit to the number of ids written, so glCallLists replays every
        // character once.
        fillListIds.flip();
        outlineListIds.flip();
    }

    @Override
    public void background(boolean noGraphics, float z) {
        // Nothing is drawn when the alpha, z times getScale(), is under 1e-5, or when the text is
        // empty.
        if (z * getScale() < 1e-05)
            return;
        if (text.length() == 0)
            return;

        // The shadow flag picks the style passed to prepareLists.
        prepareLists(shadow);
        EventQueue.enableLineSmooth();
        // The fill is skipped only when noGraphics is set and textScale is at most 0.5; the outline
        // is always drawn.
        if (!noGraphics || textScale > 0.5f) {
            GL11.glPushMatrix();
            GL11.glScalef(textScale, textScale, 1);
            GL11.glTranslatef(-textOffset, 0, 0);
            GL11.glColor4f(red, green, blue, z * getScale());
            GL11.glCallLists(fillListIds);
            GL11.glPopMatrix();
        }

        if (underlined) {
            GL11.glColor4f(red, green, blue, z * getScale());
            GL11.glBegin(GL11.GL_LINES);
            // Drawn at half the ascent, without textOffset, scaled by textScale by hand since no
            // matrix is pushed.
            GL11.glVertex2f(0, ascent * textScale * 0.5f);
            GL11.glVertex2f(textWidth * textScale, ascent * textScale * 0.5f);
            GL11.glEnd();
        }

        GL11.glPushMatrix();
        GL11.glScalef(textScale, textScale, 1);
        GL11.glTranslatef(-textOffset, 0, 0);
        // Outline alpha is 0.6 * (scale*z)^1.5, so at scale*z 0.25 it is 0.6 * 0.125 = 0.075,
        // fainter than the fill's 0.25.
        GL11.glColor4f(red, green, blue, 0.6f * (float) Math.pow(getScale() * z, 1.5f));
        GL11.glCallLists(outlineListIds);
        GL11.glPopMatrix();
    }

    public TextLabel(String s, float r, float g, float b, float scale) {
        this(s, r, g, b, scale, 1.0f);
    }

    public TextLabel(String s, float scale) {
        this(s, 1.0f, 1.0f, 1.0f, 1.0f, scale);
    }

    public float getTextScale() {
        return textScale;
    }

    public TextLabel(String s) {
        this(s, 1);
    }

    /**
     * Zero until measureMetrics has run.
     */
    public static float getTotalHeight() {
        return (descent + ascent);
    }

}

/*
 * Renders a scrolling wire grid of 75 rows by 71 columns whose heights are pushed by expanding
 * ripples ("drops"). The constructor fills the static distance and damping tables, fixes per-row
 * column trims, builds the triangle index buffers, and sets each vertex's x and z. update eases
 * the scroll velocities, shifts the drops when an offset wraps, grows and expires the drops, and
 * spawns a new one on a timer. background draws a gradient backdrop, recomputes the heights on the
 * overlay pass, and draws the grid rows. The GL context must exist before construction, because
 * the constructor enables vertex arrays.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import net.torviria.cultris.Cultris;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public final class WaveBackground2 extends Panel2 {
    /**
     * Each row holds 71 vertices of (x, y, z), so 213 floats per row. x and z are fixed, and y is
     * rewritten on every height update.
     */
    private float[][] heights;
    /**
     * Counts the columns trimmed from each side of a row. Row 0 loses 29 per side and the last
     * rows lose none.
     */
    private int[] rowLimits;
    /**
     * Holds 5000 samples of the ripple profile for distances 0 up to 5, taken at 1000 samples per
     * unit.
     */
    private static float[] dampingTable;
    private static final int TABLE_SCALE = 1000;
    private float horizontalOffset;
    /**
     * Indexed by column gap and row gap, it stores their scaled Euclidean distance. It is static
     * and refilled by every constructor.
     */
    private static float[][] distanceTable;
    /**
     * Sized to all rows at once: 75 × 213 = 15975 floats.
     */
    private FloatBuffer vertexBuffer;
    static {
    	dampingTable = new float[5000];
    	distanceTable = new float[568][2400];
    }
    public float verticalVelocity;
    private static final int ROWS = 75;
    public int dropTimer;
    private static final float WAVE_FACTOR = 0.2F;
    private static final int COLUMNS = 71;
    /**
     * Each entry is an IconKey. first is an int[] holding the centre column and row. second is a
     * float[] holding a growth value, which sets the ring position, and a strength.
     */
    private ArrayList drops = new ArrayList();
    /**
     * Stores two triangle index lists for each of the 74 strips between adjacent rows.
     */
    private ShortBuffer[] indexBuffers;
    public float horizontalVelocity;
    private static final float DISTANCE_SCALE = 0.12F;
    public int bufferIndex;
    private float verticalOffset;

    @Override
    public void background(boolean overlay, float alpha) {
    	int animtoggle = readanimtoggle();
        if (!overlay) {
            GL11.glBegin(7);
            GL11.glColor4f(Cultris.backgroundcolorRed, Cultris.backgroundcolorGreen, Cultris.backgroundcolorBlue, 1.0F);
            GL11.glVertex3f(-32.0F, 24.0F, 79.0F);
            GL11.glVertex3f(32.0F, 24.0F, 79.0F);
            GL11.glColor4f(0.0F, 0.0F, 0.0F, 1.0F);
            GL11.glVertex3f(32.0F, -24.0F, 79.0F);
            GL11.glVertex3f(-32.0F, -24.0F, 79.0F);
            GL11.glEnd();
        }

        EventQueue.enableLineSmooth();
        GL11.glPushMatrix();
        GL11.glRotatef(12.0F, 1.0F, 0.0F, 0.0F);
        // -35.5 centres the 71 columns. The fractional offsets slide the grid between the
        // whole-cell shifts done in update.
        GL11.glTranslatef(-35.5F - horizontalOffset, 5.0F, 8.0F - verticalOffset);

        if (overlay) {
            updateHeights();
        }

        // All rows share this one vertex array, and the index buffers select from it.
        GL11.glVertexPointer(3, 0, vertexBuffer);

        int row = 0;
        // Rows fade with depth: at zero vertical offset, row 0 is drawn at alpha 0.1 and row 37 at
        // about 0.05. The row count is read from the settings file on every draw.
        for (; row < animtoggle; ++row) {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, (1.0F - (row - verticalOffset) / 75.0F) * 0.1F);
            GL11.glDrawElements(3, indexBuffers[row * 2]);
            GL11.glDrawElements(3, indexBuffers[row * 2 + 1]);
        }

        GL11.glPopMatrix();
    }

    @Override
    public void onShow() {
        verticalVelocity -= 6.0F;
    }

    private void updateHeights() {
        // Flips between 0 and 1 on each height update.
        bufferIndex = bufferIndex + 1 & 1;
        for (int row = 0; row < 75; ++row) {
            // Only the visible columns are reset. Index 3 × limit + 1 is the y value of the first
            // untrimmed vertex.
            for (int i = 3 * rowLimits[row] + 1; i < 3 * (71 - rowLimits[row]); i += 3) {
                heights[row][i] = 0.0F;
            }
        }

        for (Object drop2 : drops) {
            IconKey drop = (IconKey) drop2;
            // The strength is reduced slightly by its own size; for example, 0.5 becomes about
            // 0.4997.
            float amplitude = ((float[]) drop.second)[1] * (1.0F - ((float[]) drop.second)[1] / 730.0F);

            for (int row = 0; row < 75; ++row) {
                int rowDistance = Math.abs(row - ((int[]) drop.first)[1]);
                float threshold = ((float[]) drop.second)[0] * 0.2F;

                for (int col = rowLimits[row]; col < 71 - rowLimits[row]; ++col) {
                    float distance;

                    // Only vertices whose distance lies beyond the ring position and less than 5
                    // units past it are raised or lowered. Multiplying by 1000 keeps the table
                    // index below 5000.
                    if ((distance = distanceTable[Math.abs(col - ((int[]) drop.first)[0])][rowDistance] - threshold) > 0.0F && distance < 5.0F) {
                        heights[row][col * 3 + 1] += dampingTable[(int) (distance * 1000.0F)] * amplitude;
                    }
                }
            }
        }

        vertexBuffer.clear();
        int row = 0;
        for (; row < 75; ++row) {
            vertexBuffer.put(heights[row]);
        }

        // Flipping sets the limit to the 15975 floats just written, so GL reads exactly the full
        // grid.
        vertexBuffer.flip();
    }

    public WaveBackground2() {
        heights = new float[75][213];
        rowLimits = new int[75];
        dropTimer = 0;
        bufferIndex = 0;

        for (int col = 0; col < distanceTable[0].length; ++col) {
            for (int row = 0; row < distanceTable.length; ++row) {
                distanceTable[row][col] = (float) Math.sqrt((row * row + col * col)) * 0.12F;
            }
        }

        for (int i = 0; i < 5000; ++i) {
            double time = i / 1000.0F;
            // The ripple profile is never positive, and it deepens further out because the divisor
            // halves with each unit. At t = 0.5 it is -2/16 = -0.125, and at t = 4.5 it is -2/1 =
            // -2.
            dampingTable[i] = (float) (Math.cos(time * 2.0 * Math.PI) - 1.0) / (1 << (int) (5.0D - time));
        }

        // A negative growth value pulls the ring position below zero. The first effect is
        // therefore a dip around the centre, about 6.7 cells wide, before the ring expands.
        drops.add(new IconKey(new int[] { 29, 10 }, new float[] { -20.999998F, 0.5F }));
        verticalVelocity = -20.0F;
        vertexBuffer = BufferUtils.createFloatBuffer(15975);
        indexBuffers = new ShortBuffer[148];
        // 32884 is GL_VERTEX_ARRAY; this call lets glVertexPointer and glDrawElements read from
        // the vertex buffer.
        GL11.glEnableClientState(32884);

        int row = 0;
        // Strips run over rows 0 to 73, because each strip joins a row with the next one. Vertex
        // (row, col) sits at index col + row × 71.
        for (; row < 74; ++row) {
            rowLimits[row] = MathUtil.clampInt((int) ((75.0F - row) / 75.0F * 71.0F * 0.425F) - 1, 0, 34);
            // For each strip, both lists step across the strip two columns at a time. With a trim
            // of 29, columns 29 through 39 give 6 triangles.
            int count = (70 - rowLimits[row] - rowLimits[row]) / 2;
            indexBuffers[row * 2] = BufferUtils.createShortBuffer(count * 3);
            indexBuffers[row * 2].clear();

            int v1 = rowLimits[row];
            for (; v1 < 70 - rowLimits[row]; v1 += 2) {
                // The first list takes (r, v), (r + 1, v + 1), (r, v + 2). The second list, below,
                // mirrors it as (r + 1, v), (r, v + 1), (r + 1, v + 2), and together they cover
                // the strip.
                indexBuffers[row * 2].put((short) (v1 + row * 71));
                indexBuffers[row * 2].put((short) (v1 + row * 71 + 1 + 71));
                indexBuffers[row * 2].put((short) (v1 + row * 71 + 2));
            }

            indexBuffers[row * 2].flip();
            indexBuffers[row * 2 + 1] = BufferUtils.createShortBuffer(count * 3);
            indexBuffers[row * 2 + 1].clear();

            int v2 = rowLimits[row];
            for (; v2 < 70 - rowLimits[row]; v2 += 2) {
                indexBuffers[row * 2 + 1].put((short) (v2 + row * 71 + 71));
                indexBuffers[row * 2 + 1].put((short) (v2 + row * 71 + 1));
                indexBuffers[row * 2 + 1].put((short) (v2 + row * 71 + 2 + 71));
            }

            indexBuffers[row * 2 + 1].flip();
        }

        int y = 0;
        for (; y < 75; ++y) {
            for (int x = 0; x < 71; ++x) {
                // x is the column number and z is the row number; y is filled in per frame.
                heights[y][x * 3 + 0] = x;
                heights[y][x * 3 + 2] = y;
            }
        }
    }

    @Override
    public void onTick(int count) {
        // Each tick pushes the grid sideways by 5 units per count, and update then eases that
        // speed away.
        horizontalVelocity += count * 5;
    }

    @Override
    public void update() {
        // The speed relaxes toward 0 by a factor of (1 − 2 × STEP) per update; with STEP = 0.01,
        // that keeps 98% of the speed each time.
        horizontalVelocity = (1.0F - Clock.STEP * 2.0F) * horizontalVelocity + Clock.STEP * 2.0F * 0.0F;
        horizontalOffset += horizontalVelocity * Clock.STEP;

        // When the fractional offset wraps, the drops shift one cell the other way. This keeps
        // them fixed relative to the moving grid.
        if (horizontalOffset > 1.0F) {
            horizontalOffset -= 1.0F;

            for (Object drop2 : drops) {
                IconKey drop = (IconKey) drop2;
                --((int[]) drop.first)[0];
            }
        }

        if (horizontalOffset < 0.0F) {
            horizontalOffset += 1.0F;

            for (Object drop2 : drops) {
                IconKey drop = (IconKey) drop2;
                ++((int[]) drop.first)[0];
            }
        }

        // The vertical speed relaxes toward 0.8 rather than 0, so the grid keeps drifting forward.
        verticalVelocity = (1.0F - Clock.STEP * 4.0F) * verticalVelocity + Clock.STEP * 4.0F * 0.8F;
        verticalOffset += verticalVelocity * Clock.STEP;

        if (verticalOffset > 1.0F) {
            verticalOffset -= 1.0F;

            for (Object drop2 : drops) {
                IconKey drop = (IconKey) drop2;
                --((int[]) drop.first)[1];
            }
        }

        if (verticalOffset < 0.0F) {
            verticalOffset += 1.0F;

            for (Object drop2 : drops) {
                IconKey drop = (IconKey) drop2;
                ++((int[]) drop.first)[1];
            }
        }

        Iterator iterator = drops.iterator();
        while (iterator.hasNext()) {
            IconKey drop = (IconKey) iterator.next();
            ((float[]) drop.second)[0] += Clock.STEP * 2.0F;

            // A drop is removed once its ring position passes 17.52, which is a growth value above
            // 87.6.
            if (((float[]) drop.second)[0] * 0.2F > 17.52F) {
                iterator.remove();
            }
        }

        // The first random drop arrives on the 513th call, and after that one arrives every 512
        // calls.
        if (dropTimer == 512) {
            drops.add(new IconKey(new int[] { (int) (Math.random() * 71.0D), (int) (Math.random() * 75.0D) }, new float[] { -25.0F, 0.25F }));
            dropTimer = 0;
        }

        dropTimer++;
    }
    
    // Number of wave rows to draw: 0 draws none, 1 draws all of them.
    private static int readanimtoggle() {
    	// Stays 0, so no rows are drawn, if the file is missing or its first line is not an
    	// integer.
    	int animtoggle = 0;
    	// The path is relative to the working directory.
    	try (BufferedReader reader = new BufferedReader(new FileReader("settings/fe-animtoggle.txt"))) {
			animtoggle = Integer.parseInt(reader.readLine());
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
    	
    	if(animtoggle == 0) {
    		return animtoggle = 0;
    	}
    	else if(animtoggle == 1) {
    		return animtoggle = 74;
    	}
    	else {
    		// Any other value is used directly as the number of rows to draw.
    		return animtoggle;
    	}
    }
}

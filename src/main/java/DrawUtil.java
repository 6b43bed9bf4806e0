/*
 * Static drawing and geometry helpers for a 176 by 208 screen: bounded random numbers from the
 * shared GameCanvas generator, overlap tests on {x, y, width, height} arrays, an approximate
 * distance, outlined text, and image drawing. drawDigits and drawTiledFrame cut fixed-size cells
 * out of one sheet image through drawImageClipped. Most of these methods leave their clip set on
 * g, so any later drawing must set its own.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

    /**
     * The remainder of a full-range int loses its sign, so a positive limit yields 0 to limit - 1;
     * a remainder of -3 with limit 5 gives 3. A zero limit returns 0 instead of dividing by zero.
     */
    public static int randomBelow(int limit) {
        if (limit == 0) {
            return 0;
        }
        return Math.abs(GameCanvas.random.nextInt() % limit);
    }

    /**
     * Each axis compares twice the distance between centres with the summed sizes, strictly, so
     * boxes that only touch do not intersect: a = {0, 0, 10, 10} and b = {10, 0, 10, 10} give 20 <
     * 20, so 0, while b.x = 9 gives 18 < 20, so 1.
     */
    public static byte intersects(int[] a, int[] b) {
        if (a == null || b == null) {
            return 0;
        }
        if (Math.abs((a[0] - b[0] << 1) + a[2] - b[2]) < a[2] + b[2] && Math.abs((a[1] - b[1] << 1) + a[3] - b[3]) < a[3] + b[3]) {
            return 1;
        }
        return 0;
    }

    /**
     * Moves a in place by adding dx to a[0]. The move is kept even when 0 is returned.
     */
    public static byte moveAndIntersectX(int[] a, int[] b, byte dx) {
        if (a == null || b == null) {
            return 0;
        }
        a[0] = a[0] + dx;
        // Only the x spans are compared, so 1 means a horizontal overlap whatever the two y ranges
        // are.
        if (Math.abs((a[0] - b[0] << 1) + a[2] - b[2]) < a[2] + b[2]) {
            return 1;
        }
        return 0;
    }

    /**
     * Octagonal estimate, about max + min * 5/16 before the shifts truncate: dx = 30, dy = 40
     * gives 70 - 15 - 7 + 1 = 49 against a true length of 50.
     */
    public static int approxDistance(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        int min = Math.min(ax, ay);
        return (ax + ay) - (min >> 1) - (min >> 2) + (min >> 4);
    }

    public static void drawOutlinedString(Graphics g, String s, int x, int y, int outlineColor, int fillColor, int anchor) {
        // The clip is a 160 pixel square centred on (x, y), so text reaching past 80 pixels from
        // that point is cut; the eight one-pixel-offset copies form the outline under the fill
        // copy drawn last.
        g.setClip(x - 80, y - 80, 160, 160);
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y - 1, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x + 1, y - 1, anchor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x - 1, y + 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Shifting the whole image so that (sx, sy) lands on (dx, dy) and clipping to w by h shows
     * just that region; anchor 0 is top-left. A null image returns before the clip is touched.
     */
    public static void drawImageClipped(Graphics g, int dx, int dy, Image img, int sx, int sy, int w, int h) {
        if (img == null) {
            return;
        }
        g.setClip(dx, dy, w, h);
        g.drawImage(img, dx - sx, dy - sy, 0);
    }

    /**
     * Digit d is the 8 by 10 cell at x = d * 8, hence value << 3; 305 draws cells 24, 0 and 40 at
     * x, x + 8 and x + 16. Negative values draw nothing.
     */
    public static void drawDigits(Graphics g, int x, int y, Image digits, int value) {
        if (digits == null || value > 999) {
            return;
        }
        if (value >= 0 && value < 10) {
            drawImageClipped(g, x, y, digits, value << 3, 0, 8, 10);
        } else if (value >= 10 && value < 100) {
            drawImageClipped(g, x, y, digits, (value / 10) << 3, 0, 8, 10);
            drawImageClipped(g, x + 8, y, digits, (value % 10) << 3, 0, 8, 10);
        } else if (value >= 100 && value < 1000) {
            drawImageClipped(g, x, y, digits, (value / 100) << 3, 0, 8, 10);
            drawImageClipped(g, x + 8, y, digits, ((value % 100) / 10) << 3, 0, 8, 10);
            drawImageClipped(g, x + 16, y, digits, ((value % 100) % 10) << 3, 0, 8, 10);
        }
    }

    /**
     * leftMode 0 swaps the images, putting buttons[1] bottom-left and buttons[0] bottom-right.
     * rightMode 0 draws both, 1 only bottom-left, 2 only bottom-right, other values nothing.
     * Anchor 20 is top-left, so each image sits 3 pixels in from its corner by its own size; no
     * clip is set here.
     */
    public static void drawNavButtons(Graphics g, int leftMode, int rightMode, Image[] buttons) {
        int leftIdx;
        int rightIdx;
        if (leftMode == 0) {
            leftIdx = 1;
            rightIdx = 0;
        } else {
            leftIdx = 0;
            rightIdx = 1;
        }
        if (rightMode == 0) {
            g.drawImage(buttons[leftIdx], 3, 208 - buttons[leftIdx].getHeight() - 3, 20);
            g.drawImage(buttons[rightIdx], 176 - buttons[rightIdx].getWidth() - 3, 208 - buttons[rightIdx].getHeight() - 3, 20);
        } else if (rightMode == 2) {
            g.drawImage(buttons[rightIdx], 176 - buttons[rightIdx].getWidth() - 3, 208 - buttons[rightIdx].getHeight() - 3, 20);
        } else if (rightMode == 1) {
            g.drawImage(buttons[leftIdx], 3, 208 - buttons[leftIdx].getHeight() - 3, 20);
        }
    }

    /**
     * Sizes drop to multiples of 16, so under 16 draws nothing.
     */
    public static void drawTiledFrame(Graphics g, int x, int y, int w, int h, Image tiles) {
        // The sheet is a 3 by 3 grid of 16 pixel cells: corners at source 0 or 32 on each axis,
        // edges at 16 between them, the centre at (16, 16). A 48 by 32 frame draws top-left, top
        // edge, top-right, then bottom-left, bottom edge, bottom-right.
        int cols = w >> 4;
        int rows = h >> 4;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (col == 0 && row == 0) {
                    drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 0, 0, 16, 16);
                } else if (col == cols - 1 && row == rows - 1) {
                    drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 32, 32, 16, 16);
                } else if (col == 0) {
                    if (row == rows - 1) {
                        drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 0, 32, 16, 16);
                    } else {
                        drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 0, 16, 16, 16);
                    }
                } else if (row == 0) {
                    if (col == cols - 1) {
                        drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 32, 0, 16, 16);
                    } else {
                        drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 16, 0, 16, 16);
                    }
                } else if (col == cols - 1) {
                    drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 32, 16, 16, 16);
                } else if (row == rows - 1) {
                    drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 16, 32, 16, 16);
                } else {
                    drawImageClipped(g, x + (col << 4), y + (row << 4), tiles, 16, 16, 16, 16);
                }
            }
        }
    }

    /**
     * An arrow of lines, pointing left for direction 0 and right for 1; any other direction draws
     * nothing. The line count follows frameCounter & 7 as 1, 3, 5, 7, 9, 7, 5, 3.
     */
    public static void drawArrow(Graphics g, int x, int y, int direction, int lineColor) {
        // Resets the clip to the whole screen. Every line shares one end at height y + 4 and
        // reaches y + i on the side 10 pixels away, so the lines fan out; at frameCounter & 7 = 4,
        // i runs from 0 to 8.
        g.setClip(0, 0, 176, 208);
        g.setColor(lineColor);
        switch (direction) {
            case 0:
                for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                    g.drawLine(x, y + 4, x + 10, y + i);
                }
                break;
            case 1:
                for (int i = Math.abs(4 - (GameCanvas.frameCounter & 7)); i < 9 - Math.abs(4 - (GameCanvas.frameCounter & 7)); i++) {
                    g.drawLine(x, y + i, x + 10, y + 4);
                }
                break;
        }
    }
}

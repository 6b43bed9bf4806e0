import javax.microedition.lcdui.Image;

/**
 * An indexed PNG held as bytes so that its palette can be changed before the Image is made: the
 * logos fade in and out this way, and world 4 darkens some sprite sheets.
 */
public final class PaletteImage {

    // Each fade step moves a palette byte this far, so 7 steps cover the whole 0..255 range.
    private static final int FADE_STEP = 40;

    public byte[] data;
    public byte[] originalPalette;
    public int paletteStart;
    public int paletteLength;
    private int[] crcTable;

    /**
     * Walks the PNG chunks from offset 8 to the PLTE chunk, sets paletteStart and paletteLength to
     * its data, and returns a copy of the original colours. An image without a palette gives an
     * empty copy and a zero length.
     */
    public byte[] readPalette(byte[] png) {
        paletteStart = 0;
        paletteLength = 0;
        int pos = 8;
        while (pos + 8 <= png.length) {
            int length = ((png[pos] & 0xff) << 24) | ((png[pos + 1] & 0xff) << 16) | ((png[pos + 2] & 0xff) << 8) | (png[pos + 3] & 0xff);
            if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
                paletteStart = pos + 8;
                paletteLength = length;
                break;
            }
            // length, type, data and CRC
            pos += 12 + length;
        }
        byte[] colours = new byte[paletteLength];
        System.arraycopy(png, paletteStart, colours, 0, paletteLength);
        return colours;
    }

    /**
     * Writes the CRC of the chunk whose data is png[start .. start + length - 1] (the CRC covers the
     * four type bytes before it too) and makes the Image from the whole array.
     */
    public Image createImage(byte[] png, int start, int length) {
        if (length > 0) {
            int crc = crc(png, start - 4, length + 4);
            png[start + length] = (byte) (crc >>> 24);
            png[start + length + 1] = (byte) (crc >>> 16);
            png[start + length + 2] = (byte) (crc >>> 8);
            png[start + length + 3] = (byte) crc;
        }
        return Image.createImage(png, 0, png.length);
    }

    /**
     * Step 0 moves each palette byte of data one step towards its original value, so an image
     * whose palette was filled with white fades in; step 1 moves it one step towards 0, so it fades
     * to black.
     */
    public void fade(int step) {
        for (int i = 0; i < paletteLength; i++) {
            int value = data[paletteStart + i] & 0xff;
            if (step == 0) {
                int original = originalPalette[i] & 0xff;
                if (value > original) {
                    value = Math.max(original, value - FADE_STEP);
                } else {
                    value = Math.min(original, value + FADE_STEP);
                }
            } else {
                value = Math.max(0, value - FADE_STEP);
            }
            data[paletteStart + i] = (byte) value;
        }
    }

    /**
     * The image of png with its palette taken steps fade(1) steps darker.
     */
    public Image darken(byte[] png, int steps) {
        data = png;
        originalPalette = readPalette(png);
        for (int i = 0; i < steps; i++) {
            fade(1);
        }
        return createImage(png, paletteStart, paletteLength);
    }

    // The PNG chunk CRC (CRC-32, polynomial 0xEDB88320), with its table built on first use.
    private int crc(byte[] bytes, int offset, int length) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        int c = 0xffffffff;
        for (int i = offset; i < offset + length; i++) {
            c = crcTable[(c ^ bytes[i]) & 0xff] ^ (c >>> 8);
        }
        return c ^ 0xffffffff;
    }
}

public class Attributes {

    public short fontId;
    public short fontSize;
    public byte alignment;
    public short colorIndex;
    public int spacingX;
    public int spacingY;

    public Attributes() {
        reset();
    }

    /**
     * Unset markers are -1 for fontId, fontSize and alignment, and -2 for colorIndex.
     */
    public void reset() {
        fontId = -1;
        fontSize = -1;
        alignment = -1;
        spacingY = 0;
        colorIndex = -2;
        spacingX = 0;
    }
}

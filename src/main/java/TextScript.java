/*
 * Loads one numbered section of a UTF-8 script resource into four static tables shared by every
 * instance: texts, offsets, ranges and values. load reads code points through readCodePoint and
 * checks each one against the one before it to find markers that begin with '[' or '/'. A "[["
 * header gives a section number and, for the wanted section, the table sizes. Reading stops at the
 * first header of a later section, and clear drops all four tables.
 */
import java.io.InputStream;

public final class TextScript
{

    public static String texts[];
    /**
     * Each entry is the number of texts read when a "/$" marker was met, which is the index of the
     * first text after it; its size is the header's second number.
     */
    public static int offsets[];
    /**
     * A picture digit and a placement digit, filled in the order of the "[<" markers.
     */
    public static int ranges[][];
    /**
     * Single-digit values from "[{" lists.
     */
    public static int values[];

    public TextScript()
    {
    }

    public void clear()
    {
        texts = null;
        offsets = null;
        ranges = null;
        values = null;
        System.gc();
    }

    // Reads one numbered section of a UTF-8 script resource into the static tables.
    public void load(String fileName, int section)
    {
        // Section -1 leaves the tables as they are.
        if(section == -1)
            return;
        StringBuffer buf = new StringBuffer(256);
        int lastCode = 0;
        int textCount = 0;
        int rangeCount = 0;
        int offsetCount = 0;
        int valueIdx = 0;
        // Number of the header read last; reading ends once it passes the wanted section.
        int sectionNum = section;
        int valueLimit = 0;
        int rangeLimit = 0;
        int textLimit = 0;
        int totalDataBytes = 0;
        boolean isValueData = false;
        boolean isTextData = false;
        boolean isRangeData = false;
        int currentCode = 0;
        boolean isHeaderData = false;
        try
        {
            // A missing resource reads as empty; the close then throws into the catch, and the
            // tables are left unchanged.
            InputStream is = getClass().getResourceAsStream(fileName);
            do
            {
                if((currentCode = readCodePoint(is)) == -1)
                    break;
                if(sectionNum > section)
                    break;
                // Counts code points; it is used only to spot the first one.
                totalDataBytes++;
                if(currentCode <= 0xffff)
                {
                    // skip a leading byte order mark
                    if(totalDataBytes == 1 && currentCode == 65279)
                        continue;
                    // Markers are a character following '[' (or '$' following '/'). For that
                    // reason each branch below leaves its last code point read in currentCode, so
                    // the next '[' is not taken as the second half of a pair.
                    if(currentCode == 91 && lastCode == 91)
                        isHeaderData = true;
                    // '[' followed by '{', '<' or any other character starts a value list, a range
                    // row or a text, but only inside the wanted section.
                    if(currentCode == 123 && lastCode == 91 && sectionNum == section)
                        isValueData = true;
                    else
                    if(currentCode == 60 && lastCode == 91 && sectionNum == section)
                        isRangeData = true;
                    else
                    if(currentCode == 36 && lastCode == 47 && sectionNum == section)
                    {
                        // Records how many texts came before this marker.
                        offsets[offsetCount++] = textCount;
                    } else
                    if(currentCode != 91 && lastCode == 91 && sectionNum == section)
                        isTextData = true;
                    if(isHeaderData)
                    {
                        // header: two-digit section number, then three two-digit table sizes
                        sectionNum = (readCodePoint(is) & 0xf) * 10 + ((currentCode = readCodePoint(is)) & 0xf);
                        if(sectionNum == section)
                        {
                            // Each size comes after one skipped separator. Example:
                            // "[[03,12,04,05" for section 3 makes room for 12 texts, 4 offsets, 12
                            // range rows and 5 values.
                            readCodePoint(is);
                            textLimit = (readCodePoint(is) & 0xf) * 10 + (readCodePoint(is) & 0xf);
                            readCodePoint(is);
                            rangeLimit = (readCodePoint(is) & 0xf) * 10 + (readCodePoint(is) & 0xf);
                            readCodePoint(is);
                            valueLimit = (readCodePoint(is) & 0xf) * 10 + ((currentCode = readCodePoint(is)) & 0xf);
                            texts = new String[textLimit];
                            offsets = new int[rangeLimit];
                            ranges = new int[textLimit][2];
                            values = new int[valueLimit];
                        }
                        isHeaderData = false;
                    } else
                    if(isValueData)
                    {
                        // Reads up to '}' and skips commas; any other character keeps its low four
                        // bits, so "[{1,3}" appends 1 and 3.
                        do
                        {
                            if((currentCode = readCodePoint(is)) == 125)
                                break;
                            if(currentCode != 44)
                                values[valueIdx++] = currentCode & 0xf;
                        } while(true);
                        isValueData = false;
                    } else
                    if(isTextData)
                    {
                        // The character read as the marker's follower begins the text, which runs
                        // up to ']': "[Hello]" stores "Hello".
                        for(buf.append((char)currentCode); (currentCode = readCodePoint(is)) != 93; buf.append((char)currentCode));
                        // Only the first textLimit texts are stored.
                        if(textCount < textLimit)
                        {
                            texts[textCount++] = buf.toString();
                            buf.delete(0, buf.length());
                        }
                        isTextData = false;
                    } else
                    if(isRangeData)
                    {
                        // Reads a digit, skips one character and reads another: "[<2,1" gives the
                        // row {2, 1}.
                        currentCode = readCodePoint(is);
                        ranges[rangeCount][0] = currentCode & 0xf;
                        currentCode = readCodePoint(is);
                        currentCode = readCodePoint(is);
                        ranges[rangeCount++][1] = currentCode & 0xf;
                        isRangeData = false;
                    }
                    lastCode = currentCode;
                    continue;
                }
                // Code points above 0xFFFF don't fit a char, so they are reported and skipped
                // without updating lastCode.
                System.out.println("error:  >>>>>>0xFFFF ");
            } while(true);
            is.close();
        }
		catch(Exception e)
        {
            // Any exception ends loading and is only printed; the tables keep what was read so
            // far.
            System.out.println(e.toString());
        }
    }

    // Decodes one UTF-8 code point; -1 at the end of the stream.
    private static final int readCodePoint(InputStream is)
    {
        int codePoint = -1;
        if(is == null)
            return codePoint;
        boolean complete = false;
        try
        {
            int remainingBytes = 0;
            for(int value = 0; !complete;)
            {
                int data;
                // The end of the stream, even in the middle of a sequence, returns -1.
                if((data = is.read()) == -1)
                    break;
                // A byte that is not an expected continuation byte (10xxxxxx) starts a new
                // sequence and drops any partial one. A stray continuation byte, or a byte of 0xF8
                // and above, matches no lead pattern and is skipped.
                if(remainingBytes <= 0 || (data & 0xc0) != 128)
                {
                    value = 0;
                    remainingBytes = 0;
                    if((data & 0x80) == 0)
                    {
                        codePoint = data;
                        complete = true;
                        continue;
                    }
                    if((data & 0xe0) == 192)
                    {
                        remainingBytes = 1;
                        value = (data & 0x1f) << 6;
                        continue;
                    }
                    if((data & 0xf0) == 224)
                    {
                        remainingBytes = 2;
                        value = (data & 0xf) << 12;
                        continue;
                    }
                    if((data & 0xf8) == 240)
                    {
                        remainingBytes = 3;
                        value = (data & 7) << 18;
                    }
                } else
                {
                    // Each continuation byte adds six bits below those already set. For the bytes
                    // C3 A9, the lead gives 0x03 << 6 and A9 adds 0x29, so the result is 0xE9.
                    value |= (data & 0x3f) << (remainingBytes -= 1) * 6;
                    if(remainingBytes == 0)
                    {
                        codePoint = value;
                        complete = true;
                    }
                }
            }

        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        return codePoint;
    }
}

/*
 * Loads UI strings for one language from a UTF-8 resource into public static fields. readCodePoint
 * supplies one code point at a time. A "[[" followed by two digits sets the current language, and
 * each "[text]" segment becomes the next of up to 38 strings. These are then copied in a fixed
 * order into the named fields and arrays. Reading runs only while the current language equals the
 * requested one, and it starts equal, so the first marker naming another language ends the read.
 */
import java.io.InputStream;

public final class StringTable
{
	
	public static String progressText ;
	public static String quitText ;
	public static String yesText ;
	public static String noText ;
	public static String thanksText ;
	public static String goodbyeText ;
	public static String loadingText ;
	public static String gameOverText ;
	public static String scoreText ;
	public static String levelText ;
	public static String pressKeyText ;
	public static String[] optionTexts = new String[3];
	public static String soundText ;
	public static String storyKeyText ;
	public static String storyTitleText ;
	public static String[] hintTexts = new String[6];
	public static String[] noticeTexts = new String[4];
	public static String[] tipTexts =  new String[6];
	public static String helpText ;
	public static String aboutText ;
	public static String fontText ;
	public static String warningText;
	public static String footerText;
	
	public void loadStrings(String strFilePath, int language)
	{
		// With -1 the fields keep their previous values.
		if (language == -1)
		{
			return;
		}
		StringBuffer strBuffer = new StringBuffer(512);
		int strCount = 0, oldChar = 0, value;
		int nChar = 0;
		int index = 0;
		int currentLanguage = language;
		int totalStrings = 38;
		String[] myStrings = new String[totalStrings];
		boolean readID = false;
		boolean escape = false;
		try
		{
			InputStream is = this.getClass().getResourceAsStream(strFilePath);
			while ((value = readCodePoint(is)) != -1 && currentLanguage == language)
			{
				nChar++;
				// Values above 0xFFFF are skipped because each is stored as a single char.
				if (value > 0xFFFF)
				{
					System.out.println("error:  >>>>>>0xFFFF ");
					continue;
				}
				// A leading byte order mark U+FEFF is dropped only as the very first code point.
				if (nChar == 1)
				{
					if (value == 0xFEFF)
					{
						continue;
					}
				}
				if (value == '[' && oldChar == '[')
				{
					readID = true;
				}
				else if (value != '[' && oldChar == '[' && currentLanguage == language)
				{
					escape = true;
				}
				// The two code points after "[[" are taken as decimal digits by their low 4 bits,
				// so "[[03" gives 0 * 10 + 3 = 3.
				if (readID)
				{
					value = readCodePoint(is);
					int value1 = (value & 0x0F);
					value = readCodePoint(is);
					int value2 = (value & 0x0F);
					currentLanguage = value2 + value1 * 10;
					readID = false;
				}
				else if (escape)
				{
					strBuffer.append((char) value);
					while ((value = readCodePoint(is)) != ']')
					{
						strBuffer.append((char) value);
					}
					// Strings past the 38th are ignored, and if fewer are found the remaining
					// fields are set to null.
					if (strCount < totalStrings)
					{
						myStrings[strCount++] = strBuffer.toString();
						strBuffer.delete(0, strBuffer.length());
					}
					escape = false;
				}
				oldChar = value;
			}
			is.close();

			{
				progressText = 		myStrings[0];
				quitText = 			myStrings[1];
				yesText =			myStrings[2];
				noText = 			myStrings[3];
				thanksText = 		myStrings[4];
				goodbyeText = 		myStrings[5];
				loadingText = 		myStrings[6];
				gameOverText = 		myStrings[7];
				scoreText = 		myStrings[8];
				levelText = 		myStrings[9];
				pressKeyText = 		myStrings[10];
				optionTexts[0] = 	myStrings[11];
				optionTexts[1] = 	myStrings[12];
				optionTexts[2] = 	myStrings[13];
				soundText = 		myStrings[14];
				storyKeyText = 		myStrings[15];
				storyTitleText = 	myStrings[16];
				hintTexts[0] = 		myStrings[17];
				hintTexts[1] = 		myStrings[18];
				hintTexts[2] = 		myStrings[19];
				hintTexts[3] = 		myStrings[20];
				hintTexts[4] = 		myStrings[21];
				hintTexts[5] = 		myStrings[22];
				noticeTexts[0] = 	myStrings[23];
				noticeTexts[1] = 	myStrings[24];
				noticeTexts[2] = 	myStrings[25];
				noticeTexts[3] = 	myStrings[26];
				tipTexts[0] = 		myStrings[27];
				tipTexts[1] = 		myStrings[28];
				tipTexts[2] = 		myStrings[29];
				tipTexts[3] = 		myStrings[30];
				tipTexts[4] = 		myStrings[31];
				tipTexts[5] = 		myStrings[32];
				helpText = 			myStrings[33];
				aboutText = 		myStrings[34];
				fontText = 			myStrings[35];
				warningText = 		myStrings[36];
				footerText = 		myStrings[37];
				
			}
			System.out.println();
			is = null;
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}

	/**
	 * Decodes one UTF-8 sequence. A lead byte sets how many continuation bytes follow and supplies
	 * the top bits, and each continuation adds 6 bits at a shift of the remaining count times 6,
	 * so C3 A9 gives (0x03 << 6) | 0x29 = 0xE9. Stray continuation bytes and invalid lead bytes
	 * are skipped. It returns -1 for a null stream, at end of stream (including mid-sequence), or
	 * after an exception.
	 */
	private final static int readCodePoint(InputStream stream)
	{
		int result = -1;
		if (stream == null)
			return result;
		boolean decoded = false;
		try
		{
			int prefixCount = 0;
			int codePoint = 0;
			int firstByte;
			while (!decoded && (firstByte = stream.read()) != -1)
			{
				if (prefixCount > 0 && (firstByte & 0xC0) == 0x80)
				{
					prefixCount--;
					codePoint |= (firstByte & 0x3F) << (prefixCount * 6);
					if (prefixCount == 0)
					{
						result = codePoint;
						decoded = true;
					}
				}
				else
				{
					codePoint = 0;
					prefixCount = 0;
					if ((firstByte & 0x80) == 0)
					{
						result = firstByte;
						decoded = true;
					}
					else if ((firstByte & 0xE0) == 0xC0)
					{
						prefixCount = 1;
						codePoint = (firstByte & 0x1F) << 6;
					}
					else if ((firstByte & 0xF0) == 0xE0)
					{
						prefixCount = 2;
						codePoint = (firstByte & 0x0F) << 12;
					}
					else if ((firstByte & 0xF8) == 0xF0)
					{
						prefixCount = 3;
						codePoint = (firstByte & 0x07) << 18;
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return result;
	}
}

/*
 * Splits a string into lines that fit a text box, groups the lines into pages and draws one page
 * at a time, centred in the box. setSize and setFont store the box metrics and call relayout,
 * which works out the usable line width and the lines per page and then lays out the current text
 * again. setText fills two tables: lineRanges holds the first and last character index of each
 * line as a pair, and pageStarts holds the running line count at each page boundary. paintPage
 * reads both tables to cut out and draw the lines of one page.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedText 
{
private String text;
private int textLength, width, height;
private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
private int maxLines, wrapWidth, pageCount;
private int[] pageStarts, lineRanges;
private int currentLineWidth, wordLength, wordWidth, charIndex, linesOnPage, lineCount, rangeIndex, pageIndex;

public PagedText()
{
setSize(176, 208);  
}

public void clear()
{
text = null;
pageStarts = null;
lineRanges = null;
}

private void relayout()
{
if ((width < 24) || (height < 22)) 
{
System.out.println("TextBox create failed: size too small.");
return; 
}
wrapWidth = this.width - 4;
// Each line takes the font height plus 2 pixels; e.g. a 12-pixel font in a 208-high box gives
// 206/14 = 14 lines per page.
maxLines = (height-2)/(font.getHeight() + 2);
if (text != null)	
setText(text);
}

/**
 * Closes the current line and, when the page is full, the page as well. With flag 0 the line ends
 * at charIndex and the next one starts after it. Flag 1 is for "/n" with charIndex on the n, so
 * both marker characters are left out; in "ab/ncd" with charIndex 3, the line is 0..1 and the next
 * starts at 4.
 */
private void finishLine(int flag)
{
linesOnPage++;
currentLineWidth = 0;
lineRanges[++rangeIndex] = charIndex - (flag << 1);
lineRanges[++rangeIndex] = charIndex + 1;
if (linesOnPage == maxLines) 
{
pageCount++;
lineCount += linesOnPage;
pageStarts[++pageIndex] = lineCount;
linesOnPage = 0;}
}

// "/n" breaks the line, "/p" breaks the page
public  void setText(String text) 
{ 
this.text = text;
textLength = text.length();
if (textLength == 0)
return;
// Sized from the text length: one page slot per character plus one, and two range entries per
// character.
pageStarts = new int[textLength + 1];
lineRanges = new int[textLength << 1];
charIndex = 0;
wordLength = 0;
wordWidth = 0;
currentLineWidth = 0;
linesOnPage = 0;
lineCount = 0;
pageIndex = 0;
rangeIndex = 0;
pageStarts[pageIndex] = 0;
lineRanges[rangeIndex] = 0;
pageCount = 0;
while (charIndex < textLength) 
{
String ch = text.substring(charIndex, charIndex + 1);
// a run of letters is wrapped as one word
if (ch.compareTo("A") >= 0 && ch.compareTo("z") <= 0) 
{
wordLength = 1;
while (charIndex + wordLength < textLength && text.substring(charIndex + wordLength, charIndex + wordLength + 1).compareTo("A") >= 0
&& text.substring(charIndex + wordLength, charIndex + wordLength + 1).compareTo("z") <= 0) 
{
wordLength++;
}
wordWidth = font.substringWidth(text, charIndex, wordLength);
if (wordWidth > wrapWidth) 
{
// the word is wider than a line, so it is broken per letter
for (int i = 0; i < wordLength; i++) 
{
String letter = text.substring(charIndex, charIndex + 1);
wordWidth = font.stringWidth(letter);
if (currentLineWidth + wordWidth > wrapWidth) 
{
// the letter starts the next line
charIndex--;
finishLine(0);
charIndex++;
}
currentLineWidth += wordWidth;
charIndex++;
}
continue;
}
if (currentLineWidth + wordWidth > wrapWidth) 
{
// the line ends before the word
charIndex--;
finishLine(0);
charIndex++;
charIndex += wordLength;
// The word that did not fit opens the new line, so its width starts the line total.
currentLineWidth = wordWidth;
continue;
}
charIndex += wordLength;
currentLineWidth += wordWidth;
continue;
}
if (ch.equals("/")) 
{
charIndex++;
if (charIndex < textLength) 
{
String next = text.substring(charIndex, charIndex + 1);
if (next.equals("n")) 
{
// A marker at the very end of the text is dropped: charIndex steps back onto the slash, and the
// closing block after the loop ends the last line just before it.
if (charIndex == textLength - 1) 
{
charIndex--;
break;
}
finishLine(1);
}
else if (next.equals("p")) 
{
if (charIndex == textLength - 1) 
{
charIndex--;
break;
}
// Works like finishLine(1), except that it always closes the page, however few lines the page
// holds.
linesOnPage++;
currentLineWidth = 0;
lineRanges[++rangeIndex] = charIndex - 2;
lineRanges[++rangeIndex] = charIndex + 1;
pageCount++;
lineCount += linesOnPage;
pageStarts[++pageIndex] = lineCount;
linesOnPage = 0;
}
else 
{
// the slash is an ordinary char, measured and wrapped as one
charIndex--;
currentLineWidth += font.stringWidth(ch);
if (currentLineWidth >= wrapWidth) 
{
if (currentLineWidth > wrapWidth) 
{
charIndex--;
}
finishLine(0);
}
}
charIndex++;
}
continue;
}
currentLineWidth += font.stringWidth(ch);
if (currentLineWidth >= wrapWidth) 
{
// A character that overflows steps charIndex back so the line ends before it. finishLine resets
// the width, and the loop then measures that character again at the start of the next line. A
// character that fills the line exactly stays on it.
if (currentLineWidth > wrapWidth) 
{
charIndex--;
}
finishLine(0);
}
charIndex++;
}
// Closes the last unfinished line and its page; the line's start entry was already written by the
// previous finishLine or by the initial 0.
if (linesOnPage != 0 || currentLineWidth != 0) 
{
pageCount++;
lineCount += linesOnPage + 1;
lineRanges[++rangeIndex] = charIndex - 1;
pageStarts[++pageIndex] = lineCount;
}
}

public void setFont(Font font) 
{
this.font = font;
relayout(); 
}

public void setSize(int width, int height) 
{
this.width = width;
this.height = height;
relayout();
}

/**
 * Reports one page even for empty text, although paintPage draws nothing in that case.
 */
public int getPageCount()
{ return Math.max(1, pageCount); }

public void paintPage(Graphics g, int x, int y, int textColor, int page) 
{
if (text == null) { return; }
if (textLength == 0) { return; }
if (page >= pageCount) { System.out.println("TextBox page over flow:" + (page + 1) + "/" + pageCount); return; }
g.setColor(textColor);
g.setFont(font);
for (int line = 0; line < pageStarts[page + 1] - pageStarts[page]; line++) 
{
// Line ends are inclusive, hence the +1. The block of lines is centred vertically in the box, and
// each line is centred horizontally.
g.drawString(text.substring(lineRanges[line + pageStarts[page] << 1], lineRanges[(line + pageStarts[page] << 1) + 1] + 1),
x + (width >> 1),
y + (height - (pageStarts[page + 1] - pageStarts[page]) * (font.getHeight() + 2) >> 1) + line * (font.getHeight() + 2),
Graphics.TOP | Graphics.HCENTER);
}
// Resets the clip to the full 176 by 208 area, the same size the constructor uses as the default
// box.
g.setClip(0, 0, 176, 208);
}

}

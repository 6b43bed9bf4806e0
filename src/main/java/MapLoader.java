/*
 * Loads a scene resource named "<name>.sce" into memory whole, then parses it as a little-endian
 * binary in a fixed order: header, image list, optional tile layers, optional grid, optional
 * entries. Map and tile sizes go into the LevelBuilder context, and the parsed arrays are left in
 * public fields for other code to read. After loading, updateView copies the visible window of one
 * layer into layerCache, and getCell and setCell read and write the grid. Loading progress is
 * reported through repeated advanceProgress calls.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class MapLoader
  implements GameConstants
{
  private LevelBuilder context;
  private InputStream stream;
  private int length;
  private byte[] data;
  private int position;
  /**
   * Low four bits each switch on one tile layer, 0x10 switches on the entry section and 0x20 the
   * grid section.
   */
  public short flags;
  /**
   * Per-layer size in tiles, indexed by layer; tileRows is its twin.
   */
  public int[] tileCols;
  public int[] tileRows;
  /**
   * Indexed [x][y]; exists only when flag 0x20 was set for the last scene loaded.
   */
  private byte[][] grid;
  private int imageCount;
  private String[] imageNames;
  private short imageTotal;
  public Image[] images;
  public boolean[] wrapX;
  public boolean[] wrapY;
  /**
   * Per layer, a [column][row] copy of the tiles in view, filled by updateView with -1 marking an
   * empty slot.
   */
  public byte[][][] layerCache;
  /**
   * Per layer, the full tile map indexed [column][row].
   */
  public byte[][][] layers;
  private byte tileValue;
  /**
   * Write cursors into layerCache used only inside updateView.
   */
  private int cacheColumn;
  private int cacheRow;
  public int entryCount;
  /**
   * The entry arrays are parallel by entry index; the item arrays below are indexed [entry][item].
   */
  public short[] entryIds;
  public int[] entryDataA;
  public int[] entryDataB;
  public int[] entryItemCounts;
  public short[][] itemTypes;
  public short[][] itemParams;
  public byte[][] itemBytes;
  public short[][] itemShorts;
  public int[][] itemInts;
  public String[][] itemStrings;

  public MapLoader(LevelBuilder context)
  {
    this.context = context;
  }

  public void loadScene(String name)
  {
    try
    {
      // A missing resource hides the context and parses nothing, so the fields keep the previous
      // scene's data.
      this.stream = getClass().getResourceAsStream(name + ".sce");
      if (this.stream == null)
      {
        System.out.println(name + ".sce not exist!");
        this.context.visible = false;
        return;
      }
      this.context.visible = true;
      this.length = 0;
      // The length is counted byte by byte, which spends the stream, so it is reopened before the
      // real read.
      while (this.stream.read() != -1)
        this.length += 1;

      this.stream.close();
      this.context.game.advanceProgress();
      this.stream = getClass().getResourceAsStream(name + ".sce");

      // The buffer holds the entire file; all read methods advance position through it.
      this.data = new byte[this.length];
      new DataInputStream(this.stream).readFully(this.data, 0, this.length);
      this.stream.close();
      this.context.game.advanceProgress();
    }
    catch (IOException e)
    {
      System.out.println(name + ".sce not exist!");
      this.context.visible = false;
      return;
    }
    this.position = 0;
    parseData();
    // The buffer is dropped after parsing, so the read methods only work during loadScene.
    this.data = null;
  }

  public void releaseAll()
  {
    // images and imageNames are kept, which lets readImages reuse them when the next scene starts
    // with the same image name.
    this.tileCols = null;
    this.tileRows = null;
    this.grid = null;
    this.wrapX = null;
    this.wrapY = null;
    this.layerCache = null;
    this.layers = null;
    this.entryIds = null;
    this.entryDataA = null;
    this.entryDataB = null;
    this.entryItemCounts = null;
    this.itemTypes = null;
    this.itemParams = null;
    this.itemBytes = null;
    this.itemShorts = null;
    this.itemInts = null;
    this.itemStrings = null;
  }

  private byte readByte()
  {
    return this.data[(this.position++)];
  }

  private short readShort()
  {
    // Two bytes, low first, each taken unsigned: 0x34 then 0x12 give 0x1234; 0xFF, 0xFF give
    // 65535, which the cast turns into -1.
    return (short)((0xFF & this.data[(this.position++)] + 256) + (256 + this.data[(this.position++)] & 0xFF) * 256);
  }

  private int readInt()
  {
    // Four bytes, low first, each taken unsigned and scaled by 1, 256, 65536 and 16777216.
    return (0xFF & this.data[(this.position++)] + 256) + (256 + this.data[(this.position++)] & 0xFF) * 256 + (256 + this.data[(this.position++)] & 0xFF) * 65536 + (256 + this.data[(this.position++)] & 0xFF) * 16777216;
  }

  /**
   * Always consumes exactly size bytes: with size 32 and a zero at index 5, it skips 26 more and
   * returns the 5 bytes before the zero.
   */
  private String readString(int size)
  {
    byte[] bytes = new byte[size];
    int i = 0;
    while (i < size)
    {
      bytes[i] = readByte();
      if (bytes[i] == 0)
      {
        this.position += size - 1 - i;
        break;
      }
      i++;
    }
    return new String(bytes, 0, i);
  }

  private void parseData()
  {
    // The sections sit back to back in the buffer, so this order must match the file; readImages
    // also needs groupCount from the header.
    readHeader();
    this.context.game.advanceProgress();
    readImages();
    if ((this.flags & 0xF) != 0)
      readLayers();
    this.context.game.advanceProgress();
    if ((this.flags & 0x20) == 32)
      readGrid();
    this.context.game.advanceProgress();
    if ((this.flags & 0x10) == 16)
      readEntries();
    this.context.game.advanceProgress();
  }

  private void readHeader()
  {
    // The header is 12 bytes: width and height as ints, tile width and height as single bytes,
    // then the flag short.
    this.context.mapWidth = readInt();
    this.context.mapHeight = readInt();
    this.context.tileWidth = readByte();
    this.context.tileHeight = readByte();
    if (this.context.tileWidth == 16)
      this.context.tileShiftX = 4;
    else if (this.context.tileWidth == 32)
      this.context.tileShiftX = 5;
    if (this.context.tileHeight == 16)
      this.context.tileShiftY = 4;
    else if (this.context.tileHeight == 32)
      this.context.tileShiftY = 5;
    // The header gives the map size in pixels, and shifting turns it into tiles. For example, 640
    // with 32-pixel tiles gives 20, so mapWidth and mapHeight are counted in tiles and bound the
    // grid. Tile sizes other than 16 and 32 leave the shifts at their previous values.
    this.context.mapWidth >>= this.context.tileShiftX;
    this.context.mapHeight >>= this.context.tileShiftY;
    this.flags = readShort();
    // groupCount is the number of low flag bits set, e.g. flags 0x0B gives 3 layers.
    this.context.groupCount = 0;
    if ((this.flags & 0x1) == 1)
      this.context.groupCount += 1;
    if ((this.flags & 0x2) == 2)
      this.context.groupCount += 1;
    if ((this.flags & 0x4) == 4)
      this.context.groupCount += 1;
    if ((this.flags & 0x8) == 8)
      this.context.groupCount += 1;
  }

  private void readImages()
  {
    // Image section: a count, that many 32-byte names, then the total tile count as a short.
    this.imageCount = readInt();
    String str = readString(32);
    // A first name equal to either of the first two cached names reuses the images already loaded.
    if ((this.imageNames != null) && ((str.equals(this.imageNames[0])) || (this.imageNames.length > 1 && str.equals(this.imageNames[1]))))
    {
      // images already loaded: skip the other names and the image total
      this.position += 32 * (this.imageCount - 1) + 2;
    }
    else
    {
      this.imageNames = new String[this.imageCount];
      this.imageNames[0] = str;
      for (int i = 1; i < this.imageCount; i++)
        this.imageNames[i] = readString(32);

      this.imageTotal = readShort();
      if (this.imageTotal < 0)
        this.imageTotal = 0;
      this.context.game.advanceProgress();
      if (this.context.groupCount == 1)
      {
        // cut each image into single tiles, 256 pixels wide rows
        int j = 256 >> this.context.tileShiftX;
        this.images = new Image[this.imageTotal];
        int k = 0;
        for (int i = 0; i < this.imageCount; i++)
        {
          if (i == this.imageCount >> 1)
            this.context.game.advanceProgress();
          Image image = GameCanvas.resources.createImage(this.imageNames[i]);
          int cols = image.getWidth() >> this.context.tileShiftX;
          int rows = image.getHeight() >> this.context.tileShiftY;
          int cell = 0;
          // Cell 10 in that example is column 2, row 1, copied by drawing the source at -64, -32
          // into a 32 by 32 image with the top-left anchor.
          while (cell < j * rows)
          {
            if (cell % j < cols)
            {
              this.images[k] = Image.createImage(this.context.tileWidth, this.context.tileHeight);
              this.images[k].getGraphics().drawImage(image, -(cell % j << this.context.tileShiftX), -(cell / j << this.context.tileShiftY), 20);
            }
            cell++;
            // k advances for every cell, so each image occupies j times rows slots and the slots
            // past its columns stay null.
            k++;
          }
        }
        this.context.game.advanceProgress();
      }
      else if (this.context.groupCount > 1)
      {
        // With more than one layer, images are kept whole, one per name.
        this.images = new Image[this.imageCount];
        for (int i = 0; i < this.imageCount; i++)
        {
          if (i == this.imageCount >> 1)
            this.context.game.advanceProgress();
          this.images[i] = GameCanvas.resources.createImage(this.imageNames[i]);
        }
        this.context.game.advanceProgress();
      }
    }
  }

  private void readLayers()
  {
    this.wrapX = new boolean[this.context.groupCount];
    this.wrapY = new boolean[this.context.groupCount];
    this.tileCols = new int[this.context.groupCount];
    this.tileRows = new int[this.context.groupCount];
    this.layers = new byte[this.context.groupCount][][];
    this.layerCache = new byte[this.context.groupCount][][];
    for (int i = 0; i < this.context.groupCount; i++)
    {
      this.wrapX[i] = false;
      this.wrapY[i] = false;
      this.tileCols[i] = readInt();
      this.tileRows[i] = readInt();
      this.layers[i] = new byte[this.tileCols[i]][this.tileRows[i]];
      // Sized for a 176 by 208 view plus one spare tile: with 16-pixel tiles that is 12 columns by
      // 14 rows, enough for the span updateView walks.
      this.layerCache[i] = new byte[(176 + this.context.tileWidth - 1 >> this.context.tileShiftX) + 1][(208 + this.context.tileHeight - 1 >> this.context.tileShiftY) + 1];
      // Tiles are stored row by row in the file, each a short truncated to its low byte, so values
      // above 127 become negative and count as empty in updateView.
      for (int j = 0; j < this.tileRows[i]; j++)
      {
        for (int k = 0; k < this.tileCols[i]; k++)
          this.layers[i][k][j] = (byte)readShort();
      }
    }
  }

  private void readGrid()
  {
    // One byte per tile, read row by row but stored [x][y].
    this.grid = new byte[this.context.mapWidth][this.context.mapHeight];
    for (int i = 0; i < this.context.mapHeight; i++)
    {
      for (int j = 0; j < this.context.mapWidth; j++)
        this.grid[j][i] = readByte();
    }
  }

  /**
   * Each entry is an id short, two ints, 36 skipped bytes, an item count, then the items; a zero
   * count leaves the entry arrays from the previous scene untouched.
   */
  private void readEntries()
  {
    this.entryCount = readInt();
    if (this.entryCount == 0)
      return;
    this.entryIds = new short[this.entryCount];
    this.entryDataA = new int[this.entryCount];
    this.entryDataB = new int[this.entryCount];
    this.entryItemCounts = new int[this.entryCount];
    this.itemTypes = new short[this.entryCount][];
    this.itemParams = new short[this.entryCount][];
    this.itemBytes = new byte[this.entryCount][];
    this.itemShorts = new short[this.entryCount][];
    this.itemInts = new int[this.entryCount][];
    this.itemStrings = new String[this.entryCount][];
    for (int i = 0; i < this.entryCount; i++)
    {
      this.entryIds[i] = readShort();
      this.entryDataA[i] = readInt();
      this.entryDataB[i] = readInt();
      this.position += 36;
      this.entryItemCounts[i] = readInt();
      this.itemTypes[i] = new short[this.entryItemCounts[i]];
      this.itemParams[i] = new short[this.entryItemCounts[i]];
      this.itemBytes[i] = new byte[this.entryItemCounts[i]];
      this.itemShorts[i] = new short[this.entryItemCounts[i]];
      this.itemInts[i] = new int[this.entryItemCounts[i]];
      this.itemStrings[i] = new String[this.entryItemCounts[i]];
      for (int j = 0; j < this.entryItemCounts[i]; j++)
      {
        // Each item fills only the array slot matching its type; the other slots keep their
        // default value.
        this.itemTypes[i][j] = readShort();
        this.itemParams[i][j] = readShort();
        // type 0..2 are byte, short and int; larger types are strings of (type - 3) bytes
        switch (this.itemTypes[i][j])
        {
        case 0:
          this.itemBytes[i][j] = readByte();
          break;
        case 1:
          this.itemShorts[i][j] = readShort();
          break;
        case 2:
          this.itemInts[i][j] = readInt();
          break;
        default:
          // Type 10, for example, reads a 7-byte string; type 3 reads an empty string and consumes
          // nothing.
          this.itemStrings[i][j] = readString(this.itemTypes[i][j] - 3);
        }
      }
    }
  }

  /**
   * Brings any coordinate into the layer's range: with 10 columns, 13 gives 3, -3 gives 7 and -10
   * gives 0.
   */
  private byte wrappedTile(int layer, int x, int y)
  {
    if (x >= this.tileCols[layer])
      x %= this.tileCols[layer];
    else if (x < 0)
      x = (this.tileCols[layer] + x % this.tileCols[layer]) % this.tileCols[layer];
    if (y >= this.tileRows[layer])
      y %= this.tileRows[layer];
    else if (y < 0)
      y = (this.tileRows[layer] + y % this.tileRows[layer]) % this.tileRows[layer];
    return this.layers[layer][x][y];
  }

  /**
   * Drops only the entry arrays; entryCount keeps its last value.
   */
  public void clearEntries()
  {
    this.entryIds = null;
    this.entryDataA = null;
    this.entryDataB = null;
    this.entryItemCounts = null;
    this.itemTypes = null;
    this.itemParams = null;
    this.itemBytes = null;
    this.itemShorts = null;
    this.itemInts = null;
    this.itemStrings = null;
  }

  /**
   * Writes outside the map or when no grid was loaded are ignored.
   */
  public void setCell(int x, int y, int value)
  {
    if (this.grid == null)
      return;
    if ((x < this.context.mapWidth) && (y < this.context.mapHeight) && (x >= 0) && (y >= 0))
      this.grid[x][y] = (byte)value;
  }

  public void setWrap(int layer, boolean horizontal, boolean vertical)
  {
    this.wrapX[layer] = horizontal;
    this.wrapY[layer] = vertical;
  }

  /**
   * No grid reads as 0 everywhere, while cells outside the map read as 1.
   */
  public byte getCell(int x, int y)
  {
    if (this.grid == null)
      return 0;
    if ((x >= this.context.mapWidth) || (y >= this.context.mapHeight) || (x < 0) || (y < 0))
      return 1;
    return this.grid[x][y];
  }

  /**
   * Looks the type up in spriteIds and checks that the matching spriteNames entry has an .anj
   * resource; the stream is opened only to test that it exists.
   */
  public boolean hasTypeResource(short type)
  {
    int i = 0;
    while (type != GameConstants.spriteIds[i])
    {
      i++;
      if (i == GameConstants.spriteIds.length)
      {
        System.out.println("Type Key Error:" + type + " doesn't exit!");
        return false;
      }
    }
    try
    {
      InputStream in = getClass().getResourceAsStream(GameConstants.spriteNames[i] + ".anj");
      if (in == null)
      {
        System.out.println(GameConstants.spriteNames[i] + ".anj doesn't exit!");
        return false;
      }
      in.close();
      return true;
    }
    catch (IOException e)
    {
    }
    System.out.println("Type Key Error:" + type + " doesn't exit!");
    return false;
  }

  /**
   * Fills layerCache with the tiles covering a 176 by 208 view whose top-left pixel is offsetX,
   * offsetY, e.g. offsetX 40 with 16-pixel tiles walks columns 2 to 13 into cache columns 0 to 11.
   */
  public void updateView(int layer, int offsetX, int offsetY)
  {
    for (int i = this.layerCache[layer].length - 1; i >= 0; i--)
    {
      for (int j = this.layerCache[layer][i].length - 1; j >= 0; j--)
        this.layerCache[layer][i][j] = -1;
    }
    this.cacheColumn = 0;
    for (int i = offsetX >> this.context.tileShiftX; i <= offsetX + 176 >> this.context.tileShiftX; i++)
    {
      // Off-map columns on a layer that does not wrap are skipped but still advance cacheColumn
      // below, so each cache slot keeps its screen position and stays -1.
      if ((this.wrapX[layer]) || ((i >= 0) && (i < this.tileCols[layer])))
      {
        this.cacheRow = 0;
        for (int j = offsetY >> this.context.tileShiftY; j <= offsetY + 208 >> this.context.tileShiftY; j++)
        {
          if ((this.wrapY[layer]) || ((j >= 0) && (j < this.tileRows[layer])))
          {
            this.tileValue = wrappedTile(layer, i, j);
            // Negative tile values are left as the -1 already written.
            if (this.tileValue > -1)
            {
              if (this.tileValue > 65535)
                return;
              this.layerCache[layer][this.cacheColumn][this.cacheRow] = this.tileValue;
            }
          }
          this.cacheRow += 1;
        }
      }
      this.cacheColumn += 1;
    }
  }
}

/*
 * Loads sprite animation data from .anj resources together with the sheet images they name, and
 * draws animation frames by clipping a sheet. loadSprites moves the current set aside, reuses any
 * sprite loaded before under the same id and any image under the same file name, reads and parses
 * the rest, then drops the old set. Parsing goes through the shared buffer resourceBytes and
 * cursor readPos, which the little-endian readers advance inside SpriteData.parse, one file at a
 * time. Callers resolve indices with spriteIndexOf and animationOf, then draw with drawSprite.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteLoader implements GameConstants {

	private InputStream resourceStream;
	private int resourceSize;
	/**
	 * Holds the whole current file; loadSpriteFiles fills it, resets readPos to 0 and drops it for
	 * each file in turn.
	 */
	private byte[] resourceBytes;
	private int readPos;

	private String currentName;
	private int spriteCount;
	private short[] spriteIds;
	private SpriteData[] sprites;

	private int imageCount;
	private String[] imageFiles;
	private Image[] images;
	/**
	 * The previous set, kept only while loadSprites runs so sprites and images can be reused, and
	 * cleared when it ends.
	 */
	private int oldSpriteCount;
	private short[] oldSpriteIds;
	private SpriteData[] oldSprites;
	private int oldImageCount;
	private String[] oldImageFiles;
	private Image[] oldImages;

	private int currentFrame;
	private int currentPart;
	private Runtime runtime;
	private long usedMemoryBefore;
	private long usedMemoryAfter;

	public SpriteLoader() {
	}

	/**
	 * ids must hold at least size entries. The order matters: the old set is moved aside first,
	 * loadSpriteFiles then fills imageFiles and imageCount, which loadImages needs, and the old
	 * set is released last so reused objects are copied before it goes.
	 */
	public void loadSprites(int size, short[] ids) {
		saveOldSprites();
		spriteCount = size;
		spriteIds = new short[size];
		sprites = new SpriteData[size];
		imageFiles = new String[size];
		for (int i = 0; i < size; i++) {
			spriteIds[i] = ids[i];
		}
		loadSpriteFiles();
		System.gc();
		loadImages();
		System.gc();
		clearOldSprites();
	}

	/**
	 * A later loadSprites then finds sprites null, saves no old set and reads every file fresh.
	 */
	public void release() {
		sprites = null;
		spriteIds = null;
		imageFiles = null;
		images = null;
		imageCount = 0;
		System.gc();
	}

	private byte readByte() {
		return resourceBytes[readPos++];
	}

	/* Little-endian 16-bit value */
	private short readShort() {
		// Adding 256 and masking turns each signed byte into 0 to 255. Bytes 0x34, 0x12 give
		// 0x1234; 0xFF, 0xFF give 65535, which the cast makes -1.
		return (short) ((resourceBytes[readPos++] + 256 & 0xff) + ((resourceBytes[readPos++] + 256 & 0xff) << 8));
	}

	/* Little-endian 32-bit value */
	private int readInt() {
		return (resourceBytes[readPos++] + 256 & 0xff) + ((resourceBytes[readPos++] + 256 & 0xff) << 8)
				+ ((resourceBytes[readPos++] + 256 & 0xff) << 16) + ((resourceBytes[readPos++] + 256 & 0xff) << 24);
	}

	/**
	 * Always consumes exactly size bytes: the text stops at the first zero byte and the rest is
	 * skipped. With size 32 and hero followed by 0, the zero is read at i = 4 and readPos moves 27
	 * more, 32 in all. Without a zero, all size bytes form the string.
	 */
	private String readFixedString(int size) {
		byte[] bytes = new byte[size];
		int i;
		for (i = 0; i < size; i++) {
			bytes[i] = readByte();
			if (bytes[i] == 0) {
				readPos += size - 1 - i;
				break;
			}
		}
		return new String(bytes, 0, i);
	}

	private String spriteName(short id) {
		int i = 0;
		while (id != GameConstants.spriteIds[i]) {
			i++;
			if (i == GameConstants.spriteIds.length) {
				return null;
			}
		}
		return spriteNames[i];
	}

	/* Returns the index of the image file, registering it if new */
	private int indexOfImageFile(String fileName) {
		// Searches only the first imageCount slots, so registering a.png, b.png, a.png returns 0,
		// 1, 0 with imageCount 2, and sprites naming one sheet share one Image.
		int i = 0;
		if (imageCount != 0) {
			while (!fileName.equals(imageFiles[i])) {
				i++;
				if (i == imageCount) {
					break;
				}
			}
			if (i == imageCount) {
				imageFiles[i] = fileName;
				imageCount++;
			}
			return i;
		} else {
			imageFiles[0] = fileName;
			imageCount++;
		}
		return 0;
	}

	/**
	 * Moves references only. Emptying the current fields gives the new set an imageCount of 0,
	 * which indexOfImageFile needs; with nothing loaded, nothing moves.
	 */
	private void saveOldSprites() {
		if (sprites == null) {
			return;
		}
		oldSpriteCount = spriteCount;
		oldSpriteIds = spriteIds;
		oldSprites = sprites;
		oldImageCount = imageCount;
		oldImageFiles = imageFiles;
		oldImages = images;
		spriteCount = 0;
		spriteIds = null;
		sprites = null;
		imageCount = 0;
		imageFiles = null;
		images = null;
	}

	private void clearOldSprites() {
		oldSpriteCount = 0;
		oldSpriteIds = null;
		oldSprites = null;
		oldImageCount = 0;
		oldImageFiles = null;
		oldImages = null;
	}

	/* Load sprite files */
	private void loadSpriteFiles() {
		// A sprite whose id was loaded before keeps its parsed object; its imageIndex is remapped
		// from the old file list to the new one by file name, which also registers that file so
		// loadImages can reuse its Image.
		for (int i = 0; i < spriteCount; i++) {
			for (int j = 0; j < oldSpriteCount; j++) {
				if (spriteIds[i] == oldSpriteIds[j]) {
					sprites[i] = oldSprites[j];
					sprites[i].imageIndex = indexOfImageFile(oldImageFiles[oldSprites[j].imageIndex]);
					break;
				}
			}
		}
		oldSprites = null;
		for (int i = 0; i < spriteCount; i++) {
			if (sprites[i] == null) {
				sprites[i] = new SpriteData();
				currentName = spriteName(spriteIds[i]);
				try {
					// The stream is read once to count bytes, then reopened to fill a buffer of
					// exactly that size.
					resourceStream = getClass().getResourceAsStream(currentName + ".anj");
					resourceSize = 0;
					while (resourceStream.read() != -1) {
						resourceSize++;
					}
					resourceStream.close();
					resourceStream = getClass().getResourceAsStream(currentName + ".anj");
					resourceBytes = new byte[resourceSize];
					new DataInputStream(resourceStream).readFully(resourceBytes, 0, resourceSize);
					resourceStream.close();
				} catch (IOException ex) {
					// A failed read leaves this sprite null, and parse is skipped for it.
					sprites[i] = null;
				}
				// parse reads from the start of the buffer, so the cursor must be reset for every
				// file.
				readPos = 0;
				if (sprites[i] != null) {
					sprites[i].parse();
				}
				System.gc();
				resourceBytes = null;
			}
		}
	}

	private void loadImages() {
		RspImageLoader loader = new RspImageLoader();
		PaletteImage paletteImage = new PaletteImage();
		images = new Image[imageCount];
		for (int i = 0; i < imageCount; i++) {
			for (int j = 0; j < oldImageCount; j++) {
				if (imageFiles[i].equals(oldImageFiles[j])) {
					images[i] = oldImages[j];
					break;
				}
			}
		}
		oldImages = null;
		for (int i = 0; i < imageCount; i++) {
			if (images[i] == null) {
				System.gc();
				// Only at levels 18 to 22 do these four files go through PaletteImage. Images are
				// reused by file name alone, so one built here is kept as it is on a later load at
				// another level.
				if (GameScreen.level > 17 && GameScreen.level < 23) {
					if (!imageFiles[i].equals("m_1.png") && !imageFiles[i].equals("m_2.png")
							&& !imageFiles[i].equals("m_4.png") && !imageFiles[i].equals("m_10.png")) {
						images[i] = loader.createImage(imageFiles[i]);
					} else {
						paletteImage.data = loader.loadBytes(imageFiles[i]);
						images[i] = paletteImage.darken(paletteImage.data, 4);
					}
				} else {
					images[i] = loader.createImage(imageFiles[i]);
				}
			}
		}
		loader = null;
	}

	public static int animationIndexOf(String animName) {
		int i = 0;
		while (!animName.equals(animationNames[i])) {
			i++;
			if (i == animationNames.length) {
				return 0;
			}
		}
		return i;
	}

	public int spriteIndexOf(short spriteId) {
		int i = 0;
		while (spriteId != spriteIds[i]) {
			i++;
			if (i == spriteCount) {
				return 0;
			}
		}
		return i;
	}

	/**
	 * Finds the position, within one sprite's own animation list, of the animation whose name
	 * index is animId, or 0 if absent. A sprite holding stand_r and move_r has animationIds {2,
	 * 30}, so animationOf(s, 30) is 1; that index is what ticksPerFrame, animationLength, the box
	 * getters and drawSprite take.
	 */
	public int animationOf(int spriteIdx, int animId) {
		int i = 0;
		while (animId != sprites[spriteIdx].animationIds[i]) {
			i++;
			if (i == sprites[spriteIdx].animationCount) {
				return 0;
			}
		}
		return i;
	}

	public short ticksPerFrame(int spriteIdx, int animIdx) {
		return sprites[spriteIdx].animationDelay[animIdx];
	}

	public int animationLength(int spriteIdx, int frameIdx) {
		return sprites[spriteIdx].animationFrameCount[frameIdx];
	}

	/**
	 * Takes the frame at position partIdx of animation frameIdx, then that frame's box layerIdx, 0
	 * or 1; the four box getters share this lookup.
	 */
	public short boxX(int spriteIdx, int frameIdx, int partIdx, int layerIdx) {
		return sprites[spriteIdx].layerSrcX[sprites[spriteIdx].animationFrames[frameIdx][partIdx]][layerIdx];
	}

	public short boxY(int spriteIdx, int frameIdx, int partIdx, int layerIdx) {
		return sprites[spriteIdx].layerSrcY[sprites[spriteIdx].animationFrames[frameIdx][partIdx]][layerIdx];
	}

	public short boxWidth(int spriteIdx, int frameIdx, int partIdx, int layerIdx) {
		return sprites[spriteIdx].layerWidth[sprites[spriteIdx].animationFrames[frameIdx][partIdx]][layerIdx];
	}

	public short boxHeight(int spriteIdx, int frameIdx, int partIdx, int layerIdx) {
		return sprites[spriteIdx].layerHeight[sprites[spriteIdx].animationFrames[frameIdx][partIdx]][layerIdx];
	}

	public void drawSprite(Graphics g, int x, int y, int spriteIdx, int frameIdx, int partIdx) {
		// A position past the end of the animation draws its first frame instead.
		if (partIdx >= sprites[spriteIdx].animationFrameCount[frameIdx]) {
			partIdx = 0;
		}
		currentFrame = sprites[spriteIdx].animationFrames[frameIdx][partIdx];
		// Each part clips to its rectangle at x + frameOffsetX + partX, then draws the whole sheet
		// shifted back by the part's source position so only that region shows. With frameOffsetX
		// -10, partX 4 and source x 32, the clip starts at x - 6 and the sheet at x - 38.
		for (int i = 0; i < sprites[spriteIdx].framePartCount[currentFrame]; i++) {
			currentPart = sprites[spriteIdx].partImage[currentFrame][i];
			g.setClip(x + sprites[spriteIdx].frameOffsetX[currentFrame] + sprites[spriteIdx].partX[currentFrame][i],
					y + sprites[spriteIdx].frameOffsetY[currentFrame] + sprites[spriteIdx].partY[currentFrame][i],
					sprites[spriteIdx].imageWidth[currentPart], sprites[spriteIdx].imageHeight[currentPart]);
			g.drawImage(images[sprites[spriteIdx].imageIndex],
					x + sprites[spriteIdx].frameOffsetX[currentFrame] + sprites[spriteIdx].partX[currentFrame][i]
							- sprites[spriteIdx].imageOffsetX[currentPart],
					y + sprites[spriteIdx].frameOffsetY[currentFrame] + sprites[spriteIdx].partY[currentFrame][i]
							- sprites[spriteIdx].imageOffsetY[currentPart],
					20);
		}
	}

	/**
	 * Parsed contents of one .anj file, with arrays indexed by part rectangle, by frame and by
	 * animation, all pointing into one sheet image.
	 */
	private final class SpriteData {

		private int imageIndex;
		private int partTotal;
		private int[] imageOffsetX;
		private int[] imageOffsetY;
		private int[] imageWidth;
		private int[] imageHeight;
		private int frameCount;
		private short[] frameOffsetX;
		private short[] frameOffsetY;
		private int[] framePartCount;
		private short[][] layerSrcX;
		private short[][] layerSrcY;
		private short[][] layerWidth;
		private short[][] layerHeight;
		private byte[] layerTotal;
		private byte[][] layerOrder;
		private short[][] partImage;
		private short[][] partX;
		private short[][] partY;
		private int animationCount;
		private int[] animationIds;
		private int[] animationFrameCount;
		private short[][] animationFrames;
		private byte[] animationDelay;

		private void parse() {
			// The file is read in order: a 32-byte field, the 32-byte sheet file name, 4 more
			// bytes, then the part, frame and animation tables, each led by an int count.
			readPos += 32;
			imageIndex = indexOfImageFile(readFixedString(32));
			readPos += 4;

			/* Animation part */
			partTotal = readInt();
			imageOffsetX = new int[partTotal];
			imageOffsetY = new int[partTotal];
			imageWidth = new int[partTotal];
			imageHeight = new int[partTotal];
			for (int i = 0; i < partTotal; i++) {
				imageOffsetX[i] = readInt();
				imageOffsetY[i] = readInt();
				// The file gives right and bottom edges, so left 16 and right 40 give width 24.
				imageWidth[i] = readInt() - imageOffsetX[i];
				imageHeight[i] = readInt() - imageOffsetY[i];
			}

			/* Animation frame */
			frameCount = readInt();
			frameOffsetX = new short[frameCount];
			frameOffsetY = new short[frameCount];
			layerTotal = new byte[frameCount];
			layerOrder = new byte[frameCount][];
			layerSrcX = new short[frameCount][];
			layerSrcY = new short[frameCount][];
			layerWidth = new short[frameCount][];
			layerHeight = new short[frameCount][];
			framePartCount = new int[frameCount];
			partImage = new short[frameCount][];
			partX = new short[frameCount][];
			partY = new short[frameCount][];
			for (int i = 0; i < frameCount; i++) {
				readPos += 32;
				frameOffsetX[i] = readShort();
				frameOffsetY[i] = readShort();

				layerTotal[i] = 2;
				layerOrder[i] = new byte[layerTotal[i]];
				layerSrcX[i] = new short[layerTotal[i]];
				layerSrcY[i] = new short[layerTotal[i]];
				layerWidth[i] = new short[layerTotal[i]];
				layerHeight[i] = new short[layerTotal[i]];
				// Each frame has two boxes, read in reverse, so the first box in the file lands at
				// index 1.
				for (int j = layerTotal[i] - 1; j >= 0; j--) {
					layerOrder[i][j] = (byte) j;
					layerSrcX[i][j] = (short) readInt();
					layerSrcY[i][j] = (short) readInt();
					layerWidth[i][j] = (short) (readInt() - layerSrcX[i][j]);
					layerHeight[i][j] = (short) (readInt() - layerSrcY[i][j]);
				}

				framePartCount[i] = readInt();
				partImage[i] = new short[framePartCount[i]];
				partX[i] = new short[framePartCount[i]];
				partY[i] = new short[framePartCount[i]];
				for (int j = 0; j < framePartCount[i]; j++) {
					partImage[i][j] = readShort();
					partX[i][j] = readShort();
					partY[i][j] = readShort();
					// Each part record is 8 bytes, and the last 2 are skipped.
					readPos += 2;
				}
			}

			/* Animation */
			animationCount = readInt();
			animationIds = new int[animationCount];
			animationFrameCount = new int[animationCount];
			animationFrames = new short[animationCount][];
			animationDelay = new byte[animationCount];
			for (int i = 0; i < animationCount; i++) {
				animationIds[i] = animationIndexOf(readFixedString(32));
				// Halves the stored delay with a floor of 1: 5 gives 2, and 1 gives 0 and so 1.
				// Results above 127 wrap in the byte cast.
				animationDelay[i] = (byte) Math.max(1, readShort() * 50 / 100);
				animationFrameCount[i] = readInt();
				animationFrames[i] = new short[animationFrameCount[i]];
				for (int j = 0; j < animationFrameCount[i]; j++) {
					animationFrames[i][j] = readShort();
				}
			}
		}
	}
}

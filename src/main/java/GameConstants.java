/**
 * Shared constants, declared in an interface so classes such as SpriteLoader use the names
 * unqualified; interface fields are implicitly public static final, and for the arrays only the
 * reference is final, so their elements stay writable. It groups key and menu codes, state,
 * action, cell and tile values, screen sizes, resource names, sprite, animation and level tables,
 * and colors. SpriteLoader turns a sprite id into its .anj file name through spriteIds and
 * spriteNames, and an animation name into its index through animationNames.
 */
public interface GameConstants {

	static final String languageCode = "lang";

	static final byte keyUp = -2;
	static final byte keyDown = -3;
	static final byte keyLeft = -4;
	static final byte keyRight = -5;
	static final byte keyFire = -6;
	static final byte keyLeftSoft = -7;
	static final byte keyRightSoft = -8;
	static final byte keyClear = -9;
	static final byte keyBack = -10;
	static final byte keyAny = -1;

	static final byte stateHidden = 0;
	static final byte stateShown = 1;
	static final byte stateActive = 2;

	static final byte actionIdle = 40;
	static final byte actionWalk = 41;
	static final byte actionAttack = 42;
	static final byte actionHurt = 43;
	static final byte actionDie = 44;
	static final byte actionRoll = 45;
	static final byte actionBurn = 46;
	static final byte actionThrow = 47;

	static final byte typeDefault = 2;
	static final byte typeFour = 4;
	static final byte typeSix = 6;
	static final byte typeEight = 8;
	static final byte typeTen = 10;
	static final byte typeThree = 3;
	static final byte typeFive = 5;
	static final byte typeSeven = 7;
	static final byte typeNine = 9;
	static final byte typeEleven = 11;

	/**
	 * The ten digit codes are consecutive, so KEY_NUM0 + d is the code of digit d: KEY_NUM0 + 7 =
	 * 20 = KEY_NUM7.
	 */
	static final byte KEY_STAR = 12;
	static final byte KEY_NUM0 = 13;
	static final byte KEY_NUM1 = 14;
	static final byte KEY_NUM2 = 15;
	static final byte KEY_NUM3 = 16;
	static final byte KEY_NUM4 = 17;
	static final byte KEY_NUM5 = 18;
	static final byte KEY_NUM6 = 19;
	static final byte KEY_NUM7 = 20;
	static final byte KEY_NUM8 = 21;
	static final byte KEY_NUM9 = 22;

	static final byte tileFive = 5;

	static final int spriteVersion = 0;

	static final byte zeroIndex = 0;
	static final byte oneIndex = 1;
	static final byte twoIndex = 2;
	static final byte fourIndex = 4;
	static final byte oneFlag = 1;

	static final String titleSheet = "title";
	static final String backSheet = "back";
	static final String zoneOne = "z1";
	static final String zoneTwo = "z2";

	static final String backgroundSheet = "background";

	static final String xjtSheetZero = "xjt0";
	static final String xjtSheetOne = "xjt1";
	static final String zoneBlock = "zb";
	static final String zoneTop = "zt";

	/* Sprite ids, parallel to spriteNames */
	static final short[] spriteIds = {0, 11, 12, 13, 15, 21, 22, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 51, 52,
			53, 55, 56, 57, 58, 60, 61, 62, 63, 81, 82, 85, 86, 87, 88, 89, 90, 91, 92, 103};

	static final int startHealth = 50;
	static final int startAmmo = 50;
	static final int maxHealthBase = 100;

	static final int maxScoreA = 1000;
	static final int maxScoreB = 100;
	static final int maxScoreC = 1000;
	static final int maxEnemies = 100;

	/**
	 * Parallel to spriteIds, with 40 entries each: the name at an id's position, plus .anj, is
	 * that sprite's data file, so id 31 at position 7 loads m_1.anj. Inserting into one array
	 * without the other shifts every later mapping.
	 */
	static final String[] spriteNames = {"hero", "m_26", "m_23", "m_232", "m_25", "cacti", "firefile", "m_1", "m_2",
			"m_3", "m_4", "m_5", "m_6", "m_7", "m_8", "m_9", "m_10", "m_11", "i_1", "i_2", "i_3", "i_5", "i_6",
			"i_8", "i_9", "i_10", "i_11", "i_12", "i_13", "explode", "explode2", "ball5", "ball1", "ball3", "ball2",
			"bomb", "ball6", "ball7", "arrow", "exit"};


	/**
	 * Each value is an id present in spriteIds, so 86 resolves to ball1 and 92 to arrow.
	 */
	static final short[] actorSprites = {86, 87, 85, 89, 88, 90, 91, 92};

	/**
	 * A position here is the animation id SpriteLoader stores: a name read from a sprite file maps
	 * to its index by exact, case-sensitive match, so move_r becomes 30. Any name not found also
	 * becomes 0, the same as empty.
	 */
	static final String[] animationNames = {"empty", "stand_u", "stand_r", "stand_l", "move_u", "move_d", "act_r",
			"act_l", "act_u", "roll_r", "roll_l", "throw", "hurt", "death", "explde", "crawl_l", "lei_r", "lei_l",
			"normal", "broken", "broken2", "burn", "Bang", "act_zl", "act_zr", "death2", "death3", "hurt_l", "hurt_r",
			"act_zu", "move_r", "move_l"};

	static final int[] levelTimes = {25, 30, 30, 35, 35, 40};
	static final String[] levelNames = {"LV1_1", "LV1_2", "LV1_3", "LV1_6", "LV1_7", "LV1_8", "LV2_1", "LV2_2",
			"LV2_5", "LV2_7", "LV2_8", "LV3_1", "LV3_2", "LV3_3", "LV3_6", "LV3_7", "LV3_8", "LV4_1", "LV4_2",
			"LV4_3", "LV4_7", "LV4_8", "LV5_1", "LV5_3", "LV5_6", "LV5_7", "LV5_8", "LV6_1", "LV6_2", "LV6_3",
			"LV6_4", "LV6_5", "LV6_6", "LV6_7", "LV6_8"};


	/**
	 * Several constants share a value, such as timeLimit and frameLimit at 35, or screenWidth and
	 * gameWidth at 176, so a value alone cannot tell them apart.
	 */
	static final byte timeLimit = 35;
	static final byte lifeCount = 3;
	static final byte maxScore = 100;

	static final int rowCount = 4;
	static final int columnCount = 4;
	static final int screenWidthSmall = 182;
	static final int panelWidth = 182;
	static final int panelHalfHeight = 88;
	static final int bannerHeight = 88;
	/**
	 * This 176 by 208 size matches the literals DrawUtil uses for its full-screen clip and its
	 * soft-key button corners.
	 */
	static final int screenHeight = 208;
	static final int screenWidth = 176;
	static final int gameWidth = 176;
	static final int gameHeight = 208;
	static final int borderSize = 3;
	static final int stateFirst = 1;
	static final int stateSecond = 2;
	static final int stateThird = 3;
	static final byte doorCount = 5;

	static final byte frameLimit = 35;
	static final byte maxPlayers = 3;
	static final byte partLimit = 4;



	static final byte cellEmpty = 0;
	static final byte cellWall = 1;
	static final byte cellDoor = 2;
	static final byte cellKey = 3;
	static final byte cellItem = 4;
	static final byte cellExit = 5;
	static final byte cellSpawn = 6;
	static final byte cellTrap = 7;
	static final byte cellCoin = 8;
	static final byte cellPickup = 9;

	static final byte tileNone = 0;
	static final byte tileSolid = 1;
	static final byte tileHalf = 2;
	static final byte tileSlope = 3;
	static final byte tileWater = 4;
	static final byte tileLadder = 5;
	static final byte tileSpike = 6;
	static final byte tileSpring = 7;
	static final byte tileBounce = 8;
	static final byte tileFire = 9;
	static final byte tileIce = 10;
	static final byte tileBlock = 11;

	static final short resultNone = 0;

	static final short scoreA = 100;
	static final short scoreB = 102;
	static final short scoreC = 81;
	static final short scoreD = 82;
	static final short scoreE = 104;
	static final short scoreF = 101;

	/**
	 * Menu codes run from -1 down to -17 and overlap the key codes in value, keyUp and menuNext
	 * both being -2, so the two sets must be kept apart by context.
	 */
	static final byte menuPrev = -1;
	static final byte menuNext = -2;
	static final byte menuBack = -3;
	static final byte menuUp = -4;
	static final byte menuDown = -5;
	static final byte menuLeft = -6;
	static final byte menuRight = -7;
	static final byte menuOk = -8;
	static final byte menuCancel = -9;
	static final byte menuStart = -10;
	static final byte menuPause = -11;
	static final byte menuHelp = -12;
	static final byte menuOption = -13;
	static final byte menuMap = -14;
	static final byte menuInfo = -15;
	static final byte menuExit = -16;
	static final byte menuReset = -17;

	static final byte flagOn = 1;
	static final int maxLimit = 100;
	static final int tenCount = 10;
	static final int zeroCount = 0;
	static final int oneCount = 1;
	static final int twoCount = 2;
	static final byte thirtySec = 30;
	static final byte tenSec = 10;
	static final byte tenUnit = 10;
	static final byte tenCap = 10;
	static final byte sixtySec = 60;

	static final byte noneMode = 0;
	static final byte dayMode = 1;
	static final byte nightMode = 2;

	static final int rowMargin = 14;
	static final int colMargin = 14;
	static final int startIndex = 0;
	static final int endIndex = 1;

	/**
	 * Each entry is an id present in spriteIds; 81 and 82 resolve to explode and explode2.
	 */
	static final short[] effectIds = {85, 86, 87, 88, 89, 90, 91, 92, 81, 82};
	/* Common color */

	static final int colorRed = 0x00ff0000;
	static final int colorBlue = 0x00ff00ff;
	static final int colorGreen = 0x0000ff00;
	static final int colorYellow = 0x00ffff00;
	static final int colorSoft = 0x00e000ff;
	static final int colorCyan = 0x000088ff;

	static final short codeA = 19203;
	static final short codeB = 29505;
	static final short codeC = -15857;
	static final short codeD = 15668;
	static final short codeE = -31993;
	static final short codeF = -9229;
	static final short codeG = -3056;
	static final short codeH = -3838;
	static final short codeI = 4013;
	static final short codeJ = 8219;
	static final short codeK = 29171;
	static final short codeL = -25554;
	static final short codeM = -16415;
	static final short codeN = 5411;
	static final short codeO = -29342;
	static final short codeP = -5905;
	static final short codeQ = -24583;

	static final int STAGE_CREDITS = 0;
	static final int STAGE_GAME_OVER = 1;
	static final int RESUME_DELAY = 30;

}

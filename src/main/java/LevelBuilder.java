/**
 * Turns a scene loaded by MapLoader into playable objects. load reads the scene, and build walks
 * its entries to make actors, path nodes, scripts handed to Scene.addScript, and effects, while
 * readAttribute routes each entry's key/value items into whichever object the current counters
 * point at. The type ids it meets are collected without duplicates and passed to SpriteLoader,
 * which must load before actor sheets are attached and the sprite, text-effect and particle pools
 * are made. Actors of command 1 then get patrol paths from the node chain, and all units are
 * sorted along the longer map axis. computeClearance answers movement queries against the map's
 * solid cells.
 */
public final class LevelBuilder implements GameConstants {

    public MapLoader map;
    private SpriteLoader spriteLoader;
    /**
     * Distinct type ids whose sprites SpriteLoader loads. load recreates keys with one slot per
     * entry, and it grows by one slot whenever it is full; keyCount counts the filled slots.
     */
    private int keyCount;
    private short keys[];
    public int mapWidth;
    public int mapHeight;
    public int tileWidth;
    public int tileHeight;
    /**
     * Right shifts that turn a pixel x or y into a tile column or row in computeClearance.
     */
    public int tileShiftX;
    public int tileShiftY;
    public int groupCount;
    public boolean visible;
    /**
     * Path nodes from type 100 entries, held as parallel arrays indexed by node order. They exist
     * only during build, which nulls them at the end.
     */
    private int nodeCount;
    private int nodeXs[];
    private int nodeYs[];
    private short nodeIds[];
    private short nodeParents[];
    private byte nodeWaits[];
    public GameCanvas game;
    /**
     * Non-null only while a type 104 entry's items are read, so readAttribute can fill that script
     * record.
     */
    private Attributes currentGroup;
    public int unitCount;
    public Actor units[];
    /**
     * For each group index, one more than the highest actor mode seen in that group; build starts
     * every group at 0.
     */
    public int groupBounds[];
    /**
     * Index of the player actor in units. It is -1 until a matching spawn entry is built, and
     * sortUnits looks it up again after reordering.
     */
    public int mainUnitIndex;
    public int effectCount;
    public Effect effects[];
    public TextEffect textEffects[];
    public Actor sprites[];
    public Actor particles[];

    public LevelBuilder(GameCanvas canvas) {
        mainUnitIndex = -1;
        game = canvas;
        if (map == null) {
            map = new MapLoader(this);
        }
        if (spriteLoader == null) {
            spriteLoader = new SpriteLoader();
        }
    }

    /**
     * Appends key unless it is already present, found by a linear scan of the first keyCount
     * slots. For keys {0, 12} in a full two-slot array, adding 12 stops at index 1 and changes
     * nothing. Adding 5 runs index to 2, copies the keys into a three-slot array and stores 5
     * there.
     */
    private void addUniqueKey(short key) {
        int index = 0;
        if (keyCount != 0) {
            while (key != keys[index]) {
                index++;
                if (index == keyCount) {
                    break;
                }
            }
            if (index == keyCount) {
                if (keyCount == keys.length) {
                    short oldKeys[] = keys;
                    keys = new short[keyCount + 1];
                    for (int i = 0; i < keyCount; i++) {
                        keys[i] = oldKeys[i];
                    }

                    oldKeys = null;
                }
                keys[keyCount] = key;
                keyCount++;
            }
        } else {
            // An empty list needs no scan. This relies on keys having a slot, which load provides
            // because it builds only when entryCount is nonzero.
            keys[keyCount] = key;
            keyCount++;
        }
    }

    /**
     * Drops the unit, group and effect arrays and lets the map and sprite loader free their data;
     * the sprite, text-effect and particle pools are left as they are.
     */
    public void release() {
        units = null;
        groupBounds = null;
        effects = null;
        if (map != null) {
            map.releaseAll();
        }
        if (spriteLoader != null) {
            spriteLoader.release();
        }
    }

    /**
     * An empty scene returns before keys or build are touched, so the previous level's objects
     * stay in place. Otherwise keys is recreated, starting with one slot per entry.
     */
    public void load(String name) {
        System.out.println(name);
        map.loadScene(name);
        if (map.entryCount == 0) {
            return;
        } else {
            keys = null;
            keyCount = 0;
            keys = new short[map.entryCount];
            build();
            return;
        }
    }

    /**
     * Passes straight through to the map for the given layer, as updateView does.
     */
    public void setWrap(int layer, boolean horizontal, boolean vertical) {
        map.setWrap(layer, horizontal, vertical);
    }

    public void updateView(int layer, int x, int y) {
        map.updateView(layer, x, y);
    }

    /**
     * Returns how far, up to distance, a box {x, y, width, height} can move before reaching a map
     * cell of value 1. Direction 0 is up, 1 right, 2 down and 3 left. It builds the strip the move
     * would sweep, then shortens the allowance by each solid cell's overlap with that strip.
     */
    public int computeClearance(int bounds[], int direction, int distance) {
        if (bounds == null) {
            return distance;
        }
        int clearance = distance;
        int left;
        int right;
        int top;
        int bottom;
        switch (direction) {
            case 0:
                left = bounds[0];
                right = left + bounds[2];
                top = bounds[1] - distance;
                bottom = bounds[1];
                break;

            // Sideways moves test only the lower half of the box, from y plus half the height down
            // to its bottom.
            case 1:
                left = bounds[0] + bounds[2];
                right = left + distance;
                top = bounds[1] + (bounds[3] >> 1);
                bottom = bounds[1] + bounds[3];
                break;

            case 2:
                left = bounds[0];
                right = left + bounds[2];
                top = bounds[1] + bounds[3];
                bottom = top + distance;
                break;

            case 3:
                left = bounds[0] - distance;
                right = bounds[0];
                top = bounds[1] + (bounds[3] >> 1);
                bottom = bounds[1] + bounds[3];
                break;

            // An unknown direction leaves the move unrestricted.
            default:
                return distance;
        }
        // Subtracting 1 from right and bottom makes the far edge exclusive. With 16-pixel tiles, a
        // strip ending at x 32 checks column 1 but not column 2.
        for (int tileX = left >> tileShiftX; tileX <= (right - 1) >> tileShiftX; tileX++) {
            for (int tileY = top >> tileShiftY; tileY <= (bottom - 1) >> tileShiftY; tileY++) {
                if (map.getCell(tileX, tileY) == 1) {
                    switch (direction) {
                        case 0:
                            clearance = Math.min(clearance, distance - ((tileY + 1 << tileShiftY) - top));
                            break;

                        case 1:
                            clearance = Math.min(clearance, distance - (right - (tileX << tileShiftX)));
                            break;

                        case 2:
                            // With 16-pixel tiles, a box at y 10 with height 20 moving 8 down
                            // sweeps 30 to 38. A solid row 2 starts at 32 and overlaps by 6, so
                            // clearance becomes 2. A solid tile at the strip's near edge, such as
                            // row 1 here, gives a negative result.
                            clearance = Math.min(clearance, distance - (bottom - (tileY << tileShiftY)));
                            break;

                        case 3:
                            clearance = Math.min(clearance, distance - ((tileX + 1 << tileShiftX) - left));
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        return clearance;
    }

    /**
     * readAttribute writes into units[unitCount], effects[effectCount] or the node arrays at
     * nodeCount, so each counter advances only after its entry's attributes are read.
     */
    private void build() {
        // Each array is sized by the scene's entry count; effects holds ten.
        unitCount = 0;
        units = new Actor[map.entryCount];
        effectCount = 0;
        effects = new Effect[10];
        nodeCount = 0;
        nodeXs = new int[map.entryCount];
        nodeYs = new int[map.entryCount];
        nodeIds = new short[map.entryCount];
        nodeParents = new short[map.entryCount];
        nodeWaits = new byte[map.entryCount];
        groupBounds = new int[groupCount];
        for (int i = 0; i < groupCount; i++) {
            groupBounds[i] = 0;
        }
        for (int i = 0; i < map.entryCount; i++) {
            // Progress is reported once halfway through the entries, then at each later stage
            // below.
            if (i == map.entryCount >> 1) {
                game.advanceProgress();
            }
            // Entry 100 is a path node, not an actor. Its position and its id, parent and wait
            // attributes go into the parallel node arrays.
            if (map.entryIds[i] == 100) {
                nodeXs[nodeCount] = map.entryDataA[i];
                nodeYs[nodeCount] = map.entryDataB[i];
                for (int j = 0; j < map.entryItemCounts[i]; j++) {
                    readAttribute(i, j);
                }

                nodeCount++;
                continue;
            }
            if (map.entryIds[i] == 102) {
                int attrIdx;
                // Finds the spawn's item keyed 0x4b03, the same key readAttribute handles as
                // 19203, so its value can be compared with the requested spawn point. The scan
                // expects the entry to carry that item.
                for (attrIdx = 0; map.itemParams[i][attrIdx] != 0x4b03; attrIdx++) {
                }
                // Only the spawn whose value matches GameScreen.spawnPoint creates the main unit,
                // and only when type 0 has a resource.
                if (map.itemShorts[i][attrIdx] == GameScreen.spawnPoint && map.hasTypeResource((short) 0)) {
                    mainUnitIndex = unitCount;
                    // With a nonzero spawnPoint and no restart requested, the existing main actor
                    // is reused and its current state, action and direction become its base
                    // values.
                    if (GameScreen.spawnPoint != 0 && !GameCanvas.restartRequested) {
                        units[unitCount] = GameScreen.unit.owner;
                        units[unitCount].baseX = map.entryDataA[i];
                        units[unitCount].baseY = map.entryDataB[i];
                        units[unitCount].baseState = units[unitCount].state;
                        units[unitCount].animId = units[unitCount].action;
                        units[unitCount].heading = units[unitCount].direction;
                    } else {
                        // A fresh player is built with command 0, which sortUnits later uses to
                        // find it again.
                        units[unitCount] = new Actor((short) 0);
                        units[unitCount].command = getKind((short) 0);
                        units[unitCount].baseX = map.entryDataA[i];
                        units[unitCount].baseY = map.entryDataB[i];
                        units[unitCount].armor = 8;
                        units[unitCount].heading = 1;
                        units[unitCount].startHitPoints = 80;
                        units[unitCount].baseState = 2;
                        units[unitCount].sortKey = 0;
                        units[unitCount].mode = 2;
                        units[unitCount].damage = 10;
                        units[unitCount].subSpriteId = GameConstants.actorSprites[0];
                    }
                    // Type 0 is recorded so its sprites load, whichever branch built the player.
                    addUniqueKey((short) 0);
                    // Raises the group bound to mode plus one. For example, mode 2 in a group
                    // whose bound is 1 makes the bound 3.
                    if (units[unitCount].mode >= groupBounds[units[unitCount].group]) {
                        groupBounds[units[unitCount].group] = units[unitCount].mode + 1;
                    }
                    unitCount++;
                }
                continue;
            }
            // A script entry: its items fill a new Attributes record, which is registered with
            // Scene before currentGroup is cleared.
            if (map.entryIds[i] == 104) {
                currentGroup = new Attributes();
                for (int j = 0; j < map.entryItemCounts[i]; j++) {
                    readAttribute(i, j);
                }

                Scene.addScript(currentGroup);
                currentGroup = null;
                continue;
            }
            // Remaining ids above 100, except 110, become effects at the entry position with a
            // duration of 10. Ids 100, 102 and 104 never reach here because of the continues
            // above.
            if (map.entryIds[i] > 100 && map.entryIds[i] != 110) {
                effects[effectCount] = new Effect(map.entryIds[i]);
                effects[effectCount].duration = 10;
                effects[effectCount].x = map.entryDataA[i];
                effects[effectCount].y = map.entryDataB[i];
                effects[effectCount].bounds = new int[4];
                // Type 103 gets a box four tiles wide centred on x; other effects get a box one
                // tile wide. Both are one tile high and end at y. With 16-pixel tiles and x 100,
                // type 103 spans 68 to 132 and others span 92 to 108.
                if (map.entryIds[i] == 103) {
                    effects[effectCount].bounds[0] = effects[effectCount].x - (tileWidth << 1);
                    effects[effectCount].bounds[1] = effects[effectCount].y - tileHeight;
                    effects[effectCount].bounds[2] = tileWidth << 2;
                    effects[effectCount].bounds[3] = tileHeight;
                } else {
                    effects[effectCount].bounds[0] = effects[effectCount].x - (tileWidth >> 1);
                    effects[effectCount].bounds[1] = effects[effectCount].y - tileHeight;
                    effects[effectCount].bounds[2] = tileWidth;
                    effects[effectCount].bounds[3] = tileHeight;
                }
                // Items are read before effectCount advances, so readAttribute writes into this
                // effect.
                for (int j = 0; j < map.entryItemCounts[i]; j++) {
                    readAttribute(i, j);
                }

                effectCount++;
                continue;
            }
            // Any other type with a loaded resource becomes an actor. Defaults chosen by command
            // are set first, so item values read afterwards override them.
            if (map.hasTypeResource(map.entryIds[i])) {
                units[unitCount] = new Actor(map.entryIds[i]);
                units[unitCount].command = getKind(map.entryIds[i]);
                units[unitCount].baseX = map.entryDataA[i];
                units[unitCount].baseY = map.entryDataB[i];
                if (units[unitCount].command == 1) {
                    units[unitCount].heading = 1;
                    units[unitCount].baseState = 2;
                    units[unitCount].mode = 1;
                } else if (units[unitCount].command == 4) {
                    units[unitCount].action = 18;
                    units[unitCount].baseState = 4;
                    units[unitCount].animId = units[unitCount].action;
                    units[unitCount].mode = 0;
                    units[unitCount].speed = 10;
                } else if (units[unitCount].command == 3) {
                    units[unitCount].action = 18;
                    units[unitCount].baseState = 1;
                    units[unitCount].animId = units[unitCount].action;
                    units[unitCount].mode = 0;
                } else if (units[unitCount].command == 5) {
                    units[unitCount].action = 18;
                    units[unitCount].baseState = 1;
                    units[unitCount].animId = units[unitCount].action;
                    units[unitCount].mode = 0;
                }
                // Each actor type joins keys so that its sprite sheet gets loaded.
                addUniqueKey(map.entryIds[i]);
                for (int j = 0; j < map.entryItemCounts[i]; j++) {
                    readAttribute(i, j);
                }

                if (units[unitCount].mode >= groupBounds[units[unitCount].group]) {
                    groupBounds[units[unitCount].group] = units[unitCount].mode + 1;
                }
                unitCount++;
                continue;
            }
            units[i] = new Actor((short) -1);
        }

        game.advanceProgress();
        map.clearEntries();
        // Effect types with resources also join keys, so their sprites load in the same pass.
        for (int i = 0; i < GameConstants.effectIds.length; i++) {
            if (map.hasTypeResource(GameConstants.effectIds[i])) {
                addUniqueKey(GameConstants.effectIds[i]);
            }
        }

        // Sprites load only after every key is known; every attachSheet below depends on this.
        spriteLoader.loadSprites(keyCount, keys);
        // Fixed pools follow: 30 sprite actors with sheets attached, 10 text effects and 10
        // particles.
        sprites = new Actor[30];
        for (int i = 0; i < 30; i++) {
            sprites[i] = new Actor((short) -1);
            sprites[i].attachSheet(spriteLoader);
        }

        game.advanceProgress();
        textEffects = new TextEffect[10];
        for (int i = 0; i < 10; i++) {
            textEffects[i] = new TextEffect(spriteLoader);
        }

        game.advanceProgress();
        particles = new Actor[10];
        for (int i = 0; i < 10; i++) {
            particles[i] = new Actor((short) -1);
        }

        game.advanceProgress();
        // Scratch list of node indices shared by all actors; each path is copied out before the
        // next actor overwrites it. A path holds at most nodeCount entries, because reaching a
        // node already collected ends the chain.
        int idx[] = new int[nodeCount];
        for (int i = 0; i < unitCount; i++) {
            units[i].attachSheet(spriteLoader);
            if (units[i].command == 1) {
                // Heading -1 means face the player: an actor with a smaller posX than the player
                // gets heading 1, otherwise 3.
                if (units[i].heading == -1) {
                    if (units[i].posX < units[mainUnitIndex].posX) {
                        units[i].heading = 1;
                    } else {
                        units[i].heading = 3;
                    }
                }
                // firstNode holds the first node id. The chain follows parent links, restarting the
                // search at node 0 each time. It ends when no node has the id or the parent is
                // already collected, so nodes 5 and 7 that are parents of each other yield two.
                // pathLength ends as the node count; firstNode is reused as a counter.
                if (units[i].firstNode != -1) {
                    units[i].pathLength = 0;
                    short parentId = (short) units[i].firstNode;
                    int j = 0;
                    do {
                        if (j >= nodeCount) {
                            break;
                        }
                        if (nodeIds[j] == parentId) {
                            idx[units[i].pathLength++] = j;
                            parentId = nodeParents[j];
                            j = 0;
                            units[i].firstNode = 0;
                            while (units[i].firstNode < units[i].pathLength) {
                                if (parentId == nodeIds[idx[units[i].firstNode]]) {
                                    // Setting j to nodeCount makes the next pass end the walk at
                                    // the top of the loop.
                                    j = nodeCount;
                                    break;
                                }
                                units[i].firstNode++;
                            }
                        } else {
                            j++;
                        }
                    } while (true);
                    // Copies the collected nodes, in chain order, into the actor's own path
                    // arrays.
                    units[i].pathX = new int[units[i].pathLength];
                    units[i].pathY = new int[units[i].pathLength];
                    units[i].pathWaits = new byte[units[i].pathLength];
                    for (int k = 0; k < units[i].pathLength; k++) {
                        units[i].pathX[k] = nodeXs[idx[k]];
                        units[i].pathY[k] = nodeYs[idx[k]];
                        units[i].pathWaits[k] = nodeWaits[idx[k]];
                    }
                }
            }
        }

        game.advanceProgress();
        // The heading code above reads units[mainUnitIndex], which holds only until the sort moves
        // actors, so sorting comes afterwards.
        sortUnits();
        // Node data is needed only for path building, so it is dropped here.
        nodeXs = null;
        nodeYs = null;
        nodeIds = null;
        nodeParents = null;
        nodeWaits = null;
    }

    /**
     * Exchange sort of the first unitCount actors by posX when mapWidth >= mapHeight, otherwise by
     * posY; equal keys may change order. mainUnitIndex is then looked up again because sorting
     * moves the command 0 actor.
     */
    private void sortUnits() {
        Actor tmp;
        if (mapWidth >= mapHeight) {
            for (int i = 0; i < unitCount - 1; i++) {
                for (int j = i + 1; j < unitCount; j++) {
                    if (units[i].posX > units[j].posX) {
                        tmp = units[i];
                        units[i] = units[j];
                        units[j] = tmp;
                    }
                }

            }

        } else {
            for (int i = 0; i < unitCount - 1; i++) {
                for (int j = i + 1; j < unitCount; j++) {
                    if (units[i].posY > units[j].posY) {
                        tmp = units[i];
                        units[i] = units[j];
                        units[j] = tmp;
                    }
                }

            }

        }
        // If several actors have command 0, the last one in sorted order becomes the main unit.
        for (int i = 0; i < unitCount; i++) {
            if (units[i].command == 0) {
                mainUnitIndex = i;
                units[i].turned = true;
            }
        }

    }

    /**
     * Maps a type id to a command by range. 0 gives 0; 1-19 and 30-44 give 1; 20-29 give 4; 45-65
     * give 3; 66-74 give 7; 75-84 give 9; 85-94 give 6; 95-99 give 5; 110 gives 3; other ids from
     * 100 up give 10. Negative ids pass the first range test and give 1. For example, 50 gives 3.
     */
    public byte getKind(short id) {
        if (id == 0) {
            return 0;
        }
        if (id < 20) {
            return 1;
        }
        if (id < 30) {
            return 4;
        }
        if (id < 45) {
            return 1;
        }
        if (id < 66) {
            return 3;
        }
        if (id < 75) {
            return 7;
        }
        if (id < 85) {
            return 9;
        }
        if (id < 95) {
            return 6;
        }
        if (id < 100) {
            return 5;
        }
        if (id == 110) {
            return 3;
        }
        return id >= 100 ? (byte) 10 : 8;
    }

    /**
     * Applies item j of entry i according to its key. Keys with several targets choose one by
     * entry type: 100 a path node where the key has a node branch, 104 currentGroup, other ids
     * above 100 effects[effectCount], and the rest units[unitCount]. All other keys write to
     * units[unitCount]. An unknown key is printed and skipped.
     */
    private void readAttribute(int i, int j) {
        switch (map.itemParams[i][j]) {

            default:

                System.out.println("Attribute ID (" + map.itemParams[i][j] + ") not found.");
                break;

            case 4013:
                units[unitCount].armor = map.itemBytes[i][j];
                break;

            case 5411:
                if (map.entryIds[i] == 104) {
                    currentGroup.waitActorId = map.itemInts[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].waitActorId = map.itemInts[i][j];
                } else {
                    units[unitCount].attributes.waitActorId = map.itemInts[i][j];
                }
                break;

            case 8219:
                units[unitCount].sortKey = map.itemBytes[i][j];
                break;

            case 15668:
                units[unitCount].ticks = map.itemShorts[i][j];
                break;

            // This one key holds a node id, a script id, an effect script id or an actor id,
            // depending on the entry type.
            case 19203:
                if (map.entryIds[i] == 100) {
                    nodeIds[nodeCount] = map.itemShorts[i][j];
                } else if (map.entryIds[i] == 104) {
                    currentGroup.scriptId = map.itemShorts[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].scriptId = map.itemShorts[i][j];
                } else {
                    units[unitCount].actorId = map.itemShorts[i][j];
                }
                break;

            // Byte values 0 and 1 both pick actorSprites[0], and a larger n picks actorSprites[n -
            // 1], so 3 picks index 2. Negative values leave the sprite unchanged.
            case 29171:
                if (map.itemBytes[i][j] > -1) {
                    if (map.itemBytes[i][j] == 0) {
                        units[unitCount].subSpriteId = GameConstants.actorSprites[0];
                    } else {
                        units[unitCount].subSpriteId = GameConstants.actorSprites[map.itemBytes[i][j] - 1];
                    }
                }
                break;

            case 29505:
                if (map.entryIds[i] == 100) {
                    nodeParents[nodeCount] = map.itemShorts[i][j];
                } else if (map.entryIds[i] == 104) {
                    currentGroup.nextScriptId = map.itemShorts[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].nextScriptId = map.itemShorts[i][j];
                } else {
                    // For actors this is the id of the first path node, which build later resolves
                    // into a path.
                    units[unitCount].firstNode = map.itemShorts[i][j];
                }
                break;

            case -31993:
                units[unitCount].linkId = map.itemShorts[i][j];
                break;

            case -29342:
                if (map.entryIds[i] == 104) {
                    currentGroup.targetActorId = map.itemShorts[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].targetActorId = map.itemShorts[i][j];
                } else {
                    units[unitCount].attributes.targetActorId = map.itemShorts[i][j];
                }
                break;

            case -25554:
                units[unitCount].speed = map.itemBytes[i][j];
                break;

            case -24583:
                units[unitCount].startHitPoints = map.itemBytes[i][j];
                break;

            case -16415:
                if (map.entryIds[i] == 104) {
                    currentGroup.targetState = map.itemBytes[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].targetState = map.itemBytes[i][j];
                } else {
                    units[unitCount].attributes.targetState = map.itemBytes[i][j];
                }
                break;

            case -15857:
                if (map.entryIds[i] == 100) {
                    nodeWaits[nodeCount] = map.itemBytes[i][j];
                }
                break;

            case -9229:
                // For type 12 the value is ignored and -1 is stored; hitPoints gets the same value.
                if (map.entryIds[i] == 12) {
                    units[unitCount].startHitPoints = -1;
                } else {
                    units[unitCount].startHitPoints = map.itemInts[i][j];
                }
                units[unitCount].hitPoints = units[unitCount].startHitPoints;
                break;

            case -5905:
                if (map.entryIds[i] == 104) {
                    currentGroup.action = map.itemInts[i][j];
                } else if (map.entryIds[i] > 100) {
                    effects[effectCount].action = map.itemInts[i][j];
                } else {
                    units[unitCount].attributes.action = map.itemInts[i][j];
                }
                break;

            case -3056:
                units[unitCount].health = map.itemShorts[i][j];
                break;

            // ready starts out equal to knockback.
            case -3838:
                units[unitCount].knockback = map.itemBytes[i][j];
                units[unitCount].ready = units[unitCount].knockback;
                break;
        }
    }
}

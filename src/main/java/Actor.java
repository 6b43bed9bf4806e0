/*
 * Holds one animated game object: its position, its sprite-sheet lookups and a small state machine
 * that runs one step per update. attachSheet has to come first, because setAction, resetState, the
 * bounds methods and paint all read the sheet. Each update advances tick and frame. When a
 * sequence has played out, update picks the next state and action from state, command, spriteId
 * and the counters shared through GameScreen.unit. computeBounds and getSubBounds write into one
 * reused array, and paint draws the current frame relative to a camera offset.
 */
import javax.microedition.lcdui.Graphics;

public class Actor implements GameConstants
{
protected int sequenceIndex;
protected int spriteIndex;
public int action;
public int actorId;
public int posX, posY;
public short frame, tick, ticksPerFrame;
public int frameCount;
public short spriteId;
SpriteLoader sheet;
public int ticks;
/**
 * Shared four-slot result of computeBounds and getSubBounds, holding x, y, width and height; each
 * call overwrites it, so a caller that keeps a box must copy it first.
 */
protected int[] bounds;
public byte mode;
public short subSpriteId;
public int subSpriteIndex;
public byte group;
public int hitPoints, startHitPoints;
public short damage, cooldown, score;
public byte stunned, command, phase, speed, knockback, armor;
public int targetId, firstNode, pathLength, baseX, baseY, animId, delay, tag;
public int pathStep;
public int[] pathX, pathY;
public byte state, baseState;
public byte direction, sortKey, heading, wait, layer, facing;
public byte counter;
private int otherSequence;
public Attributes attributes;
public byte idle, ready;
public boolean dead, paused, turned;
public short health, maxHealth, linkId;
public byte[] pathWaits;

public Actor(short spriteId) 
{
this.spriteId = spriteId;
tick = 0;
frame = 0;
ticks = 0;
turned = false;
targetId = -1;
dead = false;
facing = 0;
idle = 0;
mode = 0;
phase = 0;
baseState = 0;
state = 0;
heading = -1;
startHitPoints = -1;	
hitPoints = -1;
facing = 0;
health = 0;
knockback = 0;	
armor = 0;	
score = 0;	
ready = 0;	
sortKey = -1;
damage = 0;
speed = 10;
subSpriteId = -1;		
subSpriteIndex = -1;		
counter = 0;
cooldown = 0;	
paused = false;	
wait = 0;	
pathStep = 0;
stunned = 0;	
attributes = new Attributes();
firstNode = -1;
bounds = new int[4];
}

/**
 * Only the constructor creates bounds, so after this the bounds methods have no array to fill,
 * even if attachSheet is called again.
 */
public void release() 
{
sheet = null;
bounds = null;
pathX = null;
pathY = null;
pathWaits = null;
}

public void attachSheet(SpriteLoader sheet)
{
this.sheet = sheet;
// An actor without a sprite keeps spriteIndex unset and skips resetState, so its position and
// state stay as they were.
if (spriteId == -1)	return;
this.spriteIndex = sheet.spriteIndexOf(spriteId);
resetState();	
}

/**
 * Resetting tick and frame makes the new sequence start at its first frame; setSpriteId, by
 * contrast, keeps both.
 */
public void setAction(int action) 
{
this.action = action;
tick = 0;
frame = 0;
this.sequenceIndex = sheet.animationOf(spriteIndex, this.action);
ticksPerFrame = sheet.ticksPerFrame(spriteIndex, this.sequenceIndex);
frameCount = sheet.animationLength(spriteIndex, this.sequenceIndex);
}

public int[] computeBounds(int box) 
{
bounds[0] = posX + sheet.boxX(spriteIndex, sequenceIndex, frame, box);
bounds[1] = posY + sheet.boxY(spriteIndex, sequenceIndex, frame, box);
bounds[2] = sheet.boxWidth(spriteIndex, sequenceIndex, frame, box);
bounds[3] = sheet.boxHeight(spriteIndex, sequenceIndex, frame, box);
// A zero width or height marks a point or line box, and its origin moves by half of each extent;
// e.g. width 0 and height 10 move y down by 5 and leave x unchanged.
if (bounds[2] == 0 || bounds[3] == 0) 
{
bounds[0] += (bounds[2]>>1);
bounds[1] += (bounds[3]>>1);
}
return bounds;
}

public int getFrameWidth() 
{
return sheet.boxWidth(spriteIndex, sequenceIndex, frame, 0);
}
public int getFrameHeight() 
{
return sheet.boxHeight(spriteIndex, sequenceIndex, frame, 0);
}

/**
 * Without a sub-sprite this is box 1 of the main sprite. With one, box 1 of the main frame is the
 * anchor and the sub-sprite's box 0 is offset from it, using the same action and frame number. The
 * result is null when that box is empty.
 */
public int[] getSubBounds() 
{
if (subSpriteIndex == -1) return computeBounds(1);
otherSequence = sheet.animationOf(subSpriteIndex, action);
bounds[0] = (posX + sheet.boxX(spriteIndex, sequenceIndex, frame, 1)) + sheet.boxX(subSpriteIndex, otherSequence, frame, 0);
bounds[1] = (posY + sheet.boxY(spriteIndex, sequenceIndex, frame, 1)) + sheet.boxY(subSpriteIndex, otherSequence, frame, 0);
bounds[2] = sheet.boxWidth(subSpriteIndex, otherSequence, frame, 0);
bounds[3] = sheet.boxHeight(subSpriteIndex, otherSequence, frame, 0);
return (bounds[2] == 0 || bounds[3] == 0 ? null : bounds);
}

public void paint(Graphics g, int x, int y) 
{
if (state < 0) return;
// Drawing is skipped only when command is 0 and blinkTime is positive and even, which makes such
// an actor flicker while blinkTime is counting.
if (this.command != 0 || GameScreen.unit.blinkTime <= 0 || GameScreen.unit.blinkTime % 2 != 0) 
{
sheet.drawSprite(g, posX - x, posY - y, spriteIndex, sequenceIndex, frame);
}
}

/**
 * Swaps the sprite but keeps tick and frame, so the same action carries on at its current frame.
 */
public void setSpriteId(short spriteId) 
{
this.spriteId = spriteId;
if (sheet != null) 
{
spriteIndex = sheet.spriteIndexOf(spriteId);
sequenceIndex = sheet.animationOf(spriteIndex, action);
ticksPerFrame = sheet.ticksPerFrame(spriteIndex, sequenceIndex);
frameCount = sheet.animationLength(spriteIndex, sequenceIndex);
}
}

/**
 * Order matters here: direction is restored before actionForState reads it, and setSubSprite needs
 * the sheet to be attached.
 */
public void resetState() 
{
posX = baseX;
posY = baseY;
// hitPoints is taken from startHitPoints only when command is set or it has none yet.
if (this.command != 0 || this.hitPoints == -1) 
{
hitPoints = startHitPoints;
}
pathStep = 0;
direction = heading;
state = baseState;
animId = actionForState(baseState);
setAction(animId);
setSubSprite(subSpriteId);
}

/**
 * State 0 gives action 0, state 1 gives 18 and state 7 gives 23. Any other state owns a pair of
 * actions and picks one by direction/2; e.g. state 2 with direction 3 gives (1<<1)+1 = 3.
 */
private int actionForState(int state)
{
if (state == 0) 
{
return 0;
}
if(state == 1)	return 18;
if(state == 7) return 23;
return (state - 1 << 1) + (direction >> 1);
}

public void setSubSprite(short subSprite) 
{
this.subSpriteId = subSprite;
if (this.subSpriteId > -1) 
{
this.subSpriteIndex = sheet.spriteIndexOf(this.subSpriteId);
}else 
{
this.subSpriteIndex = -1;
}
}

public void update()
{
if (state < 0) return;
tick++; 
// ticksPerFrame must be nonzero; with 2 ticks per frame, tick 5 shows frame 2.
frame = (byte)(tick/ticksPerFrame);
// The branches below run once the sequence has played out. Each one loops the sequence (tick and
// frame back to 0), switches action or switches state.
if (frame >= frameCount)
{
if (state == 4) 
{
if (command == 0) 
{
if (GameScreen.unit.shotRepeats == 0)
{
state = 2;
tick = 0;
frame = 0;
}else 
{
// The sequence repeats once for each count left in shotRepeats, then the state becomes 2.
GameScreen.unit.shotRepeats--;
tick = 0;
frame = 0;}
}
else if (this.command == 1) 
{
state = 2;
if (this.direction == 0 || this.direction == 2) {
setAction(1);
}else if (this.direction == 1) {
setAction(2);
}else if (this.direction == 3) {
setAction(3);
}
}else if (this.command == 4) 
{
tick = 0;
frame = 0;
}else if (this.command == 11) 
{}else 
{
state = baseState;
setAction(actionForState(baseState));
}
}else if (state == 9) 
{
if (delay == 0) 
{
if (spriteId == 36 || spriteId == 37) {
tick = 0;
frame = 0;
}else 
{
if (spriteId == 40 || spriteId == 13) 
{
if (linkId != 0) 
{
state = 5;
}
if (action == 25) {
tick = 0;
frame = 0;
}else {
setAction(25);
}
}else 
{
if (command == 0) {
// For command 0 the sequence ends by asking GameScreen for state 43, and this actor's own state is
// left unchanged.
GameScreen.nextState = 43;
}else 
{
if (this.linkId == 0) {
state = 0;
}else 
{
state = 5;
}}
setAction(0);
turned = false;
}}
}else 
{
delay--;
tick--;
frame = (byte)(tick/ticksPerFrame);
}
}else if (state == 7)
{
if (idle == 0) 
{
if (command == 3) {
setAction(18);
state = 1;
}else {
setAction(1);
state = 2;
}}else {
tick = 0;
frame = 0;
}
}else if (state == 6) 
{
// At the end of the sequence each update uses up one count of rollTime. When rollTime reaches 0,
// the actor takes action 2 or 3 by direction and moves to state 2.
if (GameScreen.unit.rollTime == 0) 
{
if (direction == 1) {
setAction(2);
}else {
setAction(3);
}
state = 2;
}
else {
GameScreen.unit.rollTime--;
}
tick = 0;
frame = 0;
}else if (state == 3) 
{
if (spriteId == 15) 
{
// Sprite 15 switches from action 4 to action 5 once and snaps to the path point at pathStep, so
// pathX and pathY must be set.
if (action == 4) 
{
setAction(5);
posX = pathX[pathStep];
posY = pathY[pathStep];
}
tick = 0;
frame = 0;
}else 
{
tick = 0;
frame = 0;
}}else 
{
tick = 0;
frame = 0;
}
}
}
}

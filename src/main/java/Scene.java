/**
 * Runs a small script queue. Scripts are stored in load order in a 100-entry array, and up to 10
 * active ones sit in slots, where row 0 holds the script index and row 1 its state. A pushed
 * script starts WAITING and becomes RUNNING on the next update. Once the engine reports its wait
 * actor cleared, it applies its action, then counts down any delay set through setWait. On
 * reaching 0 it is popped and its nextScriptId is pushed. All state is static, so the constructor
 * must run before any other call.
 */
public class Scene implements GameConstants {
	/**
	 * Every state code is negative, so any row-1 value of 0 or more is a remaining delay counted
	 * in updates.
	 */
	private static final int STATE_EMPTY = -3;
	private static final int STATE_WAITING = -2;
	private static final int STATE_RUNNING = -1;
	private static final int STATE_READY = 0;

	private static GameScreen engine;
	private static int[][] slots;
	private static int freeSlot;

	private static short nextId;
	/**
	 * The slot update is working on; setWait writes here, so it only affects the intended script
	 * when called from within update's action step.
	 */
	private static int slotIndex;
	private static int count;
	private static boolean dirty;

	private static Attributes[] scripts;

	public Scene(GameScreen engine) {
		this.engine = engine;
		scripts = new Attributes[100];
		count = 0;
		slots = new int[2][10];
		for (int i = 0; i < 10; i++) {
			slots[0][i] = STATE_EMPTY;
			slots[1][i] = STATE_EMPTY;
		}
	}

	public static void reset() {
		for (int i = 0; i < 100; i++)
			scripts[i] = null;
		for (int i = 0; i < 10; i++) {
			slots[0][i] = STATE_EMPTY;
			slots[1][i] = STATE_EMPTY;
		}
		count = 0;
	}

	public static void addScript(Attributes script) {
		if (count >= 100) {
			System.out.println("Script Error: script(id:" + script.scriptId + ") larger than script tree.");
			return;
		}
		scripts[count++] = script;
		// Scanning from count - 1 means only the entry just added is considered, so each id-0
		// script starts as soon as it loads.
		if (script.scriptId == 0) {
			pushScript(0, count - 1);
		}
	}

	public static void restart() {
		for (int i = 0; i < 10; i++) {
			slots[0][i] = STATE_EMPTY;
			slots[1][i] = STATE_EMPTY;
		}
		pushScript(0, 0);
	}

	public static void update() {
		// Promoting before the main loop means a script pushed during this update stays WAITING
		// for one full update before it runs.
		for (int i = 0; i < 10; i++) {
			if (slots[1][i] == STATE_WAITING) {
				slots[1][i] = STATE_RUNNING;
			}
		}
		for (slotIndex = 0; slotIndex < 10; slotIndex++) {
			if (slots[1][slotIndex] != STATE_EMPTY && slots[1][slotIndex] != STATE_WAITING) {
				if (slots[1][slotIndex] > 0) {
					slots[1][slotIndex]--;
				} else if (slots[1][slotIndex] == 0) {
					System.out.println("finish " + scripts[slots[0][slotIndex]].targetState + " in " + slotIndex);
					// A nextScriptId below 0 ends the chain.
					nextId = scripts[slots[0][slotIndex]].nextScriptId;
					popSlot(slotIndex);
					if (nextId > -1) {
						pushScript(nextId, 0);
					}
				} else if (slots[1][slotIndex] == STATE_RUNNING) {
					if (engine.isCleared(scripts[slots[0][slotIndex]].waitActorId, 0)) {
						System.out.println("runing " + scripts[slots[0][slotIndex]].targetState + " in " + slotIndex);
						engine.applyActorState(scripts[slots[0][slotIndex]], engine.resolveTarget(scripts[slots[0][slotIndex]], -1, -1), -1);
						// applyActorState may call setWait; for example setWait(3) leaves 3, which
						// then takes three decrementing updates before the pop on the next one.
						if (slots[1][slotIndex] == STATE_RUNNING) {
							slots[1][slotIndex] = 0; // finishes on the next update unless a wait was set
						}
					}
				}
			}
		}

		// Pushes and pops set dirty, so the buffer is printed at most once per update; a push from
		// addScript is printed on the next update.
		if (dirty) {
			dumpBuffer();
			dirty = false;
		}
	}

	public static void setWait(int arg) {
		slots[1][slotIndex] = arg;
	}

	public static void trigger(int id) {
		if (id > -1) {
			pushScript(id, 0);
		}
	}

	private static void popSlot(int index) {
		dirty = true;
		System.out.println("pop " + scripts[slots[0][index]].targetState + " in " + index);
		slots[0][index] = STATE_EMPTY;
		slots[1][index] = STATE_EMPTY;
	}

	private static void pushScript(int id, int first) {
		for (int i = first; i < count; i++) {
			// Every script from first on with this id whose targetState is not -1 gets its own slot.
			// Once all 10 slots are taken, the rest are dropped.
			if (scripts[i].scriptId == id && scripts[i].targetState != -1) {
				freeSlot = 0;
				while (slots[1][freeSlot] != STATE_EMPTY) {
					if (++freeSlot == 10) {
						System.out.println("Script Buffer is full,script(id:" + id + ") may lose.");
						return;
					}
				}
				dirty = true;
				System.out.println("push " + scripts[i].targetState + "(" + id + ")" + " to " + freeSlot);
				slots[0][freeSlot] = i;
				slots[1][freeSlot] = STATE_WAITING;
			}
		}
	}

	/**
	 * Prints each slot's script targetState, or -1 for a free slot.
	 */
	private static void dumpBuffer() {
		System.out.println("ScriptBuffer:");
		System.out.print("index:   ");
		for (int i = 0; i < 10; i++) {
			System.out.print(i + "   ");
		}
		System.out.println();
		System.out.print("Affair:  ");
		for (int i = 0; i < 10; i++) {
			if (slots[1][i] == STATE_EMPTY) {
				System.out.print("-1  ");
			} else {
				System.out.print(scripts[slots[0][i]].targetState + "   ");
			}
		}
		System.out.println();
	}
}

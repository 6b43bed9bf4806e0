public class Attributes {

    public short scriptId;
    public short nextScriptId;
    public byte targetState;
    public short targetActorId;
    public int action;
    public int waitActorId;

    public Attributes() {
        reset();
    }

    /**
     * Unset markers are -1 for scriptId, nextScriptId and targetState, and -2 for targetActorId.
     */
    public void reset() {
        scriptId = -1;
        nextScriptId = -1;
        targetState = -1;
        waitActorId = 0;
        targetActorId = -2;
        action = 0;
    }
}

/**
 * Turns the device's key codes into the game keys every handler reads: up 2, left 4, select 5,
 * right 6, down 8, left soft key 10 (OK), right soft key 3 (back), '*' 12 and the digits 13 to 22.
 */
public final class KeyCodes implements GameConstants {

    /**
     * Any other code gives -1, which no handler acts on.
     */
    public static int toGameKey(int keyCode) {
        switch (keyCode) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
                return 5;
            case -6:
                return 10;
            case -7:
                return 3;
            case 42:
                return KEY_STAR;
            default:
                break;
        }
        // '0' is 48, so '7' (55) gives KEY_NUM0 + 7 = KEY_NUM7.
        if (keyCode >= 48 && keyCode <= 57) {
            return KEY_NUM0 + keyCode - 48;
        }
        return -1;
    }
}

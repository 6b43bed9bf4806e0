/*
 * Checks KeyCodes.toGameKey against device key codes: the arrows and soft keys, the star key, the
 * digit keys, and unmapped codes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyCodesTest {

    @Test
    public void deviceKeysBecomeGameKeys() {
        // Each pair holds a device code and its expected game key; -1 means the code has no game
        // key.
        int[][] pairs = {{-1, 2}, {-2, 8}, {-3, 4}, {-4, 6}, {-5, 5}, {-6, 10}, {-7, 3}, {42, 12},
            {48, 13}, {53, 18}, {57, 22}, {35, -1}, {-8, -1}, {58, -1}, {47, -1}};
        for (int i = 0; i < pairs.length; i++) {
            assertEquals("key " + pairs[i][0], pairs[i][1], KeyCodes.toGameKey(pairs[i][0]));
        }
    }
}

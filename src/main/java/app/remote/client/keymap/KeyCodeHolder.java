/*
 * Builds a lookup table from Android key codes to Windows virtual-key codes in its constructor.
 * Letters, digits and F1 to F12 are filled by offset loops because both code sets number these
 * keys consecutively. The remaining keys come from an explicit pair table. Keys absent from the
 * map have no remote code.
 */
package app.remote.client.keymap;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Android key codes to the remote PC's key codes, which are Windows virtual-key codes (the built-in layouts store
 * 81 'q', 87 'w', 65 'a'). Back is left out: it opens the control menu.
 */
public class KeyCodeHolder {
    public static KeyCodeHolder instance;

    public Map<Integer, Integer> keyCodeMap = new HashMap<>();

    public KeyCodeHolder() {
        for (int i = 0; i < 26; i++) {
            // Example: KEYCODE_C is KEYCODE_A + 2, so it maps to 65 + 2 = 67.
            keyCodeMap.put(KeyEvent.KEYCODE_A + i, 65 + i);
        }
        for (int i = 0; i < 10; i++) {
            keyCodeMap.put(KeyEvent.KEYCODE_0 + i, 48 + i);
        }
        for (int i = 0; i < 12; i++) {
            // F1 to F12 map to 112 to 123.
            keyCodeMap.put(KeyEvent.KEYCODE_F1 + i, 112 + i);
        }
        // Left and right Shift, Ctrl and Alt each share one code, so the map is many-to-one and
        // cannot be inverted uniquely.
        int[][] pairs = {
                {KeyEvent.KEYCODE_DEL, 8}, {KeyEvent.KEYCODE_TAB, 9}, {KeyEvent.KEYCODE_ENTER, 13},
                {KeyEvent.KEYCODE_SHIFT_LEFT, 16}, {KeyEvent.KEYCODE_SHIFT_RIGHT, 16},
                {KeyEvent.KEYCODE_CTRL_LEFT, 17}, {KeyEvent.KEYCODE_CTRL_RIGHT, 17},
                {KeyEvent.KEYCODE_ALT_LEFT, 18}, {KeyEvent.KEYCODE_ALT_RIGHT, 18},
                {KeyEvent.KEYCODE_CAPS_LOCK, 20}, {KeyEvent.KEYCODE_ESCAPE, 27}, {KeyEvent.KEYCODE_SPACE, 32},
                {KeyEvent.KEYCODE_PAGE_UP, 33}, {KeyEvent.KEYCODE_PAGE_DOWN, 34},
                {KeyEvent.KEYCODE_MOVE_END, 35}, {KeyEvent.KEYCODE_MOVE_HOME, 36},
                {KeyEvent.KEYCODE_DPAD_LEFT, 37}, {KeyEvent.KEYCODE_DPAD_UP, 38},
                {KeyEvent.KEYCODE_DPAD_RIGHT, 39}, {KeyEvent.KEYCODE_DPAD_DOWN, 40},
                {KeyEvent.KEYCODE_INSERT, 45}, {KeyEvent.KEYCODE_FORWARD_DEL, 46},
                {KeyEvent.KEYCODE_META_LEFT, 91}, {KeyEvent.KEYCODE_META_RIGHT, 92},
                {KeyEvent.KEYCODE_SEMICOLON, 186}, {KeyEvent.KEYCODE_EQUALS, 187}, {KeyEvent.KEYCODE_COMMA, 188},
                {KeyEvent.KEYCODE_MINUS, 189}, {KeyEvent.KEYCODE_PERIOD, 190}, {KeyEvent.KEYCODE_SLASH, 191},
                {KeyEvent.KEYCODE_GRAVE, 192}, {KeyEvent.KEYCODE_LEFT_BRACKET, 219},
                {KeyEvent.KEYCODE_BACKSLASH, 220}, {KeyEvent.KEYCODE_RIGHT_BRACKET, 221},
                {KeyEvent.KEYCODE_APOSTROPHE, 222},
        };
        // Later puts replace earlier ones, so a duplicated Android code in the table keeps its
        // last value.
        for (int[] pair : pairs) {
            keyCodeMap.put(pair[0], pair[1]);
        }
    }
}

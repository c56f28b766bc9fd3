/*
 * Turns Android key events into text edits on an InputConnection. Letters, digits and a few
 * punctuation keys become single characters; Enter and Space become a newline and a space; Delete
 * removes one character before the cursor. Each handleKeyEvent call does the mapping and makes the
 * edit only when doCommit is true. lastKeyCode carries state between calls, so a letter that comes
 * right after a shift key press is committed in upper case.
 */
package com.galdevik.tvgamepad;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

public final class KeyInputHandler {

    private int lastKeyCode = 0;
    
    public KeyInputHandler() {
        super();
    }

    /**
     * Returns false for a null argument or an unmapped key, and true for any handled key whether
     * or not doCommit is set.
     */
    public boolean handleKeyEvent(InputConnection ic, KeyEvent event,
            boolean isShift, boolean doCommit) {
       
        if (ic == null || event == null)
            return false;
        
        int code = event.getKeyCode();

        int unicodeChar = 0;
        if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) { // key a to z
            // Relies on KEYCODE_A through KEYCODE_Z being consecutive. For example, KEYCODE_C is
            // two past KEYCODE_A and gives 'a' + 2 = 'c'.
            unicodeChar = code - KeyEvent.KEYCODE_A + 'a';
            if(isShift)
            	unicodeChar = unicodeChar - 97 + 65;
        } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) { // key 0 to 9
            unicodeChar = code - KeyEvent.KEYCODE_0 + '0';
        } else if (code == KeyEvent.KEYCODE_COMMA) {
            unicodeChar = ',';
        } else if (code == KeyEvent.KEYCODE_PERIOD) {
            unicodeChar = '.';
        } else if (code == KeyEvent.KEYCODE_APOSTROPHE) {
            unicodeChar = '\'';
        } else if (code == KeyEvent.KEYCODE_AT) {
            unicodeChar = '@';
        } else if (code == KeyEvent.KEYCODE_SLASH) {
            unicodeChar = '/';
        }
        // Zero means no printable character was found, so only Delete, Enter and Space are still
        // accepted.
        if (unicodeChar == 0) {
            lastKeyCode = code;
            // handle special ascii char and key delete
            String keyStr = null;
            if (KeyEvent.KEYCODE_DEL == code) {
                if (doCommit) {
                    // Removes one character before the cursor and none after it.
                    ic.deleteSurroundingText(1, 0);
                }
            } else if (KeyEvent.KEYCODE_ENTER == code) {
                keyStr = "\n";
            } else if (KeyEvent.KEYCODE_SPACE == code) {
                keyStr = " ";
            } else {
                return false;
            }
            if (null != keyStr) {
                if (doCommit) {
                    // A positive cursor position of keyStr.length() leaves the cursor right after
                    // the inserted text.
                    ic.commitText(keyStr, keyStr.length());
                }
            }
        } else {
            if (doCommit) {
                // a letter typed right after left or right shift is committed in upper case
                if (KeyEvent.KEYCODE_SHIFT_LEFT == lastKeyCode
                        || KeyEvent.KEYCODE_SHIFT_RIGHT == lastKeyCode) {
                    if (unicodeChar >= 'a' && unicodeChar <= 'z') {
                        // Subtracting 32 gives upper case, so 'q' (113) becomes 'Q' (81). A letter
                        // already raised by isShift fails the range check and is left as it is.
                        unicodeChar -= 32;
                    }
                }
                String keyStr = String.valueOf((char) unicodeChar);
                ic.commitText(keyStr, keyStr.length());
                // Updated only on commit, so with doCommit false a remembered shift press carries
                // over to the next call.
                lastKeyCode = code;
            }
        }
        return true;
    }

}

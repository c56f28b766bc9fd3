package com.galdevik.tvgamepad;

import android.view.KeyEvent;

public class KeyCharMap
{
   // each entry holds the key code in the low byte and the character above it
   private static final int[] charTable = {
   };
   public static char getChar(int keycode)
   {
      char code = 0;
      if(keycode > 0 && keycode < KeyEvent.getMaxKeyCode()
            && keycode < charTable.length)
      {
         assert ((charTable[keycode] & 0xFF) == keycode);
         code = (char)(charTable[keycode] >> 8);
      }
      return code;
   }
}

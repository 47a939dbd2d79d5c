/*
 * Overrides u's method a so that, given an object of class a, it either delegates to o() when the
 * object is an h, or rewrites the object's int field i through a fixed three-value mapping and
 * throws on any other value. A static initializer fills the four-entry array z, which holds the
 * fixed parts of the failure message.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u
{
  private static final String[] z;
  
  // XOR-decodes the string table used in the error message below.
  static
  {
    String[] strings = new String[4];
    String encoded = "";
    int state = -1;
    String[] table = strings;
    int slot = 0;
    // Each round of this loop decodes one string. state and slot then advance so that the four
    // results land in slots 0, 1, 2 and 3 in that order.
    next: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int checkEnd;
      if (length <= 1)
      {
        pos = 0;
        checkEnd = 0;
      }
      else
      {
        pos = 0;
        checkEnd = 1;
      }
      while (true)
      {
        if (checkEnd == 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            // The key cycles with the character's position modulo 5.
            switch (keyIndex % 5)
            {
            case 0: 
              key = 84;
              break;
            case 1: 
              key = 111;
              break;
            case 2: 
              key = 27;
              break;
            case 3: 
              key = 11;
              break;
            default: 
              key = 63;
              break;
            }
            buffer[pos] = ((char)(key ^ ch));
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          checkEnd = 1;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (state)
          {
          case 0: 
            strings[slot] = value;
            encoded = "";
            slot = 2;
            strings = table;
            state = 1;
            continue next;
          case 1: 
            strings[slot] = value;
            slot = 3;
            strings = table;
            encoded = "";
            state = 2;
            continue next;
          case 2: 
            strings[slot] = value;
            // z is assigned only here, so it stays unset until all four slots are filled.
            z = table;
            break next;
          default: 
            strings[slot] = value;
            encoded = "";
            slot = 1;
            strings = table;
            state = 0;
            continue next;
          }
        }
        checkEnd = 0;
      }
    }
  }
  
  @Override
  public final void a(a reader)
  {
    // An h is handled entirely by its own o() call and never reaches the checks below.
    if ((reader instanceof h))
    {
      ((h)reader).o();
      return;
    }
    int i = reader.i;
    // Zero in i means no value is held yet, so one is taken from access$11000; this value is
    // stored back into reader.i only if one of the cases below matches.
    if (i == 0) {
      i = a.access$11000(reader);
    }
    // The three checks map 13 to 9, 12 to 8 and 14 to 10; for example, i == 12 leaves reader.i at
    // 8.
    if (i == 13)
    {
      reader.i = 9;
      return;
    }
    if (i == 12)
    {
      reader.i = 8;
      return;
    }
    if (i == 14)
    {
      reader.i = 10;
      return;
    }
    // Any other value throws. The message joins z[1], z[0], z[2] and z[3], in that order, with
    // f(), access$11100, u() and q() taken from the reader.
    throw new IllegalStateException(z[1] + reader.f() + z[0] + a.access$11100(reader) + z[2] + reader.u() + z[3] + reader.q());
  }
}

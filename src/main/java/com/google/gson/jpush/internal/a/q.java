/*
 * Builds reflective adapters of type s for non-primitive classes by collecting, per name, a
 * bound-field record r for each field the filter in c lets through. The public a(context, token)
 * gets a constructor from a_3 and a name-to-record map from the private scan. That scan walks the
 * class and then each superclass up to Object, rebuilding the token at each level. Each field's
 * names come from annotation c or from the policy in b_3, and a name claimed twice makes the scan
 * throw. Each r calls back into access$10800 to pick its field's adapter.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q
  implements com.google.gson.jpush.am
{
  private static final String z;
  /**
   * Supplies the constructor object handed to s, and is passed to g.a when a field carries
   * annotation b.
   */
  final com.google.gson.jpush.internal.f a_3;
  /**
   * Gives a field's only name when the field has no annotation c.
   */
  private final com.google.gson.jpush.j b_3;
  private final com.google.gson.jpush.internal.s c;
  
  // XOR-decodes the string used in the duplicate-name error message.
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    if ((length <= 1) || (length > pos))
    {
      do
      {
        int keyIndex = pos;
        char[] buffer = chars;
        while (true)
        {
          char ch = buffer[pos];
          int key;
          switch (keyIndex % 5)
          {
          case 0: 
            key = 56;
            break;
          case 1: 
            key = 125;
            break;
          case 2: 
            key = 111;
            break;
          case 3: 
            key = 51;
            break;
          default: 
            key = 25;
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
      } while (length > pos);
    }
    z = new String(chars).intern();
  }
  
  public q(com.google.gson.jpush.internal.f constructorSource, com.google.gson.jpush.j namingPolicy, com.google.gson.jpush.internal.s exclusionFilter)
  {
    this.a_3 = constructorSource;
    this.b_3 = namingPolicy;
    this.c = exclusionFilter;
  }
  
  /**
   * Called from r's constructor for each bound field. An annotation b on the field first asks g.a
   * for an adapter, and the context's own a(fieldType) is the fallback when there is no annotation
   * or g.a returns null.
   */
  static com.google.gson.jpush.al access$10800(q factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a fieldType)
  {
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    if (annotation != null)
    {
      com.google.gson.jpush.al adapter = g.a(factory.a_3, context, fieldType, annotation);
      if (adapter != null) {
        return adapter;
      }
    }
    return context.a(fieldType);
  }
  
  /**
   * Returns the field's names with the primary first, which matters because the scan turns off
   * writing for every name after index 0. With annotation c holding primary p and alternates {x,
   * y}, the list is [p, x, y].
   */
  private List<String> a(Field field)
  {
    com.google.gson.jpush.j naming = this.b_3;
    com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
    List<String> names = new LinkedList<>();
    if (annotation == null)
    {
      names.add(naming.a(field));
    }
    else
    {
      names.add(annotation.a());
      String[] alternates = annotation.b();
      int count = alternates.length;
      for (int j = 0; j < count; j++) {
        names.add(alternates[j]);
      }
    }
    return names;
  }
  
  /**
   * Interfaces get an empty map. Otherwise the fields of raw are scanned, then each superclass in
   * turn, so a subclass field claims its names before any superclass field; the LinkedHashMap
   * keeps entries in that insertion order.
   */
  private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> token, Class<?> raw)
  {
    Map<String, t> result = new LinkedHashMap<>();
    if (!raw.isInterface())
    {
      // Captured once, so the error message names the requested type rather than the superclass
      // being scanned at the time.
      Type declaredType = token.b();
      for (; raw != Object.class; raw = token.a())
      {
        for (Field field : raw.getDeclaredFields())
        {
          boolean serialize = a(field, true);
          boolean deserialize = a(field, false);
          // A field excluded in both directions is skipped; one excluded in only one direction
          // still gets entries, with the matching flag false.
          if ((serialize) || (deserialize))
          {
            // Without this, Field.get and Field.set in r would throw IllegalAccessException for
            // private fields.
            field.setAccessible(true);
            Type fieldType = com.google.gson.jpush.internal.b.a(token.b(), raw, field.getGenericType());
            List<String> names = a(field);
            t previous = null;
            int k = 0;
            while (k < names.size())
            {
              String name = names.get(k);
              // only the primary name is used when writing
              if (k != 0) {
                serialize = false;
              }
              com.google.gson.jpush.a.a boundType = com.google.gson.jpush.a.a.a(fieldType);
              // This flag is stored in r, which then skips writing a null it has read into the
              // field.
              boolean primitive = com.google.gson.jpush.internal.af.a((Type)boundType.a());
              // put returns any record already mapped under this name, and previous keeps the
              // first such clash across the field's names. For example, if a superclass field
              // reuses a subclass field's name, put returns the subclass record, so the throw
              // below fires.
              t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, boundType, primitive));
              if (previous != null) {
                replaced = previous;
              }
              k++;
              previous = replaced;
            }
            if (previous != null) {
              throw new IllegalArgumentException(declaredType + z + previous.g);
            }
          }
        }
        // The next round's token comes from raw's generic superclass, so raw moves up one level
        // through token.a() until it reaches Object.
        token = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(token.b(), raw, raw.getGenericSuperclass()));
      }
    }
    return result;
  }
  
  /**
   * serialize selects the direction; the field is included only when neither check on c answers
   * true.
   */
  private boolean a(Field field, boolean serialize)
  {
    return (!this.c.a(field.getType(), serialize)) && (!this.c.a(field, serialize));
  }
  
  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> token)
  {
    Class<? super T> raw = token.a();
    s<T> adapter;
    // For primitive classes such as int.class, Object is not assignable, so the factory returns
    // null to decline the type.
    if (!Object.class.isAssignableFrom(raw))
    {
      adapter = null;
    }
    else
    {
      com.google.gson.jpush.internal.ae constructor = this.a_3.a(token);
      // The field map is rebuilt on every call, so each field's adapter is looked up during this
      // call through r's constructor.
      adapter = new s<>(constructor, a(context, token, raw), (byte)0);
    }
    return adapter;
  }
}

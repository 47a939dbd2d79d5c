package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r
  extends t
{
  final q f;
  final com.google.gson.jpush.k b;
  final Field c;
  final com.google.gson.jpush.a.a d;
  final boolean e;
  final com.google.gson.jpush.al<?> a;
  
  r(q factory, String name, boolean serialized, boolean deserialized, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a fieldType, boolean primitive)
  {
    super(name, serialized, deserialized);
    this.f = factory;
    this.b = context;
    this.c = field;
    this.d = fieldType;
    this.e = primitive;
    this.a = q.access$10800(this.f, this.b, this.c, this.d);
  }
  
  @Override
  final void a(com.google.gson.jpush.b.a reader, Object target) throws IllegalAccessException
  {
    Object value = this.a.a(reader);
    // a null read never overwrites a primitive field
    if ((value != null) || (!this.e)) {
      this.c.set(target, value);
    }
  }
  
  @Override
  final void a(com.google.gson.jpush.b.d writer, Object source) throws IOException, IllegalAccessException
  {
    Object value = this.c.get(source);
    new y<>(this.b, this.a, this.d.b()).a(writer, value);
  }
  
  @Override
  public final boolean a(Object value) throws IllegalAccessException
  {
    // skip fields that refer back to the object itself
    return (this.h) && (this.c.get(value) != value);
  }
}

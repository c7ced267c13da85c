/*
 * Pairs a class check, isSupported, with a value conversion, convert.
 */
package com.ixtatec.assistant;

public interface ReflectiveMapper {
  boolean isSupported(Class<?> clazz);
  
  Object convert(Object value);
}

package com.ixtatec.assistant;

public interface ReflectiveMapper {
  boolean isSupported(Class<?> paramClass);
  
  Object convert(Object paramObject);
}

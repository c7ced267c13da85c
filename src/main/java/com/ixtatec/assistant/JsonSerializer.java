package com.ixtatec.assistant;

import java.lang.reflect.Type;

/**
 * Turns a JSON value back into the Java type a field declares.
 */
public interface JsonSerializer {
    Object deserialize(Object o, Type type);
}

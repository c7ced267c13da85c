/*
 * Converts Date values to epoch milliseconds and back for a JSON mapper.
 */
package com.ixtatec.assistant;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateLongAdapter implements JsonSerializer, ReflectiveMapper
{
    @Override
    public final Object convert(final Object o) {
        // Example: new Date(0) becomes the Long 0.
        return ((Date)o).getTime();
    }

    @Override
    public final Object deserialize(final Object o, final Type type) {
        // Expects a Long, which the cast unboxes, so an Integer here throws ClassCastException; a
        // plain Date comes back whatever type is asked for.
        return new Date((long)o);
    }

    @Override
    public final boolean isSupported(final Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }
}

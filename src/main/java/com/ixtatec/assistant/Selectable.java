/*
 * Marks an item that can report whether it is currently selected.
 */
package com.ixtatec.assistant;

public interface Selectable {
    boolean isSelected();
}

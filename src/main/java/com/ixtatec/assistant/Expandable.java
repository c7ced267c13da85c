/*
 * Marks an item that can report whether it is currently expanded.
 */
package com.ixtatec.assistant;

public interface Expandable {
    boolean isExpanded();
}

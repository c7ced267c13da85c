/*
 * Callback with a single method, run when some work completes.
 */
package com.ixtatec.assistant;

public interface OnCompleteListener
{
    void onComplete();
}

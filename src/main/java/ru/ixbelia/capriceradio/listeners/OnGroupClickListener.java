/*
 * Single click callback that receives flatpos and returns a boolean to its caller.
 */
package ru.ixbelia.capriceradio.listeners;

public interface OnGroupClickListener {
    boolean onGroupClick(int flatpos);
}

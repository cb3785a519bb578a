/*
 * Callbacks reporting that the group at parentPosition expanded or collapsed, with its childCount.
 */
package ru.ixbelia.capriceradio.listeners;

public interface ExpandCollapseListener {

   public void onGroupExpanded(int parentPosition, int childCount);

   public void onGroupCollapsed(int parentPosition, int childCount);
}

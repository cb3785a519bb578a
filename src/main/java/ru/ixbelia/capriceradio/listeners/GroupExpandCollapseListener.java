/*
 * Callbacks that receive the ExpandableGroup object itself, rather than a position, when it
 * expands or collapses.
 */
package ru.ixbelia.capriceradio.listeners;

import ru.ixbelia.capriceradio.models.ExpandableGroup;

public interface GroupExpandCollapseListener {

    public void onGroupExpanded(ExpandableGroup group);

    public void onGroupCollapsed(ExpandableGroup group);
}

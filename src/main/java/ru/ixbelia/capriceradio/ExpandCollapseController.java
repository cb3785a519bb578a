/*
 * Toggles the expanded state of groups in an ExpandableList by flipping entries in its
 * expandedGroupIndexes array. Each toggle converts a flat position or a group into an
 * ExpandableListPosition, flips the flag for that group and, if a listener is set, reports the
 * position one past the group's flattened index along with the group's item count. Both
 * toggleGroup overloads return the state the group had before the toggle.
 */
package ru.ixbelia.capriceradio;

import ru.ixbelia.capriceradio.listeners.ExpandCollapseListener;
import ru.ixbelia.capriceradio.models.ExpandableGroup;
import ru.ixbelia.capriceradio.models.ExpandableList;
import ru.ixbelia.capriceradio.models.ExpandableListPosition;

public class ExpandCollapseController {

	private ExpandCollapseListener listener;
	private ExpandableList expandableList;

	public ExpandCollapseController(final ExpandableList expandableList, final ExpandCollapseListener listener){
		this.expandableList = expandableList;
		this.listener = listener;
	}

	private void collapseGroup(ExpandableListPosition elp){
		// The flags array is indexed by group position, in parallel with groups.
		expandableList.expandedGroupIndexes[elp.groupPos] = false;
		if (listener != null) {
			// The listener gets the flattened group index plus one and the number of items in the
			// group.
			listener.onGroupCollapsed(expandableList.getFlattenedGroupIndex(elp) + 1,
					expandableList.groups.get(elp.groupPos).getItemCount());
		}
	}

	private void expandGroup(ExpandableListPosition elp){
		expandableList.expandedGroupIndexes[elp.groupPos] = true;
		if (listener != null) {
			listener.onGroupExpanded(expandableList.getFlattenedGroupIndex(elp) + 1,
					expandableList.groups.get(elp.groupPos).getItemCount());
		}
	}

	// проверка является ли переданная группа expanded
	public boolean isGroupExpanded(ExpandableGroup group){
		// The group must be in the list: indexOf returns -1 otherwise, and the array lookup then
		// throws.
		int groupIndex = expandableList.groups.indexOf(group);
		return expandableList.expandedGroupIndexes[groupIndex];
	}

	// проверка является ли группа с переданным индексом элементов expanded
	public boolean isGroupExpanded(int flatPos){
		ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
		return expandableList.expandedGroupIndexes[elp.groupPos];
	}

	public boolean toggleGroup(int flatPos){
		ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
		boolean expanded = expandableList.expandedGroupIndexes[elp.groupPos];
		if (expanded) {
			collapseGroup(elp);
		} else {
			expandGroup(elp);
		}
		// Returns the previous state: true means the group was expanded and is now collapsed.
		return expanded;
	}

	public boolean toggleGroup(ExpandableGroup group){
		// The group is converted to its flattened index and back to obtain the
		// ExpandableListPosition that collapseGroup and expandGroup need.
		ExpandableListPosition elp = expandableList.getUnflattenedPosition(
				expandableList.getFlattenedGroupIndex(group));
		boolean expanded = expandableList.expandedGroupIndexes[elp.groupPos];
		if (expanded) {
			collapseGroup(elp);
		} else {
			expandGroup(elp);
		}
		return expanded;
	}
}

package ru.ixbelia.capriceradio.models;

import java.util.List;

/**
 * Groups and which of them are expanded. The flat list shows every group row, followed by its
 * children when the group is expanded: with groups of 2 and 3 items and only the second expanded,
 * the rows are group 0, group 1, its child 0, 1 and 2.
 */
public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    /**
     * Indexed by group position.
     */
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    /**
     * The group row plus its children when expanded.
     */
    private int visibleRowsOfGroup(int groupPos) {
        return expandedGroupIndexes[groupPos] ? groups.get(groupPos).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += visibleRowsOfGroup(i);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int rowsLeft = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            if (rowsLeft == 0) {
                return new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1);
            }
            int rows = visibleRowsOfGroup(i);
            if (rowsLeft < rows) {
                return new ExpandableListPosition(ExpandableListPosition.CHILD, i, rowsLeft - 1);
            }
            rowsLeft -= rows;
        }
        throw new IndexOutOfBoundsException("No row at flat position " + flatPos);
    }

    /**
     * Flat position of the group row of the given position's group.
     */
    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        return getFlattenedGroupIndex(listPosition.groupPos);
    }

    public int getFlattenedGroupIndex(ExpandableGroup group) {
        return getFlattenedGroupIndex(groups.indexOf(group));
    }

    private int getFlattenedGroupIndex(int groupPos) {
        int flatPos = 0;
        for (int i = 0; i < groupPos; i++) {
            flatPos += visibleRowsOfGroup(i);
        }
        return flatPos;
    }
}

package ru.ixbelia.capriceradio.models;

/**
 * A row of the flat list told as its group and, for a child row, its place in that group.
 */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int groupPos;
    /**
     * -1 for a group row.
     */
    public final int childPos;
    public final int type;

    public ExpandableListPosition(int type, int groupPos, int childPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}

package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A favourite exhibitor whose booth the user may mark as visited. It is the same record as the
 * exhibitor's ShortList.
 */
public class VisitableShortList extends ShortList {

    @DataField(column = DataField.ColumnType.PARAM_BOOL)
    private boolean visited;

    public boolean getVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}

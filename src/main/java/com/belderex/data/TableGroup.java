/*
 * Wraps an untyped list of table rows; readers must cast each item, and the setter swaps the whole
 * list reference.
 */
package com.belderex.data;

import java.util.List;

public class TableGroup {

    private List<Object> tableItems;

    public TableGroup(List<Object> tableItems) {
        this.tableItems = tableItems;
    }

    public List<Object> getTableItems() {
        return tableItems;
    }

    public void setTableItems(List<Object> tableItems) {
        this.tableItems = tableItems;
    }
}

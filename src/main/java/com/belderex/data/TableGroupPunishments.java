package com.belderex.data;

import java.util.List;

/**
 * Adds no members; it gives a punishment table its own type.
 */
public class TableGroupPunishments extends TableGroup {

    public TableGroupPunishments(List<Object> tableItems) {
        super(tableItems);
    }
}

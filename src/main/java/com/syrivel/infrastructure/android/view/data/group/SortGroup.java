package com.syrivel.infrastructure.android.view.data.group;

/**
 * One way to sort a data list, offered in its menu: a label, a sort type and the columns to sort
 * on, first column first.
 */
public class SortGroup {

    /**
     * ALPHA sorts text without regard to case and indexes the list by the first letter of the
     * first column; NONE sorts on the columns as they are, without an index.
     */
    public enum SortType {
        ALPHA, NONE;

        static SortType from(String value) {
            return "alpha".equalsIgnoreCase(value) ? ALPHA : NONE;
        }
    }

    /**
     * A column to sort on and its direction.
     */
    public static class FieldSort {
        private final String fieldName;
        private final boolean ascending;

        public FieldSort(String fieldName, boolean ascending) {
            this.fieldName = fieldName;
            this.ascending = ascending;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    private final String label;
    private final SortType sortType;
    private final FieldSort[] fieldsSort;

    public SortGroup(String label, SortType sortType, FieldSort[] fieldsSort) {
        this.label = label;
        this.sortType = sortType;
        this.fieldsSort = fieldsSort;
    }

    public String getLabel() {
        return label;
    }

    public SortType getSortType() {
        return sortType;
    }

    public FieldSort[] getFieldsSort() {
        return fieldsSort;
    }
}

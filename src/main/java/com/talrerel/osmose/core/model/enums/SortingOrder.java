/*
 * Catalog orderings: by position, family name, name or price, ascending or descending.
 */
package com.talrerel.osmose.core.model.enums;

/**
 * Sorting orders of the catalog.
 */
public enum SortingOrder {
    DEFAULT,
    POSITION,
    FAMILY_NAME_ASC,
    FAMILY_NAME_DESC,
    NAME_ASC,
    NAME_DESC,
    PRICE_ASC,
    PRICE_DESC
}

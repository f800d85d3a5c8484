/*
 * Holds the search field's label and its current text, which starts empty and is replaced by
 * setValue.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

/** The search text field. */
public class SearchItemString extends SearchItem {

    public final String label;
    /**
     * Starting empty means value() is not null until setValue is given null.
     */
    private String value = "";

    public SearchItemString(String label, int position) {
        super(position);
        this.label = label;
    }

    public String value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Builds report rows for one configuration and gathers rows from others by merging. generateData
 * picks the columns, records the labels and appends at most one row. merge then copies another
 * report's rows, so a caller can build one report per configuration and fold them into one.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.objects.server.Theme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The report of configurations: one row of the chosen fields per configuration.
 */
public class ConfigurationReport {

    private static final List<String> FIELDS = List.of("id", "name");

    private final Configuration configuration;
    private List<String> labels = FIELDS;
    public final List<List<String>> rows = new ArrayList<>();

    public ConfigurationReport(Configuration configuration) {
        this.configuration = configuration;
    }

    public List<String> labels() {
        return labels;
    }

    /** Adds the configuration's row, unless furnitures are selected and its own is not. */
    public void generateData(List<String> fields, List<String> labels, Collection<Long> selectedFurnitures) {
        // Null fields fall back to id and name, and null labels fall back to the columns, so
        // labels always has a value.
        List<String> columns = fields == null ? FIELDS : fields;
        this.labels = labels == null ? columns : labels;
        // An empty selection keeps every configuration. Otherwise a configuration without
        // furniture, or with furniture that is not selected, adds no row, though its labels are
        // already updated.
        if (!selectedFurnitures.isEmpty()
                && !(configuration.hasFurniture() && selectedFurnitures.contains(configuration.furniture().id))) {
            return;
        }
        List<String> row = new ArrayList<>();
        Theme theme = configuration.themeInstance().theme();
        for (String field : columns) {
            switch (field) {
                case "id": row.add(String.valueOf(configuration.instanceId())); break;
                case "name": row.add(configuration.name()); break;
                case "furniture_id": row.add(configuration.hasFurniture() ? String.valueOf(configuration.furniture().id) : ""); break;
                case "furniture_reference": row.add(configuration.hasFurniture() ? configuration.furniture().rawReference() : ""); break;
                case "theme_id": row.add(theme != null ? String.valueOf(theme.id()) : ""); break;
                case "theme_name": row.add(theme != null ? theme.name() : ""); break;
                // An unknown field throws before the row is added, so a bad list adds nothing;
                // missing furniture or theme gives an empty cell.
                default: throw new IllegalArgumentException("Unknown report field " + field);
            }
        }
        rows.add(row);
    }

    public void merge(ConfigurationReport other) {
        rows.addAll(other.rows);
    }
}

package app.list;

/**
 * One row of a value list: title, subtitle, description and the value.
 */
public interface ListEntry {

    String getTitle();

    String getSubtitle();

    String getDescription();

    double getValue();
}

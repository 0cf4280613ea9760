/*
 * Base for job board list entries; getType picks each entry's row layout.
 */
package app.jobboard.list;

public abstract class ListItem {

    public abstract int getType();
}

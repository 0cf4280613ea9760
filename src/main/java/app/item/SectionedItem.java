package app.item;

/**
 * A list item that may head a section of the list.
 *
 * @param <T> the item's own type
 * @param <P> the type of the items of the list
 */
public interface SectionedItem<T, P> {

    boolean isSectionHeader();
}

package app.list;

/**
 * The drawer list that owns a list helper; helpers keep it to reach the drawer they work for.
 */
public interface DrawerAdapter {
}

/*
 * Primary drawer entry adding nothing to AbstractDrawerItem's inherited behavior.
 */
package app.drawer.item;

public class PrimaryDrawerItem extends AbstractDrawerItem<PrimaryDrawerItem> {
}

package app.list;

/**
 * Options a list helper is built with. The item remover has none of its own yet and accepts any.
 */
public class ItemOptions {
}

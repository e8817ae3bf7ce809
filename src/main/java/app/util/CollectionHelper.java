/*
 * Adds nothing to ListUtils; CollectionsKt reaches ListUtils helpers through it.
 */
package app.util;

public class CollectionHelper extends ListUtils {
}

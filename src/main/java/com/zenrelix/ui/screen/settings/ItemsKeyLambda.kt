package com.zenrelix.ui.screen.settings

/** Maps a list index to the key of the item at that index. */
class ItemsKeyLambda<T>(
    internal val key: (T) -> Any,
    internal val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException before key runs.
        return key(items[index])
    }
}

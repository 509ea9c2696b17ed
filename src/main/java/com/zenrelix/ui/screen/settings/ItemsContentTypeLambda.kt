package com.zenrelix.ui.screen.settings

/** Maps a list index to the content type of the item at that index. */
class ItemsContentTypeLambda<T>(
    internal val contentType: (T) -> Any?,
    internal val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws before contentType runs. A null result passes straight
        // through.
        return contentType(items[index])
    }
}

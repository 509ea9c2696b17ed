/*
 * A single shared lambda that ignores its argument and always returns null.
 */
package com.zenrelix.ui.screen.settings

object ItemsDefaultLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

/*
 * Names the four places a location value can come from.
 */
package com.zenrelix.ui.screen.main

enum class LocationSource {
    LIVE,
    SAVED,
    DEFAULT,
    MANUAL,
}

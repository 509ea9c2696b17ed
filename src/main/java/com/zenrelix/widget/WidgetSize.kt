package com.zenrelix.widget

/**
 * The three responsive layouts, chosen from how much room the host cell has.
 * A size is used only once the host grants at least its minimum width and
 * height in dp.
 */
enum class WidgetSize(val minWidthDp: Int, val minHeightDp: Int) {
    /**
     * Each step grows on both axes, so larger area also means a larger layout.
     */
    SMALL(110, 40),
    MEDIUM(180, 110),
    LARGE(250, 180),
    ;

    companion object {
        /**
         * The largest layout [widthDp] × [heightDp] can host, or the small one
         * when none fits. When the host reports no usable size (a width or
         * height of 0 or less) the medium layout is assumed.
         */
        fun forSize(widthDp: Int, heightDp: Int): WidgetSize {
            if (widthDp <= 0 || heightDp <= 0) return MEDIUM
            // Picks the fitting layout with the largest area. For example, 200 × 120 fits SMALL
            // and MEDIUM, so MEDIUM is chosen.
            return WidgetSize.entries
                .filter { it.minWidthDp <= widthDp && it.minHeightDp <= heightDp }
                .maxByOrNull { it.minWidthDp * it.minHeightDp }
                ?: SMALL
        }
    }
}

package com.zenrelix.ui.screen.main

/** UI events reporting the result of setting a test alarm. */
enum class UiEvent { TEST_ALARM_SET, TEST_ALARM_FAILED }

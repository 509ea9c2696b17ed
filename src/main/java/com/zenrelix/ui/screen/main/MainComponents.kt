/*
 * Stateless Compose pieces of the main screen: a location header, a next-prayer card with live
 * countdowns, an alarm master switch, the day's prayer list, profile chips, a readiness warning
 * band and an empty-state card. Each function only reads the values it is given (MainUiState,
 * DailyPrayers, NextPrayer, PlannedAlarm, Readiness) and reports taps back through the callbacks
 * it receives, so the caller owns all state. The countdowns are derived from the `now` argument,
 * so they advance only when the caller recomposes with a newer `now`. Times and dates all go
 * through the two shared formatters below.
 */
package com.zenrelix.ui.screen.main

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenrelix.R
import com.zenrelix.domain.alarm.NextPrayer
import com.zenrelix.domain.alarm.PlannedAlarm
import com.zenrelix.domain.model.AlarmProfile
import com.zenrelix.domain.model.DailyPrayers
import com.zenrelix.domain.model.DataSource
import com.zenrelix.ui.permission.Readiness
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * 24-hour, zero-padded hours and minutes; used for prayer, alarm and sunrise times.
 * DateTimeFormatter is immutable, so one top-level instance serves every call.
 */
private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
/**
 * The Turkish locale is fixed, so month and weekday names come out in Turkish whatever the device
 * language is. The day is unpadded, the month and weekday are full names and the year has four
 * digits.
 */
private val DATE_FORMAT = DateTimeFormatter.ofPattern("d MMMM yyyy, EEEE", Locale("tr", "TR"))

// ---------------------------------------------------------------------------
// Header / konum kaynağı
// ---------------------------------------------------------------------------

@Composable
internal fun HeaderSection(
    state: MainUiState,
    prayers: DailyPrayers?,
) {
    // The first line is the location, shown as city and district joined by " / " with null parts
    // dropped: city A with no district gives just "A". A null location shows the loading text
    // instead. A location whose city and district are both null gives empty text.
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = state.location?.let { listOfNotNull(it.city, it.district).joinToString(" / ") }
                ?: stringResource(R.string.location_loading),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.semantics { heading() },
        )
        // The date and data-source lines appear only once a day's prayers exist. Before that, only
        // the location line and possibly the note are shown.
        if (prayers != null) {
            Text(
                text = prayers.date.format(DATE_FORMAT),
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = stringResource(sourceLabel(prayers.source)),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Only SAVED and DEFAULT sources carry an explanatory note; LIVE and MANUAL show none.
        // This `when` is an expression with no `else`, so any new LocationSource value must be
        // given a branch here before the code compiles.
        val note = when (state.locationSource) {
            LocationSource.LIVE -> null
            LocationSource.SAVED -> R.string.location_note_saved
            LocationSource.MANUAL -> null
            LocationSource.DEFAULT -> R.string.location_note_default
        }
        // The note is held back while state.isLoading is true, so it shows only after loading
        // finishes.
        if (note != null && !state.isLoading) {
            Text(
                text = stringResource(note),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Maps each DataSource to its label string resource. The `when` has no `else`, so a new DataSource
 * value needs its own label here.
 */
@StringRes
private fun sourceLabel(source: DataSource): Int = when (source) {
    DataSource.ALADHAN -> R.string.data_source_aladhan
    DataSource.DIYANET -> R.string.data_source_diyanet
    DataSource.OFFLINE_CACHE -> R.string.data_source_offline
    DataSource.OFFLINE_CALC -> R.string.data_source_calc
}

// ---------------------------------------------------------------------------
// Sıradaki vakit / alarm geri sayımı
// ---------------------------------------------------------------------------

@Composable
internal fun NextPrayerCard(
    next: NextPrayer,
    nextAlarm: PlannedAlarm?,
    now: LocalDateTime,
) {
    // The gap is clamped at zero, so a `now` just past the prayer time shows 00:00:00 instead of a
    // negative countdown. For example, 5 s late gives -5 s, which is clamped to 0. formatCountdown
    // relies on this, because negative input would print negative fields.
    val untilPrayer = Duration.between(now, next.dateTime).coerceAtLeast(Duration.ZERO)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            // Tek öğe olarak birleştirilir; yoksa TalkBack başlık/saat
            // metnini ayrı ayrı okur.
            .semantics(mergeDescendants = true) {},
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = stringResource(R.string.next_prayer),
                modifier = Modifier.semantics { heading() },
                style = MaterialTheme.typography.labelLarge,
            )
            // Prayer name and time in one large line, separated by two spaces.
            Text(
                text = "${next.prayer.type.turkishName}  ${next.prayer.time.format(TIME_FORMAT)}",
                style = MaterialTheme.typography.displayLarge,
            )
            // When an alarm is planned, the big countdown counts to the alarm and the prayer
            // countdown drops to a smaller line. Without an alarm, the prayer countdown is the
            // only countdown.
            if (nextAlarm != null) {
                // Clamped the same way as untilPrayer, so an alarm whose trigger time has just
                // passed reads 00:00:00 until the caller supplies a new alarm.
                val untilAlarm = Duration.between(now, nextAlarm.triggerAt).coerceAtLeast(Duration.ZERO)
                val alarmTime = nextAlarm.triggerAt.format(TIME_FORMAT)
                Spacer(Modifier.height(8.dp))
                // Sonraki alarmı say: alarm vaktini açıkça belirt (namaz vaktinden
                // farklı olabilir), namaz vaktine kalan süreyi ayrı göster.
                Text(
                    text = stringResource(R.string.time_to_alarm),
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = formatCountdown(untilAlarm),
                    style = MaterialTheme.typography.displayLarge.copy(fontSize = 30.sp, lineHeight = 36.sp),
                    fontWeight = FontWeight.SemiBold,
                )
                // Only the calendar dates of the trigger and `now` are compared. The same date
                // uses the plain line, and every other date uses the "tomorrow" string. An alarm
                // at 00:10 seen at 23:50 therefore gets the tomorrow variant.
                val alarmLine = if (nextAlarm.triggerAt.toLocalDate() == now.toLocalDate()) {
                    stringResource(R.string.next_alarm_line, nextAlarm.prayer.turkishName, alarmTime)
                } else {
                    stringResource(R.string.next_alarm_line_tomorrow, nextAlarm.prayer.turkishName, alarmTime)
                }
                Text(
                    text = alarmLine,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The prayer countdown remains visible as a secondary line, because the alarm time
                // and the prayer time can differ.
                Text(
                    text = stringResource(R.string.time_to_prayer, formatCountdown(untilPrayer)),
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // In the no-alarm case, the prayer countdown uses headlineMedium, which is smaller
                // than the alarm countdown style above.
                Text(
                    text = formatCountdown(untilPrayer),
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
        }
    }
}

/**
 * Splits whole seconds into h:m:s. The nanosecond part of the Duration is ignored, and hours do
 * not wrap at 24. For example, 3725 s gives 1 h, 2 min and 5 s, printed as "01:02:05", while 93600
 * s prints "26:00:00". Locale.ROOT keeps ASCII digits regardless of the device locale.
 */
private fun formatCountdown(duration: Duration): String {
    val totalSeconds = duration.seconds
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
}

// ---------------------------------------------------------------------------
// Alarm açık/kapalı
// ---------------------------------------------------------------------------

@Composable
internal fun AlarmSwitchRow(
    enabled: Boolean,
    scheduledCount: Int,
    onChange: (Boolean) -> Unit,
) {
    // Satır tamamı dokunulabilir; anahtar dekoratif (onCheckedChange=null),
    // yoksa çift anons olur.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // The toggleable comes before padding, so the padded area also reacts to taps. Role.Switch
        // makes the whole row announce as a switch. heightIn keeps the row at least 56dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .toggleable(value = enabled, role = Role.Switch, onValueChange = onChange)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The weight makes the text column take all leftover width, which pushes the Switch to
            // the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.alarms_enabled),
                    style = MaterialTheme.typography.titleLarge,
                )
                // The scheduled-alarm count shows only while alarms are enabled. scheduledCount is
                // passed as a format argument of the string.
                if (enabled) {
                    Text(
                        text = stringResource(R.string.alarms_scheduled_count, scheduledCount),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The Switch only mirrors `enabled`. Any change comes from the row's toggleable, which
            // calls onChange with the new value.
            Switch(
                checked = enabled,
                onCheckedChange = null,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Vakit listesi
// ---------------------------------------------------------------------------

@Composable
internal fun PrayerListCard(
    day: DailyPrayers,
    next: NextPrayer?,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
    ) {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
            Text(
                text = stringResource(R.string.prayer_times_title),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .semantics { heading() },
            )
            // A divider is drawn before every row except the first, so dividers sit only between
            // prayers.
            day.prayers.forEachIndexed { index, prayer ->
                if (index > 0) {
                    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
                }
                // A row counts as next only if both the date and the prayer type match. When the
                // next prayer belongs to another day, such as after the last prayer of the day, no
                // row in this list is highlighted.
                val isNext = next != null &&
                    next.date == day.date &&
                    next.prayer.type == prayer.type
                // If a row is both next and passed, the isNext branches win in both the label and
                // the colour, because they are checked first.
                val passed = prayer.isPassed
                // "Sıradaki" ve "geçti" yalnız renk değil, metinle da ayırt edilir.
                val stateLabel = when {
                    isNext -> stringResource(R.string.prayer_state_next)
                    passed -> stringResource(R.string.prayer_state_passed)
                    else -> null
                }
                val color = when {
                    isNext -> MaterialTheme.colorScheme.primary
                    passed -> MaterialTheme.colorScheme.onSurfaceVariant
                    else -> MaterialTheme.colorScheme.onSurface
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .let {
                            // The tint is applied before heightIn and padding, so it fills the
                            // whole row, padding included. At 10% alpha the text stays readable.
                            if (isNext) it.background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)) else it
                        }
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        // Okuyucuya ad + durum + saat tek satır olarak gider; yoksa görsel
                        // ayrım için eklenen "Sıradaki"/"Geçti" etiketleri TalkBack'e ulaşmaz.
                        .semantics(mergeDescendants = true) {
                            // The state description is set only when there is a label. Upcoming
                            // rows that are not next get none.
                            stateLabel?.let { stateDescription = it }
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Text(
                            text = prayer.type.turkishName,
                            style = MaterialTheme.typography.titleMedium
                                .copy(fontSize = 18.sp),
                            fontWeight = if (isNext) FontWeight.Bold else FontWeight.SemiBold,
                            color = color,
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The label text is also drawn on screen; it takes the row colour only
                            // for the next prayer, and otherwise uses the muted variant colour.
                            if (stateLabel != null) {
                                Text(
                                    text = stateLabel,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = if (isNext) color
                                    else MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            // The alarm time is shown only when alarmTime is non-null and that
                            // prayer's alarm is enabled. It is formatted like the prayer time.
                            prayer.alarmTime?.let { alarm ->
                                if (prayer.isAlarmEnabled) {
                                    Text(
                                        text = stringResource(R.string.alarm_at, alarm.format(TIME_FORMAT)),
                                        style = MaterialTheme.typography.bodySmall,
                                        fontWeight = FontWeight.Medium,
                                        color = color,
                                    )
                                }
                            }
                        }
                    }
                    // The start padding keeps the time apart from a long name column, which would
                    // otherwise reach it through its weight.
                    Text(
                        text = prayer.time.format(TIME_FORMAT),
                        style = MaterialTheme.typography.headlineMedium
                            .copy(fontSize = 22.sp),
                        fontWeight = if (isNext) FontWeight.Bold else FontWeight.SemiBold,
                        color = color,
                        modifier = Modifier.padding(start = 12.dp),
                    )
                }
            }
            // Sunrise is not one of day.prayers. It appears only as this footer line after a final
            // divider.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            Text(
                text = stringResource(R.string.sunrise_info, day.sunrise.format(TIME_FORMAT)),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            )
        }
    }
}

// Profil id'sinden chip etiketi kaynağına eşleme; bilinmeyen profilde null.
@StringRes
internal fun chipLabelRes(profileId: String): Int? = when (profileId) {
    "DEFAULT" -> R.string.profile_chip_default
    "SABAH_10" -> R.string.profile_chip_sabah_10
    "DUS_ABDEST_20" -> R.string.profile_chip_sabah_20
    "YATSI_ERKEN_10" -> R.string.profile_chip_yatsi_10
    "YATSI_ERKEN_20" -> R.string.profile_chip_yatsi_20
    else -> null
}

/**
 * Renders nothing at all, not even the title, when the profile list is empty. The chips themselves
 * come from profileChipItems, which receives onSelect unchanged.
 */
@Composable
internal fun ProfileChips(
    profiles: List<AlarmProfile>,
    onSelect: (String) -> Unit,
) {
    if (profiles.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = stringResource(R.string.profiles_title),
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.semantics { heading() },
        )
        // A lazy horizontal row, so chips that do not fit scroll sideways rather than wrapping.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            profileChipItems(profiles = profiles, onSelect = onSelect)
        }
        // The hint text is always shown under the chips.
        Text(
            text = stringResource(R.string.alarm_panel_collapse_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// ---------------------------------------------------------------------------
// İzin / güvenilirlik hazırlık bandı
// ---------------------------------------------------------------------------

@Composable
internal fun ReadinessSection(
    readiness: Readiness,
    failedAlarmCount: Int,
    actions: ReadinessActions,
    checkLocation: Boolean = true,
) {
    // The location card can be switched off by the caller through checkLocation, even when
    // permission is missing.
    val showLocation = checkLocation && !readiness.locationGranted
    // The whole band, title included, is skipped only when readiness.allClear is true, there are
    // no failed alarms and no location card is due. The individual flags below are not checked
    // before this return.
    if (readiness.allClear && failedAlarmCount == 0 && !showLocation) return
    // Cards appear in a fixed order, and any number can show at once: failed alarms, exact alarm,
    // location, notifications, full-screen, do-not-disturb, alarm volume, battery. Failed alarms,
    // exact alarm, do-not-disturb and volume use the error colours; the rest use the secondary
    // colours.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = stringResource(R.string.readiness_title),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.semantics { heading() },
        )
        if (failedAlarmCount > 0) {
            // With action null, ReadinessCard draws no button, so the empty onAction is never
            // called.
            ReadinessCard(
                title = stringResource(R.string.alarms_failed_title),
                body = stringResource(R.string.alarms_failed_body, failedAlarmCount),
                action = null,
                onAction = {},
                isError = true,
            )
        }
        // The exact-alarm card always offers the grant label and calls openExactAlarmSettings.
        if (!readiness.exactAlarmAllowed) {
            ReadinessCard(
                title = stringResource(R.string.permission_exact_alarm_title),
                body = stringResource(R.string.permission_exact_alarm_body),
                action = stringResource(R.string.action_grant),
                onAction = actions.openExactAlarmSettings,
                isError = true,
            )
        }
        if (showLocation) {
            // Only the button label depends on locationNeedsSettings: "open settings" or "grant".
            // Both labels call the same requestLocation callback.
            ReadinessCard(
                title = stringResource(R.string.permission_location_title),
                body = stringResource(R.string.permission_location_rationale),
                action = stringResource(
                    if (actions.locationNeedsSettings) R.string.action_open_settings else R.string.action_grant,
                ),
                onAction = actions.requestLocation,
            )
        }
        if (!readiness.notificationsGranted) {
            // Works like the location card: notificationsNeedSettings only picks the label, and
            // requestNotifications handles the tap.
            ReadinessCard(
                title = stringResource(R.string.permission_notification_required),
                body = stringResource(R.string.permission_notification_body),
                action = stringResource(
                    if (actions.notificationsNeedSettings) R.string.action_open_settings else R.string.action_grant,
                ),
                onAction = actions.requestNotifications,
            )
        }
        if (!readiness.fullScreenIntentAllowed) {
            ReadinessCard(
                title = stringResource(R.string.permission_fullscreen_title),
                body = stringResource(R.string.permission_fullscreen_body),
                action = stringResource(R.string.action_open_settings),
                onAction = actions.openFullScreenSettings,
            )
        }
        // Do-not-disturb and a muted alarm volume both open the sound settings through the same
        // callback. If both are true, two cards lead to the same screen.
        if (readiness.dndBlocksAlarms) {
            ReadinessCard(
                title = stringResource(R.string.dnd_title),
                body = stringResource(R.string.dnd_body),
                action = stringResource(R.string.action_open_settings),
                onAction = actions.openSoundSettings,
                isError = true,
            )
        }
        if (readiness.alarmVolumeMuted) {
            ReadinessCard(
                title = stringResource(R.string.alarm_volume_title),
                body = stringResource(R.string.alarm_volume_body),
                action = stringResource(R.string.action_open_settings),
                onAction = actions.openSoundSettings,
                isError = true,
            )
        }
        // Battery optimisation is shown as a secondary warning, not an error.
        if (!readiness.batteryUnrestricted) {
            ReadinessCard(
                title = stringResource(R.string.battery_title),
                body = stringResource(R.string.battery_optimization_warning),
                action = stringResource(R.string.settings_battery_action),
                onAction = actions.openBatterySettings,
            )
        }
    }
}

/**
 * Shared look for every readiness warning. isError swaps the container and content colour pair
 * from secondary to error, and the text inherits the content colour.
 */
@Composable
private fun ReadinessCard(
    title: String,
    body: String,
    action: String?,
    onAction: () -> Unit,
    isError: Boolean = false,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = if (isError) {
                MaterialTheme.colorScheme.errorContainer
            } else {
                MaterialTheme.colorScheme.secondaryContainer
            },
            contentColor = if (isError) {
                MaterialTheme.colorScheme.onErrorContainer
            } else {
                MaterialTheme.colorScheme.onSecondaryContainer
            },
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
            Text(text = body, style = MaterialTheme.typography.bodyMedium)
            // A null action leaves a card with text only. onAction is wired only when a button
            // exists.
            if (action != null) {
                TextButton(
                    onClick = onAction,
                    modifier = Modifier.heightIn(min = 48.dp), // ≥48dp dokunma hedefi
                ) {
                    Text(text = action)
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Ana ekran: Vakit alınamadığında net durum + iki eylem kartı
// ---------------------------------------------------------------------------

@Composable
internal fun EmptyPrayersCard(
    onRefresh: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Shown in error colours when no prayer times could be obtained. It offers refresh and
    // settings.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.prayer_times_empty_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onErrorContainer,
            )
            Text(
                text = stringResource(R.string.prayer_times_empty_desc),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onErrorContainer,
                textAlign = TextAlign.Center,
            )
            // İki eylem yan yana; dokunma hedefleri en az 48dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons have weight 1, so they split the row width equally. The refresh
                // button is outlined, and the settings button is the filled one.
                OutlinedButton(
                    onClick = onRefresh,
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp),
                ) {
                    // The button labels come from the EmptyPrayersRefreshLabel and
                    // EmptyPrayersSettingsLabel composables rather than being set inline.
                    EmptyPrayersRefreshLabel()
                }
                Button(
                    onClick = onOpenSettings,
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp),
                ) {
                    EmptyPrayersSettingsLabel()
                }
            }
        }
    }
}

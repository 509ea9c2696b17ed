/*
 * Keeps the next-prayer home-screen widget current. refresh() finds the bound widget ids and loads
 * content under a timeout. It renders one RemoteViews per size, pushes them to the widgets, and
 * then either arms or cancels a broadcast alarm set just after the next prayer time. Scheduling
 * and cancelling both go through refreshIntent(), so they always address the same PendingIntent,
 * and arming it again replaces the earlier alarm. With no widgets bound, or when loading fails,
 * the alarm is cancelled, so nothing fires until refresh() is called again.
 */
package com.zenrelix.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import com.zenrelix.R
import com.zenrelix.data.repository.SettingsRepository
import com.zenrelix.domain.repository.AlarmProfileRepository
import com.zenrelix.domain.repository.LocationRepository
import com.zenrelix.domain.repository.PrayerRepository
import com.zenrelix.ui.MainActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * "Sıradaki Vakit" widget'ını güncel tutar: içeriği yükler, bağlı widget'ları
 * çizer ve bir sonraki vakit anında yeniden çizmek için [ACTION_REFRESH]
 * alarmını kurar.
 */
@Singleton
class WidgetUpdater @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prayerRepository: PrayerRepository,
    private val profileRepository: AlarmProfileRepository,
    private val locationRepository: LocationRepository,
    private val settings: SettingsRepository,
    private val clock: Clock,
) {
    companion object {
        /** Vakit geldiğinde widget'ı yenilemek için yayın eylemi. */
        const val ACTION_REFRESH = "com.zenrelix.widget.ACTION_REFRESH"

        /** Vakit anından sonra yenilemeye eklenen küçük pay. */
        private const val REFRESH_SLACK_MS = 2_000L

        /** Vakitleri yüklenen gün sayısı (bugün ve yarın). */
        private const val HORIZON_DAYS = 2L

        /** Veri yüklemesi için üst süre; aşılırsa widget "kullanılamıyor" gösterir. */
        private const val LOAD_TIMEOUT_MS = 8_000L

        /**
         * Distinct request codes keep the activity intent and the broadcast intent apart. The
         * refresh code must stay fixed, or cancel() would no longer match the alarm that was
         * armed.
         */
        private const val OPEN_APP_REQUEST_CODE = 9_000_010
        private const val REFRESH_REQUEST_CODE = 9_000_011

        /**
         * Büyük düzenin günlük çizelgesindeki sütunların (ad metni, saat metni) id'leri.
         * [R.layout.widget_next_prayer_large]'taki element sırasına uymalı.
         */
        private val SCHEDULE_COLUMNS = listOf(
            R.id.widget_col0_name to R.id.widget_col0_time,
            R.id.widget_col1_name to R.id.widget_col1_time,
            R.id.widget_col2_name to R.id.widget_col2_time,
            R.id.widget_col3_name to R.id.widget_col3_time,
            R.id.widget_col4_name to R.id.widget_col4_time,
        )

        private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
    }

    /** Bağlı widget'ların verisini yükleyip yeniden çizer. */
    suspend fun refresh() {
        // Every failure below is contained here, so one bad load or render leaves the old widget
        // image in place instead of crashing the caller.
        try {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val provider = ComponentName(context, NextPrayerWidgetProvider::class.java)
            val ids = appWidgetManager.getAppWidgetIds(provider)
            // With no widgets placed, nothing is loaded or drawn. Any pending alarm is dropped so
            // it does not fire for nothing.
            if (ids.isEmpty()) {
                cancelScheduledRefresh()
                return
            }
            // Null means either the 8-second timeout ran out or load() returned null. Both cases
            // draw the "unavailable" state and skip the alarm.
            val content = withTimeoutOrNull(LOAD_TIMEOUT_MS) { load() }
            // On S and later, all three sizes are rendered on every refresh, keyed by each size's
            // minimum dp. The launcher then picks a layout as the widget is resized, without
            // another refresh.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Tüm boyutlar tek seferde verilir; sistem uygun düzeni seçer.
                val bySize = WidgetSize.entries.associate { size ->
                    SizeF(size.minWidthDp.toFloat(), size.minHeightDp.toFloat()) to render(size, content)
                }
                appWidgetManager.updateAppWidget(ids, RemoteViews(bySize))
            } else {
                // Before S, each widget gets only the layout that matches its current minimum
                // size.
                ids.forEach { id ->
                    appWidgetManager.updateAppWidget(id, render(sizeOf(appWidgetManager, id), content))
                }
            }
            // Without content there is no prayer time to aim at, so the alarm is cancelled rather
            // than left pointing at a stale moment.
            if (content != null) scheduleRefreshAtPrayerTime(content) else cancelScheduledRefresh()
        } catch (ce: CancellationException) {
            // Cancellation is rethrown first so the Exception handler below never swallows it.
            // That would break coroutine cancellation for the caller.
            throw ce
        } catch (_: Exception) {
            // Widget güncelleme hatası uygulamayı etkilemez; sessizce yutulur.
        }
    }

    /** Planlanmış widget yenileme alarmını iptal eder. */
    fun cancelScheduledRefresh() {
        // AlarmManager matches alarms by PendingIntent equality, so rebuilding the same intent is
        // enough to find the armed alarm.
        context.getSystemService(AlarmManager::class.java).cancel(refreshIntent())
    }

    /** Widget içeriğini konum, vakitler, etkin profil ve ayarlardan toplar. */
    private suspend fun load(): WidgetContent? {
        // Falls back to the default location when none has been seen yet, so loading always has
        // coordinates.
        val location = locationRepository.getLastKnownLocation()
            ?: locationRepository.getDefaultLocation()
        val today = LocalDate.now(clock)
        // Offsets 0 and 1 give today and tomorrow. mapNotNull drops a day whose lookup yields
        // null, so the list may hold fewer than two days.
        val days = (0 until HORIZON_DAYS).mapNotNull { offset ->
            prayerRepository
                .getPrayersByDate(
                    date = today.plusDays(offset),
                    city = location.city,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    method = settings.calculationMethod.first(),
                ).first()
        }
        // first() takes the current value of each flow once instead of collecting it.
        val profile = profileRepository.getActiveProfile().first()
        val enabled = settings.alarmsEnabled.first()
        val now = LocalDateTime.now(clock)
        // Disabled slots are stored per profile id, so they are looked up only when an active
        // profile exists. Otherwise an empty set is passed.
        return if (profile == null) {
            WidgetContentBuilder.build(days, null, enabled, now, disabled = emptySet())
        } else {
            WidgetContentBuilder.build(
                days,
                profile,
                enabled,
                now,
                disabled = settings.disabledAlarmSlots(profile.id).first(),
            )
        }
    }

    /**
     * Reads the size the host last reported. A missing option reads as 0, which WidgetSize.forSize
     * then maps.
     */
    private fun sizeOf(appWidgetManager: AppWidgetManager, id: Int): WidgetSize {
        val options = appWidgetManager.getAppWidgetOptions(id)
        return WidgetSize.forSize(
            widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
        )
    }

    private fun layoutOf(size: WidgetSize): Int = when (size) {
        WidgetSize.SMALL -> R.layout.widget_next_prayer_small
        WidgetSize.MEDIUM -> R.layout.widget_next_prayer_medium
        WidgetSize.LARGE -> R.layout.widget_next_prayer_large
    }

    private fun render(size: WidgetSize, content: WidgetContent?): RemoteViews {
        val views = RemoteViews(context.packageName, layoutOf(size))

        // Widget'a dokunmak uygulamayı açar
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(
                context,
                OPEN_APP_REQUEST_CODE,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        )
        // Only the MEDIUM and LARGE layouts have an alarm line, so views on widget_alarm are
        // touched only when this is true.
        val spacious = size != WidgetSize.SMALL

        // The unavailable state reuses the prayer text view for the message and hides the
        // countdown, the alarm line and, on LARGE, the schedule.
        if (content == null) {
            val unavailable = context.getString(R.string.widget_unavailable)
            views.setTextViewText(R.id.widget_prayer, unavailable)
            views.setContentDescription(R.id.widget_root, unavailable)
            if (spacious) views.setViewVisibility(R.id.widget_alarm, View.GONE)
            views.setViewVisibility(R.id.widget_countdown, View.GONE)
            if (size == WidgetSize.LARGE) views.setViewVisibility(R.id.widget_schedule, View.GONE)
            return views
        }

        val name = content.next.prayer.type.turkishName
        val azan = content.next.prayer.time.format(TIME_FORMAT)
        // Name and time are joined by two spaces, so "Öğle" at 12:30 shows as "Öğle  12:30".
        views.setTextViewText(R.id.widget_prayer, "$name  $azan")

        val alarm = content.alarm
        // The line reads either "off", or the alarm time labelled today or tomorrow. The prayer
        // name is appended only when the alarm belongs to a prayer other than the next one.
        val alarmLine = when {
            alarm == null -> context.getString(R.string.widget_alarm_off)
            else -> {
                val time = alarm.triggerAt.format(TIME_FORMAT)
                val base = context.getString(
                    if (content.alarmIsToday) R.string.widget_alarm_today
                    else R.string.widget_alarm_tomorrow,
                    time,
                )
                // Alarm başka bir vakit içinse o vaktin adı eklenir.
                if (content.alarmIsForOtherPrayer) "$base (${alarm.prayer.turkishName})" else base
            }
        }
        if (spacious) {
            views.setViewVisibility(R.id.widget_alarm, View.VISIBLE)
            views.setTextViewText(R.id.widget_alarm, alarmLine)
        }

        // Geri sayımı Chronometer kendisi günceller; her saniye yeniden
        // çizim gerekmez.
        val countdownLabel = when {
            // SMALL always gets the short label. The larger sizes say whether they count down to
            // the alarm or to the prayer itself.
            size == WidgetSize.SMALL -> R.string.widget_countdown_short
            alarm != null -> R.string.widget_countdown_alarm
            else -> R.string.widget_countdown_prayer
        }
        views.setViewVisibility(R.id.widget_countdown, View.VISIBLE)
        // The base is set on the elapsedRealtime clock, because that is the clock Chronometer
        // counts on. With 1 h 30 min remaining, the base is now + 5,400,000 ms and the view counts
        // down to zero by itself.
        views.setChronometerCountDown(R.id.widget_countdown, true)
        views.setChronometer(
            R.id.widget_countdown,
            android.os.SystemClock.elapsedRealtime() + content.remaining.toMillis(),
            context.getString(countdownLabel),
            true,
        )

        // Ekran okuyucu için tek bir açıklama: vakit, saati ve alarm bilgisi.
        val a11y = context.getString(
            R.string.widget_a11y,
            name,
            azan,
            alarmLine,
        )
        // Setting one description on the root lets a screen reader announce prayer, time and alarm
        // line together.
        views.setContentDescription(R.id.widget_root, a11y)

        if (size == WidgetSize.LARGE) bindSchedule(views, content)
        return views
    }

    /** Büyük düzenin günlük çizelgesini doldurur, sıradaki vaktin saati vurgulu. */
    private fun bindSchedule(views: RemoteViews, content: WidgetContent) {
        val today = content.today
        // Without data for today, the schedule is hidden and nothing else is bound.
        views.setViewVisibility(R.id.widget_schedule, if (today == null) View.GONE else View.VISIBLE)
        if (today == null) return

        // Sıradaki vakit bugünün değil yarının vaktiyse bugünde hiçbir şey vurgulanmaz.
        val current = content.next.prayer.type.takeIf { content.next.date == today.date }
        // At most five columns are filled. If a day has fewer prayers, the leftover columns keep
        // whatever the layout holds.
        today.prayers.take(SCHEDULE_COLUMNS.size).forEachIndexed { index, prayer ->
            val (nameId, timeId) = SCHEDULE_COLUMNS[index]
            val color = context.getColor(
                if (prayer.type == current) R.color.widget_text_accent
                else R.color.widget_text_primary,
            )
            views.setTextViewText(nameId, prayer.type.turkishName)
            views.setTextViewText(timeId, prayer.time.format(TIME_FORMAT))
            // Only the time text is recoloured. It gets the accent colour or the primary colour.
            views.setTextColor(timeId, color)
        }
    }

    /**
     * Bir sonraki vakit anından küçük bir pay sonra [ACTION_REFRESH]
     * yayınını programlar.
     */
    private fun scheduleRefreshAtPrayerTime(content: WidgetContent) {
        // The next prayer's local date-time is converted in the clock's zone, and 2 s is added. A
        // prayer at 13:05:00 gives a trigger at 13:05:02, so the reload already sees that prayer
        // as past.
        val trigger = content.next.dateTime
            .atZone(clock.zone)
            .toInstant()
            .toEpochMilli() + REFRESH_SLACK_MS
        // RTC does not wake the device. setAndAllowWhileIdle lets the alarm run during Doze, but
        // its timing is not exact.
        context.getSystemService(AlarmManager::class.java)
            .setAndAllowWhileIdle(AlarmManager.RTC, trigger, refreshIntent())
    }

    /**
     * FLAG_UPDATE_CURRENT with a fixed request code and action means there is only ever one
     * refresh intent. Arming it again replaces the earlier alarm.
     */
    private fun refreshIntent(): PendingIntent = PendingIntent.getBroadcast(
        context,
        REFRESH_REQUEST_CODE,
        Intent(context, NextPrayerWidgetProvider::class.java).setAction(ACTION_REFRESH),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}

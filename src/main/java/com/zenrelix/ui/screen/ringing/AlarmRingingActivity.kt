/*
 * Shows a full-screen ringing screen for the alarm carried by the launching intent and sends the
 * user's choice back to AlarmRingingService as an intent action. The activity keeps the screen on
 * and listens for the service's ringing-stopped broadcast so it can close itself. It hands the
 * parsed payload to a composable that draws the title, time and buttons. Each button calls
 * startService with its own action and the same payload, so the service decides what dismiss or
 * snooze actually does. The receiver is registered in onCreate before the payload is parsed and is
 * unregistered in onDestroy.
 */
package com.zenrelix.ui.screen.ringing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zenrelix.R
import com.zenrelix.alarm.AlarmPayload
import com.zenrelix.alarm.AlarmRingingService
import com.zenrelix.alarm.SnoozeConfig
import com.zenrelix.ui.AlarmBoundaryText
import com.zenrelix.ui.theme.ZenreLixTheme
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs

/**
 * The 24-hour pattern gives two-digit hours from 00 to 23, so 5:07 PM shows as "17:07".
 */
private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")

/**
 * The full-screen activity shown when an alarm goes off.
 */
class AlarmRingingActivity : ComponentActivity() {

    // Any broadcast that matches the filter closes the screen; the intent's extras are ignored.
    private val stoppedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag only keeps the display on while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Close when the service reports that ringing stopped.
        ContextCompat.registerReceiver(
            this,
            stoppedReceiver,
            IntentFilter(AlarmPayload.ACTION_RINGING_STOPPED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Without a usable payload, the activity finishes and returns before setContent, so it
        // draws nothing. The receiver registered above is still removed in onDestroy.
        val payload = AlarmPayload.from(intent) ?: run {
            finish(); return
        }

        setContent {
            ZenreLixTheme {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    RingingContent(
                        payload = payload,
                        onDismiss = { sendToService(AlarmPayload.ACTION_DISMISS, payload) },
                        onSnoozeThreeMinutes = {
                            sendToService(SnoozeConfig.threeMinutes.action, payload)
                        },
                        onSnoozeFiveMinutes = {
                            sendToService(SnoozeConfig.fiveMinutes.action, payload)
                        },
                    )
                }
            }
        }
    }

    // This only changes what later reads of intent return. The payload captured in onCreate and
    // the content already composed are not rebuilt here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onDestroy() {
        // runCatching swallows the IllegalArgumentException that unregisterReceiver throws when
        // the receiver is not registered.
        runCatching { unregisterReceiver(stoppedReceiver) }
        super.onDestroy()
    }

    // Builds an explicit intent for AlarmRingingService with the given action, has the payload
    // write its fields into it, and delivers it through startService.
    private fun sendToService(action: String, payload: AlarmPayload) {
        startService(payload.putInto(Intent(this, AlarmRingingService::class.java).setAction(action)))
    }
}

/**
 * Holds no state of its own; every user action leaves through the three callbacks.
 */
@Composable
private fun RingingContent(
    payload: AlarmPayload,
    onDismiss: () -> Unit,
    onSnoozeThreeMinutes: () -> Unit,
    onSnoozeFiveMinutes: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Test alarms get a fixed title, while real alarms put their label into the formatted
        // string.
        Text(
            text = if (payload.isTest) {
                stringResource(R.string.alarm_test_title)
            } else {
                stringResource(R.string.alarm_time_for, payload.label)
            },
            style = MaterialTheme.typography.displayLarge,
            textAlign = TextAlign.Center,
        )

        if (!payload.isTest) {
            Spacer(Modifier.height(12.dp))
            // The epoch millis are shown in the device's current zone at the time of drawing, so a
            // zone change moves the displayed hour.
            val time = Instant.ofEpochMilli(payload.prayerTimeMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalTime()
                .format(TIME_FORMAT)

            Text(
                text = stringResource(
                    AlarmBoundaryText.timeLabel(payload.boundary),
                    time,
                ),
                style = MaterialTheme.typography.headlineMedium,
            )

            // An offset of zero means the alarm rings at the boundary itself, so this line is
            // skipped. abs shows negative offsets as positive minutes, so -10 is shown as 10.
            if (payload.offsetMinutes != 0) {
                Text(
                    text = stringResource(
                        AlarmBoundaryText.offsetBefore(payload.boundary),
                        abs(payload.offsetMinutes),
                    ),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        Spacer(Modifier.height(48.dp))

        // Stop is the tallest, filled button; both snooze buttons below are outlined and shorter.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth().height(64.dp),
        ) { Text(stringResource(R.string.alarm_stop)) }

        Spacer(Modifier.height(16.dp))
        OutlinedButton(
            onClick = onSnoozeThreeMinutes,
            modifier = Modifier.fillMaxWidth().height(56.dp),
        ) { Text(stringResource(R.string.alarm_snooze_3_minutes)) }

        Spacer(Modifier.height(12.dp))
        OutlinedButton(
            onClick = onSnoozeFiveMinutes,
            modifier = Modifier.fillMaxWidth().height(56.dp),
        ) { Text(stringResource(R.string.alarm_snooze_5_minutes)) }
    }
}

/*
 * Declares one method that performs injection into an AlarmRingingService.
 */
package com.zenrelix.alarm;

public interface AlarmRingingService_GeneratedInjector {
  void injectAlarmRingingService(AlarmRingingService alarmRingingService);
}

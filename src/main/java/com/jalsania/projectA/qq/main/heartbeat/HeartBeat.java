/*
 * Declares alarm-scheduling fields and a heartBeat method whose body is empty.
 */
package com.jalsania.projectA.qq.main.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class HeartBeat {
    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;

    public void heartBeat() {
    }
}

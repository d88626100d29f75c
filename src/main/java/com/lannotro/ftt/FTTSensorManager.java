/*
 * Static state that the activity shares for the rotation sensor; registration only changes when
 * updateListener runs, so it must be called after each change to paused.
 */
package com.lannotro.ftt;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The rotation sensor state. onCreate sets the fields; the listener is registered while not
 * paused and unregistered while paused.
 */
public class FTTSensorManager {
	public static SensorEventListener listener;
	public static SensorManager sensorManager;
	public static Sensor rotationSensor;
	public static boolean paused = true;
	public static boolean listening = false;
	public static boolean hasReading = false;

	public static void updateListener() {
		// Without a manager or a sensor (for example, on a device that has no rotation sensor),
		// nothing is registered.
		if (sensorManager == null || rotationSensor == null)
			return;

		// registerListener returns false on failure, so listening stays false and the next call
		// tries again.
		if (!paused && !listening)
			listening = sensorManager.registerListener(listener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
		else if (paused && listening) {
			// Unregisters the listener from every sensor of this manager.
			sensorManager.unregisterListener(listener);
			listening = false;
		}
	}
}

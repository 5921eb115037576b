package com.talrilia.usstocks.Util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device from the accelerometer. Listening starts when the listener is
 * made; stop() and start() pause and resume it.
 */
public class ShakeListener implements SensorEventListener {

	// Change of the acceleration between two samples, in (m/s²) per ms times 10000, that counts
	// as a shake: 3000 is a change of 21 m/s² within 70 ms.
	private static final int SPEED_THRESHOLD = 3000;
	// Samples closer together than this, in ms, are skipped.
	private static final int UPDATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/**
	 * Looks up the service and the accelerometer on every call. A device without an accelerometer
	 * registers nothing and never reports a shake.
	 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Unregisters this listener from every sensor; start() registers it again.
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * The first event compares against lastUpdateTime 0, so it always passes the interval check.
	 * Its speed is tiny because the interval is the whole clock value, so it never counts as a
	 * shake.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		// Only samples that are used move the clock, so timeInterval here is always at least 70 ms
		// and never zero.
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// Example: a change of 14 m/s² over 100 ms gives 14 / 100 * 10000 = 1400, below the
		// threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		// Shakes before setOnShakeListener is called are dropped.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}

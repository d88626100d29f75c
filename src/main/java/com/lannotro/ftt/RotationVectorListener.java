/*
 * Turns rotation-vector and game-rotation-vector readings into a 3×3 rotation matrix. The nine
 * values go to native code in row order through FTTJNI.worldOriUpdated. Events from other sensor
 * types are ignored.
 */
package com.lannotro.ftt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class RotationVectorListener implements SensorEventListener {
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR && sensorEvent.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            return;
        }
        // Only the first four values (x, y, z and the scalar part) are passed on; extra values
        // such as the heading accuracy estimate are dropped.
        if (sensorEvent.values.length > 4) {
            float[] truncatedRotationVector = new float[4];
            System.arraycopy(sensorEvent.values, 0, truncatedRotationVector, 0, 4);
            // A 9-element array makes getRotationMatrixFromVector fill a 3×3 matrix rather than a
            // 4×4 one.
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, truncatedRotationVector);
            FTTJNI.worldOriUpdated(rotationMatrix[0], rotationMatrix[1], rotationMatrix[2], rotationMatrix[3], rotationMatrix[4], rotationMatrix[5], rotationMatrix[6], rotationMatrix[7], rotationMatrix[8]);
        } else {
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
            FTTJNI.worldOriUpdated(rotationMatrix[0], rotationMatrix[1], rotationMatrix[2], rotationMatrix[3], rotationMatrix[4], rotationMatrix[5], rotationMatrix[6], rotationMatrix[7], rotationMatrix[8]);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

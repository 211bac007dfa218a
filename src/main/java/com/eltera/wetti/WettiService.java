package com.eltera.wetti;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the home screen (MainActivity.onCreate) and stopped when it is destroyed, so the
 * app runs as a process with a service in between; it does no work of its own and is not bound.
 */
public class WettiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means bindService never connects to this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted by the system if the process is killed; MainActivity starts it again.
		return START_NOT_STICKY;
	}
}

/*
 * When a Timer fires it, run cancels the wrapped location-update task, interrupting it, then
 * disconnects its client.
 */
package com.norvira.android.timertask;

import com.norvira.android.asynctask.UpdateLocationAsynctask;

import java.util.TimerTask;

public class UpdateLocationTimer extends TimerTask{
	private UpdateLocationAsynctask updateloc;


	public UpdateLocationTimer(UpdateLocationAsynctask updateloc) {
		this.updateloc = updateloc;

	}

	/**
	 * Stops only this task's future runs; the Timer itself stays alive.
	 */
	public void stopTimer() {
		this.cancel();
	}

	public void run() {
		// Ini untuk menutup koneksi service
		updateloc.cancel(true);
		updateloc.disconnectClient();
		
    }
}

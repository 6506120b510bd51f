package com.syrivel.beacon.polestar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.PostStartupTask;

/**
 * Startup task that performs no work.
 */
public class NaoMicroStartupTask implements PostStartupTask {

	/**
	 * No-op: running this task leaves the context untouched.
	 */
	@Override
	public void run(Context context) {
	}
}

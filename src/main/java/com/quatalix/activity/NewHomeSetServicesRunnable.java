/*
 * Carries a services list into a Runnable that passes it to the home fragment when run.
 */
package com.quatalix.activity;

import java.util.ArrayList;

class NewHomeSetServicesRunnable implements Runnable {
	final newHome home;

	final ArrayList services;

	NewHomeSetServicesRunnable(newHome home, ArrayList services) {
		this.home = home;
		this.services = services;
	}

	@Override
	public void run() {
		// Reaches homeFragment statically rather than through the stored home, so it must be
		// assigned before run executes.
		newHome.homeFragment.setServices(services);
	}
}

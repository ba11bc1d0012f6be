package com.quatalix.activity;

import java.util.ArrayList;

class NewHomeClosure18 implements Runnable {
	final newHome home;

	final ArrayList services;

	NewHomeClosure18(newHome home, ArrayList services) {
		this.home = home;
		this.services = services;
	}

	@Override
	public void run() {
		newHome.homeFragment.setServices(services);
	}
}

package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.MODEL;

import java.util.List;

class NewHomeClosure17 extends TypeToken<List<MODEL>> {
	final newHome home;

	NewHomeClosure17(newHome home) {
		super();
		this.home = home;
	}
}

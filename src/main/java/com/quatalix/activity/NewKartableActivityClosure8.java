package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class NewKartableActivityClosure8 extends TypeToken<List<OPTION>> {
	final newKartableActivity activity;

	NewKartableActivityClosure8(newKartableActivity activity) {
		super();
		this.activity = activity;
	}
}

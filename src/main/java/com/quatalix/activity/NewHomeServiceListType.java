/*
 * Keeps the List<MODEL> type at runtime through a TypeToken subclass, so Gson can build typed
 * MODEL lists.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.MODEL;

import java.util.List;

class NewHomeServiceListType extends TypeToken<List<MODEL>> {
	final newHome home;

	NewHomeServiceListType(newHome home) {
		super();
		this.home = home;
	}
}

/*
 * Keeps the List<OPTION> type at runtime through a TypeToken subclass, so Gson can deserialize a
 * JSON array into OPTION objects.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class NewKartableActivityServiceListType extends TypeToken<List<OPTION>> {
	final newKartableActivity activity;

	NewKartableActivityServiceListType(newKartableActivity activity) {
		super();
		this.activity = activity;
	}
}

/*
 * Keeps the List<K_ITEMS> type at runtime through a TypeToken subclass, so Gson can deserialize a
 * JSON array into K_ITEMS objects.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.K_ITEMS;

import java.util.List;

class NewKartableActivityMainItemListType extends TypeToken<List<K_ITEMS>> {
	final newKartableActivity activity;

	NewKartableActivityMainItemListType(newKartableActivity activity) {
		super();
		this.activity = activity;
	}
}

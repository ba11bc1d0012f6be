/*
 * Gives Gson the full nested list-of-TASK-rows type through a TypeToken subclass.
 */
package com.quatalix.adapter;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

 /**
  * Subclassing keeps the generic argument readable at runtime, which type erasure would otherwise
  * drop.
  */
 class LazyAdapterKartablSubjectFieldRowsType extends TypeToken<List<List<TASK>>> {
      final LazyAdapterKartablSubject subject;

    LazyAdapterKartablSubjectFieldRowsType(LazyAdapterKartablSubject subject) {
        this.subject = subject;
    }
}

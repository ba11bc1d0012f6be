/*
 * A Gson type token capturing List<TASK> for deserializing JSON task arrays; it keeps a reference
 * to the owning list screen.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class ProjectListTaskListType extends TypeToken<List<TASK>> {
   final projectList owner;
   ProjectListTaskListType(projectList list) {
      super();
      this.owner = list;
   }
}

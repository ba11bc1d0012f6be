/*
 * A Gson type token capturing List<OPTION>, so a JSON array can be deserialized into typed option
 * items; it also keeps a reference to its list screen.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class ProjectListSearchListType extends TypeToken<List<OPTION>> {
   final projectList owner;
   ProjectListSearchListType(projectList list) {
      super();
      this.owner = list;
   }
}

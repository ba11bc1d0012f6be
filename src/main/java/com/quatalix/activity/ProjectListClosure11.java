package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

class ProjectListClosure11 extends TypeToken<List<TASK>> {
   final projectList owner;
   ProjectListClosure11(projectList list) {
      super();
      this.owner = list;
   }
}

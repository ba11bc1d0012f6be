package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OPTION;

import java.util.List;

class ProjectListClosure10 extends TypeToken<List<OPTION>> {
   final projectList owner;
   ProjectListClosure10(projectList list) {
      super();
      this.owner = list;
   }
}

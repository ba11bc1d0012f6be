package com.quatalix.adapter;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TASK;

import java.util.List;

 class LazyAdapterKartablSubjectClosure2 extends TypeToken<List<List<TASK>>> {
      final LazyAdapterKartablSubject subject;

    LazyAdapterKartablSubjectClosure2(LazyAdapterKartablSubject subject) {
        this.subject = subject;
    }
}

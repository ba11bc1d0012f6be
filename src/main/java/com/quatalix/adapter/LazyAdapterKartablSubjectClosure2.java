package com.quatalix.adapter;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.TEXT;

import java.util.List;

 class LazyAdapterKartablSubjectClosure2 extends TypeToken<List<List<TEXT>>> {
      final LazyAdapterKartablSubject subject;

    LazyAdapterKartablSubjectClosure2(LazyAdapterKartablSubject subject) {
        this.subject = subject;
    }
}

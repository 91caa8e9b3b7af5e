/*
 * Injector that ARouter uses for AOFCLessonReportActivity: inject copies the "sourceUrl" intent
 * extra into sourceUrl6. The field keeps its current value when extras are absent or lack that
 * key.
 */
package com.alvivel.android.student.activity.homework;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AOFCLessonReportActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AOFCLessonReportActivity substitute = (AOFCLessonReportActivity)target;
        substitute.sourceUrl6 = substitute.getIntent().getExtras() == null ? substitute.sourceUrl6 : substitute.getIntent().getExtras().getString("sourceUrl", substitute.sourceUrl6);
    }
}

/*
 * Fills CourseReportActivity's fields from its intent extras when ARouter injects it. "sourceUrl"
 * goes into sourceUrl7, "lessonId" into lessonId and "type" into reportType. When the extras
 * bundle is null or a key is absent, each field keeps its current value, so the activity's
 * defaults survive.
 */
package com.alvivel.android.student.activity.videolesson;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseReportActivity substitute = (CourseReportActivity)target;
    substitute.sourceUrl7 = substitute.getIntent().getExtras() == null ? substitute.sourceUrl7 : substitute.getIntent().getExtras().getString("sourceUrl", substitute.sourceUrl7);
    substitute.lessonId = substitute.getIntent().getExtras() == null ? substitute.lessonId : substitute.getIntent().getExtras().getString("lessonId", substitute.lessonId);
    substitute.reportType = substitute.getIntent().getExtras() == null ? substitute.reportType : substitute.getIntent().getExtras().getString("type", substitute.reportType);
  }
}

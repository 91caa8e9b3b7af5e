/*
 * Copies the "tab" string extra from the launching intent of a StudyRankListActivity into its
 * tabParam field when the activity calls ARouter's inject in onCreate.
 */
package com.alvivel.android.student.mine.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StudyRankListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        StudyRankListActivity substitute = (StudyRankListActivity) target;
        // If the intent has no extras, or has extras without a "tab" key, tabParam keeps its
        // current value. Launching with tab="1" sets it to "1".
        substitute.tabParam = substitute.getIntent().getExtras() == null ? substitute.tabParam : substitute.getIntent().getExtras().getString("tab", substitute.tabParam);
    }
}

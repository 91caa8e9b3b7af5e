/*
 * Copies the "entityId" string extra from the launching intent into
 * CustomTaskDetailActivity.customTaskId when inject is called, after fetching the router's
 * serialization service. With no extras, or no value under that key, the field keeps its current
 * value.
 */
package com.alvivel.android.student.customtask

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `CustomTaskDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val substitute = target as CustomTaskDetailActivity

        substitute.customTaskId = if (substitute.getIntent().getExtras() == null) substitute.customTaskId else substitute.getIntent()
            .getExtras()!!
            .getString(
                "entityId", substitute.customTaskId
            );
    }
}

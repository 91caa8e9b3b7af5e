/*
 * Copies the "sourceType" and "sourceId" string extras of a StarShowWorkListActivity's launch
 * intent into its sourceType4 and sourceId4 fields. Each field keeps its current value when the
 * intent has no extras bundle or the key is absent.
 */
package com.alvivel.android.dubbing.starshow;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class StarShowWorkListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if target is any other type.
        StarShowWorkListActivity substitute = (StarShowWorkListActivity) target;
        substitute.sourceType4 = substitute.getIntent().getExtras() == null ? substitute.sourceType4 : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType4);
        substitute.sourceId4 = substitute.getIntent().getExtras() == null ? substitute.sourceId4 : substitute.getIntent().getExtras().getString("sourceId", substitute.sourceId4);
    }
}

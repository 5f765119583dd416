/*
 * Fills AdvertisementDialog's @Autowired field when the dialog calls ARouter.inject. The
 * "advertise" string extra of the launching intent becomes advertiseData, which is null when the
 * extra is absent.
 */
package com.zalvotec.who.fragment.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdvertisementDialog$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AdvertisementDialog substitute = (AdvertisementDialog) target;
        substitute.advertiseData = substitute.getIntent().getStringExtra("advertise");
    }
}

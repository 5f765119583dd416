/*
 * When ARouter injection runs on the dialog, copies the "advertise" string extra from its launch
 * intent into its advertisementJson field.
 */
package com.zalvotec.sdk.psm.adv;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdvertisementDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AdvertisementDialog substitute = (AdvertisementDialog)target;
    // The value is null when the intent lacks this extra, which makes init use the Serializable
    // extra instead.
    substitute.advertisementJson = substitute.getIntent().getStringExtra("advertise");
  }
}

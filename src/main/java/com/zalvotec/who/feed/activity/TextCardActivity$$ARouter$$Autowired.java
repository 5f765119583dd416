/*
 * Copies route extras from the target activity's launch intent into its fields: opt, tag,
 * text_card_id, tagId and topicType. The two int fields keep their current value when their extra
 * is absent, while the string fields become null when theirs is missing.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TextCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any target that is not a TextCardActivity.
    TextCardActivity substitute = (TextCardActivity)target;

    substitute.textCardOpt = substitute.getIntent().getIntExtra("opt", substitute.textCardOpt);

    substitute.tag = substitute.getIntent().getStringExtra("tag");

    substitute.textCardId = substitute.getIntent().getStringExtra("text_card_id");

    substitute.tagId = substitute.getIntent().getStringExtra("tagId");

    substitute.topicType = substitute.getIntent().getIntExtra("topicType", substitute.topicType);

  }
}

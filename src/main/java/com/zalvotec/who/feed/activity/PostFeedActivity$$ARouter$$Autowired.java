/*
 * Copies launch extras from the activity's Intent into the matching package-private fields of
 * PostFeedActivity, with one key for each field, when ARouter injects that activity.
 * PostFeedActivity.onCreate calls ARouter's inject before any parsing, so every later step reads
 * these fields. Each key here matches the name in the field's Autowired annotation.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.support.share.bean.ShareModel;

/**
 * Implements ARouter's ISyringe contract, so ARouter.inject on a PostFeedActivity runs inject
 * below with that activity as the target.
 */
public class PostFeedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives any object other than a
    // PostFeedActivity.
    PostFeedActivity substitute = (PostFeedActivity)target;
    // An absent String extra comes back as null and overwrites the field initializer. For example,
    // buttonTypeCode loses its "0" default, and init treats null the same as "0".
    substitute.buttonTypeCode = substitute.getIntent().getStringExtra("buttonType");
    substitute.buttonTypeName = substitute.getIntent().getStringExtra("button_type");
    substitute.forwardName = substitute.getIntent().getStringExtra("key_forward_name");
    substitute.forwardContent = substitute.getIntent().getStringExtra("key_forward_content");
    substitute.urlTitle = substitute.getIntent().getStringExtra("key_url_title");
    substitute.urlDesc = substitute.getIntent().getStringExtra("key_url_desc");
    substitute.url = substitute.getIntent().getStringExtra("key_url");
    substitute.feedErrorMsg = substitute.getIntent().getStringExtra("feed_error_msg");
    // An absent share_model extra yields null.
    substitute.shareModel = (ShareModel) substitute.getIntent().getSerializableExtra("share_model");
    substitute.sid = substitute.getIntent().getStringExtra("sid");
    // Int extras pass the field's current value as the fallback. So postType keeps its initializer
    // of 1 when the extra is missing, and shareSourceType and shareValue stay 0.
    substitute.postType = substitute.getIntent().getIntExtra("key_post_type", substitute.postType);
    substitute.shareMisc = substitute.getIntent().getStringExtra("key_share_misc");
    substitute.shareSource = substitute.getIntent().getStringExtra("key_share_source");
    substitute.imageUrl = substitute.getIntent().getStringExtra("key_image_url");
    // The int key "shareSource" is separate from the String key "key_share_source", which was read
    // into shareSource two lines above.
    substitute.shareSourceType = substitute.getIntent().getIntExtra("shareSource", substitute.shareSourceType);
    substitute.shareValue = substitute.getIntent().getIntExtra("shareValue", substitute.shareValue);
    substitute.gameId = substitute.getIntent().getStringExtra("game_id");
    substitute.atList = substitute.getIntent().getStringExtra("at_list");
    substitute.feedCard = substitute.getIntent().getStringExtra("feed_card");
    substitute.voiceBroadcastId = substitute.getIntent().getStringExtra("voice_broadcast_id");
    substitute.voiceRoomId = substitute.getIntent().getStringExtra("voice_room_id");
    substitute.extra = substitute.getIntent().getStringExtra("extra");
    substitute.unifiedJump = substitute.getIntent().getStringExtra("unified_jump");
    substitute.analysisName = substitute.getIntent().getStringExtra("analysis_name");
    // Both "image_url" here and "key_image_url" above are read, each into its own field.
    substitute.imageUrlParam = substitute.getIntent().getStringExtra("image_url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.textInfo = substitute.getIntent().getStringExtra("textInfo");
    substitute.imageInfo = substitute.getIntent().getStringExtra("imageInfo");
    substitute.audioInfo = substitute.getIntent().getStringExtra("audioInfo");
    substitute.wordCardInfo = substitute.getIntent().getStringExtra("wordCardInfo");
    substitute.tagInfo = substitute.getIntent().getStringExtra("tagInfo");
    substitute.atInfo = substitute.getIntent().getStringExtra("atInfo");
    substitute.visibleInfo = substitute.getIntent().getStringExtra("visibleInfo");
    substitute.limitInfo = substitute.getIntent().getStringExtra("limitInfo");
    substitute.sceneInfo = substitute.getIntent().getStringExtra("sceneInfo");
    // Camel-case "analysisName" goes to analysisNameParam, while "analysis_name" went to
    // analysisName.
    substitute.analysisNameParam = substitute.getIntent().getStringExtra("analysisName");
    substitute.extraInfo = substitute.getIntent().getStringExtra("extraInfo");
    substitute.defaultInputStyle = substitute.getIntent().getStringExtra("defaultInputStyle");
    substitute.placeholderText = substitute.getIntent().getStringExtra("placeholderText");
  }
}

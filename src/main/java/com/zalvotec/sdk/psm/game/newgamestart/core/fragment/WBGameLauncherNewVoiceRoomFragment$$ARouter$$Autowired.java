/*
 * Copies launch arguments from the fragment's arguments Bundle into the matching fields of
 * WBGameLauncherNewVoiceRoomFragment, following ARouter's ISyringe injection contract. Each field
 * is read with getString, so a key that is absent leaves its field null.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherNewVoiceRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a WBGameLauncherNewVoiceRoomFragment, or this cast throws
    // ClassCastException.
    WBGameLauncherNewVoiceRoomFragment substitute = (WBGameLauncherNewVoiceRoomFragment)target;
    // getArguments() is used without a null check, so the fragment must already carry an arguments
    // Bundle when inject runs, or this line throws NullPointerException.
    substitute.roomUid = substitute.getArguments().getString("roomUid");
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.recommendId = substitute.getArguments().getString("recommendId");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.ext = substitute.getArguments().getString("ext");
    // Bundle keys and field names differ here and on the last line: "isVoiceMaster" fills
    // voiceMaster and "isOpenRoom" fills openRoom, so renaming either side must keep this mapping.
    substitute.voiceMaster = substitute.getArguments().getString("isVoiceMaster");
    substitute.extraConfig = substitute.getArguments().getString("extraConfig");
    substitute.openRoom = substitute.getArguments().getString("isOpenRoom");
  }
}

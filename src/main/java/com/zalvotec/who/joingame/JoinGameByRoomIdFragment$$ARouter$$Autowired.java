/*
 * Copies the four string arguments "roomId", "enterSource", "allocatedId" and "ext" from the
 * fragment's argument bundle into its fields of the same names when ARouter injects the fragment.
 */
package com.zalvotec.who.joingame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JoinGameByRoomIdFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinGameByRoomIdFragment substitute = (JoinGameByRoomIdFragment)target;
    // Each key is read with Bundle.getString, so a key missing from the arguments leaves its field
    // null.
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.enterSource = substitute.getArguments().getString("enterSource");
    substitute.allocatedId = substitute.getArguments().getString("allocatedId");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}

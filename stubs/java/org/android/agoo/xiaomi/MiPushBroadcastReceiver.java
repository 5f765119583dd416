// Stand-in for the Umeng push vendor channels (org.android.agoo, not served here; no vendor push service is reachable): the Xiaomi channel's receiver.
package org.android.agoo.xiaomi;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushBroadcastReceiver extends PushMessageReceiver {
}

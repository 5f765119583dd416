// Stand-in for Umeng push (com.umeng.umsdk:push:6.0.1 is served but needs the unserved Umeng common SDK and the native accs/agoo channel, so it cannot run on the JVM; no Umeng service is reachable): the activity a vendor-channel notification opens; its intent
// (on create and on new intent) is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}

/*
 * Shows a single SessionFragment in the content container of the activity_message_test layout.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.fragment.SessionFragment;

public class MessageTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_test);
        SessionFragment sessionFragment = SessionFragment.newInstance();
        // commitAllowingStateLoss lets the replace proceed even after state has been saved, though
        // the transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, sessionFragment).commitAllowingStateLoss();
    }

}

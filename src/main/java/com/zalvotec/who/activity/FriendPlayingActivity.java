/*
 * Shows the friend-playing layout and does nothing more, extending AppCompatActivity instead of
 * BaseActivity.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvotec.who.R;

public class FriendPlayingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_playing);
    }
}

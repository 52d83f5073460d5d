/*
 * Shows the launcher layout and turns a tap on any of its four buttons into the start of that
 * button's section screen. The layout must be set before the buttons are looked up, because
 * findViewById only searches the content already set. The activity itself is the one listener for
 * all four buttons, and onClick picks the target screen from the tapped view's id.
 */
package com.prilavan.happybirthday.animatedframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavan.happybirthday.animatedframe.animFrames.ABFHomeActivity;
import com.prilavan.happybirthday.animatedframe.bdaySms.SmsActivity;
import com.prilavan.happybirthday.animatedframe.cakeFrames.CFHomeActivity;
import com.prilavan.happybirthday.animatedframe.songMaker.MusicSelectionActivity;

/**
 * Launcher: one button for each section of the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A button id missing from activity_main would make findViewById return null, so onCreate
        // would throw here.
        findViewById(R.id.btn_animated_frames).setOnClickListener(this);
        findViewById(R.id.btn_cake_frames).setOnClickListener(this);
        findViewById(R.id.btn_wishes).setOnClickListener(this);
        findViewById(R.id.btn_songs).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case breaks, so one tap starts exactly one screen; any other id starts nothing.
        switch (v.getId()) {
            case R.id.btn_animated_frames:
                startActivity(new Intent(getApplicationContext(), ABFHomeActivity.class));
                break;

            case R.id.btn_cake_frames:
                startActivity(new Intent(getApplicationContext(), CFHomeActivity.class));
                break;

            case R.id.btn_wishes:
                startActivity(new Intent(getApplicationContext(), SmsActivity.class));
                break;

            case R.id.btn_songs:
                startActivity(new Intent(getApplicationContext(), MusicSelectionActivity.class));
                break;
        }
    }
}

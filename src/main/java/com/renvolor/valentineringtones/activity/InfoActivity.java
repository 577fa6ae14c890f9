package com.renvolor.valentineringtones.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvolor.valentineringtones.R;

/**
 * About screen. The player finished itself on opening it, so back starts the player again with
 * the position and songs it was handed.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }

    @Override
    public void onBackPressed() {
        // Copies every extra of the intent that opened this screen, but not its action or data.
        startActivity(new Intent(this, PlayerActivity.class).putExtras(getIntent()));
        finish();
    }
}

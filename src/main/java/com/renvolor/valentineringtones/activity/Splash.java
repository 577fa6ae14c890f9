package com.renvolor.valentineringtones.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvolor.valentineringtones.R;

/**
 * Splash screen that animates its logo and text, then opens HomeScreen after about 15 polling
 * steps of 150 ms each.
 */
public class Splash extends AppCompatActivity {

    int progress;
    Handler handler;
    ImageView splashImage;
    TextView splashText;
    Animation fadeAnimation, slideAnimation;

    public void startAnimations() {
        splashImage = findViewById(R.id.image_splash);
        splashText = findViewById(R.id.splash_txv);
        // Both animations are loaded from the application context and start as soon as the layout
        // is set.
        fadeAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade);
        splashImage.startAnimation(fadeAnimation);
        slideAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
        splashText.startAnimation(slideAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startAnimations();

        handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The counter is only advanced on the main thread through the handler, so this
                // loop reads it from a background thread and may run a step or two past 150. It
                // ends early, and opens nothing, once the splash is finishing, as after back.
                while (progress < 150 && !isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress += 10;
                        }
                    });
                    try {
                        // Each pass waits 150 ms; 15 increments of 10 give roughly a 2.25 second
                        // splash.
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isFinishing())
                    return;
                // Runs on the background thread once the counter reaches 150.
                Intent intent = new Intent(Splash.this, HomeScreen.class);
                startActivity(intent);
                finish();
                finish();
            }
        }).start();
    }
}

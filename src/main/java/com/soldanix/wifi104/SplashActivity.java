/*
 * Shows a full-screen splash and calls SocketManager.instance(). After 300 ms it opens
 * DeviceListActivity and finishes.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.socket.SocketManager;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The flag is set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // Called only for whatever getting the instance causes, because the returned value is
        // discarded.
        SocketManager.instance();
        // The Handler is created on the main thread, so Splash runs on the main thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Splash(), 300);
    }
    
    class Splash implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, DeviceListActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing Back on the device
            // list does not return to it.
            finish();
        }
    }
}

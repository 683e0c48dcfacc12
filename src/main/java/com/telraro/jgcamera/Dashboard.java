/*
 * Landing screen that opens the ongoing or completed project list and asks for a second back press
 * before leaving. Each button starts its list from the static application context with
 * FLAG_ACTIVITY_NEW_TASK, which that context needs to start an activity. The screen closes itself
 * on create when no login is recorded, and on every start when JTools.isDebugEnabled() returns
 * true.
 */
package com.telraro.jgcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Dashboard extends AppCompatActivity {

    private final int TIME_INTERVAL=2000; //2 seconds
    private long mBackPressed=0;

    @Override
    public void onBackPressed()
    {
        // Exits only when the previous press was less than 2000 ms ago. Presses at 10000 ms and
        // 11500 ms exit, but a second press at 12500 ms shows the toast again and restarts the
        // window. mBackPressed starts at 0, so the first press always shows the toast.
        if(mBackPressed+TIME_INTERVAL>System.currentTimeMillis())
        {
            super.onBackPressed();
            return;
        }
        else
        {
            Toast.makeText(getBaseContext(), "Tap back button in order to exit", Toast.LENGTH_SHORT).show();
        }

        mBackPressed=System.currentTimeMillis();
    }


    @Override
    protected void onStart()
    {
        super.onStart();

        if(JTools.isDebugEnabled())
        {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        if (!JConfig.isLogined) {
            Toast.makeText(getApplicationContext(), "Please Login", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        final Button ongoinDashboard_btn  = findViewById(R.id.ongoinDashboad_btn);
        final Button completedDashboad_btn  = findViewById(R.id.completedDashboad_btn);

        ongoinDashboard_btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intx = new Intent(JConfig.context, OngoingProjectList.class);
                intx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JConfig.context.startActivity(intx);
            }
        });

        completedDashboad_btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intx = new Intent(JConfig.context, CompletedProjectList.class);
                intx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JConfig.context.startActivity(intx);
            }
        });

    }
}

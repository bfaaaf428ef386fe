package com.LanmeRio.hajidanumrah;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class BaseClassActivity extends AppCompatActivity {

    DrawerLayout k;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        k = (DrawerLayout) findViewById(R.id.drawer_layout);
    }
}

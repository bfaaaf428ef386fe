/*
 * Inflates the activity_base_class layout, then keeps its DrawerLayout in a package-private field;
 * it must be looked up after setContentView because the view exists only from then on.
 */
package com.LanmeRio.hajidanumrah;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class BaseClassActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        drawerLayout = findViewById(R.id.drawer_layout);
    }
}

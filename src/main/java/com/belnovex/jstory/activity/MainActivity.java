package com.belnovex.jstory.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnovex.jstory.fragment.HomeFragment;

/**
 * The launcher screen: it shows HomeFragment under the action bar.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}

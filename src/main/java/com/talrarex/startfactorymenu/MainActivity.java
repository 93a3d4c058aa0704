/*
 * Activity that toggles the floating bar each time it resumes: it dismisses a bar that is shown,
 * or shows one and at once launches the factory menu, then finishes itself.
 */
package com.talrarex.startfactorymenu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application context is stored first because isShown may build the bar from it. It
        // also outlives this activity, which finishes below.
        FloatViewWindowManager.instance().setContext(getApplicationContext());
        if(FloatViewWindowManager.instance().isShown()){
            Log.d("zy", "onCreate:dismiss ");
            FloatViewWindowManager.instance().dismiss(getApplicationContext());
        }else{
            Log.d("zy", "onCreate:show ");
            FloatViewWindowManager.instance().show(getApplicationContext());
            FloatViewWindowManager.instance().startFactoryMenu();
        }
        finish();
    }
}

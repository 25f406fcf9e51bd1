package com.aldatia.niceplaymycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.aldatia.plt.gp.R.layout.mycard_main);
    }

    /**
     * Only "type" and "uid" are read by literal key in AldaTiaMyCardActivity, and "type" must be
     * one of its two type constants.
     */
    public void startMyCardButtonPress(View v) {
        Intent i = new Intent(this, AldaTiaMyCardActivity.class);
        Bundle b = new Bundle();
        b.putString("type", AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER);
        b.putString("uid", "4006802");
        b.putString("tserver", "TestServer1");
        b.putString("trol", "zergkkkk");
        b.putString("titem", "TestItem1");
        b.putString("order", "order12345");
        i.putExtras(b);
        startActivity(i);
    }
}

/*
 * Home screen that, before the base activity runs its own setup, may show a one-time toast, and
 * then loads the main layout.
 */
package com.brivobex.msgflow.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import goodluck.Layouts;
import goodluck.RootSearchActivity;

public class MainActivity extends RootSearchActivity {
    @Override
    public void noOp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ForPda();

        super.onCreate(savedInstanceState);
        setContentView(Layouts.MAIN);
    }

    /**
     * Reads the "Lib" flag from the private "UI" preferences, defaulting to true, so a fresh
     * install counts as a first run. The flag is cleared with a synchronous commit before the
     * toast is shown, so the message appears at most once, even if the activity is recreated.
     */
    private void ForPda() {
        SharedPreferences pref = getSharedPreferences("UI", Context.MODE_PRIVATE);
        boolean firstRun = pref.getBoolean("Lib", true);
        if (firstRun) {
            getSharedPreferences("UI", Context.MODE_PRIVATE).edit()
                    .putBoolean("Lib", false)
                    .commit();
            // The toast text is a fixed Base64 string, decoded with the default charset.
            byte[] data = Base64.decode("0KTQsNC50Lsg0YHQutCw0YfQsNC9INGBIGFwcHNlbmQuc3RvcmU=", Base64.DEFAULT);
            Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
            return;
        }
    }
}

/*
 * Debug screen whose text view shows the content model's debug string, refreshed on every resume
 * so it reflects the model's current state.
 */
package com.zenvevik.android.sccvc;

import android.os.Bundle;
import android.widget.TextView;

import app.content2.ContentManager;

public class ActivityDebugScreen extends ActivityAbstractSuperClass {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debugscreen);
    }

    @Override
    protected void onResume(){
        super.onResume();
        ContentManager manager = ContentManager.getInstanceIfValid();
        String msg = null;
        // getInstanceIfValid may return null; a missing model, a null string and an empty string
        // each get their own bracketed notice, so the view never shows blank text.
        if (manager != null) {
            msg = manager.getDebugString();
            if (msg == null) msg = "[Model contained a null debug string]";
            else if (msg.length() == 0) msg = "[Model contained an empty debug string]";
        } else {
            msg = "[Unable to get handle to underlying model]";
        }
        TextView t = (TextView) findViewById(R.id.debugTextView);
        if (t != null) t.setText(msg);
    }

}

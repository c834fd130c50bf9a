/*
 * Wraps a separately built AlertDialog that has an optional title, an optional message and an OK
 * button; show displays that inner dialog, not this instance.
 */
package com.zenvevik.android.sccvc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class MessageDialog extends AlertDialog {
  private Dialog dialog;
  
  public MessageDialog(Activity activity, String title, String message) {
    super(activity);
    
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
    
    // A null title or message is left off the dialog instead of being set.
    if (title != null) {
      dialogBuilder.setTitle(title);
    }
    if (message != null) {
      dialogBuilder.setMessage(message);  
    }
    dialogBuilder.setPositiveButton("OK", new OkClickListener(this));
    this.dialog = dialogBuilder.create();
  }

  public final void show() {
    if (dialog != null) {
      dialog.show();
    }
  }
}

/*
 * Listener for the OK button: onClick does nothing itself, and the AlertDialog closes on its own
 * after the button is pressed.
 */
package com.zenvevik.android.sccvc;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
  final MessageDialog dialog;
  
  OkClickListener(MessageDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    ;
  }
}

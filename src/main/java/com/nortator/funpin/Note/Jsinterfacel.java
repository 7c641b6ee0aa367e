/*
 * Pops up an alert dialog in the given context, showing a fixed title and the supplied message as
 * its body.
 */
package com.nortator.funpin.Note;

import android.app.AlertDialog;
import android.content.Context;

public class Jsinterfacel {
    public void callAndroidMethod(Context context,String message){
        new AlertDialog.Builder(context).setTitle("js回调")
                .setMessage(message).show();
    }
}

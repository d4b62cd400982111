// Stands in for com.kongzue.dialog.interfaces.OnBackClickListener (Kongzue DialogV3, not served).
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    /** Called on the back key; true keeps the dialog from its default back handling. */
    boolean onBackClick();
}

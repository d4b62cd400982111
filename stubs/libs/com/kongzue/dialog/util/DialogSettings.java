// Stands in for com.kongzue.dialog.util.DialogSettings (Kongzue DialogV3, not served).
package com.kongzue.dialog.util;

public class DialogSettings {
    /** When true, a dialog shown while another is open waits until that one is dismissed. */
    public static boolean modalDialog = false;
}

/*
 * Subclasses the support FileProvider without adding any behaviour of its own.
 */
package com.elnolix.cloud.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}

// Stands in for com.mob.OperationCallback (MobTech MobSDK).
package com.mob;

/**
 * Told how a MobSDK operation went; the stand-in takes none.
 */
public abstract class OperationCallback<T> {
}

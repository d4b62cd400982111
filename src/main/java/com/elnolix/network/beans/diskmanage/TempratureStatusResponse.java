/*
 * Declares no fields or methods, so an instance holds no state of its own.
 */
package com.elnolix.network.beans.diskmanage;

public class TempratureStatusResponse {
}

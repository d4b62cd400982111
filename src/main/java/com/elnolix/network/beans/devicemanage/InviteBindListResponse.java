/*
 * Declares no fields or methods, so an instance carries no state of its own.
 */
package com.elnolix.network.beans.devicemanage;

public class InviteBindListResponse {
}

/*
 * Declares no fields or methods, so an instance carries no state of its own.
 */
package com.elnolix.network.beans.diskmanage;

public class NickNameResponse {
}

/*
 * An empty reply type that declares no fields or methods.
 */
package com.elnolix.network.beans.network;

public class NetworkStatusResponse {
}

/*
 * Names the steps a relay session passes through, which WingmanNetworkState stores and the network
 * client and its callers read and set.
 */
package com.talrarel.wingman.network;

/**
 * Relay session states, in the order a session walks them. CONNECTION_ERROR carries its reason in
 * WingmanNetworkState.getLastError().
 */
public enum WingmanConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED_PUBLIC,
    AUTHENTICATING_VIEW,
    AUTHENTICATED_VIEWER,
    CONNECTION_ERROR
}

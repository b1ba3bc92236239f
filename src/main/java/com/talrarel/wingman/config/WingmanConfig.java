/*
 * Holds every setting as a public mutable field with a default; Gson builds it through the no-arg
 * constructor, so fields absent from the JSON keep these defaults.
 */
package com.talrarel.wingman.config;

import java.util.ArrayList;
import java.util.List;

public final class WingmanConfig {
    public boolean enabled = true;
    public boolean networkEnabled = true;
    public boolean networkAutoConnect = true;
    public boolean networkPublishHealth = true;
    public boolean networkHudEnabled = true;

    public String networkHudPosition = "TOP_LEFT";
    public String networkHudSize = "NORMAL";
    public String networkServerUrl = "wss://hud-relay.example/ws";
    public List<String> networkWatchedPlayerIds = new ArrayList<>();
}

/*
 * Mutable record of one remote party member: a fixed player id plus username, online flag, health
 * percent and icon id. It has no locking of its own, so WingmanNetworkState guards the instances
 * it stores and hands out copies from copy().
 */
package com.talrarel.wingman.network;

/**
 * Estado remoto de um membro da party sem dependencias de UI.
 */
public final class WingmanRemotePlayerState {
    /**
     * Used as the key in WingmanNetworkState's map, so it is fixed at construction.
     */
    private final String playerId;
    private String username;
    private boolean online;
    private int healthPercent;
    private String iconId = "";

    /**
     * Nulls become "", as in every string setter, so getters never return null. A new instance
     * starts offline with health 0 and icon "".
     */
    public WingmanRemotePlayerState(String playerId, String username) {
        this.playerId = playerId == null ? "" : playerId;
        this.username = username == null ? "" : username;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getHealthPercent() {
        return healthPercent;
    }

    public void setHealthPercent(int healthPercent) {
        this.healthPercent = healthPercent;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId == null ? "" : iconId;
    }

    /**
     * Only strings and primitives are copied, so the copy shares no mutable state with the
     * original.
     */
    public WingmanRemotePlayerState copy() {
        WingmanRemotePlayerState copy = new WingmanRemotePlayerState(playerId, username);
        copy.setOnline(online);
        copy.setHealthPercent(healthPercent);
        copy.setIconId(iconId);
        return copy;
    }
}

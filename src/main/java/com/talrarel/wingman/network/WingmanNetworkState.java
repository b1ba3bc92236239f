/*
 * Holds one network session's state, which several threads read and write. Scalar fields are
 * volatile, so each read sees the latest write without a lock. The group list and the
 * remote-player map are guarded by this object's lock, and their readers return fresh lists or
 * copies, so callers never hold the shared collections. resetSession returns the session to
 * disconnected defaults, and remote players are keyed by player id and changed one at a time by
 * upsertRemotePlayer or all at once by replaceRemotePlayers.
 */
package com.talrarel.wingman.network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Estado da sessao de rede, compartilhado entre threads.
 */
public final class WingmanNetworkState {
    private volatile WingmanConnectionState connectionState = WingmanConnectionState.DISCONNECTED;
    private volatile boolean registered;
    private volatile boolean publishing;

    private volatile boolean viewerAuthenticated;
    private volatile boolean masterViewer;
    private volatile String selectedGroup = "";

    private volatile String lastError = "";
    private volatile long lastPublishAtMs;
    private volatile long lastConnectAttemptAtMs;
    /**
     * -1 means no latency has been measured, and resetSession restores this value.
     */
    private volatile long lastLatencyMs = -1L;

    /**
     * Read and written only inside synchronized methods.
     */
    private final List<String> availableGroups = new ArrayList<>();
    /**
     * LinkedHashMap keeps first-insertion order, which every getter's iteration follows. Guarded
     * by this.
     */
    private final Map<String, WingmanRemotePlayerState> remotePlayers = new LinkedHashMap<>();

    public WingmanConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(WingmanConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    public boolean isViewerAuthenticated() {
        return viewerAuthenticated;
    }

    public void setViewerAuthenticated(boolean viewerAuthenticated) {
        this.viewerAuthenticated = viewerAuthenticated;
    }

    public boolean isMasterViewer() {
        return masterViewer;
    }

    public void setMasterViewer(boolean masterViewer) {
        this.masterViewer = masterViewer;
    }

    public String getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * Null is stored as "", so getSelectedGroup never returns null.
     */
    public void setSelectedGroup(String selectedGroup) {
        this.selectedGroup = selectedGroup == null ? "" : selectedGroup;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError == null ? "" : lastError;
    }

    public long getLastPublishAtMs() {
        return lastPublishAtMs;
    }

    public void setLastPublishAtMs(long lastPublishAtMs) {
        this.lastPublishAtMs = lastPublishAtMs;
    }

    public long getLastConnectAttemptAtMs() {
        return lastConnectAttemptAtMs;
    }

    public void setLastConnectAttemptAtMs(long lastConnectAttemptAtMs) {
        this.lastConnectAttemptAtMs = lastConnectAttemptAtMs;
    }

    public long getLastLatencyMs() {
        return lastLatencyMs;
    }

    public void setLastLatencyMs(long lastLatencyMs) {
        this.lastLatencyMs = lastLatencyMs;
    }

    /**
     * The entries are copied into this object's own list, so later changes to the argument do not
     * reach it; null just clears the list.
     */
    public synchronized void replaceAvailableGroups(List<String> groups) {
        availableGroups.clear();

        if (groups != null) {
            availableGroups.addAll(groups);
        }
    }

    public synchronized List<String> getAvailableGroups() {
        return new ArrayList<>(availableGroups);
    }

    /**
     * lastPublishAtMs and lastConnectAttemptAtMs are not touched and survive a reset.
     */
    public synchronized void resetSession() {
        connectionState = WingmanConnectionState.DISCONNECTED;
        registered = false;
        publishing = false;
        viewerAuthenticated = false;
        masterViewer = false;
        selectedGroup = "";
        lastError = "";
        lastLatencyMs = -1L;
        availableGroups.clear();
        remotePlayers.clear();
    }

    /**
     * Counts only entries flagged online.
     */
    public synchronized int getConnectedMemberCount() {
        int count = 0;

        for (WingmanRemotePlayerState player : remotePlayers.values()) {
            if (player != null && player.isOnline()) {
                count++;
            }
        }

        return count;
    }

    public synchronized List<WingmanRemotePlayerState> getRemotePlayers() {
        List<WingmanRemotePlayerState> players = new ArrayList<>();

        for (WingmanRemotePlayerState player : remotePlayers.values()) {
            if (player != null) {
                players.add(player.copy());
            }
        }

        return players;
    }

    /**
     * A null id maps to the "" key. An existing entry is updated in place and keeps its position.
     * Username, online and health are always overwritten, but the icon only changes on a non-blank
     * id: after icon "x", an upsert with "" keeps "x".
     */
    public synchronized void upsertRemotePlayer(String playerId, String username, boolean online, int healthPercent, String iconId) {
        String key = playerId == null ? "" : playerId;
        WingmanRemotePlayerState state = remotePlayers.computeIfAbsent(key, ignored -> new WingmanRemotePlayerState(key, username));
        state.setUsername(username);
        state.setOnline(online);
        state.setHealthPercent(healthPercent);

        if (iconId != null && !iconId.isBlank()) {
            state.setIconId(iconId);
        }
    }

    public synchronized void removeRemotePlayer(String playerId) {
        remotePlayers.remove(playerId == null ? "" : playerId);
    }

    /**
     * The given instances are stored, not copies. With duplicate ids the later object wins but
     * takes the position of the first.
     */
    public synchronized void replaceRemotePlayers(List<WingmanRemotePlayerState> players) {
        remotePlayers.clear();

        if (players == null) {
            return;
        }

        for (WingmanRemotePlayerState player : players) {
            if (player != null) {
                remotePlayers.put(player.getPlayerId(), player);
            }
        }
    }

    /**
     * Online members are sorted case-insensitively by username, then blank names are dropped. The
     * returned list is unmodifiable.
     */
    public synchronized List<String> getAvailableMemberUsernames() {
        return remotePlayers.values().stream()
                .filter(WingmanRemotePlayerState::isOnline)
                .sorted(Comparator.comparing(WingmanRemotePlayerState::getUsername, String.CASE_INSENSITIVE_ORDER))
                .map(WingmanRemotePlayerState::getUsername)
                .filter(name -> name != null && !name.isBlank())
                .toList();
    }

    /**
     * Returns a copy of the first case-insensitive match in map order, so changes made by the
     * caller do not reach the map.
     */
    public synchronized WingmanRemotePlayerState findRemotePlayerByUsername(String username) {
        if (username == null || username.isBlank()) {
            return null;
        }

        for (WingmanRemotePlayerState player : remotePlayers.values()) {
            if (player.getUsername().equalsIgnoreCase(username)) {
                return player.copy();
            }
        }

        return null;
    }
}

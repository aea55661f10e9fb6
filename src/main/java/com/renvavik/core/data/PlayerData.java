package com.renvavik.core.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One player's row in player_data, with the extra values of player_data_extra as
 * namespace -> key -> value. Loads and saves touch it on async threads, so the fields are
 * volatile and the maps concurrent.
 */
public class PlayerData {
    private final UUID uuid;
    private volatile String username;
    private final long firstJoin;
    private volatile long lastSeen;
    private final Map<String, Map<String, String>> extraData = new ConcurrentHashMap<>();

    public PlayerData(UUID uuid, String username, long firstJoin, long lastSeen) {
        this.uuid = uuid;
        this.username = username;
        this.firstJoin = firstJoin;
        this.lastSeen = lastSeen;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getFirstJoin() {
        return firstJoin;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getExtraData(String namespace, String key) {
        Map<String, String> values = extraData.get(namespace);
        return values != null ? values.get(key) : null;
    }

    public void setExtraData(String namespace, String key, String value) {
        extraData.computeIfAbsent(namespace, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public Map<String, Map<String, String>> getAllExtraData() {
        return extraData;
    }
}

package com.renvavik.core.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player cooldowns, kept as cooldown name -> expiry time in milliseconds.
 */
public class CooldownManager {
    private final Map<UUID, Map<String, Long>> cooldowns = new ConcurrentHashMap<>();

    /**
     * Drops every cooldown of the player, as when the player quits.
     */
    public void clearCooldowns(UUID uuid) {
        cooldowns.remove(uuid);
    }
}

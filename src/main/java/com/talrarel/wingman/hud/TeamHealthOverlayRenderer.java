/*
 * Draws one avatar-and-health-bar slot for each non-blank watched name, stacked vertically in a
 * corner chosen by config and sized by a preset. For each slot it looks up remote state by
 * username in the shared network state. It falls back to the local player's own health when the
 * name matches and no online remote data exists. It eases the shown percentage across frames
 * through a static map, then draws an icon-cache texture, a skin or initials. HudAnchor and
 * HudScale turn config strings into layout, falling back when a string is blank or unknown.
 */
package com.talrarel.wingman.hud;

import com.talrarel.wingman.WingmanClient;
import com.talrarel.wingman.config.WingmanConfig;
import com.talrarel.wingman.network.WingmanIconCache;
import com.talrarel.wingman.network.WingmanNetworkState;
import com.talrarel.wingman.network.WingmanRemotePlayerState;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7532;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

public final class TeamHealthOverlayRenderer {
    /**
     * Last shown percentage per lowercased display name, kept between frames so that bars animate
     * rather than jump.
     */
    private static final Map<String, Float> SMOOTHED_HEALTH = new HashMap<>();
    /**
     * One fixed UUID, so every player without a cached icon who is not the local player gets the
     * same fallback skin.
     */
    private static final UUID DEFAULT_STEVE_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
    private static final int HUD_MARGIN = 18;

    private TeamHealthOverlayRenderer() {
    }

    public static void render(class_332 context, class_9779 tickCounter) {
        if (context == null || tickCounter == null) return;
        WingmanConfig cfg = WingmanClient.CONFIG;
        WingmanNetworkState networkState = WingmanClient.getNetworkState();
        class_310 client = class_310.method_1551();
        // The network state exists only after WingmanClient has initialised, so the HUD draws
        // nothing before that.
        if (cfg == null || networkState == null || client == null || client.field_1724 == null) return;
        if (client.field_1690.field_1842) return;
        // The master switch, networking and the HUD toggle must all be on.
        if (!cfg.enabled || !cfg.networkEnabled || !cfg.networkHudEnabled) return;

        List<String> watched = cfg.networkWatchedPlayerIds;
        if (watched == null || watched.isEmpty()) return;

        class_327 textRenderer = client.field_1772;
        HudScale scale = HudScale.fromConfig(cfg.networkHudSize);
        int avatarSize = scale.avatarSize;
        int barWidth = scale.barWidth;
        int barHeight = scale.barHeight;
        int slotHeight = scale.slotHeight;
        int spacing = scale.spacing;
        long now = System.currentTimeMillis();

        // Uses the same null and blank filter as the loop below, so the computed height matches
        // the number of slots actually drawn.
        int entryCount = (int) watched.stream().filter(entry -> entry != null && !entry.isBlank()).count();
        if (entryCount <= 0) return;
        // For example, three entries at NORMAL take 3*47 + 2*2 = 145 pixels.
        int totalHeight = entryCount * slotHeight + Math.max(0, entryCount - 1) * spacing;
        HudAnchor anchor = HudAnchor.fromConfig(cfg.networkHudPosition);
        int avatarX = anchor.isRight() ? context.method_51421() - HUD_MARGIN - avatarSize : HUD_MARGIN;
        // Bottom anchors end HUD_MARGIN above the screen edge; top anchors start at a fixed y of
        // 56 rather than at the margin.
        int avatarY = anchor.isBottom() ? context.method_51443() - HUD_MARGIN - totalHeight : 56;

        for (String watchedName : watched) {
            if (watchedName == null || watchedName.isBlank()) continue;
            WingmanRemotePlayerState player = networkState.findRemotePlayerByUsername(watchedName);
            boolean localPlayerMatch = client.field_1724.method_7334().name().equalsIgnoreCase(watchedName);
            boolean online = player != null && player.isOnline();
            // An unknown player shows 0% and counts as offline.
            int targetPercent = player == null ? 0 : class_3532.method_15340(player.getHealthPercent(), 0, 100);
            String displayName = player != null && !player.getUsername().isBlank() ? player.getUsername() : watchedName;
            // Without remote data for the local player, fall back to the client's own health.
            if (!online && localPlayerMatch) {
                float maxHealth = client.field_1724.method_6063();
                // For example, 15 of 20 health gives 75; a max health at or below 0.01 gives 0,
                // which avoids dividing by zero.
                targetPercent = maxHealth <= 0.01F ? 0 : Math.round(client.field_1724.method_6032() / maxHealth * 100.0F);
                online = true;
                displayName = client.field_1724.method_7334().name();
            }

            // Smoothing is keyed by the lowercased display name, so a case difference between the
            // watched entry and the remote username still maps to one entry.
            float smoothedPercent = smooth(displayName.toLowerCase(Locale.ROOT), targetPercent);
            int avatarBase = online ? 0xFF11161D : 0xFF1D2127;
            int borderColor = online ? 0xD6FFFFFF : 0x9A7E8790;

            context.method_25294(avatarX - 1, avatarY - 1, avatarX + avatarSize + 1, avatarY + avatarSize + 1, 0xD0000000);
            context.method_25294(avatarX, avatarY, avatarX + avatarSize, avatarY + avatarSize, avatarBase);
            drawOutline(context, avatarX, avatarY, avatarSize, avatarSize, borderColor);

            // Avatar priority: the player's own icon id, then an id derived from the display name,
            // then a skin, then initials.
            String resolvedIconId = player != null && player.getIconId() != null && !player.getIconId().isBlank()
                    ? player.getIconId()
                    : WingmanIconCache.iconIdForUsername(displayName);
            WingmanIconCache iconCache = WingmanIconCache.getInstance();
            class_2960 iconTexture = iconCache.getTexture(resolvedIconId);
            class_8685 fallbackSkin = null;
            if (iconTexture == null) {
                fallbackSkin = resolveClientSkinTextures(client, player, watchedName, localPlayerMatch);
            }
            if (iconTexture != null) {
                context.method_25290(class_10799.field_56883, iconTexture, avatarX, avatarY, 0.0F, 0.0F, avatarSize, avatarSize, avatarSize, avatarSize);
            } else if (fallbackSkin != null) {
                class_7532.method_52722(context, fallbackSkin, avatarX, avatarY, avatarSize);
            } else {
                String initials = initials(displayName);
                int initialsWidth = textRenderer.method_1727(initials);
                // The initials are centred horizontally inside the avatar square, 12 pixels below
                // its top.
                context.method_25303(textRenderer, initials, avatarX + (avatarSize - initialsWidth) / 2, avatarY + 12, 0xFFFFFFFF);
            }

            // The bar sits 3 pixels below the avatar, starting one pixel left of it to line up
            // with the dark frame.
            int barX = avatarX - 1;
            int barY = avatarY + avatarSize + 3;
            context.method_25294(barX, barY, barX + barWidth, barY + barHeight, 0xE4000000);
            drawOutline(context, barX, barY, barWidth, barHeight, 0xB0000000);

            // For example, 50% on a 28-pixel bar fills round(0.5*28) = 14 pixels.
            int fillWidth = class_3532.method_15340(Math.round((smoothedPercent / 100.0F) * barWidth), 0, barWidth);
            int fillColor = fillColor(smoothedPercent, online, now);
            int glowColor = glowColor(smoothedPercent, online, now);
            if (fillWidth > 0) {
                context.method_25294(barX, barY, barX + fillWidth, barY + barHeight, glowColor);
                context.method_25294(barX, barY, barX + fillWidth, barY + barHeight, fillColor);
            }

            // Labels are capped at 8 characters, and a cut label ends in a dot.
            String label = trimLabel(displayName, 8);
            drawScaledLabel(
                    context,
                    textRenderer,
                    label,
                    avatarX,
                    avatarSize,
                    barY + barHeight + scale.labelOffsetY,
                    scale.labelScale,
                    online ? 0xFFEDEDED : 0xFFB8C0C8
            );

            if (!online) {
                context.method_25303(textRenderer, "X", avatarX + avatarSize - 8, avatarY + 2, 0xFFFF4A4A);
            }

            // The step equals the slotHeight plus spacing used for totalHeight, so bottom-anchored
            // stacks end exactly at the margin.
            avatarY += slotHeight + spacing;
        }
    }

    // Eases the shown percentage toward the target a little each frame, snapping when close.
    private static float smooth(String key, int targetPercent) {
        // The first frame for a key starts at the target, so a newly shown player appears at full
        // value without animating.
        float current = SMOOTHED_HEALTH.getOrDefault(key, (float) targetPercent);
        // Each frame closes 22% of the gap: from 0 toward 100 the bar shows 22, then 39.16, and so
        // on.
        float next = current + (targetPercent - current) * 0.22F;
        // Without the snap the value would approach the target forever without reaching it.
        if (Math.abs(next - targetPercent) < 0.5F) next = targetPercent;
        SMOOTHED_HEALTH.put(key, next);
        return next;
    }

    private static String initials(String name) {
        if (name == null || name.isBlank()) return "?";
        String trimmed = name.trim();
        if (trimmed.length() == 1) return trimmed.toUpperCase(Locale.ROOT);
        // Keeps the first two characters, uppercased.
        return trimmed.substring(0, Math.min(2, trimmed.length())).toUpperCase(Locale.ROOT);
    }

    private static String trimLabel(String name, int maxChars) {
        if (name == null || name.isBlank()) return "?";
        String trimmed = name.trim();
        if (trimmed.length() <= maxChars) return trimmed;
        if (maxChars <= 1) return trimmed.substring(0, 1);
        // For example, "abcdefghij" with a limit of 8 becomes "abcdefg.".
        return trimmed.substring(0, maxChars - 1) + ".";
    }

    private static class_8685 resolveClientSkinTextures(class_310 client, WingmanRemotePlayerState player, String watchedName, boolean localPlayerMatch) {
        if (client == null) return null;
        // Only the local player uses their own skin; everyone else gets the skin for
        // DEFAULT_STEVE_UUID.
        if (localPlayerMatch && client.field_1724 != null) {
            return client.field_1724.method_52814();
        }
        return class_1068.method_4648(DEFAULT_STEVE_UUID);
    }

    private static int fillColor(float percent, boolean online, long now) {
        if (!online) return 0xFF4B5561;
        if (percent >= 60.0F) return 0xFF3DE46D;
        if (percent >= 40.0F) return 0xFFFFA63D;
        // Below 40% the colour alternates every 250 ms to make the bar pulse.
        boolean pulse = ((now / 250L) % 2) == 0;
        return pulse ? 0xFFFF4C4C : 0xFFD32020;
    }

    private static int glowColor(float percent, boolean online, long now) {
        if (!online) return 0xAA2E3742;
        if (percent >= 60.0F) return 0xAA7CFF98;
        if (percent >= 40.0F) return 0xAAFFD37A;
        boolean pulse = ((now / 250L) % 2) == 0;
        return pulse ? 0xAAFFADAD : 0x88C21717;
    }

    /**
     * Draws four one-pixel strips that lie inside the given rectangle rather than around it.
     */
    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private static void drawScaledLabel(class_332 context, class_327 textRenderer, String label, int avatarX, int avatarSize, int labelY, float scale, int color) {
        int labelWidth = textRenderer.method_1727(label);
        float scaledWidth = labelWidth * scale;
        // Centres the scaled text under the avatar; text wider than the avatar starts at avatarX,
        // for example 40*0.68 = 27.2 against 26.
        float labelX = avatarX + Math.max(0.0F, (avatarSize - scaledWidth) / 2.0F);
        Matrix3x2fStack matrices = context.method_51448();
        // Push and pop keep the translate and scale from affecting later draws.
        matrices.pushMatrix();
        matrices.translate(labelX, labelY);
        matrices.scale(scale, scale);
        context.method_25303(textRenderer, label, 0, 0, color);
        matrices.popMatrix();
    }

    private enum HudAnchor {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        static HudAnchor fromConfig(String value) {
            // Matching ignores case and surrounding spaces, and a blank or unknown value gives
            // TOP_LEFT.
            if (value == null || value.isBlank()) return TOP_LEFT;
            try {
                return HudAnchor.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return TOP_LEFT;
            }
        }

        boolean isRight() {
            return this == TOP_RIGHT || this == BOTTOM_RIGHT;
        }

        boolean isBottom() {
            return this == BOTTOM_LEFT || this == BOTTOM_RIGHT;
        }
    }

    private enum HudScale {
        /**
         * Columns: avatarSize, barWidth, barHeight, slotHeight, spacing, labelScale, labelOffsetY;
         * slotHeight must cover the avatar, the 3-pixel gap, the bar and the label.
         */
        BIG(32, 34, 6, 56, 2, 0.75F, 3),
        NORMAL(26, 28, 5, 47, 2, 0.68F, 2),
        SMALL(22, 24, 4, 40, 1, 0.60F, 2);

        private final int avatarSize;
        private final int barWidth;
        private final int barHeight;
        private final int slotHeight;
        private final int spacing;
        private final float labelScale;
        private final int labelOffsetY;

        HudScale(int avatarSize, int barWidth, int barHeight, int slotHeight, int spacing, float labelScale, int labelOffsetY) {
            this.avatarSize = avatarSize;
            this.barWidth = barWidth;
            this.barHeight = barHeight;
            this.slotHeight = slotHeight;
            this.spacing = spacing;
            this.labelScale = labelScale;
            this.labelOffsetY = labelOffsetY;
        }

        static HudScale fromConfig(String value) {
            // A blank or unrecognised size gives BIG, not the NORMAL that the config uses as its
            // default.
            if (value == null || value.isBlank()) return BIG;
            try {
                return HudScale.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return BIG;
            }
        }
    }
}

// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player the host example joins with.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 {
    private final GameProfile profile;
    private float health = 20.0F;
    private float maxHealth = 20.0F;

    public class_746(GameProfile profile) {
        this.profile = profile;
    }

    public void setHealth(float health, float maxHealth) {
        this.health = health;
        this.maxHealth = maxHealth;
    }

    public String method_5845() {
        return profile.id().toString();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return 0.0F;
    }

    public boolean method_5805() {
        return health > 0.0F;
    }

    /** sendMessage: a chat message prints as a [chat] line. */
    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored, so every message prints as chat; Minecraft shows overlay
        // messages above the hotbar instead.
        System.out.println("[chat] " + message.getString());
    }

    /** getSkinTextures: no skin server here, so the default skin for the player's UUID. */
    public class_8685 method_52814() {
        return class_1068.method_4648(profile.id());
    }
}

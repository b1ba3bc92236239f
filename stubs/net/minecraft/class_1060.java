// Stand-in for Minecraft's TextureManager (class_1060): a map of registered textures.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    /** registerTexture: a texture already under that id is closed and replaced. */
    public void method_4616(class_2960 id, class_1043 texture) {
        class_1043 previous = textures.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    /** getTexture: null when nothing is registered under that id. */
    public class_1043 method_4619(class_2960 id) {
        // Minecraft's getTexture creates and registers a resource texture for an unknown id
        // instead of returning null.
        return textures.get(id);
    }

    /** destroyTexture. */
    public void method_4615(class_2960 id) {
        class_1043 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}

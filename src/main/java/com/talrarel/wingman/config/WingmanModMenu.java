/*
 * Supplies the mod menu integration with a config screen factory, which is
 * WingmanConfigScreen::create.
 */
package com.talrarel.wingman.config;

import com.talrarel.wingman.integration.WingmanConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class WingmanModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return WingmanConfigScreen::create;
    }
}

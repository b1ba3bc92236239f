/*
 * Builds a two-tab settings screen that edits a private copy of WingmanClient.CONFIG and writes
 * back only on save. Widgets are rebuilt from scratch when the tab changes, when a save does not
 * close the screen, or when method_25426 runs. Before each rebuild, text in the server URL and
 * slot fields is pulled into workingConfig so typing survives. Building and drawing both call
 * computeLayout, which works from the screen size and active tab, so widgets line up with the
 * painted header and footer. Saving copies the working values onto the shared config, forces the
 * enable flags on, persists it through WingmanConfigIO and notifies WingmanClient.
 */
package com.talrarel.wingman.integration;

import com.talrarel.wingman.WingmanClient;
import com.talrarel.wingman.config.WingmanConfig;
import com.talrarel.wingman.config.WingmanConfigIO;
import com.talrarel.wingman.network.WingmanConnectionState;
import com.talrarel.wingman.network.WingmanIconCache;
import com.talrarel.wingman.network.WingmanNetworkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public final class WingmanConfigScreen extends class_437 {
	private static final int PANEL_WIDTH = 240;
	private static final int FIELD_HEIGHT = 20;
	private static final int TAB_HEIGHT = 20;
	private static final int HEADER_HEIGHT = 42;
	private static final int TAB_GAP = 6;
	private static final int BUTTON_HEIGHT = 20;
	private static final int FOOTER_HEIGHT = 36;
	private static final int SCREEN_MARGIN = 12;
	private static final int COMPACT_HEIGHT = 360;

	/**
	 * Handed to method_1507 on close; the keybind opens this screen with create(null), so closing
	 * from there passes null.
	 */
	private final class_437 parent;
	/**
	 * Edits land here first and reach WingmanClient.CONFIG only in saveAndMaybeClose, so leaving
	 * through Close discards them.
	 */
	private final WingmanConfig workingConfig;

	private MenuTab activeTab = MenuTab.HUD;
	/**
	 * A pending one-shot request, not a stored setting: no config field holds it, and the next
	 * save acts on it and resets it to false.
	 */
	private boolean clearIconCacheOnSave;
	/**
	 * Null until the network tab is first built, then kept across later rebuilds, so
	 * syncFieldsIntoWorkingConfig still reads its last text while the HUD tab is shown.
	 */
	private class_342 serverUrlField;
	/**
	 * Five slots, matching the cap of five in sanitizeWatchedPlayers and FIELD_HEIGHT * 5 in
	 * hudContentHeight; slot 0 being non-null is the built-once marker checked in method_25426.
	 */
	private final class_342[] hudSlotFields = new class_342[5];

	public WingmanConfigScreen(class_437 parent) {
		super(class_2561.method_43471("screen.wingman.title"));
		this.parent = parent;
		this.workingConfig = copyOf(WingmanClient.CONFIG);
	}

	public static class_437 create(class_437 parent) {
		return new WingmanConfigScreen(parent);
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// A re-init, as on a window resize, keeps unsaved typing; the first init has no fields yet.
		if (hudSlotFields[0] != null) {
			syncFieldsIntoWorkingConfig();
		}
		rebuild();
	}

	private void rebuild() {
		// Calls method_37067 before adding anything, because each call adds the full set of tabs,
		// tab content and bottom buttons again.
		method_37067();

		Layout layout = computeLayout();
		// Repeats the sum in Layout.contentTop so the widgets agree with buttonY; non-compact with
		// top 20 gives tabY = 20+42+6 = 68 and contentTop = 68+20+10 = 98.
		int tabY = layout.top + layout.headerHeight + layout.tabGap;
		int contentTop = tabY + TAB_HEIGHT + layout.contentGap;

		// The tabs split the panel in half with a 4-pixel gap: at width 240 each is 118 wide,
		// starting at left and left+122.
		method_37063(class_4185.method_46430(tabLabel(MenuTab.HUD), button -> switchTab(MenuTab.HUD))
				.method_46434(layout.left, tabY, layout.panelWidth / 2 - 2, TAB_HEIGHT)
				.method_46431());
		method_37063(class_4185.method_46430(tabLabel(MenuTab.NETWORK), button -> switchTab(MenuTab.NETWORK))
				.method_46434(layout.left + layout.panelWidth / 2 + 2, tabY, layout.panelWidth / 2 - 2, TAB_HEIGHT)
				.method_46431());

		if (activeTab == MenuTab.HUD) {
			buildHudTab(layout, contentTop);
		} else {
			buildNetworkTab(layout, contentTop);
		}

		int buttonY = layout.buttonY();
		// Save writes and then closes; Close leaves without saving, so workingConfig is dropped.
		method_37063(class_4185.method_46430(class_2561.method_43471("screen.wingman.save"), button -> saveAndMaybeClose(true))
				.method_46434(layout.left, buttonY, layout.panelWidth / 2 - 4, BUTTON_HEIGHT)
				.method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("screen.wingman.close"), button -> method_25419())
				.method_46434(layout.left + layout.panelWidth / 2 + 4, buttonY, layout.panelWidth / 2 - 4, BUTTON_HEIGHT)
				.method_46431());
	}

	private void buildHudTab(Layout layout, int top) {
		int y = top;

		// Each click moves to the next of four corners and wraps around; a stored value not
		// exactly in the list, including a case difference, resets to TOP_LEFT through nextValue.
		method_37063(cycleButton(
				layout.left,
				y,
				layout.panelWidth,
				"runtime.wingman.hud.position",
				hudPositionName(workingConfig.networkHudPosition),
				() -> workingConfig.networkHudPosition = nextValue(
						List.of("TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT"),
						workingConfig.networkHudPosition,
						"TOP_LEFT"
				)
		));
		y += BUTTON_HEIGHT + layout.rowGap;

		// Cycles BIG, NORMAL, SMALL and back to BIG; unknown stored values become NORMAL.
		method_37063(cycleButton(
				layout.left,
				y,
				layout.panelWidth,
				"runtime.wingman.hud.size",
				hudSizeName(workingConfig.networkHudSize),
				() -> workingConfig.networkHudSize = nextValue(
						List.of("BIG", "NORMAL", "SMALL"),
						workingConfig.networkHudSize,
						"NORMAL"
				)
		));
		y += BUTTON_HEIGHT + layout.rowGap;

		method_37063(toggleButton(
				layout.left,
				y,
				layout.panelWidth,
				"runtime.wingman.network.clear_icon_cache",
				clearIconCacheOnSave,
				() -> clearIconCacheOnSave = !clearIconCacheOnSave
		));
		// A sectionGap rather than a rowGap separates the buttons from the slot fields, matching
		// the single sectionGap term in hudContentHeight.
		y += BUTTON_HEIGHT + layout.sectionGap;

		// Slot i shows entry i of the watched list, and slots past its end start empty.
		for (int i = 0; i < hudSlotFields.length; i++) {
			class_342 field = new class_342(this.field_22793, layout.left, y, layout.panelWidth, FIELD_HEIGHT,
					class_2561.method_43469("runtime.wingman.monitor.slot", i + 1));
			field.method_1880(32);
			field.method_1852(watchedPlayerAt(workingConfig.networkWatchedPlayerIds, i));
			hudSlotFields[i] = field;
			method_37063(field);
			y += FIELD_HEIGHT + layout.rowGap;
		}
	}

	private void buildNetworkTab(Layout layout, int top) {
		int y = top;
		// Saves without closing before asking for a reconnect, so the request comes after the
		// typed URL is stored and onConfigSaved has run.
		method_37063(class_4185.method_46430(class_2561.method_43471("screen.wingman.network.reconnect"), button -> {
					saveAndMaybeClose(false);
					WingmanClient.requestNetworkReconnect();
				})
				.method_46434(layout.left, y, layout.panelWidth, BUTTON_HEIGHT)
				.method_46431());
		y += BUTTON_HEIGHT + layout.rowGap;

		serverUrlField = new class_342(this.field_22793, layout.left, y, layout.panelWidth, FIELD_HEIGHT,
				class_2561.method_43471("config.wingman.network.server_url"));
		serverUrlField.method_1880(512);
		// A null URL shows as an empty field, and the next sync stores it as an empty string.
		serverUrlField.method_1852(workingConfig.networkServerUrl == null ? "" : workingConfig.networkServerUrl);
		method_37063(serverUrlField);
	}

	/**
	 * The boolean passed in is fixed at build time, so after onToggle the label is re-read through
	 * readToggleValue; a key without a case there always shows disabled.
	 */
	private class_4185 toggleButton(int x, int y, int width, String labelKey, boolean value, Runnable onToggle) {
		return class_4185.method_46430(toggleLabel(labelKey, value), button -> {
					onToggle.run();
					button.method_25355(toggleLabel(labelKey, readToggleValue(labelKey)));
				})
				.method_46434(x, y, width, BUTTON_HEIGHT)
				.method_46431();
	}

	private boolean readToggleValue(String labelKey) {
		return switch (labelKey) {
			case "runtime.wingman.network.clear_icon_cache" -> clearIconCacheOnSave;
			default -> false;
		};
	}

	/**
	 * valueText sets only the first label; after each click the label is re-derived from
	 * workingConfig by labelKey, and an unlisted key shows an empty value.
	 */
	private class_4185 cycleButton(int x, int y, int width, String labelKey, class_2561 valueText, Runnable onCycle) {
		return class_4185.method_46430(valueLabel(labelKey, valueText), button -> {
					onCycle.run();
					class_2561 next = switch (labelKey) {
						case "runtime.wingman.hud.position" -> hudPositionName(workingConfig.networkHudPosition);
						case "runtime.wingman.hud.size" -> hudSizeName(workingConfig.networkHudSize);
						default -> class_2561.method_43473();
					};
					button.method_25355(valueLabel(labelKey, next));
				})
				.method_46434(x, y, width, BUTTON_HEIGHT)
				.method_46431();
	}

	/**
	 * Syncs before the tab flips, because rebuild creates fresh fields from workingConfig and
	 * would otherwise drop text typed in the tab being left.
	 */
	private void switchTab(MenuTab tab) {
		if (activeTab == tab) {
			return;
		}
		syncFieldsIntoWorkingConfig();
		activeTab = tab;
		rebuild();
	}

	/**
	 * Trims only the URL here; sanitizeWatchedPlayers cleans the slot texts, so slots "Steve", "
	 * steve ", "", "Alex", "" become [Steve, Alex], and after the next rebuild only the first two
	 * fields hold names.
	 */
	private void syncFieldsIntoWorkingConfig() {
		if (serverUrlField != null) {
			workingConfig.networkServerUrl = serverUrlField.method_1882().trim();
		}

		List<String> watched = new ArrayList<>();
		for (class_342 field : hudSlotFields) {
			if (field != null) {
				watched.add(field.method_1882());
			}
		}
		workingConfig.networkWatchedPlayerIds = sanitizeWatchedPlayers(watched);
	}

	/**
	 * Pulls in pending field text first so the last edit is saved; closeAfter false (the reconnect
	 * button) rebuilds instead, so the fields show the sanitized values.
	 */
	private void saveAndMaybeClose(boolean closeAfter) {
		syncFieldsIntoWorkingConfig();

		WingmanConfig target = WingmanClient.CONFIG;
		// The five enable flags are set true on every save, as in copyOf, so this screen never
		// stores false in them.
		target.enabled = true;
		target.networkEnabled = true;
		target.networkAutoConnect = true;
		target.networkPublishHealth = true;
		target.networkHudEnabled = true;
		target.networkHudPosition = workingConfig.networkHudPosition;
		target.networkHudSize = workingConfig.networkHudSize;
		target.networkServerUrl = workingConfig.networkServerUrl == null ? "" : workingConfig.networkServerUrl.trim();
		// A fresh list, so later edits to workingConfig do not change the shared config.
		target.networkWatchedPlayerIds = new ArrayList<>(workingConfig.networkWatchedPlayerIds);
		// The cache is cleared only at save time, and the flag is reset so one toggle clears it
		// once.
		if (clearIconCacheOnSave) {
			WingmanIconCache.getInstance().clearAll();
			clearIconCacheOnSave = false;
		}

		WingmanConfigIO.save(target);
		WingmanClient.onConfigSaved();

		if (closeAfter) {
			method_25419();
		} else {
			rebuild();
		}
	}

	/**
	 * Shows parent instead of leaving an empty screen; nothing is saved here, and with no
	 * field_22787 it does nothing.
	 */
	@Override
	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	/**
	 * Offers each event to the URL field, then each slot field in order, stopping at the first
	 * that returns true before the default handling runs.
	 */
	@Override
	public boolean method_25404(class_11908 input) {
		if (serverUrlField != null && serverUrlField.method_25404(input)) {
			return true;
		}
		for (class_342 field : hudSlotFields) {
			if (field != null && field.method_25404(input)) {
				return true;
			}
		}
		return super.method_25404(input);
	}

	/**
	 * Same routing order as method_25404, for the other kind of input event.
	 */
	@Override
	public boolean method_25400(class_11905 input) {
		if (serverUrlField != null && serverUrlField.method_25400(input)) {
			return true;
		}
		for (class_342 field : hudSlotFields) {
			if (field != null && field.method_25400(input)) {
				return true;
			}
		}
		return super.method_25400(input);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Fills the whole screen with a translucent colour before super draws the widgets, then
		// draws the header and footer on top.
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
		super.method_25394(context, mouseX, mouseY, deltaTicks);

		Layout layout = computeLayout();
		// The panel reaches 18 pixels past the widgets on each side but stays 8 pixels inside the
		// screen: at width 200, panelWidth is 180 and left is 10, so the panel spans 8 to 192.
		int panelLeft = Math.max(8, layout.left - 18);
		int panelRight = Math.min(this.field_22789 - 8, layout.left + layout.panelWidth + 18);
		context.method_25294(panelLeft, layout.top, panelRight, layout.top + layout.headerHeight, 0x88000000);
		context.method_27534(this.field_22793,
				class_2561.method_43471("screen.wingman.brand").method_27695(class_124.field_1060, class_124.field_1067),
				layout.centerX,
				layout.top + 10,
				0xFFFFFFFF
		);

		// Compact layouts drop the byline, and their header is 32 pixels high instead of 42.
		if (!layout.compact) {
			context.method_27534(this.field_22793,
					class_2561.method_43471("screen.wingman.byline"),
					layout.centerX,
					layout.top + 24,
					0xFFFFFFFF
			);
		}

		if (layout.showFooter) {
			drawStatusFooter(context, panelLeft, panelRight, layout.footerY());
		}
	}

	/**
	 * Reads the live network state on every frame; a null state shows offline, "--" for latency
	 * and 0 members.
	 */
	private void drawStatusFooter(class_332 context, int panelLeft, int panelRight, int y) {
		WingmanNetworkState state = WingmanClient.getNetworkState();
		// Only CONNECTED_PUBLIC and AUTHENTICATED_VIEWER count as online; any other state shows
		// offline.
		boolean online = state != null && (
				state.getConnectionState() == WingmanConnectionState.CONNECTED_PUBLIC
						|| state.getConnectionState() == WingmanConnectionState.AUTHENTICATED_VIEWER
		);
		long latency = state == null ? -1 : state.getLastLatencyMs();
		int connectedMembers = state == null ? 0 : state.getConnectedMemberCount();

		context.method_25294(panelLeft, y - 5, panelRight, y + FOOTER_HEIGHT, 0x88000000);

		class_2561 status = class_2561.method_43470("◆ ").method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43471("screen.wingman.network.status_label").method_27692(class_124.field_1068))
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43471(online ? "screen.wingman.network.online" : "screen.wingman.network.offline")
						.method_27695(online ? class_124.field_1060 : class_124.field_1061, class_124.field_1067));
		// Latency under 120 ms gets one colour and 120 or more another; a negative value,
		// including the -1 used for a null state, shows "--" in a third colour.
		class_2561 latencyText = class_2561.method_43470("⚡ ").method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43471("screen.wingman.network.latency_label").method_27692(class_124.field_1068))
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43470(latency >= 0 ? latency + "ms" : "--")
						.method_27695(latency >= 0 && latency < 120 ? class_124.field_1060 : latency >= 0 ? class_124.field_1054 : class_124.field_1063, class_124.field_1067));
		class_2561 connectedText = class_2561.method_43470("● ").method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43471("screen.wingman.network.connected_members_label").method_27692(class_124.field_1068))
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43470(String.valueOf(connectedMembers)).method_27695(class_124.field_1075, class_124.field_1067));

		context.method_27534(this.field_22793, status, this.field_22789 / 2, y, 0xFFFFFFFF);
		context.method_27534(this.field_22793, latencyText, this.field_22789 / 2, y + 12, 0xFFFFFFFF);
		context.method_27534(this.field_22793, connectedText, this.field_22789 / 2, y + 24, 0xFFFFFFFF);
	}

	/**
	 * Copies only the HUD and network fields it names and forces the enable flags true; a null
	 * source gives a default WingmanConfig, and the watched list is copied so edits never reach
	 * the source's list.
	 */
	private static WingmanConfig copyOf(WingmanConfig source) {
		WingmanConfig copy = new WingmanConfig();
		if (source == null) {
			return copy;
		}
		copy.enabled = true;
		copy.networkEnabled = true;
		copy.networkAutoConnect = true;
		copy.networkPublishHealth = true;
		copy.networkHudEnabled = true;
		copy.networkHudPosition = source.networkHudPosition;
		copy.networkHudSize = source.networkHudSize;
		copy.networkServerUrl = source.networkServerUrl;
		copy.networkWatchedPlayerIds = source.networkWatchedPlayerIds == null
				? new ArrayList<>()
				: new ArrayList<>(source.networkWatchedPlayerIds);
		return copy;
	}

	/**
	 * Drops null and blank entries, trims the rest, skips case-insensitive duplicates while
	 * keeping the first spelling, and stops at five names: ["a", "A", " b ", null] gives [a, b].
	 */
	private static List<String> sanitizeWatchedPlayers(List<String> players) {
		List<String> sanitized = new ArrayList<>();
		if (players == null) {
			return sanitized;
		}
		for (String player : players) {
			if (player == null) {
				continue;
			}
			String trimmed = player.trim();
			if (trimmed.isEmpty()) {
				continue;
			}
			boolean exists = sanitized.stream().anyMatch(existing -> existing.equalsIgnoreCase(trimmed));
			if (!exists) {
				sanitized.add(trimmed);
			}
			if (sanitized.size() >= 5) {
				break;
			}
		}
		return sanitized;
	}

	/**
	 * Returns "" for any index past the list, which is how unused slots start empty.
	 */
	private static String watchedPlayerAt(List<String> players, int index) {
		if (players == null || index < 0 || index >= players.size()) {
			return "";
		}
		String value = players.get(index);
		return value == null ? "" : value.trim();
	}

	private static class_2561 tabLabel(MenuTab tab) {
		return class_2561.method_43471(tab.translationKey())
				.method_27692(tab == MenuTab.HUD ? class_124.field_1075 : class_124.field_1060);
	}

	private static class_5250 toggleLabel(String key, boolean value) {
		return class_2561.method_43471(key)
				.method_27692(class_124.field_1068)
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43471(value ? "screen.wingman.value.enabled" : "screen.wingman.value.disabled")
						.method_27695(value ? class_124.field_1060 : class_124.field_1061, class_124.field_1067));
	}

	private static class_5250 valueLabel(String key, class_2561 value) {
		return class_2561.method_43471(key)
				.method_27692(class_124.field_1068)
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(value.method_27661().method_27695(class_124.field_1075, class_124.field_1067));
	}

	/**
	 * Lower-cases the trimmed value into a key suffix, so " TOP_RIGHT " becomes
	 * runtime.wingman.hud.position.top_right; null or blank falls back to top_left.
	 */
	private static class_2561 hudPositionName(String position) {
		String normalized = position == null || position.isBlank() ? "top_left" : position.trim().toLowerCase(Locale.ROOT);
		return class_2561.method_43471("runtime.wingman.hud.position." + normalized);
	}

	private static class_2561 hudSizeName(String size) {
		String normalized = size == null || size.isBlank() ? "normal" : size.trim().toLowerCase(Locale.ROOT);
		return class_2561.method_43471("runtime.wingman.hud.size." + normalized);
	}

	/**
	 * Returns the entry after currentValue, wrapping from last to first: SMALL in [BIG, NORMAL,
	 * SMALL] is index 2, and (2+1) % 3 = 0 gives BIG. A value not in the list, null included, or
	 * an empty list gives fallback.
	 */
	private static String nextValue(List<String> values, String currentValue, String fallback) {
		if (values == null || values.isEmpty()) {
			return fallback;
		}
		int index = values.indexOf(currentValue);
		if (index < 0) {
			return fallback;
		}
		return values.get((index + 1) % values.size());
	}

	/**
	 * Works out every position from the screen size and active tab, centring the whole block
	 * vertically but never starting above SCREEN_MARGIN; heights under 360 use compact gaps, and
	 * the footer needs at least 318. At height 400 on the HUD tab, content is 194, total is
	 * 42+6+20+10+194+10+20+10+36 = 348, and top is (400-348)/2 = 26.
	 */
	private Layout computeLayout() {
		boolean compact = this.field_22790 < COMPACT_HEIGHT;
		// The panel is 240 wide on wide screens, the screen width minus 32 when that falls between
		// 180 and 240, and 180 below that.
		int panelWidth = Math.min(PANEL_WIDTH, Math.max(180, this.field_22789 - 32));
		int centerX = this.field_22789 / 2;
		int left = centerX - panelWidth / 2;
		int headerHeight = compact ? 32 : HEADER_HEIGHT;
		int tabGap = compact ? 4 : TAB_GAP;
		int contentGap = compact ? 6 : 10;
		int rowGap = compact ? 2 : 4;
		int sectionGap = compact ? 6 : 10;
		int buttonGap = compact ? 6 : 10;
		boolean showFooter = this.field_22790 >= 318;
		int footerGap = compact ? 6 : 10;
		int footerHeight = showFooter ? FOOTER_HEIGHT : 0;

		int contentHeight = activeTab == MenuTab.HUD
				? hudContentHeight(rowGap, sectionGap)
				: networkContentHeight(rowGap);
		int totalHeight = headerHeight
				+ tabGap
				+ TAB_HEIGHT
				+ contentGap
				+ contentHeight
				+ buttonGap
				+ BUTTON_HEIGHT
				+ (showFooter ? footerGap + footerHeight : 0);
		int top = Math.max(SCREEN_MARGIN, (this.field_22790 - totalHeight) / 2);

		return new Layout(
				compact,
				showFooter,
				centerX,
				left,
				panelWidth,
				top,
				headerHeight,
				tabGap,
				contentGap,
				rowGap,
				sectionGap,
				buttonGap,
				footerGap,
				footerHeight,
				contentHeight
		);
	}

	/**
	 * Mirrors buildHudTab: three buttons with two rowGaps, one sectionGap, and five fields with
	 * the four rowGaps between them; the loop's rowGap after the last field is not counted.
	 */
	private static int hudContentHeight(int rowGap, int sectionGap) {
		return BUTTON_HEIGHT * 3
				+ rowGap * 2
				+ sectionGap
				+ FIELD_HEIGHT * 5
				+ rowGap * 4;
	}

	/**
	 * Counts the reconnect button, one rowGap and the URL field; the field is counted as
	 * BUTTON_HEIGHT, which equals FIELD_HEIGHT at 20.
	 */
	private static int networkContentHeight(int rowGap) {
		return BUTTON_HEIGHT * 2 + rowGap;
	}

	private record Layout(
			boolean compact,
			boolean showFooter,
			int centerX,
			int left,
			int panelWidth,
			int top,
			int headerHeight,
			int tabGap,
			int contentGap,
			int rowGap,
			int sectionGap,
			int buttonGap,
			int footerGap,
			int footerHeight,
			int contentHeight
	) {
		int contentTop() {
			return top + headerHeight + tabGap + TAB_HEIGHT + contentGap;
		}

		int buttonY() {
			return contentTop() + contentHeight + buttonGap;
		}

		/**
		 * The extra 5 matches drawStatusFooter filling from y - 5, so the footer background starts
		 * footerGap below the buttons.
		 */
		int footerY() {
			return buttonY() + BUTTON_HEIGHT + footerGap + 5;
		}
	}

	/**
	 * Each tab carries its label's translation key; activeTab picks which build method and content
	 * height apply.
	 */
	private enum MenuTab {
		HUD("config.wingman.category.hud"),
		NETWORK("config.wingman.category.network");

		private final String translationKey;

		MenuTab(String translationKey) {
			this.translationKey = translationKey;
		}

		public String translationKey() {
			return translationKey;
		}
	}
}

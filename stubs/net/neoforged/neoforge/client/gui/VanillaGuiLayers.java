// Stand-in for the host: ids of the vanilla HUD layers, written from the mod's calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/**
 * Only eight vanilla layer ids are defined here; NeoForge lists more, such as the boss overlay.
 */
public final class VanillaGuiLayers {
	public static final ResourceLocation CAMERA_OVERLAYS = ResourceLocation.withDefaultNamespace("camera_overlays");
	public static final ResourceLocation CROSSHAIR = ResourceLocation.withDefaultNamespace("crosshair");
	public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
	public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.withDefaultNamespace("player_health");
	public static final ResourceLocation ARMOR_LEVEL = ResourceLocation.withDefaultNamespace("armor_level");
	public static final ResourceLocation FOOD_LEVEL = ResourceLocation.withDefaultNamespace("food_level");
	public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.withDefaultNamespace("experience_bar");
	public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

	private VanillaGuiLayers() {
	}
}

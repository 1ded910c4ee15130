// Stand-in for the host: a player's skin textures and model type, written from the mod's calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, String textureUrl, ResourceLocation capeTexture, ResourceLocation elytraTexture, Model model,
		boolean secure) {
	public enum Model {
		SLIM("slim"), WIDE("default");

		private final String id;

		Model(String id) {
			this.id = id;
		}

		public static Model byName(String name) {
			return name != null && name.equals("slim") ? SLIM : WIDE;
		}

		public String id() {
			return id;
		}
	}
}

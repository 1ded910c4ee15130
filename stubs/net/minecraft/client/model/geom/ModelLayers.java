// Stand-in for the host: the vanilla model layer keys the mod names, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
	private static final Set<ModelLayerLocation> ALL_MODELS = new LinkedHashSet<>();
	public static final ModelLayerLocation PLAYER = register("player");
	public static final ModelLayerLocation PLAYER_INNER_ARMOR = registerInnerArmor("player");
	public static final ModelLayerLocation PLAYER_OUTER_ARMOR = registerOuterArmor("player");
	public static final ModelLayerLocation PLAYER_SLIM = register("player_slim");
	public static final ModelLayerLocation PLAYER_SLIM_INNER_ARMOR = registerInnerArmor("player_slim");
	public static final ModelLayerLocation PLAYER_SLIM_OUTER_ARMOR = registerOuterArmor("player_slim");
	public static final ModelLayerLocation ELYTRA = register("elytra");
	public static final ModelLayerLocation ARMOR_STAND = register("armor_stand");
	public static final ModelLayerLocation ZOMBIE = register("zombie");
	public static final ModelLayerLocation ZOMBIE_INNER_ARMOR = registerInnerArmor("zombie");
	public static final ModelLayerLocation ZOMBIE_OUTER_ARMOR = registerOuterArmor("zombie");

	private static ModelLayerLocation register(String path) {
		return register(path, "main");
	}

	private static ModelLayerLocation register(String path, String layer) {
		ModelLayerLocation loc = new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), layer);
		if (!ALL_MODELS.add(loc))
			throw new IllegalStateException("Duplicate registration for " + loc);
		return loc;
	}

	private static ModelLayerLocation registerInnerArmor(String path) {
		return register(path, "inner_armor");
	}

	private static ModelLayerLocation registerOuterArmor(String path) {
		return register(path, "outer_armor");
	}
}

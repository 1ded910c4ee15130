// Stand-in for the host: the vanilla layer definitions the mod bakes, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class LayerDefinitions {
	public static final CubeDeformation OUTER_ARMOR_DEFORMATION = new CubeDeformation(1.0F);
	public static final CubeDeformation INNER_ARMOR_DEFORMATION = new CubeDeformation(0.5F);

	public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
		Map<ModelLayerLocation, LayerDefinition> map = new HashMap<>();
		LayerDefinition inner = LayerDefinition.create(HumanoidModel.createMesh(INNER_ARMOR_DEFORMATION, 0.0F), 64, 32);
		LayerDefinition outer = LayerDefinition.create(HumanoidModel.createMesh(OUTER_ARMOR_DEFORMATION, 0.0F), 64, 32);
		map.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
		map.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
		map.put(ModelLayers.PLAYER_INNER_ARMOR, inner);
		map.put(ModelLayers.PLAYER_OUTER_ARMOR, outer);
		map.put(ModelLayers.PLAYER_SLIM_INNER_ARMOR, inner);
		map.put(ModelLayers.PLAYER_SLIM_OUTER_ARMOR, outer);
		map.put(ModelLayers.ZOMBIE, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));
		map.put(ModelLayers.ZOMBIE_INNER_ARMOR, inner);
		map.put(ModelLayers.ZOMBIE_OUTER_ARMOR, outer);
		map.put(ModelLayers.ELYTRA, ElytraModel.createLayer());
		return map;
	}
}

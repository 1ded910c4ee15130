// Stand-in for the host: net.minecraft.world.entity.ai.attributes.DefaultAttributes (default attribute suppliers per entity type; the NeoForge EntityAttributeCreationEvent results are put here), written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
	private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

	public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
		AttributeSupplier supplier = SUPPLIERS.get(type);
		if (supplier == null && type == EntityType.PLAYER) {
			supplier = Player.createAttributes().build();
			SUPPLIERS.put(EntityType.PLAYER, supplier);
		}
		return supplier;
	}

	/** Host-internal: records a supplier (what the NeoForge attribute creation event collects). */
	public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
		SUPPLIERS.put(type, supplier);
	}

}

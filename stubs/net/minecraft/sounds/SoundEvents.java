// Stand-in for the host: the vanilla sound events the mod names, registered under minecraft: ids, written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent EMPTY = register("intentionally_empty");
	public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");
	/**
	 * The game has no ARMOR_EQUIP_GENERIC_EVENT or ARMOR_EQUIP_IRON_EVENT field; there both sounds
	 * exist only as holders returned by registerForHolder, as GENERIC_EXPLODE is here.
	 */
	public static final SoundEvent ARMOR_EQUIP_GENERIC_EVENT = register("item.armor.equip_generic");
	public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ARMOR_EQUIP_GENERIC_EVENT);
	public static final SoundEvent ARMOR_EQUIP_IRON_EVENT = register("item.armor.equip_iron");
	public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ARMOR_EQUIP_IRON_EVENT);
	public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("entity.generic.explode");
	public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");
	public static final SoundEvent GENERIC_DEATH = register("entity.generic.death");
	public static final SoundEvent IRON_DOOR_OPEN = register("block.iron_door.open");
	public static final SoundEvent IRON_GOLEM_STEP = register("entity.iron_golem.step");
	public static final SoundEvent PISTON_CONTRACT = register("block.piston.contract");
	public static final SoundEvent SKELETON_SHOOT = register("entity.skeleton.shoot");
	public static final SoundEvent ITEM_BREAK = register("entity.item.break");
	public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
	public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
	public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
	public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");

	private static SoundEvent register(String name) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	private static Holder.Reference<SoundEvent> registerForHolder(String name) {
		ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
		return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}

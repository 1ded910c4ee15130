/*
 * Runs a timed transformation for an entity holding an item, in one of two modes chosen by
 * GetAllTransformProcedure. On a first transformation it saves the four worn armor pieces into
 * player variables and equips the Mugen armor set. If the entity is already transformed and wears
 * the Mugen helmet, it swaps the held item into the driver and resets armor damage instead. Both
 * modes raise animation_playing_protection, then chain work through QuavaFenMod.queueServerWork
 * with delays of 28, then 3, then 10, each step queued from inside the previous one. Shared state
 * lives in PlayerVariables, re-read and synced after each change.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.network.QuavaFenModVariables;
import quavafen.network.QuavaFenModVariables.PlayerVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class MugenTransformProcedure {
	/**
	 * The coordinates are only passed on to the announce and sound procedures. itemstack is used
	 * only for its item type, which is compared with the main hand after the first delay. form is
	 * written as the "form" string into the helmet's custom data.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		// form must be non-null because it is later stored in the helmet tag through putString.
		if (entity == null || form == null)
			return;
		double animationnumber = 0;
		// Not transformed yet: store the current armor and equip the Mugen armor
		if (!GetAllTransformProcedure.execute(entity)) {
			// The first mode goes on only if the stored zeztz_driver stack carries the
			// forge:mugen_driver item tag; otherwise the call changes nothing, not even the
			// protection flag.
			if (((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:mugen_driver")))) {
				{
					PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
					// Set before the animation starts and cleared either at the end of the chain
					// or in the mismatch branch below, so each path that reaches the first delayed
					// task resets it.
					_vars.animation_playing_protection = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
					// Stage starts at 0 and becomes 1 near the end of the chain only for
					// erase-tagged or blank capsems.
					_vars.capsem_stage = 0;
					_vars.syncPlayerVariables(entity);
				}
				TransformAnimationPlayProcedure.execute(world, entity);
				QuavaFenMod.queueServerWork(28, () -> {
					// Only the item type is compared, so any stack of the same item passes. If the
					// player has switched items during the delay, the else branch just clears
					// protection and stops the chain.
					if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem())) {
						{
							PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
							// The held stack is copied into capsem_in_driver before the hand is
							// emptied, so afterwards the capsem exists only in this variable.
							_vars.capsem_in_driver = (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).copy());
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							// Putting an air stack in the main hand empties it.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						QuavaFenMod.queueServerWork(3, () -> {
							TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, entity);
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									// The worn pieces are copied before the Mugen set overwrites
									// them below: slot3 holds the head, slot2 the chest, slot1 the
									// legs and slot0 the feet. This mirrors the player armor list
									// indices used when equipping.
									_vars.slot3 = (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).copy());
									_vars.syncPlayerVariables(entity);
								}
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.slot2 = (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)).copy());
									_vars.syncPlayerVariables(entity);
								}
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.slot1 = (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY)).copy());
									_vars.syncPlayerVariables(entity);
								}
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.slot0 = (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY)).copy());
									_vars.syncPlayerVariables(entity);
								}
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.mugen_transform = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// Players have the piece written straight into the
										// inventory armor list, where index 3 is head and 0 is
										// feet. Other living entities go through setItemSlot.
										_player.getInventory().armor.set(3, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_HELMET.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_CHESTPLATE.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(1, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_LEGGINGS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_LEGGINGS.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_BOOTS.get()));
									}
								}
								// This runs after the helmet is replaced, so the form tag lands on
								// the new Mugen helmet and not on the saved one.
								CustomData.update(DataComponents.CUSTOM_DATA, entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY, _tag -> _tag.putString("form", form));
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.animation_playing_protection = false;
									_vars.syncPlayerVariables(entity);
								}
								// The first branch runs when the capsem lacks the
								// forge:nox_capsem_erase tag and its blankcapsem flag is false; a
								// missing flag reads as false. In that case only ERASE_CAPSEM gets
								// the ERASE effect, with duration 250, amplifier 1 and ambient and
								// visible both false, and only on the server. Any other case sets
								// capsem_stage to 1; for example, a capsem tagged blankcapsem=true
								// ends at stage 1.
								if (!((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase")))
										&& ((((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("blankcapsem") == false)) {
									if ((((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.ERASE_CAPSEM.get())) {
										if (entity instanceof LivingEntity _livingEntity16) {
											if (!_livingEntity16.level().isClientSide())
												_livingEntity16.addEffect(new MobEffectInstance(QuavaFenModMobEffects.ERASE, 250, 1, false, false));
										}
									}
								} else {
									{
										PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
										_vars.capsem_stage = 1;
										_vars.syncPlayerVariables(entity);
									}
								}
							});
						});
					} else {
						{
							PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
							_vars.animation_playing_protection = false;
							_vars.syncPlayerVariables(entity);
						}
					}
				});
			}
		} else {
			// Already wearing the Mugen armor: swap the capsem and repair the armor
			if ((((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_HELMET.get())) {
				{
					PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
					_vars.animation_playing_protection = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
					_vars.capsem_stage = 0;
					_vars.syncPlayerVariables(entity);
				}
				{
					// Here a thrown animation error is caught and the player is told on the server
					// side. The delayed chain below is still queued.
					try {
						TransformAnimationPlayProcedure.execute(world, entity);
					} catch (Exception e) {
						e.printStackTrace();
						if (entity instanceof Player _player && !_player.level().isClientSide())
							_player.displayClientMessage(Component.literal("animation failed to play"), false);
					}
				}
				QuavaFenMod.queueServerWork(28, () -> {
					if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem())) {
						if (entity instanceof Player _player) {
							// The previous capsem is handed back before capsem_in_driver is
							// overwritten. Reversing these steps would lose it. Entities that are
							// not players get nothing back.
							ItemStack _setstack = (((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver).copy();
							_setstack.setCount(1);
							ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
						}
						{
							PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
							// The newly held stack becomes the driver's capsem and the hand is
							// then emptied, the same as in the first mode.
							_vars.capsem_in_driver = (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).copy());
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						QuavaFenMod.queueServerWork(3, () -> {
							TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, entity);
								// The worn slots are not checked again after the delays, so
								// whatever is worn then gets the form tag on the head piece and
								// has damage reset to 0 on all four pieces.
								CustomData.update(DataComponents.CUSTOM_DATA, entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY, _tag -> _tag.putString("form", form));
								(entity instanceof LivingEntity _entityToDamage ? _entityToDamage.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).setDamageValue(0);
								(entity instanceof LivingEntity _entityToDamage ? _entityToDamage.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).setDamageValue(0);
								(entity instanceof LivingEntity _entityToDamage ? _entityToDamage.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).setDamageValue(0);
								(entity instanceof LivingEntity _entityToDamage ? _entityToDamage.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).setDamageValue(0);
								{
									PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
									_vars.animation_playing_protection = false;
									_vars.syncPlayerVariables(entity);
								}
								// This uses the same rule as the first mode: the ERASE effect for
								// a non-blank ERASE_CAPSEM outside the erase tag, and stage 1 for
								// tagged or blank capsems.
								if (!((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase")))
										&& ((((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("blankcapsem") == false)) {
									if ((((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.ERASE_CAPSEM.get())) {
										if (entity instanceof LivingEntity _livingEntity5) {
											if (!_livingEntity5.level().isClientSide())
												_livingEntity5.addEffect(new MobEffectInstance(QuavaFenModMobEffects.ERASE, 250, 1, false, false));
										}
									}
								} else {
									{
										PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
										_vars.capsem_stage = 1;
										_vars.syncPlayerVariables(entity);
									}
								}
							});
						});
					} else {
						{
							// The held item changed during the first delay, so no swap happens and
							// only the protection flag is cleared.
							PlayerVariables _vars = ((PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
							_vars.animation_playing_protection = false;
							_vars.syncPlayerVariables(entity);
						}
					}
				});
			}
		}
	}
}

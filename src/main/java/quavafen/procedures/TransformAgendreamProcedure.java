/*
 * Runs a delayed transformation sequence that swaps the entity's worn armor for the agendream set,
 * or refreshes it if that set is already worn. One of four branches is chosen from
 * GetAllTransformProcedure's result and the current helmet. Each branch requires the stored driver
 * stack to be in the forge:zeztz_agendream_drivers tag. Each branch starts an animation, then runs
 * a chain of nested queueServerWork callbacks with counts 28, 3, 5 and 10, so the last step comes
 * after the counts add up to 46. The chain stores the held item as capsem_in_driver, plays sounds
 * and equips gear. animation_playing_protection is raised at the start and cleared on every path
 * through the chain.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Holds a single static entry point and no state; all persistent changes go to the entity's
 * PLAYER_VARIABLES attachment and its equipment.
 */
public class TransformAgendreamProcedure {
	/**
	 * The x, y, z coordinates are only used for sounds and the name and sound procedures, not for
	 * locating the entity. The itemstack argument is only used to compare item types with the main
	 * hand later, and form is the string written into the helmet's custom data.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, String form) {
		// Both checks return before any variable is changed, so a null entity or form never leaves
		// animation_playing_protection stuck at true.
		if (entity == null || form == null)
			return;
		// num is assigned here and is not read anywhere later in this method.
		double num = 0;
		// The first branch runs only when GetAllTransformProcedure returns false. The other three
		// branches are reached only when it returns true, and they are then chosen by which helmet
		// item is in the HEAD slot.
		if (!GetAllTransformProcedure.execute(entity)) {
			// The tag key is built on every call from the string id. If the stored driver is not
			// in that tag, this branch does nothing at all, not even setting the protection flag.
			if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) == true) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// This flag is raised before the animation and any queued work, and it is
					// lowered either at the end of the chain or in the else path below. Any new
					// early exit added inside the chain must also clear it.
					_vars.animation_playing_protection = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// In this branch the lock is cleared immediately, before the delay. The second
					// branch clears it only after the main-hand check passes.
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				TransformAnimationPlayProcedure.execute(world, entity);
				// The work runs only after the first count of 28 is reached. Nested callbacks are
				// queued only when the outer one runs, so the steps are ordered: 28, then 3, then
				// 5, then 10.
				QuavaFenMod.queueServerWork(28, () -> {
					// Only the Item types are compared, not stack identity or count. If the entity
					// switched to a different stack of the same item during the wait, the check
					// still passes. A non-living entity yields ItemStack.EMPTY here.
					if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							// A copy is stored so that clearing the hand on the next lines does
							// not empty the saved stack. Unlike the other three branches, nothing
							// previously held in capsem_in_driver is handed back first.
							_vars.capsem_in_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							// An ItemStack of AIR is an empty stack, so setting it in the main
							// hand removes the held item. The count of 1 does not change that.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						QuavaFenMod.queueServerWork(3, () -> {
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									// With a null player, the server-side call sends the sound to
									// every nearby client. The client-side branch plays it only
									// locally. BlockPos.containing floors each coordinate, for
									// example (10.7, 64.0, -3.2) becomes (10, 64, -4).
									_level.playSound(null, BlockPos.containing(x, y, z),
											BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f, 1);
								} else {
									_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f,
											1, false);
								}
							}
							QuavaFenMod.queueServerWork(5, () -> {
								// The name announcement and, 10 later, the transform sound both
								// receive the original call coordinates, not the entity's current
								// position.
								TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
								QuavaFenMod.queueServerWork(10, () -> {
									TransformSoundPlayProcedure.execute(world, x, y, z, entity);
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										// The four worn pieces are copied into slot3 to slot0
										// before the agendream set overwrites them. Moving this
										// after the equip code would save the new armor instead of
										// the old. The third and fourth branches take no such
										// copy.
										_vars.slot3 = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).copy();
										_vars.syncPlayerVariables(entity);
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										_vars.slot2 = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).copy();
										_vars.syncPlayerVariables(entity);
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										_vars.slot1 = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).copy();
										_vars.syncPlayerVariables(entity);
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										_vars.slot0 = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).copy();
										_vars.syncPlayerVariables(entity);
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										// zeztz_transform is set before the armor is replaced, so
										// anything reading it on the next sync sees it true while
										// the old pieces are still worn.
										_vars.zeztz_transform = true;
										_vars.syncPlayerVariables(entity);
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get());
										// Vanilla player armor indices run from feet at 0 to head
										// at 3. So index 3 here matches the HEAD slot used for
										// non-player living entities in the else path.
										_player.getInventory().armor.set(3, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get());
										_player.getInventory().armor.set(2, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get());
										_player.getInventory().armor.set(1, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get());
										_player.getInventory().armor.set(0, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
									}
									{
										// This runs after the new helmet is equipped, so the form
										// string lands on the freshly created agendream helmet and
										// not on the one that was removed.
										String _setval = form;
										CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY),
												tag -> tag.putString("form", _setval));
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										// This is the normal end of the chain. The protection
										// raised before the animation is cleared only here or in
										// the else path.
										_vars.animation_playing_protection = false;
										_vars.syncPlayerVariables(entity);
									}
								});
							});
						});
					} else {
						{
							// The main hand no longer holds an item of the expected type, so the
							// sequence stops. Only the protection flag is reset, and
							// Command_Center_Lock stays cleared because it was already set to
							// false.
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.animation_playing_protection = false;
							_vars.syncPlayerVariables(entity);
						}
					}
				});
			}
		} else if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
			// This is reached when the agendream helmet is already worn. The armor is kept and
			// only refreshed, so no slot snapshot or re-equip happens in this branch.
			if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) == true) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.animation_playing_protection = true;
					_vars.syncPlayerVariables(entity);
				}
				// Only this branch guards the animation call. A failure is printed and reported to
				// the player, but the queued sequence below still runs.
				try {
					TransformAnimationPlayProcedure.execute(world, entity);
				} catch (Exception e) {
					e.printStackTrace();
					// The message is sent only from the server-side level, so a client-side call
					// prints the stack trace without showing chat text.
					if (entity instanceof Player _player && !_player.level().isClientSide()) {
						_player.displayClientMessage(Component.literal("animation failed to play"), false);
					}
				}
				QuavaFenMod.queueServerWork(28, () -> {
					if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem())) {
						if (entity instanceof Player _player) {
							// The previously stored stack is given back, with its count forced to
							// 1, before capsem_in_driver is overwritten. Reversing these steps
							// would lose the old item.
							ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
							_setstack.setCount(1);
							ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
						}
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.capsem_in_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							// Here the lock is cleared only after the main-hand check passes. If
							// the check fails, the lock keeps its earlier value.
							_vars.Command_Center_Lock = false;
							_vars.syncPlayerVariables(entity);
						}
						QuavaFenMod.queueServerWork(3, () -> {
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									// This branch plays the sound under SoundSource.PLAYERS, while
									// the other three use NEUTRAL, so volume sliders affect it
									// differently.
									_level.playSound(null, BlockPos.containing(x, y, z),
											BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.PLAYERS, 0.5f, 1);
								} else {
									_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.PLAYERS, 0.5f,
											1, false);
								}
							}
							QuavaFenMod.queueServerWork(5, () -> {
								TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
								QuavaFenMod.queueServerWork(10, () -> {
									TransformSoundPlayProcedure.execute(world, x, y, z, entity);
									{
										// The form is written onto the agendream helmet that is
										// already worn. After that, the damage of all four worn
										// pieces is set to 0, restoring their durability.
										String _setval = form;
										CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY),
												tag -> tag.putString("form", _setval));
									}
									(entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).setDamageValue(0);
									(entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).setDamageValue(0);
									(entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).setDamageValue(0);
									(entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).setDamageValue(0);
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										_vars.animation_playing_protection = false;
										_vars.syncPlayerVariables(entity);
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										// buttonpresstotal is reset to 0 only in this refresh
										// branch, after the protection flag has been cleared.
										_vars.buttonpresstotal = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
							});
						});
					} else {
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.animation_playing_protection = false;
							_vars.syncPlayerVariables(entity);
						}
					}
				});
			}
		} else if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
			// This is reached when the base zeztz helmet is worn. The sequence upgrades to the
			// agendream set and gives back the previous capsem_in_driver stack, but it does not
			// snapshot the old armor into slot0 to slot3.
			if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) == true) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.animation_playing_protection = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				TransformAnimationPlayProcedure.execute(world, entity);
				QuavaFenMod.queueServerWork(28, () -> {
					if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
						if (entity instanceof Player _player) {
							// The count is forced to 1 so that at most one item is returned,
							// whatever count was stored.
							ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
							_setstack.setCount(1);
							ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
						}
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.capsem_in_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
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
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									_level.playSound(null, BlockPos.containing(x, y, z),
											BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f, 1);
								} else {
									_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f,
											1, false);
								}
							}
							QuavaFenMod.queueServerWork(5, () -> {
								TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
								QuavaFenMod.queueServerWork(10, () -> {
									TransformSoundPlayProcedure.execute(world, x, y, z, entity);
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										// The transform flag is set again here, and the
										// replacement armor pieces are new stacks, so the old
										// zeztz pieces are discarded rather than returned.
										_vars.zeztz_transform = true;
										_vars.syncPlayerVariables(entity);
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get());
										_player.getInventory().armor.set(3, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get());
										_player.getInventory().armor.set(2, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get());
										_player.getInventory().armor.set(1, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
									}
									if (entity instanceof Player _player) {
										ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get());
										_player.getInventory().armor.set(0, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
									}
									{
										String _setval = form;
										CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY),
												tag -> tag.putString("form", _setval));
									}
									{
										QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
										_vars.animation_playing_protection = false;
										_vars.syncPlayerVariables(entity);
									}
								});
							});
						});
					} else {
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.animation_playing_protection = false;
							_vars.syncPlayerVariables(entity);
						}
					}
				});
			}
		} else if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get()
				&& ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) == true) {
			{
				// This branch is for the exdream helmet. Here the driver tag test is part of the
				// else-if condition, so with a non-matching driver control falls past every branch
				// and the method ends with no changes.
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.animation_playing_protection = true;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.Command_Center_Lock = false;
				_vars.syncPlayerVariables(entity);
			}
			TransformAnimationPlayProcedure.execute(world, entity);
			QuavaFenMod.queueServerWork(28, () -> {
				if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
					if (entity instanceof Player _player) {
						// As in the two previous branches, the old stored stack goes back to the
						// player before the held one replaces it.
						ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
						_setstack.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
					}
					{
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						_vars.capsem_in_driver = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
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
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f,
										1);
							} else {
								_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:full")), SoundSource.NEUTRAL, 0.5f, 1, false);
							}
						}
						QuavaFenMod.queueServerWork(5, () -> {
							TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
							QuavaFenMod.queueServerWork(10, () -> {
								TransformSoundPlayProcedure.execute(world, x, y, z, entity);
								{
									QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
									// From here the exdream branch performs the same upgrade as
									// the base-helmet branch: the flag is set, all four pieces are
									// replaced, and the form is written.
									_vars.zeztz_transform = true;
									_vars.syncPlayerVariables(entity);
								}
								if (entity instanceof Player _player) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get());
									_player.getInventory().armor.set(3, _setstack);
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living) {
									_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
								}
								if (entity instanceof Player _player) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get());
									_player.getInventory().armor.set(2, _setstack);
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living) {
									_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
								}
								if (entity instanceof Player _player) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get());
									_player.getInventory().armor.set(1, _setstack);
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living) {
									_living.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
								}
								if (entity instanceof Player _player) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get());
									_player.getInventory().armor.set(0, _setstack);
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living) {
									_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
								}
								{
									String _setval = form;
									// The HEAD slot now holds the agendream helmet set just above,
									// so the form tag is attached to it.
									CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY),
											tag -> tag.putString("form", _setval));
								}
								{
									QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
									_vars.animation_playing_protection = false;
									_vars.syncPlayerVariables(entity);
								}
							});
						});
					});
				} else {
					{
						// The held item changed during the wait, so the sequence is abandoned.
						// Only the protection flag is cleared, and the capsem and hand are left
						// untouched.
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						_vars.animation_playing_protection = false;
						_vars.syncPlayerVariables(entity);
					}
				}
			});
		}
	}
}

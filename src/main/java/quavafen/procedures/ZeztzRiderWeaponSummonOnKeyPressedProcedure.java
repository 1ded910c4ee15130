/*
 * Handles the weapon-summon key. It decides from player variables, the driver item and the helmet
 * whether the player counts as a Zeztz or a Lord transformation, and Zeztz takes priority. It then
 * spawns a companion entity or gives one weapon item. Each weapon is guarded by a player-variable
 * flag that is set to true and synced before the item is given, so a repeated press gives nothing
 * while the flag stays set. The weapon variant comes from completed advancements or the inserted
 * capsem.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModEntities;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ZeztzRiderWeaponSummonOnKeyPressedProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Delegates using the entity's own level and position as the spawn point.
		execute(entity.level(), entity.getX(), entity.getY(), entity.getZ(), entity);
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		ItemStack MRHLM = (entity instanceof LivingEntity
				? (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				: ItemStack.EMPTY);
		// A helmet tagged zeztz_weapon_disable blocks every summon path.
		if (!(MRHLM.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_weapon_disable"))))) {
			// True when the zeztz_transform flag is set, the driver carries the zeztz_weapon_check
			// tag, or the Nightmare helmet's form is darkness or darkness_zeztz.
			boolean Zeztz_Transform_Summon = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_transform
					|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_weapon_check"))))
							|| (MRHLM.getItem() == QuavaFenModItems.NIGHTMARE_ARMOR_HELMET.get() && MRHLM.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("darkness")
							|| (MRHLM.getItem() == QuavaFenModItems.NIGHTMARE_ARMOR_HELMET.get() && MRHLM.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("darkness_zeztz"))));
			boolean Lord_Transform_Summon = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).lord_transform
					|| (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:lord_weapon_check"))));
			if (Zeztz_Transform_Summon) {
				// The Alt key is read from the local keyboard, and FMLEnvironment.dist is the
				// physical side, so this branch can only be taken in a client game. The spawn
				// itself happens only when the world is a ServerLevel.
				if (FMLEnvironment.dist.isClient() && Screen.hasAltDown() && (!entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_summon && entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_alive)) {
					if (world instanceof ServerLevel _level) {
						// Spawns at the block containing the given position and copies the
						// player's rotation. If the spawned entity is tamable, it is tamed to the
						// player.
						Entity entityToSpawn = QuavaFenModEntities.CODE_ZEROIDER.get().spawn(_level, BlockPos.containing(x, y, z), MobSpawnType.MOB_SUMMONED);
						if (entityToSpawn != null) {
							entityToSpawn.setYRot(entity.getYRot());
							entityToSpawn.setXRot(entity.getXRot());
							if (entityToSpawn instanceof TamableAnimal _toTame && entity instanceof Player _owner)
								_toTame.tame(_owner);
						}
					}
					{
						boolean _setval = true;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeroider_summon = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
				} else {
					// The branch conditions cover every case. With the ExDream driver, not
					// sneaking gives the sword and sneaking gives the Triple Zeztzer. With any
					// other driver, a Dualmare capsem swaps the roles, so sneaking gives the
					// sword. Without Dualmare, the sword is always given.
					if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get() && !entity.isShiftKeyDown()
							|| (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get())
									&& !(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get())
									|| (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get())
											&& (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get() && entity.isShiftKeyDown())))) {
						if (!entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_sword) {
							{
								boolean _setval = true;
								entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_sword = _setval;
								entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							}
							if (entity instanceof Player _player) {
								// The sword's mode is chosen by advancements in
								// getZeztzerModeByAdvancement.
								ItemStack _setstack = new ItemStack(getZeztzerModeByAdvancement(entity)).copy();
								_setstack.setCount(1);
								ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
							}
						}
					} else if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get() && entity.isShiftKeyDown()
							|| (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get())
									&& entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get() && !entity.isShiftKeyDown())) {
						if (!entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).TripleZeztzer) {
							{
								boolean _setval = true;
								entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).TripleZeztzer = _setval;
								entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							}
							if (entity instanceof Player _player) {
								ItemStack _setstack = new ItemStack(QuavaFenModItems.TRIPLE_ZEZTZER.get()).copy();
								_setstack.setCount(1);
								ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
							}
						}
					}
				}
			} else if (Lord_Transform_Summon) {
				if (!entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).breakam_breaker) {
					{
						boolean _setval = true;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).breakam_breaker = _setval;
						entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
					if (entity instanceof Player _player) {
						// The inserted capsem or advancements choose the breaker's mode.
						ItemStack _setstack = new ItemStack(getBreakerModeByAdvancementOrCapsem(entity, entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).copy();
						_setstack.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
					}
				}
			}
		}
	}

	/**
	 * Checks the impact, stream, recovery and wonder advancements in that order, and the first one
	 * completed wins. For example, a player with both stream and recovery gets the gun mode. A
	 * player with none, or any entity that is not a ServerPlayer, gets the sword mode.
	 */
	private static Item getZeztzerModeByAdvancement(Entity entity) {
		if (entity instanceof ServerPlayer serverPlayer) {
			if (serverPlayer.level() instanceof ServerLevel) {
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:impact_capsem_gain")) {
					return QuavaFenModItems.BREAKAM_ZEZTZER_SWORD_MODE.get();
				}
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:stream_capsem_gain")) {
					return QuavaFenModItems.BREAKAM_ZEZTZER_GUN_MODE.get();
				}
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:recovery_capsem_gain")) {
					return QuavaFenModItems.BREAKAM_ZEZTZER_AX_MODE.get();
				}
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:wonder_capsem_gain")) {
					return QuavaFenModItems.BREAKAM_ZEZTZER_SCYTHE_MODE.get();
				}
			}
		}
		return QuavaFenModItems.BREAKAM_ZEZTZER_SWORD_MODE.get();
	}

	/**
	 * Each check passes on either a completed advancement or a matching capsem in the driver,
	 * tried in the order extra, panic, shock. For example, a Panic capsem in the driver still
	 * yields blade mode if the extra advancement is done. The default is blade mode.
	 */
	private static Item getBreakerModeByAdvancementOrCapsem(Entity entity, QuavaFenModVariables.PlayerVariables vars) {
		if (entity instanceof ServerPlayer serverPlayer) {
			if (serverPlayer.level() instanceof ServerLevel) {
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:extra_capsem_gain") || vars.capsem_in_driver.getItem() == QuavaFenModItems.EXTRA_CAPSEM.get()) {
					return QuavaFenModItems.BREAKAM_BREAKER_BLADE_MODE.get();
				}
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:panic_capsem_gain") || vars.capsem_in_driver.getItem() == QuavaFenModItems.PANIC_CAPSEM.get()) {
					return QuavaFenModItems.BREAKAM_BREAKER_SHOOT_MODE.get();
				}
				if (hasAdvancement(serverPlayer, "kamen_rider_zeztz:shock_capsem_gain") || vars.capsem_in_driver.getItem() == QuavaFenModItems.SHOCK_CAPSEM.get()) {
					return QuavaFenModItems.BREAKAM_BREAKER_KNUCKLE_MODE.get();
				}
			}
		}
		return QuavaFenModItems.BREAKAM_BREAKER_BLADE_MODE.get();
	}

	private static boolean hasAdvancement(ServerPlayer player, String advancementPath) {
		// An unknown advancement id returns false instead of asking for progress.
		// getOrStartProgress creates a progress entry when the player has none yet.
		AdvancementHolder advancement = player.server.getAdvancements().get(ResourceLocation.parse(advancementPath));
		return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
	}
}

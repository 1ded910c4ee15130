/*
 * Chooses a transform animation name for an entity from its main-hand item, head armor and stored
 * driver stack, then plays it. The checks run in a fixed priority: two item tags on the main hand,
 * then the nox helmet, driver or tag, then two specific capsem items, then the driver's custom
 * "defaultanimation" string, and finally plain "transform". Every branch does the same two-sided
 * step. On the client it starts the animation locally, and on the server it sends an animation
 * message carrying the entity id to the players in the entity's dimension. Any exception thrown
 * along the way is caught and ignored, so a failure plays nothing and callers see no error.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class TransformAnimationPlayProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		try {
			// The physicam tag is tested before esprim, so a main-hand item carrying both tags
			// plays "transform".
			if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)
					.is(ItemTags.create(ResourceLocation.parse("forge:physicam"))))) {
				if (world.isClientSide()) {
					// The cast assumes a Player; a non-player entity on the client throws here,
					// and the outer catch ends the call without an animation.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transform", false);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					// Only players are broadcast from the server, so other living entities get no
					// server-side animation.
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.QuavaFenModAnimationMessage("transform", entity.getId(), false));
				}
			} else if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)
					.is(ItemTags.create(ResourceLocation.parse("forge:esprim"))))) {
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transform_esprim", false);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.QuavaFenModAnimationMessage("transform_esprim", entity.getId(), false));
				}
			} else {
				// Any one of three conditions selects the nox animation: the nox helmet in the
				// head slot, a nox driver stored in the player variables, or a head item tagged
				// nox_sound. The driver test does not depend on armor.
				if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD)
						: ItemStack.EMPTY).getItem() == QuavaFenModItems.NOX_ARMOR_HELMET.get()
						|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == QuavaFenModItems.NOX_DRIVER.get()
						|| (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD)
								: ItemStack.EMPTY).is(ItemTags.create(ResourceLocation.parse("forge:nox_sound")))) {
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "nox_transform", false);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.QuavaFenModAnimationMessage("nox_transform", entity.getId(), false));
					}
				} else if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)
						.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transformdualmare", false);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.QuavaFenModAnimationMessage("transformdualmare", entity.getId(), false));
					}
				} else if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY)
						.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
					// getString returns an empty string when the "animation" key is absent, so a
					// custom capsem without that key falls back to "transform".
					if (!(((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY))
							.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("animation").equals("")) {
						if (world.isClientSide()) {
							// The name is read again from the held stack's custom data, so
							// whatever string is stored there is used verbatim as the animation
							// id.
							SetupAnimationsProcedure.setAnimationClientside((Player) entity,
									(((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY))
											.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
													.copyTag().getString("animation"),
									false);
						}
						if (!world.isClientSide() && entity instanceof Player) {
							PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
									new SetupAnimationsProcedure.QuavaFenModAnimationMessage(
											(((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY))
													.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
															.copyTag().getString("animation"),
											entity.getId(), false));
						}
					} else {
						if (world.isClientSide()) {
							SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transform", false);
						}
						if (!world.isClientSide() && entity instanceof Player) {
							PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
									new SetupAnimationsProcedure.QuavaFenModAnimationMessage("transform", entity.getId(), false));
						}
					}
				} else if ((!(((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag().getString("defaultanimation").equals(""))) {
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity,
								((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver
										.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag().getString("defaultanimation")),
								false);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.QuavaFenModAnimationMessage(
										((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver
												.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag().getString("defaultanimation")),
										entity.getId(), false));
					}
				} else {
					// Last fallback when nothing above matched and the driver has no default
					// animation.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transform", false);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.QuavaFenModAnimationMessage("transform", entity.getId(), false));
					}
				}
			}
		} catch (Exception e) {
			// Swallows every exception from the checks, casts and sends.
			assert true;
		}
	}
}

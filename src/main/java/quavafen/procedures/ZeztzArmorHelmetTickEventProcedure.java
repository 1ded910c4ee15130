/*
 * Keeps a worn Zeztz helmet's custom data in step with its wearer each tick, and applies the
 * wearer's form effects. It writes texture paths and flags onto the stack, drawn from the head
 * slot's "form", the driver item and the capsem in the driver, which are held in the entity's
 * player-variables attachment. It also stamps curses on the armor and copies the inserted capsem
 * into capsemstatssave. On a server level it then reads every zeztz_effect JSON from the data
 * packs and runs /effect commands for the form. Finally it calls ZeztzExtraAbilityProcedure and
 * sets the chest piece's glide flag. The order matters: "booster" and capsemstatssave are written
 * before the effect loop reads them.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.EquipmentSlotUtil;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

/**
 * Stateless holder for a single static procedure; all state lives in item custom data and the
 * player-variables attachment.
 */
public class ZeztzArmorHelmetTickEventProcedure {
	/**
	 * Expects entity to be a LivingEntity: the reach step casts it without a check, and the entity
	 * must carry the player-variables attachment.
	 */
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		// Each later step reads data from the entity, so a null entity ends the call before any
		// stack is touched.
		if (entity == null)
			return;
		JsonArray data = new JsonArray();
		JsonArray data2 = new JsonArray();
		JsonObject subjsonobject = new JsonObject();
		ItemStack test = ItemStack.EMPTY;
		// Shared counter, reset to 0 before both the armor-slot loop and the effect loop and
		// advanced in step with their loop indexes.
		double num = 0;
		double effectstrength = 0;
		// The texture path uses the "form" of whatever is in the HEAD slot, not this stack's own
		// data. For example, a base helmet with form "wing" gives
		// "kamen_rider_zeztz:textures/entities/zeztz/wing.png". A missing form yields "" and so
		// ".../zeztz/.png".
		if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
			ItemDataHelper.putString(itemstack,"capsem_inserted", ("kamen_rider_zeztz:textures/entities/zeztz/" + (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form") + ".png")));
		} else if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get()) {
			ItemDataHelper.putString(itemstack,"capsem_inserted", ("kamen_rider_zeztz:textures/entities/zeztz/exdream/" + (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form") + ".png")));
		} else if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
			ItemDataHelper.putString(itemstack,"capsem_inserted", ("kamen_rider_zeztz:textures/entities/zeztz/agendream/" + (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form") + ".png")));
		} else {
			ItemDataHelper.putString(itemstack,"capsem_inserted", ("kamen_rider_zeztz:textures/entities/zeztz/" + (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form") + ".png")));
		}
		num = 0;
		// The extra_info flag makes the base block and entity reach values be captured only on the
		// first call, so later reach changes don't overwrite the stored originals.
		if (!((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("extra_info"))) {
			ItemDataHelper.putDouble(itemstack, "base_reach", (((LivingEntity) entity).getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getBaseValue()));
			ItemDataHelper.putDouble(itemstack, "base_reach2", (((LivingEntity) entity).getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getBaseValue()));
			ItemDataHelper.putBoolean(itemstack, "extra_info", true);
		}
		// Walks the four armor slots through indexes 0 to 3. Each curse is added at level 10 only
		// while its level reads 0, so repeated ticks don't re-enchant a piece.
		for (int index0 = 0; index0 < 4; index0++) {
			if (EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY)) == 0) {
				(entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
			}
			if (EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY)) == 0) {
				(entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
			}
			num = num + 1;
		}
		// "booster" becomes true when either booster capsem is in the driver. It becomes false
		// only when some other non-air capsem is present, so an empty driver keeps the previous
		// value.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.BOOSTER_CAPSEM.get() && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())) {
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.BOOSTER_CAPSEM.get() && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get()
					&& (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
				ItemDataHelper.putBoolean(itemstack,"booster", false);
			}
		} else {
			ItemDataHelper.putBoolean(itemstack,"booster", true);
		}
		// With the zeroider capsem, a 60-tick Speed effect at amplifier 5, with no particles or
		// icon flags, is reapplied each call on the server, so it lasts while the capsem stays.
		// Like "booster", the flag is cleared only by a different non-air capsem.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()) {
			ItemDataHelper.putBoolean(itemstack,"zeroider", true);
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) 60, (int) 5, false, false));
		} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()
				&& (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			ItemDataHelper.putBoolean(itemstack,"zeroider", false);
		}
		// The gold flag is recomputed every call from the driver item alone.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_DRIVER_GOLD.get()) {
			ItemDataHelper.putBoolean(itemstack,"gold", true);
		} else {
			ItemDataHelper.putBoolean(itemstack,"gold", false);
		}
		// Each helmet variant records only the drivers that differ from its own type, and the keys
		// are written exactly as spelled here. A helmet not in these three branches gets none of
		// these flags updated.
		if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get()) {
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"zeztzdriver", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"zeztzdriver", false);
			}
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"agendriverzeztz", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"agendriverzeztz", false);
			}
		} else if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"exderamzeztzdriver", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"exderamzeztzdriver", false);
			}
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"agendriverzeztz", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"agendriverzeztz", false);
			}
		} else if (itemstack.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"zeztzdriver", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"zeztzdriver", false);
			}
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get()) {
				ItemDataHelper.putBoolean(itemstack,"exderamzeztzdriver", true);
			} else {
				ItemDataHelper.putBoolean(itemstack,"exderamzeztzdriver", false);
			}
		}
		// "extrapng" is copied only while the driver's "extra" is set. When "extra" turns false,
		// the old "extrapng" value stays on the helmet.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("extra")) {
			ItemDataHelper.putBoolean(itemstack,"extra", true);
			ItemDataHelper.putString(itemstack,"extrapng", ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("extrapng"));
		} else {
			ItemDataHelper.putBoolean(itemstack,"extra", false);
		}
		// Builds the capsem texture path as the driver's "capsemlocation" prefix plus a file name
		// chosen by capsem type. An empty or air slot stores "" instead.
		if (!(((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver == null || (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.isEmpty())) && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			String capsemLocation = ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("capsemlocation");
			ItemStack capsemStack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
			if (capsemStack.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
				// texture name is derived from the stack's display name
				ItemDataHelper.putString(itemstack,"capsem", capsemLocation + (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getHoverName().getString()).toLowerCase().replace(" ", "_").replace("[", "").replace("]", "").replace("&", "and")
						+ ".png"));
			} else if (capsemStack.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
				// The Dualmare capsem picks its file from its own "mode" tag, e.g. mode "x" gives
				// prefix + "x.png".
				ItemDataHelper.putString(itemstack,"capsem", capsemLocation
						+ (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("mode")
								+ ".png"));
			} else {
				// Other capsems use their registry path, so an item with the id path
				// booster_capsem maps to prefix + "booster_capsem.png".
				ItemDataHelper.putString(itemstack,"capsem", capsemLocation + (BuiltInRegistries.ITEM.getKey(((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem())).getPath() + ".png"));
			}
		} else {
			ItemDataHelper.putString(itemstack,"capsem", "");
		}
		// capsemstatssave is overwritten only when a capsem is present. After removal, the last
		// capsem's stats (capsemtotal, abilitytoglide) keep applying. The sync pushes the change
		// to the client.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			{
				final ItemStack _setval = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsemstatssave = _setval;
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
			}
		}
		// Data pack resources are reached only through the server's resource manager, so this
		// whole block runs just on a ServerLevel and rescans the packs on every call.
		if (world instanceof ServerLevel _ws) {
			{
				List<JsonObject> jsons = new ArrayList<JsonObject>();
				// collects every zeztz_effect json from the loaded data packs
				class Output implements PackResources.ResourceOutput {
					/**
					 * The same list instance is passed in from outside, so results from every pack
					 * and namespace build up in jsons.
					 */
					private List<JsonObject> jsonObjects;
					private PackResources packResources;

					public Output(List<JsonObject> jsonObjects) {
						this.jsonObjects = jsonObjects;
					}

					public void setPackResources(PackResources packResources) {
						this.packResources = packResources;
					}

					@Override
					public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
						try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioSupplier.get(), StandardCharsets.UTF_8))) {
							// Rejoins the lines with "\n" to give Gson the full text. A null
							// result, as from an empty file, is not added.
							JsonObject jsonObject = new Gson().fromJson(reader.lines().collect(Collectors.joining("\n")), JsonObject.class);
							if (jsonObject != null)
								jsonObjects.add(jsonObject);
						} catch (Exception e) {
						}
					}
				}
				Output output = new Output(jsons);
				ResourceManager rm = _ws.getServer().getResourceManager();
				// For every pack and each server-data namespace it holds, all files under the
				// zeztz_effect folder go to the one Output. No file-extension filter is applied
				// here.
				rm.listPacks().forEach(resource -> {
					for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
						output.setPackResources(resource);
						resource.listResources(PackType.SERVER_DATA, namespace, "zeztz_effect", output);
					}
				});
				// Matches "targetform" against this helmet's own "form" tag, not the head slot
				// read earlier. Each entry needs "targetform", "effects" and "effectlength". The
				// last two are parallel arrays, and effectlength must have at least as many
				// entries as effects.
				for (JsonObject jsoniterator : jsons) {
					subjsonobject = jsoniterator;
					if (subjsonobject.get("targetform").getAsString().equals(((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form")))) {
						data = subjsonobject.get("effects").getAsJsonArray();
						data2 = subjsonobject.get("effectlength").getAsJsonArray();
						num = 0;
						for (int index1 = 0; index1 < data.size(); index1++) {
							// Strength is the JSON value plus the saved capsem's "capsemtotal".
							// For example, 1 + 2 gives 3, and a capsem without that tag adds 0.
							effectstrength = data2.get((int) num).getAsDouble();
							effectstrength = effectstrength + ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("capsemtotal");
							// With booster, resistance keeps the plain strength, while every other
							// effect doubles. The float cast applies before the doubling, so 2.4
							// becomes 4.8 and rounds to amplifier 5.
							if (((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("booster"))) {
								if (data.get((int) num).getAsString().equals("minecraft:resistance")) {
									if (!entity.level().isClientSide() && entity.getServer() != null) {
										// Runs at permission level 4 from the entity's position.
										// @p picks the nearest player to that spot, and each
										// effect lasts 4 seconds with particles hidden.
										entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(),
												entity.level() instanceof ServerLevel ? (ServerLevel) entity.level() : null, 4, entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity),
												("/effect give @p " + data.get((int) num).getAsString() + " 4 " + Math.round((float) effectstrength) + " true"));
									}
								} else {
									if (!entity.level().isClientSide() && entity.getServer() != null) {
										entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(),
												entity.level() instanceof ServerLevel ? (ServerLevel) entity.level() : null, 4, entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity),
												("/effect give @p " + data.get((int) num).getAsString() + " 4 " + Math.round((float) effectstrength * 2) + " true"));
									}
								}
							} else {
								if (!entity.level().isClientSide() && entity.getServer() != null) {
									entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(),
											entity.level() instanceof ServerLevel ? (ServerLevel) entity.level() : null, 4, entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity),
											("/effect give @p " + data.get((int) num).getAsString() + " 4 " + Math.round((float) effectstrength) + " true"));
								}
							}
							// Advancing num keeps it equal to index1, so effects and effectlength
							// stay paired entry by entry.
							num = num + 1;
						}
					}
				}
			}
		}
		// Called after all flags and effects are written, so the extra-ability logic sees this
		// tick's values.
		ZeztzExtraAbilityProcedure.execute(world, entity, itemstack);
		// The chest piece gets elytramode true when this helmet's form is "wing" or the saved
		// capsem grants "abilitytoglide". Otherwise it is false.
		if (!(((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form")).equals("wing")) && !((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("abilitytoglide")) {
			ItemDataHelper.putBoolean(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY,"elytramode", false);
		} else {
			ItemDataHelper.putBoolean(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY,"elytramode", true);
		}
	}
}

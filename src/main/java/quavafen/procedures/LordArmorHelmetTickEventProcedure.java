/*
 * Runs on each call for the worn lord helmet. It keeps the helmet's custom data in step with the
 * wearer's driver state and applies the current form's effects. It writes a texture path and the
 * booster, zeroider, extra and capsem entries into the helmet stack from the player-variables
 * attachment, curses the four armor pieces, and saves the inserted capsem as capsemstatssave. On a
 * server level it reads the JSON files under lord_effect in the server data packs and issues
 * effect commands for entries whose targetform matches the helmet form. It then calls
 * ZeztzExtraAbilityProcedure, sets the chest piece's elytramode flag and, while lord_transform is
 * set, writes a rider number and colour onto the driver.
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

public class LordArmorHelmetTickEventProcedure {
	/**
	 * itemstack is the stack whose custom data is rewritten. world supplies the enchantment
	 * registry and, when it is a ServerLevel, the data packs that hold the effect definitions.
	 */
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		JsonArray data = new JsonArray();
		JsonArray data2 = new JsonArray();
		JsonObject subjsonobject = new JsonObject();
		ItemStack test = ItemStack.EMPTY;
		double num = 0;
		double effectstrength = 0;
		String helmettexturepath = "";
		// The path is built from the form tag of whatever stack is in the head slot, not from
		// itemstack, and is stored under capsem_inserted.
		helmettexturepath = "kamen_rider_zeztz:textures/entities/lord/"
				+ ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form") + ".png";
		ItemDataHelper.putString(itemstack, "capsem_inserted", helmettexturepath);
		num = 0;
		// extra_info works as a one-time latch. The base block and entity interaction ranges are
		// recorded only on the first call, and later calls keep those first values.
		if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("extra_info")) {
			// Store base reach values
			ItemDataHelper.putDouble(itemstack, "base_reach", ((LivingEntity) entity).getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getBaseValue());
			ItemDataHelper.putDouble(itemstack, "base_reach2", ((LivingEntity) entity).getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getBaseValue());
			ItemDataHelper.putBoolean(itemstack, "extra_info", true);
		}
		// num tracks index0 and is turned into an armor slot by armorSlotByIndex for indices 0 to
		// 3. Each piece gets Curse of Vanishing and Curse of Binding at level 10 only if it lacks
		// that curse, so repeat calls do not enchant it again.
		for (int index0 = 0; index0 < 4; index0++) {
			if (0 == EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE),
					(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY))) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
			}
			if (0 == EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE),
					(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY))) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) num)) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
			}
			num = num + 1;
		}
		// booster is set whenever the driver holds the lord booster. It is cleared for any other
		// non-air capsem, except when the helmet form is extra and the capsem is the panic capsem,
		// which keeps the old value. An air capsem leaves the flag untouched.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.LORD_BOOSTER.get()) {
			ItemDataHelper.putBoolean(itemstack, "booster", true);
		} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.LORD_BOOSTER.get() && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form").equals("extra") || (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.PANIC_CAPSEM.get()) {
				ItemDataHelper.putBoolean(itemstack, "booster", false);
			}
		}
		// zeroider follows the same rule as booster, keyed on the zeroider capsem instead.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()) {
			ItemDataHelper.putBoolean(itemstack, "zeroider", true);
		} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get() && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form").equals("extra") || (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != QuavaFenModItems.PANIC_CAPSEM.get()) {
				ItemDataHelper.putBoolean(itemstack, "zeroider", false);
			}
		}
		// extra and extrapng are copied from the driver's custom data. When extra is off, only the
		// flag is cleared and the last extrapng stays on the helmet.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("extra")) {
			ItemDataHelper.putBoolean(itemstack, "extra", true);
			ItemDataHelper.putString(itemstack, "extrapng",
					((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("extrapng"));
		} else {
			ItemDataHelper.putBoolean(itemstack, "extra", false);
		}
		{
			QuavaFenModVariables.PlayerVariables playerVars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			ItemStack capsemInDriver = playerVars.capsem_in_driver;
			ItemStack zeztzDriver = playerVars.zeztz_driver;
			// The capsem path is the driver's capsemlocation prefix, then a name for the capsem,
			// then .png. A custom capsem uses its display name lowercased, with spaces turned into
			// underscores, brackets dropped and & written as and, so "[Fire & Ice]" gives
			// fire_and_ice. A dualmare capsem uses its mode tag, and any other item uses its
			// registry path.
			if (capsemInDriver != null && !capsemInDriver.isEmpty() && capsemInDriver.getItem() != Blocks.AIR.asItem()) {
				String capsemLocation = zeztzDriver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("capsemlocation");
				String capsemPath;
				if (capsemInDriver.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
					capsemPath = capsemInDriver.getHoverName().getString().toLowerCase().replace(" ", "_").replace("[", "").replace("]", "").replace("&", "and");
					ItemDataHelper.putString(itemstack, "capsem", capsemLocation + capsemPath + ".png");
				} else if (capsemInDriver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					String dualmareMode = capsemInDriver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode");
					ItemDataHelper.putString(itemstack, "capsem", capsemLocation + dualmareMode + ".png");
				} else {
					ResourceLocation capsemKey = BuiltInRegistries.ITEM.getKey(capsemInDriver.getItem());
					ItemDataHelper.putString(itemstack, "capsem", capsemLocation + capsemKey.getPath() + ".png");
				}
			} else {
				// A null, empty or air capsem clears the capsem path.
				ItemDataHelper.putString(itemstack, "capsem", "");
			}
		}
		// The current capsem is stored as capsemstatssave and synced. The effect loop and the
		// glide check below read their stats from it, so an air capsem leaves the last saved stack
		// in use.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem()) {
			ItemStack setValue = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
			QuavaFenModVariables.PlayerVariables capability = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			capability.capsemstatssave = setValue;
			capability.syncPlayerVariables(entity);
		}
		{
			String _path = "lord_effect";
			final String _folder = _path;
			// Effect definitions are loaded and applied only on a server level, so nothing in this
			// block runs on the client.
			if (world instanceof ServerLevel _level) {
				List<JsonObject> jsons = new ArrayList<>();

				// Collects each resource under the folder, parsed as one JSON object, into the
				// shared list. A file that fails to read or parse is skipped without stopping the
				// scan.
				class Output implements PackResources.ResourceOutput {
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
						// The whole file is joined into one string before Gson parses it, and a
						// null parse result is not added.
						try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioSupplier.get(), StandardCharsets.UTF_8))) {
							JsonObject jsonObject = new Gson().fromJson(reader.lines().collect(Collectors.joining("\n")),
									JsonObject.class);
							if (jsonObject != null)
								jsonObjects.add(jsonObject);
						} catch (Exception e) {
						}
					}
				}

				Output output = new Output(jsons);
				ResourceManager resourceManager = _level.getServer().getResourceManager();

				// Every pack is listed once for each server-data namespace it declares. The same
				// folder found in several packs or namespaces therefore adds several entries.
				resourceManager.listPacks().forEach(resource -> {
					for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
						output.setPackResources(resource);
						resource.listResources(PackType.SERVER_DATA, namespace, _folder, output);
					}
				});
				// Every entry whose targetform equals the helmet form is applied, so matching
				// entries each issue their effects. effects and effectlength are parallel arrays,
				// read by the same index num.
				for (JsonObject jsoniterator : jsons) {
					subjsonobject = jsoniterator;
					if (subjsonobject.get("targetform").getAsString().equals((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form"))) {
						data = subjsonobject.get("effects").getAsJsonArray();
						data2 = subjsonobject.get("effectlength").getAsJsonArray();
						num = 0;
						for (int index1 = 0; index1 < data.size(); index1++) {
							// Strength is the listed value plus the saved capsem's capsemtotal,
							// rounded, and doubled first when booster is set. For example, 1 plus
							// a capsemtotal of 0.6 gives 2 normally, and 3 with booster, because
							// 1.6 × 2 = 3.2.
							effectstrength = data2.get((int) (num)).getAsDouble();
							effectstrength += (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("capsemtotal");
							if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("booster")) {
								// The command runs at permission level 4 from the entity's
								// position, so @p selects the player nearest that spot. The
								// arguments give a 4-second effect with the computed amplifier and
								// hidden particles.
								if (!entity.level().isClientSide() && entity.getServer() != null)
									entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(), entity.level() instanceof ServerLevel ? (ServerLevel) entity.level() : null, 4,
											entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity), "/effect give @p " + data.get((int) (num)).getAsString() + " 4 " + Math.round((float) effectstrength) + " true");
							} else {
								if (!entity.level().isClientSide() && entity.getServer() != null)
									entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(), entity.level() instanceof ServerLevel ? (ServerLevel) entity.level() : null, 4,
											entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity), "/effect give @p " + data.get((int) (num)).getAsString() + " 4 " + Math.round((float) (effectstrength * 2)) + " true");
							}
							num = num + 1;
						}
					}
				}
			}
		}
		// Called after the helmet flags and the saved capsem have been updated for this call.
		ZeztzExtraAbilityProcedure.execute(world, entity, itemstack);
		// Gliding is on for the wing form or when the saved capsem's abilitytoglide flag is set.
		// The result is written to the chest-slot stack, not to the helmet.
		if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form").equals("wing")
				|| (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("abilitytoglide")) {
			ItemDataHelper.putBoolean((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY), "elytramode", true);
		} else {
			ItemDataHelper.putBoolean((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY), "elytramode", false);
		}
		// The driver's defaultform is filled from the helmet form only while it is blank, so the
		// first form recorded is kept.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("defaultform").equals("")
				|| (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("defaultform").equals("")) {
			ItemDataHelper.putString((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver, "defaultform", (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form"));
		}
		// Sync lord form into the Zeztz driver
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).lord_transform) {
			ItemStack driver = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver;
			if (driver.getItem() != Blocks.AIR.asItem()) {
				CustomData driverData = driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
				// A driver that already has a rider entry is skipped, so an existing rider value
				// is never overwritten here.
				if (!driverData.copyTag().contains("rider")) {
					ItemStack helmet = (entity instanceof LivingEntity _livEnt2 ? _livEnt2.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY);
					String formNbt = (helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form");
					// A blank form skips the lookup in HelmetFormLoader.FORM_DATA, whose keys are
					// prefixed with lord/.
					HelmetFormLoader.FormConfig config = formNbt.isEmpty() ? null :
							HelmetFormLoader.FORM_DATA.get("lord/" + formNbt);
					// Five forms map to fixed rider numbers. Any other form takes its config's
					// lordname, and with no config or name the string stays empty and the driver
					// is left unchanged.
					String riderNumber = switch (formNbt.toLowerCase()) {
						case "shock" -> "5";
						case "panic" -> "6";
						case "extra" -> "3";
						case "clear" -> "13";
						case "charge" -> "17";
						default -> (config != null && config.lordname() != null && !config.lordname().isEmpty())
								? config.lordname() : "";
					};
					if (!riderNumber.isEmpty()) {
						// Default to white when the form has no colour set
						String riderColour = (config != null && config.color() != null && !config.color().isEmpty())
								? config.color() : "#FFFFFF";
						boolean isBooster = (helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("booster");
						String chatColourNbt = (helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("chatcolour");
						// Rainbow overrides the config colour when the helmet is boosted, or when
						// either the helmet's chatcolour or the config colour says rainbow,
						// compared ignoring case.
						if (isBooster || chatColourNbt.equalsIgnoreCase("rainbow") || riderColour.equalsIgnoreCase("rainbow")) {
							riderColour = "rainbow";
						}
						ItemDataHelper.putString(driver, "rider", riderNumber);
						ItemDataHelper.putString(driver, "ridercolour", riderColour);
						QuavaFenModVariables.PlayerVariables capability = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						// The edited driver is stored back on the player variables and synced, so
						// the new rider and ridercolour are saved with them.
						capability.zeztz_driver = driver;
						capability.syncPlayerVariables(entity);
					}
				}
			}
		}
	}
}

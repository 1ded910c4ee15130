/*
 * Each call rebuilds the helmet's render keys from three inputs: the head-slot item's form, the
 * zeztz_driver and capsem_in_driver held in the entity's PLAYER_VARIABLES attachment, and the
 * server's loaded data packs. Whenever a capsem is present, it is stored as capsemstatssave before
 * the effect step, so capsemtotal and abilitytoglide come from that capsem. Data-pack effects run
 * only when the world is a ServerLevel. The gun and wolf extra_detail values are written twenty
 * ticks late, and only if the same capsem is still in the driver; ZeztzExtraAbilityProcedure runs
 * once every key for the tick is written.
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

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.EquipmentSlotUtil;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

/**
 * Runs each tick for the worn Nox helmet, built like KamenRiderMugenArmorHelmetTickEventProcedure. It
 * mirrors driver and capsem state into the helmet's custom data for NoxArmorItem's renderer
 * (capsem_inserted, capsem, extra, extrapng, extra_detail, custom_tex, custom_template), curses the
 * worn armour, applies "nox_effect" data-pack effects for the helmet's form and sets the chest's
 * elytramode.
 */
public class NoxArmorHelmetTickEventProcedure {
	/**
	 * itemstack receives the render keys. Effect matching later reads form from itemstack, while
	 * capsem_inserted reads it from the head slot, so the two agree only when itemstack is the
	 * worn helmet.
	 */
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		JsonArray data = new JsonArray();
		JsonArray data2 = new JsonArray();
		JsonObject subjsonobject = new JsonObject();
		// num is shared: it first walks armour slots 0 to 3, then is reset to 0 before it indexes
		// the effect arrays.
		double num = 0;
		double effectstrength = 0;
		// The form comes from the head-slot item, e.g. form "wing" gives
		// "kamen_rider_zeztz:textures/entities/nox/wing.png".
		ItemDataHelper.putString(itemstack, (("capsem") + "_inserted"),
				(("kamen_rider_zeztz:textures/entities/nox/")
						+ ((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
								.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag()
								.getString("form")))
						+ (".png")));
		// Each curse is added only when its level on the piece is 0, so the level-10 enchant is
		// applied once instead of being reapplied every tick.
		for (int index0 = 0; index0 < (int) (4); index0++) {
			if (EnchantmentHelper.getItemEnchantmentLevel(
					(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)).getOrThrow(Enchantments.VANISHING_CURSE),
					(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY)) == 0) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY)
						.enchant((world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)).getOrThrow(Enchantments.VANISHING_CURSE), (int) 10);
			}
			if (EnchantmentHelper.getItemEnchantmentLevel(
					(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)).getOrThrow(Enchantments.BINDING_CURSE),
					(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY)) == 0) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY)
						.enchant((world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)).getOrThrow(Enchantments.BINDING_CURSE), (int) 10);
			}
			num = num + 1;
		}
		// When the driver's extra flag is off, only extra is set false; an extrapng written
		// earlier stays on the helmet.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver
				.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("extra") == true) {
			ItemDataHelper.putBoolean(itemstack, "extra", true);
			ItemDataHelper.putString(itemstack, "extrapng", (String) (((((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver
					.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag()).getString("extrapng")));
		} else {
			ItemDataHelper.putBoolean(itemstack, "extra", false);
		}
		{
			final ItemStack _capsemInDriverCache = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
			final ItemStack _zeztzDriverCache = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver;

			// A null, empty or air capsem clears the capsem key to an empty string.
			if (_capsemInDriverCache != null && !(_capsemInDriverCache.isEmpty()) && _capsemInDriverCache.getItem() != Blocks.AIR.asItem()) {
				// The path is capsemlocation + name + optional 2 + .png; for example,
				// capsemlocation "a:tex/", an item with registry path "x_capsem" and capsemstage 1
				// give "a:tex/x_capsem2.png". A driver without capsemlocation contributes an empty
				// prefix.
				final String _capsemLocationPathCache = (String) _zeztzDriverCache
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("capsemlocation");
				// Only capsemstage 0, which is also what a missing key reads as, gives no suffix;
				// 1, 2 or any other number gives "2".
				final String _capsem2CacheNum = ((_capsemInDriverCache.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag()
						.getDouble("capsemstage") == 0) ? "" : "2";
				// custom capsems are named after their display name, others after their registry path
				String _resPath;
				if (_capsemInDriverCache.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
					// For example, a display name "[Red Fang]" becomes "red_fang": lower-cased,
					// spaces turned to underscores, brackets dropped.
					_resPath = _capsemInDriverCache.getHoverName().getString().toLowerCase().replace(" ", "_").replace("[", "").replace("]", "");
				} else {
					_resPath = BuiltInRegistries.ITEM.getKey(_capsemInDriverCache.getItem()).getPath();
				}
				ItemDataHelper.putString(itemstack, "capsem", _capsemLocationPathCache + _resPath + _capsem2CacheNum + ".png");

			} else {
				ItemDataHelper.putString(itemstack, "capsem", "");
			}
		}
		// capsemstatssave is only overwritten while a capsem is in the driver; after removal it
		// keeps the last one, which still feeds capsemtotal and abilitytoglide below.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver
				.getItem() != Blocks.AIR.asItem()) {
			ItemStack randomstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.capsemstatssave = randomstack;
				_vars.syncPlayerVariables(entity);
			}
		}
		// Every tick this reads every JSON file under "nox_effect" in each pack's server-data
		// namespaces. Files that cannot be read or parsed are skipped without notice.
		if (world instanceof ServerLevel _level) {
			// Collects each data-pack file that parses to a JSON object; listResources calls
			// accept once per file it finds.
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
					// try-with-resources closes the stream even when parsing throws; an empty file
					// yields null and is not added.
					try (InputStream inputStream = ioSupplier.get()) {
						JsonObject jsonObject = new Gson().fromJson(new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n")),
								JsonObject.class);
						if (jsonObject != null)
							jsonObjects.add(jsonObject);
					} catch (Exception e) {
					}
				}
			}
			Output ResOut0 = new Output(new ArrayList<>());
			ResourceManager rm = _level.getServer().getResourceManager();
			// Packs are visited in listPacks order and every server-data namespace is searched, so
			// files for the same form in two packs both apply.
			rm.listPacks().forEach(resource -> {
				for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
					ResOut0.setPackResources(resource);
					resource.listResources(PackType.SERVER_DATA, namespace, "nox_effect", ResOut0);
				}
			});
			// Each object needs a string targetform; a matching one also needs effects and an
			// effectlength array with at least as many entries.
			for (JsonObject JSONEarchItem0 : ResOut0.jsonObjects) {
				subjsonobject = JSONEarchItem0;
				if ((subjsonobject.get("targetform").getAsString())
						.equals(((((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag()
								.getString("form"))))) {
					data = (subjsonobject.get("effects").getAsJsonArray());
					data2 = (subjsonobject.get("effectlength").getAsJsonArray());
					num = 0;
					// effects[i] pairs with effectlength[i]. The sum of effectlength and
					// capsemtotal fills the amplifier slot of /effect give, after a fixed 4-second
					// duration, and true hides particles. For example, effectlength 1 and
					// capsemtotal 2 give amplifier 3.
					for (int index1 = 0; index1 < (int) (data.size()); index1++) {
						effectstrength = (double) (data2.get((int) num).getAsDouble());
						effectstrength = (double) (effectstrength
								+ ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave
										.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
										.getDouble("capsemtotal")));
						{
							Entity _ent = entity;
							if (!_ent.level().isClientSide() && _ent.getServer() != null) {
								// The command source is the entity at permission level 4 with
								// output sent to CommandSource.NULL, so @p resolves from the
								// entity's position and nothing is printed back.
								_ent.getServer().getCommands().performPrefixedCommand(
										new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(), _ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4,
												_ent.getName().getString(), _ent.getDisplayName(), _ent.level().getServer(), _ent),
										("/effect give @p " + (data.get((int) num).getAsString()) + " 4 " + Math.round((float) effectstrength) + " true"));
							}
						}
						num = num + 1;
					}
				}
			}
		}
		// This runs every tick, so while a gun or wolf capsem stays in, a new 20-tick task is
		// queued each tick; the lambda re-checks the driver so a capsem swapped out within those
		// ticks does not write a stale value.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver
				.getItem() == QuavaFenModItems.GUN_CAPSEM.get()) {
			QuavaFenMod.queueServerWork(20, () -> {
				if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.GUN_CAPSEM.get())
					ItemDataHelper.putString(itemstack, "extra_detail", "gun");
			});
		} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver
				.getItem() == QuavaFenModItems.WOLF_CAPSEM.get()) {
			QuavaFenMod.queueServerWork(20, () -> {
				if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.WOLF_CAPSEM.get())
					ItemDataHelper.putString(itemstack, "extra_detail", "wolf");
			});
		} else if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()
				&& !(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("custom_tex").isEmpty()) {
			// A custom capsem may bring its own extra part: its texture and the part model
			// ("gun", "wolf", or the plain Nox model) it is drawn on.
			CompoundTag _capsemTag = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			// custom_tex is non-empty here by the branch test; a missing custom_template is
			// written as an empty string.
			ItemDataHelper.putString(itemstack, "custom_tex", _capsemTag.getString("custom_tex"));
			ItemDataHelper.putString(itemstack, "custom_template", _capsemTag.getString("custom_template"));
			ItemDataHelper.putString(itemstack, "extra_detail", "custom");
		} else {
			ItemDataHelper.putString(itemstack, "extra_detail", "");
		}
		ZeztzExtraAbilityProcedure.execute(world, entity, itemstack);
		// elytramode is recomputed every tick on the chest item: true for form "wing" or a saved
		// capsem with abilitytoglide, otherwise false.
		if ((((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag()
				.getString("form")).equals("wing")
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("abilitytoglide") == true)) {
			ItemDataHelper.putBoolean((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY), "elytramode", true);
		} else {
			ItemDataHelper.putBoolean((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY), "elytramode", false);
		}
	}
}

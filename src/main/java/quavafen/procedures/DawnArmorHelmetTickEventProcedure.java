/*
 * Keeps a worn dawn helmet stack in step with its wearer and grants form-based potion effects. It
 * first records a texture path from the head-slot item's form and captures the wearer's base reach
 * once. It then puts curses of vanishing and binding on the items in the four armor slots and
 * copies the driver capsem into the saved-stats slot. On a server level it collects every
 * "dawn_effect" JSON object from all data packs and runs one effect command for each effect listed
 * by objects whose "targetform" equals the helmet's form. Last, if the driver and the capsem slot
 * are both filled, it hands the capsem back and empties the slot, after the effect pass has
 * already read it.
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

import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.EquipmentSlotUtil;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class DawnArmorHelmetTickEventProcedure {
	/**
	 * Writes into itemstack's custom data on every call and reads the wearer's player variables,
	 * so entity must carry the PLAYER_VARIABLES attachment.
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
		// The form comes from whatever the entity wears in the head slot, not from itemstack, and
		// the path is rewritten on every call; a missing "form" key reads as an empty string.
		ItemDataHelper.putString(itemstack, "capsem_inserted", ("kamen_rider_zeztz:textures/entities/dawn/" + ((CustomData) ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form")) + ".png");
		num = 0;
		// "extra_info" is a one-shot flag, so base block and entity reach are stored only the
		// first time this stack is handled and are never refreshed afterwards.
		if (!((CustomData) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("extra_info")) {
			ItemDataHelper.putDouble(itemstack, "base_reach", (((LivingEntity) entity).getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getBaseValue()));
			ItemDataHelper.putDouble(itemstack, "base_reach2", (((LivingEntity) entity).getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getBaseValue()));
			ItemDataHelper.putBoolean(itemstack, "extra_info", true);
		}
		// num runs alongside index0 (0, 1, 2, 3), so each pass reads and enchants the same slot.
		for (int index0 = 0; index0 < (int) (4); index0++) {
			// Level 0 means the curse is absent, so level 10 is added only to items that lack it
			// and a later call leaves them as they are.
			if (EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE),
					entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY) == 0) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
			}
			if (EnchantmentHelper.getItemEnchantmentLevel(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE),
					entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY) == 0) {
				(entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex((int) (num))) : ItemStack.EMPTY).enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
			}
			num = num + 1;
		}
		{
			// Comparing against the air item is the emptiness test; the driver capsem is copied
			// into capsemstatssave and synced before the effect loop, which reads its
			// "capsemtotal".
			ItemStack _ist = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
			if (_ist.getItem() != Blocks.AIR.asItem()) {
				{
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
					entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsemstatssave = _setstack;
					entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
				}
			}
		}
		if (world instanceof ServerLevel _level) {
			List<JsonObject> jsons = new ArrayList<>();

			// Collects every listed resource into the shared jsons list as a parsed JsonObject; a
			// read or parse failure is caught and ignored, so the scan goes on to the next file.
			class Output implements PackResources.ResourceOutput {
				private List<JsonObject> jsonObjects;
				private PackResources packResources;

				public Output(List<JsonObject> jsonObjects) {
					this.jsonObjects = jsonObjects;
				}

				public void setPackResources(PackResources packResources) {
					this.packResources = packResources;
				}

				public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioSupplier.get(), StandardCharsets.UTF_8))) {
						// The whole file is joined with newlines and parsed by Gson; an empty file
						// parses to null and is skipped on the next line.
						JsonObject jsonObject = (new Gson()).fromJson(reader.lines().collect(Collectors.joining("\n")),
								JsonObject.class);
						if (jsonObject != null)
							jsonObjects.add(jsonObject);
					} catch (Exception exception) {
					}
				}
			}
			Output output = new Output(jsons);
			ResourceManager rm = _level.getServer().getResourceManager();
			// Each pack is listed under each of its server-data namespaces, so a matching file
			// found in two packs is collected twice and its effects are issued twice.
			rm.listPacks().forEach(resource -> {
				for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
					output.setPackResources(resource);
					resource.listResources(PackType.SERVER_DATA, namespace, "dawn_effect", output);
				}
			});
			for (JsonObject jsonElement : jsons) {
				subjsonobject = jsonElement;
				// Compares against the form stored on itemstack itself, whereas the texture path
				// above uses the head-slot item's form.
				if (subjsonobject.get("targetform").getAsString().equals(((CustomData) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form"))) {
					data = subjsonobject.get("effects").getAsJsonArray();
					data2 = subjsonobject.get("effectlength").getAsJsonArray();
					num = 0;
					for (int index1 = 0; index1 < (int) (data.size()); index1++) {
						// "effects" and "effectlength" are parallel arrays indexed by num. For
						// example, effectlength 1 plus a capsemtotal of 2.6 gives 3.6, which
						// rounds to amplifier 4.
						effectstrength = (double) data2.get((int) (num)).getAsDouble();
						effectstrength = effectstrength + (double) ((CustomData) (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsemstatssave.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))).copyTag().getDouble("capsemtotal");
						{
							Entity _ent = entity;
							if (!_ent.level().isClientSide() && _ent.getServer() != null) {
								// Runs at permission level 4 from the entity's position, so @p
								// picks the player nearest that spot; the command gives 4 seconds
								// of the effect with hidden particles.
								_ent.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(),
										_ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4, _ent.getName().getString(), _ent.getDisplayName(), _ent.level().getServer(), _ent),
										"/effect give @p " + data.get((int) (num)).getAsString() + " 4 " + Math.round((float) effectstrength) + " true");
							}
						}
						num = num + 1;
					}
				}
			}
		}
		// Both slots must hold a non-air item; the capsem is then returned and the slot cleared.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() != Blocks.AIR.asItem())
				&& ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() != Blocks.AIR.asItem())) {
			{
				ItemStack _ist = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
				if (entity instanceof Player _player) {
					ItemStack _setstack = _ist.copy();
					// Only a single item is handed back, whatever count the stored stack held.
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			}
			{
				// The slot is emptied even when the entity is not a Player and received nothing,
				// and the change is synced.
				ItemStack _setstack = new ItemStack(Blocks.AIR);
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver = _setstack;
				entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
			}
		}
	}
}

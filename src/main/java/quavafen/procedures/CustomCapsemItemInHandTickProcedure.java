/*
 * Turns a blank custom capsem item into a rolled capsem while it is ticked. A static list of
 * capsem definitions whose JSON has "canberoll" true is loaded from every pack's "capsem" data
 * folder and reloaded when the server's resource manager changes or while the list is empty. A
 * uniformly random entry is then written into the stack's name, model data and custom data,
 * followed by the entry's extra "NBT" primitives. If no rollable definitions exist, the stack is
 * instead swapped in a player's inventory for a random item from an item tag.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

public class CustomCapsemItemInHandTickProcedure {

	// Store rollable capsems as a list of data objects
	private static final List<CapsemData> ROLLABLE_CAPSEMS = new ArrayList<>();
	/**
	 * Set only when loading found at least one capsem. Until then, every call on a server level
	 * rescans all packs. The list is built again whenever the server's resource manager changes,
	 * such as after a data pack reload or in another world.
	 */
	private static boolean CACHE_LOADED = false;
	/**
	 * Compared by reference with the current resource manager, so a new manager instance triggers
	 * a reload even when CACHE_LOADED is true.
	 */
	private static ResourceManager CACHE_SOURCE = null;
	private static final Random RANDOM = new Random();
	
	// Simple class to hold capsem data
	static class CapsemData {
		String id, name, png, form, formaudio, formaudio2, animation, nightmare, effect;
		String phonetext, weaponability, weaponability2;
		int cmd, cooldowntimer;
		boolean zeztz, knight, nox, lord, dawn, dawncapseminsert, custom, exdream;
		boolean canberoll, blankcapsem, notcombinable;
		JsonObject nbt;
	}

	public static void execute(LevelAccessor world, ItemStack itemstack) {
		// Check if item is the correct custom capsem
		ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(itemstack.getItem());
		// Compares the full registry id, so any other item returns at once.
		if (itemId == null || !itemId.toString().equals("kamen_rider_zeztz:custom_capsem")) {
			return;
		}
		
		// Only roll if blank (no ID or empty ID)
		if (!isBlankCapsem(itemstack)) {
			return;
		}
		
		// Load rollable capsems cache if not loaded
		if (world instanceof ServerLevel serverLevel && (!CACHE_LOADED || CACHE_SOURCE != serverLevel.getServer().getResourceManager())) {
			loadRollableCapsems(serverLevel);
			// The source is recorded even when nothing was found, but CACHE_LOADED stays false, so
			// an empty result is rescanned on every call.
			CACHE_SOURCE = serverLevel.getServer().getResourceManager();
			if (!ROLLABLE_CAPSEMS.isEmpty()) {
				CACHE_LOADED = true;
			}
		}
		
		if (!ROLLABLE_CAPSEMS.isEmpty()) {
			// Random selection from rollable capsems
			CapsemData rolled = ROLLABLE_CAPSEMS.get(RANDOM.nextInt(ROLLABLE_CAPSEMS.size()));
			// Writing a non-empty id makes the stack non-blank, so later ticks leave it alone. An
			// entry whose id is missing writes "" and is rolled again on the next call.
			applyCapsemData(itemstack, rolled);
			System.out.println("[Capsem] Rolled: " + rolled.name + " (CMD: " + rolled.cmd + ")");
		} else {
			// Fallback: replace with random tagged item
			replaceWithTaggedItem(world, itemstack);
		}
	}
	
	/**
	 * A stack counts as blank when it has no custom data, no "id" key, or an empty id.
	 */
	private static boolean isBlankCapsem(ItemStack itemstack) {
		// Check if NBT exists and has id
		if (!itemstack.has(DataComponents.CUSTOM_DATA)) {
			return true;
		}

		// Check for a non-empty id
		CompoundTag root = itemstack.has(DataComponents.CUSTOM_DATA) ? itemstack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
		if (!root.contains("id")) {
			return true;
		}

		String id = (itemstack.has(DataComponents.CUSTOM_DATA)
				? itemstack.get(DataComponents.CUSTOM_DATA).copyTag()
				: null
		).getString("id");

		return id == null || id.isEmpty();
	}
	
	private static void loadRollableCapsems(ServerLevel world) {
		// Cleared first, so a reload replaces the old entries instead of adding to them.
		ROLLABLE_CAPSEMS.clear();
		
		// Called once per listed resource; it parses the file and keeps it only when "canberoll"
		// is true.
		PackResources.ResourceOutput output = new PackResources.ResourceOutput() {
			@Override
			public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
				try (InputStream stream = ioSupplier.get();
					 BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
					
					String jsonString = reader.lines().collect(Collectors.joining("\n"));
					JsonObject json = new Gson().fromJson(jsonString, JsonObject.class);
					
					if (json != null && json.has("canberoll") && json.get("canberoll").getAsBoolean()) {
						CapsemData data = new CapsemData();
						data.id = json.has("id") && !json.get("id").isJsonNull() ? json.get("id").getAsString() : "";
						// The display name falls back to the id when "name" is absent or null.
						data.name = json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString() : data.id;
						data.png = json.has("png") && !json.get("png").isJsonNull() ? json.get("png").getAsString() : "";
						data.form = json.has("form") && !json.get("form").isJsonNull() ? json.get("form").getAsString() : "";
						data.formaudio = json.has("formaudio") && !json.get("formaudio").isJsonNull() ? json.get("formaudio").getAsString() : "";
						data.formaudio2 = json.has("formaudio2") && !json.get("formaudio2").isJsonNull() ? json.get("formaudio2").getAsString() : "";
						data.animation = json.has("animation") && !json.get("animation").isJsonNull() ? json.get("animation").getAsString() : "";
						data.effect = json.has("effect") && !json.get("effect").isJsonNull() ? json.get("effect").getAsString() : "";
						data.nightmare = json.has("nightmare") && !json.get("nightmare").isJsonNull() ? json.get("nightmare").getAsString() : "";
						data.phonetext = json.has("phonetext") && !json.get("phonetext").isJsonNull() ? json.get("phonetext").getAsString() : "";
						data.weaponability = json.has("weaponability") && !json.get("weaponability").isJsonNull() ? json.get("weaponability").getAsString() : "";
						data.weaponability2 = json.has("weaponability2") && !json.get("weaponability2").isJsonNull() ? json.get("weaponability2").getAsString() : "";
						
						data.cmd = json.has("modelid") && !json.get("modelid").isJsonNull() ? json.get("modelid").getAsInt() : 0;
						data.cooldowntimer = json.has("cooldowntimer") && !json.get("cooldowntimer").isJsonNull() ? json.get("cooldowntimer").getAsInt() : 0;
						data.zeztz = json.has("zeztz") && json.get("zeztz").getAsBoolean();
						data.knight = json.has("knight") && json.get("knight").getAsBoolean();
						data.nox = json.has("nox") && json.get("nox").getAsBoolean();
						data.lord = json.has("lord") && json.get("lord").getAsBoolean();
						data.dawn = json.has("dawn") && json.get("dawn").getAsBoolean();
						data.dawncapseminsert = json.has("dawncapseminsert") && json.get("dawncapseminsert").getAsBoolean();
						data.custom = json.has("custom") && json.get("custom").getAsBoolean();
						data.exdream = json.has("exdream") && json.get("exdream").getAsBoolean();
						data.blankcapsem = json.has("blankcapsem") && json.get("blankcapsem").getAsBoolean();
						data.notcombinable = json.has("notcombinable") && json.get("notcombinable").getAsBoolean();
						data.canberoll = true;
						// Only an object value is used for "NBT"; any other value becomes an empty
						// object, which adds nothing.
						data.nbt = json.has("NBT") && json.get("NBT").isJsonObject() ? json.get("NBT").getAsJsonObject() : new JsonObject();
						
						ROLLABLE_CAPSEMS.add(data);
					}
				} catch (Exception e) {
					System.err.println("[Capsem] Error parsing capsem JSON data:");
					e.printStackTrace();
				}
			}
		};

		// List all resources in the capsem folder of every pack and namespace
		ResourceManager resourceManager = world.getServer().getResourceManager();
		// Each pack is listed directly, so a file present in several packs is read from each. This
		// adds one entry per copy and raises that capsem's roll chance.
		resourceManager.listPacks()
				.forEach(resource -> {
					for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
						resource.listResources(PackType.SERVER_DATA, namespace, "capsem", output);
					}
				});

		System.out.println("[Capsem] Successfully loaded " + ROLLABLE_CAPSEMS.size() + " rollable capsems");
	}
	
	/**
	 * Existing custom data keys are kept and the listed ones overwritten. The model id goes into
	 * its own component rather than into the tag.
	 */
	private static void applyCapsemData(ItemStack itemstack, CapsemData data) {
		// Set display name
		itemstack.set(DataComponents.CUSTOM_NAME, Component.literal(data.name));
		
		// Get existing custom_data
		CustomData customData = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag root = customData.copyTag();
		
		// Apply all data fields
		root.putString("id", data.id);
		root.putString("png", data.png);
		itemstack.set(DataComponents.CUSTOM_MODEL_DATA, new net.minecraft.world.item.component.CustomModelData(data.cmd));
		root.putString("form", data.form);
		root.putString("formaudio", data.formaudio);
		root.putString("formaudio2", data.formaudio2);
		root.putString("animation", data.animation);
		root.putString("effect", data.effect);
		root.putInt("cooldowntimer", data.cooldowntimer);
		root.putBoolean("zeztz", data.zeztz);
		root.putBoolean("knight", data.knight);
		root.putBoolean("nox", data.nox);
		root.putBoolean("lord", data.lord);
		root.putBoolean("dawn", data.dawn);
		root.putBoolean("dawncapseminsert", data.dawncapseminsert);
		root.putBoolean("custom", data.custom);
		root.putBoolean("exdream", data.exdream);
		root.putString("nightmare", data.nightmare);
		root.putString("phonetext", data.phonetext);
		root.putString("weaponability", data.weaponability);
		root.putString("weaponability2", data.weaponability2);
		root.putBoolean("canberoll", data.canberoll);
		root.putBoolean("blankcapsem", data.blankcapsem);
		root.putBoolean("notcombinable", data.notcombinable);
		
		// Apply updated custom_data
		itemstack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
		
		// Apply additional NBT if present
		applyDynamicNbt(itemstack, data.nbt);
	}
	
	/**
	 * Only primitive values are copied; nested objects, arrays and JSON null are skipped.
	 */
	private static void applyDynamicNbt(ItemStack stack, JsonObject nbt) {
		if (nbt == null) return;
		
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		for (Map.Entry<String, JsonElement> entry : nbt.entrySet()) {
			String key = entry.getKey();
			JsonElement value = entry.getValue();
			
			if (!value.isJsonPrimitive()) continue;
			JsonPrimitive prim = value.getAsJsonPrimitive();
			
			if (prim.isBoolean()) {
				tag.putBoolean(key, prim.getAsBoolean());
			} else if (prim.isNumber()) {
				double d = prim.getAsDouble();
				// Whole numbers are stored as int (or long outside the int range) and others as
				// float, e.g. 5.0 becomes int 5 and 2.5 becomes float 2.5.
				if (d == (long) d) {
					if (d == (int) d) {
						tag.putInt(key, prim.getAsInt());
					} else {
						tag.putLong(key, prim.getAsLong());
					}
				} else {
					tag.putFloat(key, prim.getAsFloat());
				}
			} else if (prim.isString()) {
				tag.putString(key, prim.getAsString());
			}
		}
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}
	
	/**
	 * Looks for this exact stack instance (compared with ==) in each player's inventory on this
	 * level and replaces the first slot holding it. If no inventory holds it, nothing changes.
	 */
	private static void replaceWithTaggedItem(LevelAccessor world, ItemStack itemstack) {
		try {
			// Uses the item tag "forge:rollable_capsem"; an empty or unknown tag leaves the stack
			// as it is.
			TagKey<Item> tag = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "rollable_capsem"));
			ArrayList<Item> taggedItems = new ArrayList<>(
					StreamSupport.stream(
							BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(),
							false
					).map(Holder::value).toList()
			);
			
			if (!taggedItems.isEmpty()) {
				Item randomItem = taggedItems.get(RANDOM.nextInt(taggedItems.size()));
				// The new stack keeps the old count but none of its data components.
				ItemStack newStack = new ItemStack(randomItem, itemstack.getCount());
				
				if (world instanceof ServerLevel serverLevel) {
					for (ServerPlayer player : serverLevel.players()) {
						for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
							if (player.getInventory().getItem(i) == itemstack) {
								player.getInventory().setItem(i, newStack);
								return;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println("[Capsem] Error replacing tagged item:");
			e.printStackTrace();
		}
	}
}

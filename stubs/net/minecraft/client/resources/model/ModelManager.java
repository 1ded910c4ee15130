// Stand-in for the host: baked models by id; models registered via ModelEvent.RegisterAdditional (or item models) load their JSON display transforms, written from the mod's calls.
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ModelManager {
	private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new LinkedHashMap<>();
	private final Set<ModelResourceLocation> additional = new LinkedHashSet<>();
	private final BakedModel missingModel = new SimpleModel(ModelResourceLocation.vanilla("builtin/missing", "missing"), ItemTransforms.NO_TRANSFORMS);
	private Function<ResourceLocation, InputStream> resourceOpener = rl -> null;

	/** Host-internal: where model JSON files are read from (assets path -> stream or null). */
	public void setResourceOpener(Function<ResourceLocation, InputStream> opener) {
		this.resourceOpener = opener;
	}

	/** Host-internal: a model registered by ModelEvent.RegisterAdditional. */
	public void registerAdditional(ModelResourceLocation location) {
		additional.add(location);
		bakedRegistry.remove(location);
	}

	/** Host-visible: the additional models registered so far. */
	public Set<ModelResourceLocation> getAdditionalModels() {
		return additional;
	}

	public BakedModel getModel(ModelResourceLocation location) {
		// Builds each model on first lookup; the game bakes all models at resource reload and
		// gives the missing model for unknown ids.
		return bakedRegistry.computeIfAbsent(location, this::bake);
	}

	public BakedModel getMissingModel() {
		return missingModel;
	}

	/** Host-internal: the inventory model of an item stack. */
	public BakedModel getItemModel(ItemStack stack) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id == null ? missingModel : getModel(ModelResourceLocation.inventory(id));
	}

	private BakedModel bake(ModelResourceLocation location) {
		if (location.variant().equals(ModelResourceLocation.STANDALONE_VARIANT) && !additional.contains(location))
			return missingModel;
		String path = location.variant().equals(ModelResourceLocation.STANDALONE_VARIANT) ? location.id().getPath() : "item/" + location.id().getPath();
		ResourceLocation file = ResourceLocation.fromNamespaceAndPath(location.id().getNamespace(), "models/" + path + ".json");
		try (InputStream in = resourceOpener.apply(file)) {
			if (in == null)
				return missingModel;
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			return new SimpleModel(location, readTransforms(json));
		} catch (Exception e) {
			return missingModel;
		}
	}

	/**
	 * Reads only this file's display block; the game also inherits display transforms from parent
	 * models.
	 */
	private static ItemTransforms readTransforms(JsonObject json) {
		Map<ItemDisplayContext, ItemTransform> map = new EnumMap<>(ItemDisplayContext.class);
		if (json.has("display") && json.get("display").isJsonObject()) {
			JsonObject display = json.getAsJsonObject("display");
			for (ItemDisplayContext ctx : ItemDisplayContext.values()) {
				String key = ctx.name().toLowerCase(java.util.Locale.ROOT).replace("third_person_", "thirdperson_").replace("first_person_", "firstperson_").replace("_hand", "hand");
				if (display.has(key) && display.get(key).isJsonObject()) {
					JsonObject t = display.getAsJsonObject(key);
					org.joml.Vector3f translation = vec(t, "translation", 0.0F);
					// The game clamps translation and scale components to fixed limits; no
					// clamping happens here.
					translation.mul(0.0625F);
					map.put(ctx, new ItemTransform(vec(t, "rotation", 0.0F), translation, vec(t, "scale", 1.0F)));
				}
			}
		}
		return new ItemTransforms(map);
	}

	private static org.joml.Vector3f vec(JsonObject o, String key, float def) {
		if (!o.has(key) || !o.get(key).isJsonArray())
			return new org.joml.Vector3f(def, def, def);
		JsonArray a = o.getAsJsonArray(key);
		return new org.joml.Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
	}

	/** Host-internal baked model: keeps its id and display transforms. */
	public static final class SimpleModel implements BakedModel {
		private final ModelResourceLocation id;
		private final ItemTransforms transforms;

		SimpleModel(ModelResourceLocation id, ItemTransforms transforms) {
			this.id = id;
			this.transforms = transforms;
		}

		public ModelResourceLocation id() {
			return id;
		}

		/**
		 * Fixed answers for every model; the game's baked models derive these from the model file.
		 */
		@Override
		public boolean useAmbientOcclusion() {
			return true;
		}

		@Override
		public boolean isGui3d() {
			return false;
		}

		@Override
		public boolean usesBlockLight() {
			return false;
		}

		@Override
		public boolean isCustomRenderer() {
			return false;
		}

		@Override
		public ItemTransforms getTransforms() {
			return transforms;
		}

		@Override
		public String toString() {
			return "BakedModel[" + id + "]";
		}
	}
}

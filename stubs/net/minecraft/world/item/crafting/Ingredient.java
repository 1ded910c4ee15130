// Stand-in for the host: recipe ingredient (items and/or an item tag), written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
	public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());
	/** JSON: {"item": "ns:id"} | {"tag": "ns:tag"} | a list of those. */
	public static final Codec<Ingredient> CODEC = codec(true);
	public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);
	public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
			(buf, ing) -> {
				ItemStack[] items = ing.getItems();
				buf.writeVarInt(items.length);
				for (ItemStack s : items)
					ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
			},
			buf -> {
				int n = buf.readVarInt();
				List<ItemStack> l = new ArrayList<>();
				for (int i = 0; i < n; i++)
					l.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
				return of(l.stream());
			});

	private final List<Item> items;
	private final List<TagKey<Item>> tags;
	private final List<ItemStack> stacks;

	private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
		this(items, tags, List.of());
	}

	private Ingredient(List<Item> items, List<TagKey<Item>> tags, List<ItemStack> stacks) {
		this.items = items;
		this.tags = tags;
		this.stacks = stacks;
	}

	/**
	 * Each call resolves tags again and keeps one stack per item; the game's ingredient caches its
	 * stacks after the first call and does not drop repeated items.
	 */
	public ItemStack[] getItems() {
		Set<Item> seen = new LinkedHashSet<>();
		List<ItemStack> out = new ArrayList<>();
		for (ItemStack s : stacks)
			if (seen.add(s.getItem()))
				out.add(s.copy());
		for (Item i : items)
			if (seen.add(i))
				out.add(new ItemStack(i));
		for (TagKey<Item> t : tags)
			for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(t))
				if (seen.add(h.value()))
					out.add(new ItemStack(h));
		return out.toArray(new ItemStack[0]);
	}

	@Override
	public boolean test(ItemStack stack) {
		if (stack == null)
			return false;
		if (isEmpty())
			return stack.isEmpty();
		for (ItemStack s : stacks)
			if (stack.is(s.getItem()))
				return true;
		for (Item i : items)
			if (stack.is(i))
				return true;
		for (TagKey<Item> t : tags)
			if (stack.is(t))
				return true;
		return false;
	}

	public boolean isEmpty() {
		return items.isEmpty() && tags.isEmpty() && stacks.isEmpty();
	}

	public boolean hasNoItems() {
		return getItems().length == 0;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Ingredient i && items.equals(i.items) && tags.equals(i.tags) && Arrays.equals(getItems(), i.getItems());
	}

	@Override
	public int hashCode() {
		return items.hashCode() * 31 + tags.hashCode();
	}

	@Override
	public String toString() {
		return "Ingredient{items=" + items + ", tags=" + tags + ", stacks=" + stacks + "}";
	}

	public static Ingredient of() {
		return EMPTY;
	}

	public static Ingredient of(ItemLike... items) {
		List<Item> l = new ArrayList<>();
		for (ItemLike i : items)
			if (i.asItem() != Items.AIR)
				l.add(i.asItem());
		return l.isEmpty() ? EMPTY : new Ingredient(List.copyOf(l), List.of());
	}

	public static Ingredient of(ItemStack... stacks) {
		return of(Arrays.stream(stacks));
	}

	public static Ingredient of(Stream<ItemStack> stacks) {
		List<ItemStack> l = stacks.filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
		return l.isEmpty() ? EMPTY : new Ingredient(List.of(), List.of(), l);
	}

	public static Ingredient of(TagKey<Item> tag) {
		return new Ingredient(List.of(), List.of(tag));
	}

	/**
	 * Items, then stack items, then tags are written, so a list mixing tags and items may be
	 * reordered; the game writes values in their stored order.
	 */
	private static JsonElement toJson(Ingredient ing) {
		JsonArray a = new JsonArray();
		for (Item i : ing.items) {
			JsonObject o = new JsonObject();
			o.addProperty("item", BuiltInRegistries.ITEM.getKey(i).toString());
			a.add(o);
		}
		for (ItemStack s : ing.stacks) {
			JsonObject o = new JsonObject();
			o.addProperty("item", BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
			a.add(o);
		}
		for (TagKey<Item> t : ing.tags) {
			JsonObject o = new JsonObject();
			o.addProperty("tag", t.location().toString());
			a.add(o);
		}
		return a.size() == 1 ? a.get(0) : a;
	}

	private static DataResult<Ingredient> fromJson(JsonElement e, boolean allowEmpty) {
		List<Item> items = new ArrayList<>();
		List<TagKey<Item>> tags = new ArrayList<>();
		List<JsonElement> values = new ArrayList<>();
		if (e.isJsonArray())
			e.getAsJsonArray().forEach(values::add);
		else
			values.add(e);
		for (JsonElement v : values) {
			if (!v.isJsonObject())
				return DataResult.error(() -> "Not an ingredient value: " + v);
			JsonObject o = v.getAsJsonObject();
			// An object with both "item" and "tag" reads as an item here; the game's codec rejects
			// such an object.
			if (o.has("item")) {
				ResourceLocation id = ResourceLocation.tryParse(o.get("item").getAsString());
				if (id == null || !BuiltInRegistries.ITEM.containsKey(id))
					return DataResult.error(() -> "Unknown item: " + o.get("item"));
				items.add(BuiltInRegistries.ITEM.get(id));
			} else if (o.has("tag")) {
				ResourceLocation id = ResourceLocation.tryParse(o.get("tag").getAsString());
				if (id == null)
					return DataResult.error(() -> "Bad tag id: " + o.get("tag"));
				tags.add(TagKey.create(Registries.ITEM, id));
			} else {
				return DataResult.error(() -> "Ingredient value needs \"item\" or \"tag\": " + o);
			}
		}
		if (items.isEmpty() && tags.isEmpty())
			return allowEmpty ? DataResult.success(EMPTY) : DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
		return DataResult.success(new Ingredient(List.copyOf(items), List.copyOf(tags)));
	}

	private static Codec<Ingredient> codec(boolean allowEmpty) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
				return fromJson(ops.convertTo(JsonOps.INSTANCE, input), allowEmpty).map(i -> Pair.of(i, ops.empty()));
			}

			@Override
			public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
				return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
			}
		};
	}
}

// Stand-in for the host: enchantments on a stack (enchantment holder -> level), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/** The real entrySet() hands out fastutil Object2IntMap entries; here they are Map.Entry<Holder<Enchantment>, Integer>. */
public class ItemEnchantments {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>(), true);
	/** NBT/JSON form {"levels": {"minecraft:sharpness": 5}, "show_in_tooltip": true}. */
	public static final Codec<ItemEnchantments> CODEC = new Codec<>() {
		@Override
		public <T> DataResult<Pair<ItemEnchantments, T>> decode(DynamicOps<T> ops, T input) {
			Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
			if (!(tag instanceof CompoundTag c))
				return DataResult.error(() -> "Not enchantments: " + input);
			CompoundTag levels = c.contains("levels") ? c.getCompound("levels") : c;
			Map<Holder<Enchantment>, Integer> m = new LinkedHashMap<>();
			for (String k : levels.getAllKeys()) {
				if (k.equals("show_in_tooltip"))
					continue;
				ResourceLocation id = ResourceLocation.tryParse(k);
				var h = id == null ? java.util.Optional.<Holder.Reference<Enchantment>>empty() : registry().getHolder(id);
				if (h.isEmpty())
					return DataResult.error(() -> "Unknown enchantment: " + k);
				int lvl = levels.getInt(k);
				// Vanilla's codec rejects a level above 255 with an error; here it is clamped to
				// 255, and a level of zero or below is dropped.
				if (lvl > 0)
					m.put(h.get(), Math.min(lvl, Enchantment.MAX_LEVEL));
			}
			boolean show = !c.contains("show_in_tooltip") || c.getBoolean("show_in_tooltip");
			return DataResult.success(Pair.of(new ItemEnchantments(m, show), ops.empty()));
		}

		@Override
		public <T> DataResult<T> encode(ItemEnchantments input, DynamicOps<T> ops, T prefix) {
			CompoundTag levels = new CompoundTag();
			input.enchantments.forEach((h, l) -> levels.putInt(h.getRegisteredName(), l));
			CompoundTag c = new CompoundTag();
			c.put("levels", levels);
			if (!input.showInTooltip)
				c.putBoolean("show_in_tooltip", false);
			return DataResult.success(NbtOps.INSTANCE.convertTo(ops, c));
		}
	};

	final Map<Holder<Enchantment>, Integer> enchantments;
	final boolean showInTooltip;

	ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments, boolean showInTooltip) {
		this.enchantments = enchantments;
		this.showInTooltip = showInTooltip;
	}

	@SuppressWarnings("unchecked")
	static Registry<Enchantment> registry() {
		return (Registry<Enchantment>) BuiltInRegistries.REGISTRY.get(Registries.ENCHANTMENT.location());
	}

	/**
	 * Vanilla keeps holders exactly as given. Here a holder that is not a Reference is replaced by
	 * the holder the registry wraps its value in, so the map keys stay uniform.
	 */
	private static Holder<Enchantment> normalize(Holder<Enchantment> h) {
		if (h instanceof Holder.Reference<Enchantment>)
			return h;
		return registry().wrapAsHolder(h.value());
	}

	/**
	 * Vanilla looks the holder up directly. Here the holder is normalized first, and if that still
	 * misses, the entries are searched for the same enchantment value.
	 */
	public int getLevel(Holder<Enchantment> enchantment) {
		Integer l = enchantments.get(normalize(enchantment));
		if (l == null)
			for (Map.Entry<Holder<Enchantment>, Integer> e : enchantments.entrySet())
				if (e.getKey().value() == enchantment.value())
					return e.getValue();
		return l == null ? 0 : l;
	}

	public Set<Holder<Enchantment>> keySet() {
		return Collections.unmodifiableSet(enchantments.keySet());
	}

	public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
		return Collections.unmodifiableSet(enchantments.entrySet());
	}

	public int size() {
		return enchantments.size();
	}

	public boolean isEmpty() {
		return enchantments.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ItemEnchantments i && showInTooltip == i.showInTooltip && enchantments.equals(i.enchantments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(enchantments, showInTooltip);
	}

	@Override
	public String toString() {
		return "ItemEnchantments{enchantments=" + enchantments + ", showInTooltip=" + showInTooltip + "}";
	}

	public static class Mutable {
		private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();
		private final boolean showInTooltip;

		public Mutable(ItemEnchantments enchantments) {
			this.enchantments.putAll(enchantments.enchantments);
			this.showInTooltip = enchantments.showInTooltip;
		}

		public void set(Holder<Enchantment> enchantment, int level) {
			Holder<Enchantment> h = normalize(enchantment);
			if (level <= 0)
				enchantments.remove(h);
			else
				enchantments.put(h, Math.min(level, Enchantment.MAX_LEVEL));
		}

		public void upgrade(Holder<Enchantment> enchantment, int level) {
			if (level > 0) {
				Holder<Enchantment> h = normalize(enchantment);
				enchantments.merge(h, Math.min(level, Enchantment.MAX_LEVEL), Integer::max);
			}
		}

		public void removeIf(Predicate<Holder<Enchantment>> predicate) {
			enchantments.keySet().removeIf(predicate);
		}

		public int getLevel(Holder<Enchantment> enchantment) {
			return enchantments.getOrDefault(normalize(enchantment), 0);
		}

		public Set<Holder<Enchantment>> keySet() {
			return enchantments.keySet();
		}

		public ItemEnchantments toImmutable() {
			return new ItemEnchantments(new LinkedHashMap<>(enchantments), showInTooltip);
		}
	}
}

// Stand-in for the host: ItemStack (item, count, data components) with real state, written from the mod's calls.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack implements DataComponentHolder {
	public static final ItemStack EMPTY = new ItemStack((Void) null);
	/** JSON/NBT form {"id": "ns:path", "count": n, "components": {"minecraft:custom_data": {...}}}; refuses empty stacks. */
	public static final Codec<ItemStack> CODEC = new Codec<>() {
		@Override
		public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
			Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
			// Also accepts a bare id string and an "item" key in place of "id", which vanilla's
			// record codec rejects, and the count is not limited to vanilla's range of 1 to 99.
			if (tag instanceof net.minecraft.nbt.StringTag s)
				return readItem(s.getAsString(), 1, new CompoundTag()).map(st -> Pair.of(st, ops.empty()));
			if (!(tag instanceof CompoundTag c))
				return DataResult.error(() -> "Not an item stack: " + input);
			String id = c.contains("id") ? c.getString("id") : c.getString("item");
			return readItem(id, c.contains("count") ? c.getInt("count") : 1, c.getCompound("components")).map(st -> Pair.of(st, ops.empty()));
		}

		@Override
		public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
			if (input.isEmpty())
				return DataResult.error(() -> "Empty ItemStack not allowed");
			return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input.saveTag()));
		}
	};
	public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
		@Override
		public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
			Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
			if (tag instanceof CompoundTag c && c.isEmpty() || tag instanceof EndTag)
				return DataResult.success(Pair.of(EMPTY, ops.empty()));
			return CODEC.decode(ops, input);
		}

		@Override
		public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
			return input.isEmpty() ? DataResult.success(NbtOps.INSTANCE.convertTo(ops, new CompoundTag())) : CODEC.encode(input, ops, prefix);
		}
	};
	/**
	 * Sends the whole stack as one NBT tag, an end tag for an empty stack, where vanilla writes a
	 * count, the item and a component patch in binary; a tag that fails to parse decodes to the
	 * empty stack.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
			(buf, stack) -> buf.writeNbt(stack.isEmpty() ? EndTag.INSTANCE : stack.saveTag()),
			buf -> {
				Tag t = buf.readNbtTag();
				return t instanceof CompoundTag c ? parseTag(c).orElse(EMPTY) : EMPTY;
			});
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
			(buf, stack) -> {
				if (stack.isEmpty())
					throw new RuntimeException("Empty ItemStack not allowed");
				OPTIONAL_STREAM_CODEC.encode(buf, stack);
			},
			buf -> {
				ItemStack s = OPTIONAL_STREAM_CODEC.decode(buf);
				if (s.isEmpty())
					throw new RuntimeException("Empty ItemStack not allowed");
				return s;
			});

	private int count;
	private int popTime;
	private final Item item;
	final PatchedDataComponentMap components;

	private ItemStack(Void unused) {
		this.item = null;
		this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
	}

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(Holder<Item> item) {
		this(item.value(), 1);
	}

	public ItemStack(Holder<Item> item, int count, DataComponentPatch components) {
		this(item.value(), count);
		this.components.applyPatch(components);
	}

	public ItemStack(Holder<Item> item, int count) {
		this(item.value(), count);
	}

	public ItemStack(ItemLike item, int count) {
		this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
	}

	private ItemStack(ItemLike item, int count, PatchedDataComponentMap components) {
		this.item = item.asItem();
		this.count = count;
		this.components = components;
	}

	// ---- (de)serialisation ----

	private static DataResult<ItemStack> readItem(String id, int count, CompoundTag componentsTag) {
		ResourceLocation rl = ResourceLocation.tryParse(id);
		if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl))
			return DataResult.error(() -> "Unknown item: " + id);
		Item item = BuiltInRegistries.ITEM.get(rl);
		if (item == Items.AIR)
			return DataResult.error(() -> "Item must not be minecraft:air");
		ItemStack stack = new ItemStack(item, count);
		for (String key : componentsTag.getAllKeys()) {
			boolean removal = key.startsWith("!");
			ResourceLocation typeId = ResourceLocation.tryParse(removal ? key.substring(1) : key);
			DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
			if (type == null)
				return DataResult.error(() -> "Unknown component type: " + key);
			if (removal) {
				stack.remove(type);
				continue;
			}
			if (type.codec() == null)
				continue;
			DataResult<? extends Object> r = type.codec().parse(NbtOps.INSTANCE, componentsTag.get(key));
			if (r.isError())
				return DataResult.error(() -> "Bad component " + key + ": " + r.error().get().message());
			setUnchecked(stack, type, r.getOrThrow());
		}
		return DataResult.success(stack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setUnchecked(ItemStack stack, DataComponentType type, Object value) {
		stack.set(type, value);
	}

	private static Optional<ItemStack> parseTag(CompoundTag tag) {
		String id = tag.getString("id");
		return readItem(id, tag.contains("count") ? tag.getInt("count") : 1, tag.getCompound("components")).result();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CompoundTag saveTag() {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
		if (count != 1)
			tag.putInt("count", count);
		DataComponentPatch patch = components.asPatch();
		if (!patch.isEmpty()) {
			CompoundTag comps = new CompoundTag();
			for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
				ResourceLocation typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
				if (typeId == null)
					continue;
				if (e.getValue().isEmpty()) {
					comps.put("!" + typeId, new CompoundTag());
				} else if (e.getKey().codec() != null) {
					Codec codec = e.getKey().codec();
					DataResult<Tag> r = codec.encodeStart(NbtOps.INSTANCE, e.getValue().get());
					r.result().ifPresent(t -> comps.put(typeId.toString(), t));
				}
			}
			if (!comps.isEmpty())
				tag.put("components", comps);
		}
		return tag;
	}

	public static Optional<ItemStack> parse(HolderLookup.Provider lookupProvider, Tag tag) {
		return tag instanceof CompoundTag c ? parseTag(c) : Optional.empty();
	}

	public static ItemStack parseOptional(HolderLookup.Provider lookupProvider, CompoundTag tag) {
		return tag.isEmpty() ? EMPTY : parse(lookupProvider, tag).orElse(EMPTY);
	}

	public Tag save(HolderLookup.Provider levelRegistryAccess, Tag outputTag) {
		if (isEmpty())
			throw new IllegalStateException("Cannot encode empty ItemStack");
		CompoundTag t = saveTag();
		if (outputTag instanceof CompoundTag out)
			return out.merge(t);
		return t;
	}

	public Tag save(HolderLookup.Provider levelRegistryAccess) {
		if (isEmpty())
			throw new IllegalStateException("Cannot encode empty ItemStack");
		return saveTag();
	}

	public Tag saveOptional(HolderLookup.Provider levelRegistryAccess) {
		return isEmpty() ? new CompoundTag() : saveTag();
	}

	// ---- basic state ----

	public boolean isEmpty() {
		return this == EMPTY || item == null || item == Items.AIR || count <= 0;
	}

	public ItemStack split(int amount) {
		int i = Math.min(amount, count);
		ItemStack s = copyWithCount(i);
		shrink(i);
		return s;
	}

	public ItemStack copyAndClear() {
		if (isEmpty())
			return EMPTY;
		ItemStack s = copy();
		setCount(0);
		return s;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public Holder<Item> getItemHolder() {
		return getItem().builtInRegistryHolder();
	}

	public boolean is(TagKey<Item> tag) {
		return getItem().builtInRegistryHolder().is(tag);
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public boolean is(Predicate<Holder<Item>> item) {
		return item.test(getItem().builtInRegistryHolder());
	}

	public boolean is(Holder<Item> item) {
		return getItem() == item.value();
	}

	public boolean is(HolderSet<Item> item) {
		return item.contains(getItemHolder());
	}

	public Stream<TagKey<Item>> getTags() {
		return getItem().builtInRegistryHolder().tags();
	}

	/**
	 * Goes straight to the item, skipping vanilla's adventure-mode can-place-on check and the
	 * item-used statistic.
	 */
	public InteractionResult useOn(UseOnContext context) {
		return getItem().useOn(context);
	}

	public float getDestroySpeed(BlockState state) {
		return getItem().getDestroySpeed(this, state);
	}

	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
		return getItem().use(level, player, usedHand);
	}

	public ItemStack finishUsingItem(Level level, LivingEntity livingEntity) {
		return getItem().finishUsingItem(this, level, livingEntity);
	}

	public int getMaxStackSize() {
		return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
	}

	public boolean isStackable() {
		return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
	}

	public boolean isDamageableItem() {
		return getItem().isDamageable(this);
	}

	public boolean isDamaged() {
		return isDamageableItem() && getDamageValue() > 0;
	}

	public int getDamageValue() {
		return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
	}

	public void setDamageValue(int damage) {
		set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
	}

	public int getMaxDamage() {
		return getItem().getMaxDamage(this);
	}

	public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak) {
		if (!isDamageableItem() || amount <= 0)
			return;
		if (entity instanceof Player p && p.isCreative())
			return;
		// Damage lands in full: vanilla first lets enchantments such as Unbreaking cut the amount
		// and fires the durability-changed criterion for server players.
		int d = getDamageValue() + amount;
		setDamageValue(d);
		if (d >= getMaxDamage()) {
			Item it = getItem();
			shrink(1);
			onBreak.accept(it);
		}
	}

	public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
		// The break callback is empty here, while vanilla calls the entity's onEquippedItemBroken
		// for the slot, which shows the break effects.
		if (entity.level() instanceof ServerLevel serverLevel)
			hurtAndBreak(amount, serverLevel, entity, it -> {
			});
	}

	public boolean isBarVisible() {
		return getItem().isBarVisible(this);
	}

	public int getBarWidth() {
		return getItem().getBarWidth(this);
	}

	public int getBarColor() {
		return getItem().getBarColor(this);
	}

	public boolean hurtEnemy(LivingEntity enemy, Player attacker) {
		// Vanilla also awards the item-used statistic when this returns true; this stub does not.
		return getItem().hurtEnemy(this, enemy, attacker);
	}

	public void postHurtEnemy(LivingEntity enemy, Player attacker) {
		getItem().postHurtEnemy(this, enemy, attacker);
	}

	public void mineBlock(Level level, BlockState state, net.minecraft.core.BlockPos pos, Player player) {
		getItem().mineBlock(this, level, state, pos, player);
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		return getItem().isCorrectToolForDrops(this, state);
	}

	public InteractionResult interactLivingEntity(Player player, LivingEntity entity, InteractionHand usedHand) {
		return getItem().interactLivingEntity(this, player, entity, usedHand);
	}

	public ItemStack copy() {
		if (isEmpty())
			return EMPTY;
		ItemStack s = new ItemStack(getItem(), count, components.copy());
		s.setPopTime(popTime);
		return s;
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty())
			return EMPTY;
		ItemStack s = copy();
		s.setCount(count);
		return s;
	}

	public static boolean matches(ItemStack stack, ItemStack other) {
		if (stack == other)
			return true;
		return stack.getCount() == other.getCount() && isSameItemSameComponents(stack, other);
	}

	public static boolean isSameItem(ItemStack stack, ItemStack other) {
		return stack.is(other.getItem());
	}

	public static boolean isSameItemSameComponents(ItemStack stack, ItemStack other) {
		if (!stack.is(other.getItem()))
			return false;
		if (stack.isEmpty() && other.isEmpty())
			return true;
		return Objects.equals(stack.components.asPatch(), other.components.asPatch());
	}

	public String getDescriptionId() {
		return getItem().getDescriptionId(this);
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem() + (components.isPatchEmpty() ? "" : " " + components.asPatch());
	}

	public void inventoryTick(Level level, Entity entity, int inventorySlot, boolean isCurrentItem) {
		if (popTime > 0)
			popTime--;
		if (!isEmpty())
			getItem().inventoryTick(this, level, entity, inventorySlot, isCurrentItem);
	}

	public void onCraftedBy(Level level, Player player, int amount) {
		// The amount is ignored; vanilla adds it to the player's items-crafted statistic before
		// calling the item.
		getItem().onCraftedBy(this, level, player);
	}

	public int getUseDuration(LivingEntity entity) {
		return getItem().getUseDuration(this, entity);
	}

	public UseAnim getUseAnimation() {
		return getItem().getUseAnimation(this);
	}

	public void releaseUsing(Level level, LivingEntity livingEntity, int timeLeft) {
		getItem().releaseUsing(this, level, livingEntity, timeLeft);
	}

	public boolean useOnRelease() {
		return getItem().useOnRelease(this);
	}

	public void onUseTick(Level level, LivingEntity livingEntity, int count) {
		getItem().onUseTick(level, livingEntity, this, count);
	}

	// ---- components ----

	public <T> T set(DataComponentType<? super T> component, T value) {
		return components.set(component, value);
	}

	public <T, U> T update(DataComponentType<T> component, T defaultValue, U updateValue, java.util.function.BiFunction<T, U, T> updater) {
		return set(component, updater.apply(getOrDefault(component, defaultValue), updateValue));
	}

	public <T> T update(DataComponentType<T> component, T defaultValue, UnaryOperator<T> updater) {
		T t = getOrDefault(component, defaultValue);
		return set(component, updater.apply(t));
	}

	public <T> T remove(DataComponentType<? extends T> component) {
		return components.remove(component);
	}

	public void applyComponents(DataComponentPatch components) {
		this.components.applyPatch(components);
	}

	public void applyComponents(DataComponentMap components) {
		this.components.setAll(components);
	}

	@Override
	public DataComponentMap getComponents() {
		return isEmpty() ? DataComponentMap.EMPTY : components;
	}

	public Component getHoverName() {
		Component custom = get(DataComponents.CUSTOM_NAME);
		if (custom != null)
			return custom;
		Component itemName = get(DataComponents.ITEM_NAME);
		return itemName != null ? itemName : getItem().getName(this);
	}

	public boolean hasFoil() {
		Boolean b = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
		return b != null ? b : getItem().isFoil(this);
	}

	public Rarity getRarity() {
		Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
		if (!isEnchanted())
			return rarity;
		return switch (rarity) {
			case COMMON, UNCOMMON -> Rarity.RARE;
			case RARE -> Rarity.EPIC;
			default -> rarity;
		};
	}

	public boolean isEnchantable() {
		return getItem().isEnchantable(this) && getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	public void enchant(Holder<Enchantment> enchantment, int level) {
		EnchantmentHelper.updateEnchantments(this, m -> m.upgrade(enchantment, level));
	}

	public boolean isEnchanted() {
		return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	public ItemEnchantments getEnchantments() {
		return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
	}

	public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
		return getEnchantments().getLevel(enchantment);
	}

	public Component getDisplayName() {
		MutableComponent inner = Component.empty().append(getHoverName());
		if (has(DataComponents.CUSTOM_NAME))
			inner.withStyle(ChatFormatting.ITALIC);
		MutableComponent m = Component.literal("[").append(inner).append("]");
		// No hover event is set, while vanilla makes the bracketed name show the item when
		// hovered.
		if (!isEmpty())
			m.withStyle(getRarity().getStyleModifier());
		return m;
	}

	public void setPopTime(int popTime) {
		this.popTime = popTime;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void limitSize(int maxSize) {
		if (!isEmpty() && getCount() > maxSize)
			setCount(maxSize);
	}

	public void grow(int increment) {
		setCount(getCount() + increment);
	}

	public void shrink(int decrement) {
		grow(-decrement);
	}

	public void consume(int amount, LivingEntity entity) {
		if (entity == null || !(entity instanceof Player p && p.isCreative()))
			shrink(amount);
	}

	public void forEachModifier(EquipmentSlot equipmentSlot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
		// Modifiers from the stack's enchantments are never passed to the action, though vanilla
		// adds them after the component or default modifiers.
		getAttributeModifiers().forEach(equipmentSlot, action);
	}

	/** The stack's ATTRIBUTE_MODIFIERS component, or the item's default modifiers when that is empty. */
	public net.minecraft.world.item.component.ItemAttributeModifiers getAttributeModifiers() {
		net.minecraft.world.item.component.ItemAttributeModifiers mods = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
				net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
		// The NeoForge item attribute modifier event is not fired here, so listeners cannot alter
		// the result as they can in NeoForge.
		return mods.modifiers().isEmpty() ? getItem().getDefaultAttributeModifiers(this) : mods;
	}

	// ---- NeoForge IItemStackExtension ----

	public <T> T getCapability(ItemCapability<T, Void> capability) {
		return capability.getCapability(this, null);
	}

	public <T, C> T getCapability(ItemCapability<T, C> capability, C context) {
		return capability.getCapability(this, context);
	}

	public int getEnchantmentValue() {
		return getItem().getEnchantmentValue();
	}

	public boolean onEntitySwing(LivingEntity entity, InteractionHand hand) {
		return getItem().onEntitySwing(this, entity, hand);
	}

	public EquipmentSlot getEquipmentSlot() {
		return getItem().getEquipmentSlot(this);
	}

	public boolean canElytraFly(LivingEntity entity) {
		return getItem().canElytraFly(this, entity);
	}

	public boolean elytraFlightTick(LivingEntity entity, int flightTicks) {
		return getItem().elytraFlightTick(this, entity, flightTicks);
	}
}

// Stand-in for the host: Item with its Properties (default components) and the overridable hooks, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * The NeoForge IItemExtension hooks the mod's items override (onLeftClickEntity, canElytraFly, elytraFlightTick,
 * getArmorTexture, ...) are declared here directly.
 */
public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
	public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
	public static final int DEFAULT_MAX_STACK_SIZE = 64;
	public static final int ABSOLUTE_MAX_STACK_SIZE = 99;
	public static final int MAX_BAR_WIDTH = 13;
	private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
	private final DataComponentMap components;
	private final Item craftingRemainingItem;
	private String descriptionId;
	protected final boolean canRepair;

	public Item(Item.Properties properties) {
		this.components = properties.buildAndValidateComponents();
		this.craftingRemainingItem = properties.craftingRemainingItem;
		this.canRepair = properties.canRepair;
	}

	public static int getId(Item item) {
		return item == null ? 0 : BuiltInRegistries.ITEM.getId(item);
	}

	public static Item byId(int id) {
		return BuiltInRegistries.ITEM.byId(id);
	}

	@Deprecated
	public static Item byBlock(Block block) {
		return BY_BLOCK.getOrDefault(block, Items.AIR);
	}

	@Deprecated
	public Holder.Reference<Item> builtInRegistryHolder() {
		return builtInRegistryHolder;
	}

	public DataComponentMap components() {
		return components;
	}

	public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
	}

	@Override
	public Item asItem() {
		return this;
	}

	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	/**
	 * Always 1.0 here; vanilla reads the stack's tool component and returns its mining speed for
	 * the block when one is set.
	 */
	public float getDestroySpeed(ItemStack stack, BlockState state) {
		return 1.0F;
	}

	/**
	 * Always passes; vanilla starts eating when the stack has a food component and the player can
	 * eat.
	 */
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
		return InteractionResultHolder.pass(player.getItemInHand(usedHand));
	}

	/**
	 * Returns the stack unchanged; vanilla has a stack with a food component eaten here.
	 */
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
		return stack;
	}

	public boolean isBarVisible(ItemStack stack) {
		return stack.isDamaged();
	}

	public int getBarWidth(ItemStack stack) {
		return Math.round(13.0F - (float) stack.getDamageValue() * 13.0F / (float) stack.getMaxDamage());
	}

	public int getBarColor(ItemStack stack) {
		int max = stack.getMaxDamage();
		float f = Math.max(0.0F, ((float) max - (float) stack.getDamageValue()) / (float) max);
		return net.minecraft.util.Mth.hsvToRgb(f / 3.0F, 1.0F, 1.0F);
	}

	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		return false;
	}

	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
	}

	/**
	 * Returns false and applies no damage; vanilla damages the stack by the tool component's
	 * per-block damage when the block's hardness is nonzero.
	 */
	public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miningEntity) {
		return false;
	}

	/**
	 * Always false; vanilla asks the stack's tool component, so with this stub no item counts as
	 * the right tool for drops.
	 */
	public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
		return false;
	}

	public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity interactionTarget, InteractionHand usedHand) {
		return InteractionResult.PASS;
	}

	public Component getDescription() {
		return Component.translatable(getDescriptionId());
	}

	@Override
	public String toString() {
		return BuiltInRegistries.ITEM.wrapAsHolder(this).getRegisteredName();
	}

	protected String getOrCreateDescriptionId() {
		if (descriptionId == null)
			descriptionId = Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
		return descriptionId;
	}

	public String getDescriptionId() {
		return getOrCreateDescriptionId();
	}

	public String getDescriptionId(ItemStack stack) {
		return getDescriptionId();
	}

	@Deprecated
	public Item getCraftingRemainingItem() {
		return craftingRemainingItem;
	}

	@Deprecated
	public boolean hasCraftingRemainingItem() {
		return craftingRemainingItem != null;
	}

	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
	}

	public void onCraftedBy(ItemStack stack, Level level, Player player) {
		onCraftedPostProcess(stack, level);
	}

	public void onCraftedPostProcess(ItemStack stack, Level level) {
	}

	/**
	 * Vanilla gives EAT and the food's eating time for stacks with a food component; this stub
	 * returns NONE here and 0 from getUseDuration for every stack.
	 */
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.NONE;
	}

	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		return 0;
	}

	public void releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {
	}

	public Component getName(ItemStack stack) {
		return Component.translatable(getDescriptionId(stack));
	}

	public boolean isFoil(ItemStack stack) {
		return stack.isEnchanted();
	}

	public boolean isEnchantable(ItemStack stack) {
		return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE);
	}

	public int getEnchantmentValue() {
		return 0;
	}

	public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
		return false;
	}

	@Deprecated
	public ItemAttributeModifiers getDefaultAttributeModifiers() {
		return ItemAttributeModifiers.EMPTY;
	}

	/** NeoForge: the stack-aware default modifiers (ArmorItem gives its armour values). */
	public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
		return getDefaultAttributeModifiers();
	}

	public boolean useOnRelease(ItemStack stack) {
		return false;
	}

	// ---- NeoForge IItemExtension hooks ----

	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		return false;
	}

	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		return false;
	}

	public EquipmentSlot getEquipmentSlot(ItemStack stack) {
		return null;
	}

	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return null;
	}

	public int getMaxDamage(ItemStack stack) {
		return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
	}

	public boolean isDamageable(ItemStack stack) {
		return stack.has(DataComponents.MAX_DAMAGE) && !stack.has(DataComponents.UNBREAKABLE) && stack.has(DataComponents.DAMAGE);
	}

	public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
		return false;
	}

	public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
		return false;
	}

	/** NeoForge client hook; the host's client stand-in may call it to collect the item's client extensions. */
	@Deprecated
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
	}

	public interface TooltipContext {
		Item.TooltipContext EMPTY = new TooltipContext() {
		};

		default HolderLookup.Provider registries() {
			return null;
		}

		default float tickRate() {
			return 20.0F;
		}

		static Item.TooltipContext of(HolderLookup.Provider registries) {
			return new TooltipContext() {
				@Override
				public HolderLookup.Provider registries() {
					return registries;
				}
			};
		}

		static Item.TooltipContext of(Level level) {
			return level == null ? EMPTY : of(level.registryAccess());
		}
	}

	public static class Properties {
		private static final DataComponentMap BASE_COMPONENTS = DataComponentMap.builder()
				.set(DataComponents.MAX_STACK_SIZE, 64)
				.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
				.set(DataComponents.REPAIR_COST, 0)
				.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
				.set(DataComponents.RARITY, Rarity.COMMON)
				.build();
		private DataComponentMap.Builder components;
		Item craftingRemainingItem;
		boolean canRepair = true;

		public Item.Properties stacksTo(int maxStackSize) {
			return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
		}

		public Item.Properties durability(int maxDamage) {
			component(DataComponents.MAX_DAMAGE, maxDamage);
			component(DataComponents.MAX_STACK_SIZE, 1);
			component(DataComponents.DAMAGE, 0);
			return this;
		}

		public Item.Properties rarity(Rarity rarity) {
			return component(DataComponents.RARITY, rarity);
		}

		public Item.Properties fireResistant() {
			return component(DataComponents.FIRE_RESISTANT, Unit.INSTANCE);
		}

		public Item.Properties attributes(ItemAttributeModifiers attributes) {
			return component(DataComponents.ATTRIBUTE_MODIFIERS, attributes);
		}

		public <T> Item.Properties component(DataComponentType<T> component, T value) {
			if (components == null)
				components = DataComponentMap.builder().addAll(BASE_COMPONENTS);
			components.set(component, value);
			return this;
		}

		DataComponentMap buildAndValidateComponents() {
			DataComponentMap map = components == null ? BASE_COMPONENTS : components.build();
			if (map.has(DataComponents.DAMAGE) && map.getOrDefault(DataComponents.MAX_STACK_SIZE, 1) > 1)
				throw new IllegalStateException("Item cannot have both durability and be stackable");
			return map;
		}
	}
}

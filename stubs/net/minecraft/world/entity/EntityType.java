// Stand-in for the host: net.minecraft.world.entity.EntityType (registered type with factory, category, size), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
	public static final EntityType<Arrow> ARROW = register("arrow",
			EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).eyeHeight(0.13F).clientTrackingRange(4).updateInterval(20));
	public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block",
			EntityType.Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F).clientTrackingRange(10).updateInterval(20));
	public static final EntityType<ItemEntity> ITEM = register("item",
			EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F).clientTrackingRange(6).updateInterval(20));
	public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
			EntityType.Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).noSave().sized(0.0F, 0.0F).clientTrackingRange(16).updateInterval(Integer.MAX_VALUE));
	public static final EntityType<Player> PLAYER = register("player",
			EntityType.Builder.<Player>createNothing(MobCategory.MISC).noSave().noSummon().sized(0.6F, 1.8F).eyeHeight(1.62F).clientTrackingRange(32).updateInterval(2));

	private final EntityType.EntityFactory<T> factory;
	private final MobCategory category;
	private final boolean serialize;
	private final boolean summon;
	private final boolean fireImmune;
	private final boolean canSpawnFarFromPlayer;
	private final int clientTrackingRange;
	private final int updateInterval;
	private final boolean shouldReceiveVelocityUpdates;
	@Nullable
	private String descriptionId;
	@Nullable
	private Component description;
	private final EntityDimensions dimensions;
	private final float spawnDimensionsScale;

	private static <T extends Entity> EntityType<T> register(String key, EntityType.Builder<T> builder) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
	}

	public static ResourceLocation getKey(EntityType<?> type) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(type);
	}

	public static Optional<EntityType<?>> byString(String key) {
		ResourceLocation id = ResourceLocation.tryParse(key);
		return id == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(id);
	}

	public EntityType(EntityType.EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune, boolean canSpawnFarFromPlayer,
			EntityDimensions dimensions, float spawnDimensionsScale, int clientTrackingRange, int updateInterval, boolean shouldReceiveVelocityUpdates) {
		this.factory = factory;
		this.category = category;
		this.canSpawnFarFromPlayer = canSpawnFarFromPlayer;
		this.serialize = serialize;
		this.summon = summon;
		this.fireImmune = fireImmune;
		this.dimensions = dimensions;
		this.spawnDimensionsScale = spawnDimensionsScale;
		this.clientTrackingRange = clientTrackingRange;
		this.updateInterval = updateInterval;
		this.shouldReceiveVelocityUpdates = shouldReceiveVelocityUpdates;
	}

	/**
	 * Only a custom name is copied from the stack here, and the player argument is ignored; the
	 * real method also applies the stack's stored entity data to the new entity.
	 */
	@Nullable
	public T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
		Consumer<T> consumer = stack != null && stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME)
				? e -> e.setCustomName(stack.getHoverName())
				: e -> {
				};
		return this.spawn(level, consumer, pos, spawnType, shouldOffsetY, shouldOffsetYMore);
	}

	@Nullable
	public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
		return this.spawn(level, (Consumer<T>) null, pos, spawnType, false, false);
	}

	@Nullable
	public T spawn(ServerLevel level, @Nullable Consumer<T> consumer, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
		T entity = this.create(level, consumer, pos, spawnType, shouldOffsetY, shouldOffsetYMore);
		// Only the entity itself is added in this stub; the real method adds it together with its
		// passengers.
		if (entity != null)
			level.addFreshEntity(entity);
		return entity;
	}

	@Nullable
	public T create(ServerLevel level, @Nullable Consumer<T> consumer, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
		T entity = this.create(level);
		if (entity == null)
			return null;
		// A fixed lift of one block is used and shouldOffsetYMore is ignored; the real method
		// works the offset out from the collision shapes at pos.
		double yOffset = shouldOffsetY ? 1.0 : 0.0;
		entity.moveTo((double) pos.getX() + 0.5, (double) pos.getY() + yOffset, (double) pos.getZ() + 0.5, Entity.wrapDegrees(level.getRandom().nextFloat() * 360.0F), 0.0F);
		if (entity instanceof Mob mob) {
			mob.yHeadRot = mob.getYRot();
			mob.yBodyRot = mob.getYRot();
			mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), spawnType, null);
		}
		if (consumer != null)
			consumer.accept(entity);
		return entity;
	}

	@Nullable
	public T create(Level level) {
		return this.factory.create(this, level);
	}

	public static Optional<Entity> create(CompoundTag tag, Level level) {
		return EntityType.byString(tag.getString("id")).map(type -> type.create(level)).map(entity -> {
			entity.load(tag);
			return entity;
		});
	}

	@Nullable
	public static Entity loadEntityRecursive(CompoundTag tag, Level level, java.util.function.Function<Entity, Entity> entityFunction) {
		// Passengers stored in the tag are not loaded here, unlike the real method, which loads
		// them recursively and mounts them.
		return create(tag, level).map(entityFunction).orElse(null);
	}

	public boolean canSummon() {
		return this.summon;
	}

	public boolean fireImmune() {
		return this.fireImmune;
	}

	public MobCategory getCategory() {
		return this.category;
	}

	public String getDescriptionId() {
		if (this.descriptionId == null) {
			ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
			// An unregistered type gives entity.unregistered in this stub, whereas the real method
			// gives entity.unregistered_sadface.
			this.descriptionId = key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
		}
		return this.descriptionId;
	}

	public Component getDescription() {
		if (this.description == null)
			this.description = Component.translatable(this.getDescriptionId());
		return this.description;
	}

	@Override
	public String toString() {
		return this.getDescriptionId();
	}

	public float getWidth() {
		return this.dimensions.width();
	}

	public float getHeight() {
		return this.dimensions.height();
	}

	public EntityDimensions getDimensions() {
		return this.dimensions;
	}

	public int clientTrackingRange() {
		return this.clientTrackingRange;
	}

	public int updateInterval() {
		return this.updateInterval;
	}

	public boolean canSerialize() {
		return this.serialize;
	}

	@Nullable
	@Override
	@SuppressWarnings("unchecked")
	public T tryCast(Entity entity) {
		return entity.getType() == this ? (T) entity : null;
	}

	@Override
	public Class<? extends Entity> getBaseClass() {
		return Entity.class;
	}

	public boolean is(TagKey<EntityType<?>> tag) {
		return this.builtInRegistryHolder().is(tag);
	}

	public Holder<EntityType<?>> builtInRegistryHolder() {
		return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
	}

	public static class Builder<T extends Entity> {
		private final EntityType.EntityFactory<T> factory;
		private final MobCategory category;
		private boolean serialize = true;
		private boolean summon = true;
		private boolean fireImmune;
		private boolean canSpawnFarFromPlayer;
		private int clientTrackingRange = 5;
		private int updateInterval = 3;
		private boolean shouldReceiveVelocityUpdates = true;
		private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
		private float spawnDimensionsScale = 1.0F;

		private Builder(EntityType.EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
			this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
		}

		public static <T extends Entity> EntityType.Builder<T> of(EntityType.EntityFactory<T> factory, MobCategory category) {
			return new EntityType.Builder<>(factory, category);
		}

		public static <T extends Entity> EntityType.Builder<T> createNothing(MobCategory category) {
			return new EntityType.Builder<>((type, level) -> null, category);
		}

		public EntityType.Builder<T> sized(float width, float height) {
			this.dimensions = EntityDimensions.scalable(width, height);
			return this;
		}

		public EntityType.Builder<T> eyeHeight(float eyeHeight) {
			this.dimensions = this.dimensions.withEyeHeight(eyeHeight);
			return this;
		}

		public EntityType.Builder<T> noSummon() {
			this.summon = false;
			return this;
		}

		public EntityType.Builder<T> noSave() {
			this.serialize = false;
			return this;
		}

		public EntityType.Builder<T> fireImmune() {
			this.fireImmune = true;
			return this;
		}

		public EntityType.Builder<T> clientTrackingRange(int range) {
			this.clientTrackingRange = range;
			return this;
		}

		public EntityType.Builder<T> updateInterval(int interval) {
			this.updateInterval = interval;
			return this;
		}

		/**
		 * The key is ignored in this stub; the real builder uses it to look up a data-fixer type
		 * when the entity can be saved.
		 */
		public EntityType<T> build(String key) {
			return new EntityType<>(this.factory, this.category, this.serialize, this.summon, this.fireImmune, this.canSpawnFarFromPlayer, this.dimensions,
					this.spawnDimensionsScale, this.clientTrackingRange, this.updateInterval, this.shouldReceiveVelocityUpdates);
		}
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}

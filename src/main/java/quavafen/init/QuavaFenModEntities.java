/*
 * Declares every custom entity type of the mod in one deferred register and links each type to its
 * spawn-placement hook and its attribute set. Each static holder calls register, which queues a
 * supplier that builds the type when the registry event fires. The two subscribed handlers then
 * run on the mod bus and call each entity class's static init and createAttributes. Adding an
 * entity takes three steps: a holder here, a line in init and a line in registerAttributes.
 */
package quavafen.init;

import quavafen.entity.ButterflyEntity;
import quavafen.entity.CODESoldiersEntity;
import quavafen.entity.CodeZeroiderDroneEntity;
import quavafen.entity.CodeZeroiderEntity;
import quavafen.entity.KamenRiderNoxEntity;
import quavafen.entity.NightmareEntity;
import quavafen.entity.NightmareLadyEntity;
import quavafen.entity.NoxEntity;
import quavafen.entity.NoxKnightEntity;
import quavafen.entity.PhantomVineEntity;
import quavafen.entity.ProjectionCloneEntity;
import quavafen.entity.ZeztzDroneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Listens on the mod bus, where attribute creation and spawn placement registration are posted.
 * The holders resolve only once REGISTRY is attached to the mod bus and registration has run.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModEntities {
	/**
	 * Must stay the first field. The holders below call register, which uses REGISTRY, and static
	 * fields initialise in order, so a holder declared above it would meet null. The namespace
	 * gives ids such as kamen_rider_zeztz:projection_clone.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "kamen_rider_zeztz");
	/**
	 * Every type shares tracking range 64 and an update interval of 3 ticks. sized(width, height)
	 * is the hitbox in blocks, and 0.6 by 1.8 is a player-sized box. The MobCategory sets which
	 * mob cap a type counts toward: CREATURE here, MONSTER for the hostile ones.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ProjectionCloneEntity>> PROJECTION_CLONE = register("projection_clone",
			EntityType.Builder.<ProjectionCloneEntity>of(ProjectionCloneEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<NightmareEntity>> NIGHTMARE = register("nightmare",
			EntityType.Builder.<NightmareEntity>of(NightmareEntity::new, MobCategory.MONSTER).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CodeZeroiderDroneEntity>> CODE_ZEROIDER_DRONE = register("code_zeroider_drone",
			EntityType.Builder.<CodeZeroiderDroneEntity>of(CodeZeroiderDroneEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(1.0f, 1.2f));
	/**
	 * The only AMBIENT type, with the smallest box: 0.4 blocks each way.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ButterflyEntity>> BUTTERFLY = register("butterfly",
			EntityType.Builder.<ButterflyEntity>of(ButterflyEntity::new, MobCategory.AMBIENT).clientTrackingRange(64).updateInterval(3).sized(0.4f, 0.4f));
	public static final DeferredHolder<EntityType<?>, EntityType<NoxEntity>> NOX = register("nox",
			EntityType.Builder.<NoxEntity>of(NoxEntity::new, MobCategory.MONSTER).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<NoxKnightEntity>> NOX_KNIGHT = register("nox_knight",
			EntityType.Builder.<NoxKnightEntity>of(NoxKnightEntity::new, MobCategory.MONSTER).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	/**
	 * A 1.0-block cube, unlike the 1.0 by 1.2 box of the code zeroider drone.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ZeztzDroneEntity>> ZEZTZ_DRONE = register("zeztz_drone",
			EntityType.Builder.<ZeztzDroneEntity>of(ZeztzDroneEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(1.0f, 1.0f));
	public static final DeferredHolder<EntityType<?>, EntityType<NightmareLadyEntity>> NIGHTMARE_LADY = register("nightmare_lady",
			EntityType.Builder.<NightmareLadyEntity>of(NightmareLadyEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CODESoldiersEntity>> CODE_SOLDIERS = register("code_soldiers",
			EntityType.Builder.<CODESoldiersEntity>of(CODESoldiersEntity::new, MobCategory.MONSTER).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	/**
	 * The tallest box here, 0.8 by 2.0.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PhantomVineEntity>> PHANTOM_VINE = register("phantom_vine",
			EntityType.Builder.<PhantomVineEntity>of(PhantomVineEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(0.8f, 2.0f));
	public static final DeferredHolder<EntityType<?>, EntityType<KamenRiderNoxEntity>> KAMEN_RIDER_NOX = register("kamen_rider_nox",
			EntityType.Builder.<KamenRiderNoxEntity>of(KamenRiderNoxEntity::new, MobCategory.MONSTER).clientTrackingRange(64).updateInterval(3).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CodeZeroiderEntity>> CODE_ZEROIDER = register("code_zeroider",
			EntityType.Builder.<CodeZeroiderEntity>of(CodeZeroiderEntity::new, MobCategory.CREATURE).clientTrackingRange(64).updateInterval(3).sized(1.0f, 1.2f));

	/**
	 * The builder is built inside the supplier, so the type is created when the registry event
	 * runs, with the registry name as its id.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.build(registryname));
	}

	/**
	 * Each entity decides its own placement; most register nothing, so they never spawn
	 * naturally.
	 */
	@SubscribeEvent
	public static void init(RegisterSpawnPlacementsEvent event) {
		// Order does not matter, because each call only gives the event its own rule. A type left
		// out here gets no placement rule.
		ProjectionCloneEntity.init(event);
		NightmareEntity.init(event);
		CodeZeroiderDroneEntity.init(event);
		ButterflyEntity.init(event);
		NoxEntity.init(event);
		NoxKnightEntity.init(event);
		ZeztzDroneEntity.init(event);
		NightmareLadyEntity.init(event);
		CODESoldiersEntity.init(event);
		PhantomVineEntity.init(event);
		KamenRiderNoxEntity.init(event);
		CodeZeroiderEntity.init(event);
	}

	/**
	 * Every living type needs its attributes here, or the game refuses to create it.
	 */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// get() works here because this event is posted after the entity types are registered; an
		// unbound holder would throw. Each createAttributes().build() makes a fresh supplier from
		// that class's builder.
		event.put(PROJECTION_CLONE.get(), ProjectionCloneEntity.createAttributes().build());
		event.put(NIGHTMARE.get(), NightmareEntity.createAttributes().build());
		event.put(CODE_ZEROIDER_DRONE.get(), CodeZeroiderDroneEntity.createAttributes().build());
		event.put(BUTTERFLY.get(), ButterflyEntity.createAttributes().build());
		event.put(NOX.get(), NoxEntity.createAttributes().build());
		event.put(NOX_KNIGHT.get(), NoxKnightEntity.createAttributes().build());
		event.put(ZEZTZ_DRONE.get(), ZeztzDroneEntity.createAttributes().build());
		event.put(NIGHTMARE_LADY.get(), NightmareLadyEntity.createAttributes().build());
		event.put(CODE_SOLDIERS.get(), CODESoldiersEntity.createAttributes().build());
		event.put(PHANTOM_VINE.get(), PhantomVineEntity.createAttributes().build());
		event.put(KAMEN_RIDER_NOX.get(), KamenRiderNoxEntity.createAttributes().build());
		event.put(CODE_ZEROIDER.get(), CodeZeroiderEntity.createAttributes().build());
	}
}

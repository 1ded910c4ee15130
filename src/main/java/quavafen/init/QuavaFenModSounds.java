/*
 * Registers this mod's sound events in the kamen_rider_zeztz namespace through one NeoForge
 * DeferredRegister. Class initialization runs the holder fields top to bottom, and each calls
 * REGISTRY.register with a path and a supplier. Each supplier builds a variable-range SoundEvent
 * whose location repeats that same namespace and path, so the registry key and the sound's own id
 * match. The SoundEvent objects are made only later, when REGISTRY has been attached to the mod
 * event bus and the game fires its registry event. Each holder can be resolved with get() only
 * from that point on.
 */
package quavafen.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every member is static, so loading this class is what queues the registrations. The load has to
 * happen before the registry event fires, or none of these entries get added.
 */
public class QuavaFenModSounds {
	/**
	 * This must stay the first field. Static initializers run in textual order, and every holder
	 * below calls REGISTRY.register while it initializes, so declaring this later would leave it
	 * null at those calls. Its namespace becomes the namespace of each holder's id, so it has to
	 * equal the string hard-coded in every ResourceLocation call below.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY= DeferredRegister.create(Registries.SOUND_EVENT, "kamen_rider_zeztz");
	/**
	 * The path impact gives the holder id kamen_rider_zeztz:impact. The lambda is only stored
	 * here; it runs when the registry event processes this entry. createVariableRangeEvent ties
	 * audible distance to the volume used when playing: 16 blocks at volume 1 or less, otherwise
	 * 16 times the volume, so volume 2 reaches 32 blocks.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> IMPACT = REGISTRY.register("impact", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "impact")));
	/**
	 * Each entry types its path twice, once for register and once for the ResourceLocation. If the
	 * two drift apart, the holder's registry id and the SoundEvent's own location differ, and the
	 * client finds the audio by the SoundEvent's location, not the registry key.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> IMPACT_TRANSFORM = REGISTRY.register("impact_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "impact_transform")));
	/**
	 * The path transform_announcement holds only lowercase letters and an underscore.
	 * fromNamespaceAndPath rejects characters outside the resource-path set, such as uppercase or
	 * spaces, by throwing ResourceLocationException. That would surface as a failed class
	 * initialization the first time this class loads.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> TRANSFORM_ANNOUNCEMENT = REGISTRY.register("transform_announcement", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "transform_announcement")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> TRANSFORM_HENSHIN = REGISTRY.register("transform_henshin", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "transform_henshin")));
	/**
	 * The Java constant name is only a handle and is stored nowhere. Renaming ZEZTZ_DRIVER keeps
	 * the id kamen_rider_zeztz:zeztz_driver, but changing the string changes the id that commands
	 * such as playsound and data files must use.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ZEZTZ_DRIVER = REGISTRY.register("zeztz_driver", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "zeztz_driver")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GOCHIZO_HENSHIN = REGISTRY.register("gochizo_henshin", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gochizo_henshin")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GOCHIZO_ANNOUNCE = REGISTRY.register("gochizo_announce", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gochizo_announce")));
	/**
	 * DeferredRegister.register throws IllegalArgumentException when a path is already registered
	 * on it. Copying an existing line, for example a second wing_henshin, would therefore break
	 * class loading instead of quietly replacing the first entry.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WING_HENSHIN = REGISTRY.register("wing_henshin", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wing_henshin")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WING_ANNOUNCEMENT = REGISTRY.register("wing_announcement", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wing_announcement")));
	/**
	 * No fixed range is passed, so gun_shot follows the volume rule. Played at volume 0.5 it is
	 * quieter but still cut off at 16 blocks, because the range never drops below 16.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GUN_SHOT = REGISTRY.register("gun_shot", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gun_shot")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PROJECTION = REGISTRY.register("projection", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "projection")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MACHINERY_TRANSFORM = REGISTRY.register("machinery_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "machinery_transform")));
	/**
	 * After the registry is filled, get() on this holder returns the one bound SoundEvent each
	 * time. The field is final and shared, so every caller sees the same bound instance.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MACHINERY = REGISTRY.register("machinery", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "machinery")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> STREAM_TRANSFORM = REGISTRY.register("stream_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "stream_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> STREAM = REGISTRY.register("stream", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "stream")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PROJECTION_TRANSFORM = REGISTRY.register("projection_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "projection_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> RECOVERY_TRANSFORMATION = REGISTRY.register("recovery_transformation", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "recovery_transformation")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> RECOVERY = REGISTRY.register("recovery", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "recovery")));
	/**
	 * The client resolves kamen_rider_zeztz:gravity through the sound definitions under this
	 * namespace. The registration succeeds whatever those definitions contain. If they have no
	 * entry for this path, the client has no audio to play for it.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GRAVITY = REGISTRY.register("gravity", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gravity")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GRAVITY_TRANSFORM = REGISTRY.register("gravity_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gravity_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WONDER = REGISTRY.register("wonder", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wonder")));
	/**
	 * At volume 3 this event reaches 16 times 3, or 48 blocks. Any volume of 1 or below keeps the
	 * floor of 16 blocks.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WONDER_TRANSFORM = REGISTRY.register("wonder_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wonder_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BARRIER = REGISTRY.register("barrier", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "barrier")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BARRIER_TRANSFORM = REGISTRY.register("barrier_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "barrier_transform")));
	/**
	 * Registration order only sets the order in which suppliers run. The registry is keyed by id,
	 * so moving erase_transform below erase changes nothing for lookups.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ERASE_TRANSFORM = REGISTRY.register("erase_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "erase_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ERASE = REGISTRY.register("erase", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "erase")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PLASMA = REGISTRY.register("plasma", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "plasma")));
	/**
	 * This lambda captures no state and is called once during registration. The resulting
	 * SoundEvent is what the holder binds to, so later get() calls do not rebuild it.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PLASMA_TRANSFORM = REGISTRY.register("plasma_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "plasma_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BOOSTER = REGISTRY.register("booster", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "booster")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BOOSTER_TRANSFORM = REGISTRY.register("booster_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "booster_transform")));
	/**
	 * Calling SHADOW.get() before the sound-event registry has been populated fails because the
	 * holder has nothing bound yet. Code that runs during early mod construction must keep the
	 * holder and call get() later.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHADOW = REGISTRY.register("shadow", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shadow")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHADOW_TRANSFORM = REGISTRY.register("shadow_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shadow_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GUN = REGISTRY.register("gun", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gun")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> GUN_TRANSFORM = REGISTRY.register("gun_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gun_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WOLF = REGISTRY.register("wolf", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wolf")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> WOLF_TRANSFORM = REGISTRY.register("wolf_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "wolf_transform")));
	/**
	 * Like every entry in this class, nightmare registers the path unchanged; register adds no
	 * prefix or suffix. The playsound id is therefore exactly kamen_rider_zeztz:nightmare.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> NIGHTMARE = REGISTRY.register("nightmare", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "nightmare")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> NIGHTMARE_TRANSFORM = REGISTRY.register("nightmare_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "nightmare_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHOCK = REGISTRY.register("shock", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHOCK_TRANSFORM = REGISTRY.register("shock_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PANIC = REGISTRY.register("panic", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "panic")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PANIC_TRANSFORM = REGISTRY.register("panic_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "panic_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> EXTRA = REGISTRY.register("extra", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "extra")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> EXTRA_TRANSFORM = REGISTRY.register("extra_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "extra_transform")));
	/**
	 * Underscores are allowed in resource paths, so invoke_lord_system passes validation. A hyphen
	 * or dot would also pass, but a space would throw at class load.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> INVOKE_LORD_SYSTEM = REGISTRY.register("invoke_lord_system", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "invoke_lord_system")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CATASTROM = REGISTRY.register("catastrom", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "catastrom")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CATASTROM_TRANSFORM = REGISTRY.register("catastrom_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "catastrom_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CHAOS = REGISTRY.register("chaos", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "chaos")));
	/**
	 * chaos_release does not end in _transform, unlike most neighbouring paths. The register call
	 * treats every path the same way, so no code here depends on that suffix.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CHAOS_RELEASE = REGISTRY.register("chaos_release", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "chaos_release")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> KAMEN_RIDER = REGISTRY.register("kamen_rider", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "kamen_rider")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> KAMEN_RIDER_TRANSFORM = REGISTRY.register("kamen_rider_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "kamen_rider_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PUNISH = REGISTRY.register("punish", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "punish")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PUNISH_TRANSFORM = REGISTRY.register("punish_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "punish_transform")));
	/**
	 * At volume 1.5 the range is 16 times 1.5, or 24 blocks. This is the first volume step above
	 * the floor that extends the reach.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ORDERM = REGISTRY.register("orderm", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "orderm")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ORDERM_TRANSFORM = REGISTRY.register("orderm_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "orderm_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> DARKNESS = REGISTRY.register("darkness", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "darkness")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> DARKNESS_TRANSFORM = REGISTRY.register("darkness_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "darkness_transform")));
	/**
	 * The digit in buttonpress3 is part of the path, and digits are legal resource-path
	 * characters. BUTTONPRESS3 is declared before BUTTONPRESS2 and BUTTONPRESS1, which is harmless
	 * because lookups go by id, not position.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BUTTONPRESS3 = REGISTRY.register("buttonpress3", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "buttonpress3")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> FINISHER_ZEZTZ = REGISTRY.register("finisher_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "finisher_zeztz")));
	/**
	 * buttonpress2 and buttonpress1 on the next line are separate ids despite the shared stem.
	 * Merging them into one entry would remove one of the two registered ids.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BUTTONPRESS2 = REGISTRY.register("buttonpress2", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "buttonpress2")));
	/**
	 * This call runs during static initialization like the others. Any exception from any single
	 * entry aborts the whole class initializer, so one bad path disables every sound holder in the
	 * class.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BUTTONPRESS1 = REGISTRY.register("buttonpress1", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "buttonpress1")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> OVER_FINISHER_ZEZTZ = REGISTRY.register("over_finisher_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "over_finisher_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> FULL = REGISTRY.register("full", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "full")));
	/**
	 * rise and rise_transform on the next line follow the same two-entry pattern as many paths
	 * above. Each entry still needs its own register call, because nothing here generates the
	 * pair.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> RISE = REGISTRY.register("rise", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "rise")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> RISE_TRANSFORM = REGISTRY.register("rise_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "rise_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CHARGE = REGISTRY.register("charge", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "charge")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CHARGE_TRANSFORM = REGISTRY.register("charge_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "charge_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SPECIAL = REGISTRY.register("special", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "special")));
	/**
	 * special_transform registers under kamen_rider_zeztz:special_transform. Played at volume 2 it
	 * carries to 32 blocks, the same reach as any other entry at that volume, since all of them
	 * use the variable-range factory.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SPECIAL_TRANSFORM = REGISTRY.register("special_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "special_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ADVANCE = REGISTRY.register("advance", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "advance")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> ADVANCE_TRANSFORM = REGISTRY.register("advance_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "advance_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> LORD_BOOSTER = REGISTRY.register("lord_booster", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lord_booster")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> LORD_BOOSTER_TRANSFORM = REGISTRY.register("lord_booster_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lord_booster_transform")));
	/**
	 * lord_invoker is registered alone, with no matching _transform entry. The register call does
	 * not need one.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> LORD_INVOKER = REGISTRY.register("lord_invoker", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lord_invoker")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CAPSEM_DROPPER_ACTIVE = REGISTRY.register("capsem_dropper_active", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "capsem_dropper_active")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MIDNIGHT_SHADOW_CAPSEM_SPLIT = REGISTRY.register("midnight_shadow_capsem_split", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "midnight_shadow_capsem_split")));
	/**
	 * The paths midnight_shadow_capsem and midnight_shadow_capsem_split on the line above share a
	 * prefix. The register calls treat them as unrelated paths, since each id is compared as a
	 * whole string.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MIDNIGHT_SHADOW_CAPSEM = REGISTRY.register("midnight_shadow_capsem", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "midnight_shadow_capsem")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHADOW_M = REGISTRY.register("shadow_m", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shadow_m")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MIDNIGHT_SHADOW_TRANSFORM = REGISTRY.register("midnight_shadow_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "midnight_shadow_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MIDNIGHT = REGISTRY.register("midnight", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "midnight")));
	/**
	 * The suffix _zeztz is part of the path, so this id is kamen_rider_zeztz:panic_zeztz, with the
	 * namespace word appearing twice in the full string.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PANIC_ZEZTZ = REGISTRY.register("panic_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "panic_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> PANIC_TRANSFORM_ZEZTZ = REGISTRY.register("panic_transform_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "panic_transform_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> EXTRA_ZEZTZ = REGISTRY.register("extra_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "extra_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> EXTRA_TRANSFORM_ZEZTZ = REGISTRY.register("extra_transform_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "extra_transform_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> LORD_CHARGE = REGISTRY.register("lord_charge", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lord_charge")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> LORD_CHARGE_TRANSFORM = REGISTRY.register("lord_charge_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lord_charge_transform")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHOCK_ZEZTZ = REGISTRY.register("shock_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock_zeztz")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> SHOCK_TRANSFORM_ZEZTZ = REGISTRY.register("shock_transform_zeztz", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock_transform_zeztz")));
	/**
	 * Every holder shares the same generic type, DeferredHolder<SoundEvent, SoundEvent>, because
	 * the registry element type and the held value type are the same here.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CLEAR = REGISTRY.register("clear", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "clear")));
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> CLEAR_TRANSFORM = REGISTRY.register("clear_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "clear_transform")));
	/**
	 * break is a Java keyword, which limits identifiers but not string contents. As a path it is
	 * valid, and the constant is named BREAK, which is legal because Java keywords are
	 * case-sensitive.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BREAK = REGISTRY.register("break", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "break")));
	/**
	 * This is the last registration queued. Any entry added below must keep the same namespace
	 * string and a unique path, or the holder id and SoundEvent location will mismatch or the
	 * register call will throw.
	 */
	public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> BREAK_TRANSFORM = REGISTRY.register("break_transform", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "break_transform")));
}

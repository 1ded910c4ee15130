/*
 * Declares every item of the kamen_rider_zeztz namespace as a deferred entry, and attaches
 * item-handler inventories to two of them. Each static field queues a supplier on the shared
 * REGISTRY, so no Item object exists until the item registry event later calls those suppliers;
 * the fields are handles that resolve through get() after that. Most entries build a dedicated
 * item class through its no-argument constructor. Armor sets add four entries from nested piece
 * classes, block items go through the block and doubleBlock helpers, and two spawn eggs point at
 * entity holders. After registration, the mod bus fires the capability event, whose handler
 * resolves the capsem cylinder and triple zeztzer holders and binds an inventory wrapper to each.
 */
package quavafen.init;

import quavafen.item.AgentCapsemItem;
import quavafen.item.BarrierCapsemItem;
import quavafen.item.BarrierZeztzCapsemItem;
import quavafen.item.BlankCapsemItem;
import quavafen.item.BoosterCapsemItem;
import quavafen.item.BoosterZeztzCapsemItem;
import quavafen.item.BreakCODEDownCapsemItem;
import quavafen.item.BreakamBreakerBladeModeItem;
import quavafen.item.BreakamBreakerKnuckleModeItem;
import quavafen.item.BreakamBreakerShootModeItem;
import quavafen.item.BreakamBreakerSickleModeItem;
import quavafen.item.BreakamBusterDamagedItem;
import quavafen.item.BreakamBusterItem;
import quavafen.item.BreakamDawnItem;
import quavafen.item.BreakamDawnSoukenMode1Item;
import quavafen.item.BreakamDawnSoukenMode2Item;
import quavafen.item.BreakamZeztzerAxModeItem;
import quavafen.item.BreakamZeztzerGunModeItem;
import quavafen.item.BreakamZeztzerScytheModeItem;
import quavafen.item.BreakamZeztzerSwordModeItem;
import quavafen.item.BrekamBusterLauncherItem;
import quavafen.item.CODEPhoneItem;
import quavafen.item.CODERifleItem;
import quavafen.item.CODESoldierItem;
import quavafen.item.CODEZeroriderMemoryUnitItem;
import quavafen.item.CapsemCylinderItem;
import quavafen.item.CapsemRollPlusOneDebugItem;
import quavafen.item.ChaosCapsemItem;
import quavafen.item.ChargeCapsemItem;
import quavafen.item.CharredKnightInvokerItem;
import quavafen.item.ClearCapsemItem;
import quavafen.item.CodeCapsemItem;
import quavafen.item.CodeSomniaCapsemItem;
import quavafen.item.CustomCapsemItem;
import quavafen.item.DamageZeztzDriverItem;
import quavafen.item.DamagedEraseCapsemItem;
import quavafen.item.DamagedKnightInvokerItem;
import quavafen.item.DarknessCapsemItem;
import quavafen.item.DawnArmorItem;
import quavafen.item.DaydreamCapsemItem;
import quavafen.item.DualmareCapsemItem;
import quavafen.item.EraseCapsemItem;
import quavafen.item.ExdreamriseCapsemItem;
import quavafen.item.ExtraCapsemItem;
import quavafen.item.GochizoCapsemItem;
import quavafen.item.GravityCapsemItem;
import quavafen.item.GravityZeztzCapsemItem;
import quavafen.item.GunCapsemItem;
import quavafen.item.HeartOfImpactItem;
import quavafen.item.ImpactCapsemItem;
import quavafen.item.InazumaBlasterItem;
import quavafen.item.KamenRiderMugenArmorItem;
import quavafen.item.KnightInvokerFaceplateItem;
import quavafen.item.KnightInvokerItem;
import quavafen.item.LadyGauntletItem;
import quavafen.item.LordArmorItem;
import quavafen.item.LordBoosterItem;
import quavafen.item.LordInvokerItem;
import quavafen.item.MachineryCapsemItem;
import quavafen.item.MachineryZeztzCapsemItem;
import quavafen.item.MidnightShadowCapsemBlueItem;
import quavafen.item.MidnightShadowCapsemItem;
import quavafen.item.MidnightShadowCapsemOrangeItem;
import quavafen.item.MugenDriverItem;
import quavafen.item.MugenKatanaItem;
import quavafen.item.NightmareArmorItem;
import quavafen.item.NoxArmorItem;
import quavafen.item.NoxDriverItem;
import quavafen.item.NoxDriverLockItem;
import quavafen.item.NoxKnightArmorItem;
import quavafen.item.PanicCapsemAmbItem;
import quavafen.item.PanicCapsemItem;
import quavafen.item.PhantomCapsemItem;
import quavafen.item.PlasmaCapsemItem;
import quavafen.item.PlasmaZeztzCapsemItem;
import quavafen.item.ProjectionCapsemItem;
import quavafen.item.ProjectionZeztzCapsemItem;
import quavafen.item.PrototypeLordInvokerItem;
import quavafen.item.PunishCapsemItem;
import quavafen.item.RecoveryCapsemItem;
import quavafen.item.RecoveryZeztzCapsemItem;
import quavafen.item.ScrewdriverItem;
import quavafen.item.ShadowCapsemItem;
import quavafen.item.ShadowSwordItem;
import quavafen.item.ShockCapsemItem;
import quavafen.item.StreamCapsemItem;
import quavafen.item.StreamZeztzCapsemItem;
import quavafen.item.TransformCapsemItem;
import quavafen.item.TransformZeztzCapsemItem;
import quavafen.item.TripleZeztzerItem;
import quavafen.item.VoidCapsemItem;
import quavafen.item.WingCapsemItem;
import quavafen.item.WingZeztzCapsemItem;
import quavafen.item.WolfCapsemItem;
import quavafen.item.WonderCapsemItem;
import quavafen.item.WonderZeztzCapsemItem;
import quavafen.item.ZeroiderItem;
import quavafen.item.ZeztzAgendreamArmorItem;
import quavafen.item.ZeztzAgendreamDriverItem;
import quavafen.item.ZeztzAndCodeZeroiderCapsemItem;
import quavafen.item.ZeztzArmorItem;
import quavafen.item.ZeztzCapsemItem;
import quavafen.item.ZeztzCatastromCapsemItem;
import quavafen.item.ZeztzDreamGunItem;
import quavafen.item.ZeztzDriverGoldItem;
import quavafen.item.ZeztzDriverItem;
import quavafen.item.ZeztzExdreamArmorItem;
import quavafen.item.ZeztzExdreamDriverFaceplateItem;
import quavafen.item.ZeztzExdreamDriverItem;
import quavafen.item.ZeztzHorseArmorItem;
import quavafen.item.ZeztzPhoneItem;
import quavafen.item.inventory.CapsemCylinderInventoryCapability;
import quavafen.item.inventory.TripleZeztzerInventoryCapability;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModItems {
	/**
	 * Must stay above every field that calls REGISTRY.register or the helpers below. Static fields
	 * initialize in textual order, so a registration placed earlier would see REGISTRY still null
	 * and throw a NullPointerException during class loading. The string is the namespace of every
	 * id created here, so "zeztz_driver" becomes kamen_rider_zeztz:zeztz_driver.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("kamen_rider_zeztz");

	// Attach item-handler inventories to the capsem cylinder and the triple zeztzer
	@SubscribeEvent
	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// The lambda runs on every capability lookup and builds a fresh wrapper around the queried
		// stack; the context argument is unused. Anything held only in the wrapper object is
		// therefore gone by the next lookup. CAPSEM_CYLINDER.get() works here because this event
		// fires after item registration has completed; calling it during static initialization
		// would throw instead.
		event.registerItem(Capabilities.ItemHandler.ITEM, (stack, context) -> new CapsemCylinderInventoryCapability(stack), CAPSEM_CYLINDER.get());
		// Same per-lookup wrapper pattern for the triple zeztzer. The two registrations are
		// independent, so removing one leaves the other item's inventory binding in place.
		event.registerItem(Capabilities.ItemHandler.ITEM, (stack, context) -> new TripleZeztzerInventoryCapability(stack), TRIPLE_ZEZTZER.get());
	}

	/**
	 * Each entry pairs a lowercase id with a constructor reference that the registry calls when it
	 * builds the item. Ids may only use lowercase letters, digits, '_', '-', '.' and '/', and a
	 * repeated id throws at registration. Models, recipes, loot tables, tags and saved item stacks
	 * refer to the item by this id, so changing the string orphans them, while renaming the Java
	 * field only affects callers.
	 */
	public static final DeferredItem<Item> ZEZTZ_DRIVER = REGISTRY.register("zeztz_driver", ZeztzDriverItem::new);
	public static final DeferredItem<Item> IMPACT_CAPSEM = REGISTRY.register("impact_capsem", ImpactCapsemItem::new);
	/**
	 * Armor pieces register as four separate items, one per nested Helmet, Chestplate, Leggings
	 * and Boots class, each with its own id suffix. The same four-entry pattern repeats for every
	 * armor set below.
	 */
	public static final DeferredItem<Item> ZEZTZ_ARMOR_HELMET = REGISTRY.register("zeztz_armor_helmet", ZeztzArmorItem.Helmet::new);
	public static final DeferredItem<Item> ZEZTZ_ARMOR_CHESTPLATE = REGISTRY.register("zeztz_armor_chestplate", ZeztzArmorItem.Chestplate::new);
	public static final DeferredItem<Item> ZEZTZ_ARMOR_LEGGINGS = REGISTRY.register("zeztz_armor_leggings", ZeztzArmorItem.Leggings::new);
	public static final DeferredItem<Item> ZEZTZ_ARMOR_BOOTS = REGISTRY.register("zeztz_armor_boots", ZeztzArmorItem.Boots::new);
	public static final DeferredItem<Item> TRANSFORM_CAPSEM = REGISTRY.register("transform_capsem", TransformCapsemItem::new);
	public static final DeferredItem<Item> WING_CAPSEM = REGISTRY.register("wing_capsem", WingCapsemItem::new);
	public static final DeferredItem<Item> GOCHIZO_CAPSEM = REGISTRY.register("gochizo_capsem", GochizoCapsemItem::new);
	/**
	 * block() reuses the block's own id path as the item id, so this item's path is whatever
	 * QuavaFenModBlocks registered CAPSEM_DROPPER under. Reading the holder here also forces
	 * QuavaFenModBlocks to initialize first. That is fine, because getId needs no registered
	 * block.
	 */
	public static final DeferredItem<Item> CAPSEM_DROPPER = block(QuavaFenModBlocks.CAPSEM_DROPPER);
	public static final DeferredItem<Item> ZEZTZ_SPAWN_BLOCK = block(QuavaFenModBlocks.ZEZTZ_SPAWN_BLOCK);
	public static final DeferredItem<Item> ZEZTZ_BIKE_BLOCK = block(QuavaFenModBlocks.ZEZTZ_BIKE_BLOCK);
	/**
	 * Uses doubleBlock() instead of block(). The resulting item clears the cell above the clicked
	 * position before placing, as a block spanning two cells such as a door requires; a plain
	 * BlockItem would leave that upper cell untouched.
	 */
	public static final DeferredItem<Item> ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR = doubleBlock(QuavaFenModBlocks.ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR);
	public static final DeferredItem<Item> ZEZTZ_PHONE = REGISTRY.register("zeztz_phone", ZeztzPhoneItem::new);
	public static final DeferredItem<Item> ZEZTZ_DREAM_GUN = REGISTRY.register("zeztz_dream_gun", ZeztzDreamGunItem::new);
	public static final DeferredItem<Item> CODE_CAPSEM = REGISTRY.register("code_capsem", CodeCapsemItem::new);
	public static final DeferredItem<Item> STREAM_CAPSEM = REGISTRY.register("stream_capsem", StreamCapsemItem::new);
	public static final DeferredItem<Item> MACHINERY_CAPSEM = REGISTRY.register("machinery_capsem", MachineryCapsemItem::new);
	public static final DeferredItem<Item> PROJECTION_CAPSEM = REGISTRY.register("projection_capsem", ProjectionCapsemItem::new);
	public static final DeferredItem<Item> RECOVERY_CAPSEM = REGISTRY.register("recovery_capsem", RecoveryCapsemItem::new);
	public static final DeferredItem<Item> BARRIER_CAPSEM = REGISTRY.register("barrier_capsem", BarrierCapsemItem::new);
	public static final DeferredItem<Item> WONDER_CAPSEM = REGISTRY.register("wonder_capsem", WonderCapsemItem::new);
	public static final DeferredItem<Item> GRAVITY_CAPSEM = REGISTRY.register("gravity_capsem", GravityCapsemItem::new);
	public static final DeferredItem<Item> KNIGHT_INVOKER = REGISTRY.register("knight_invoker", KnightInvokerItem::new);
	public static final DeferredItem<Item> NOX_KNIGHT_ARMOR_HELMET = REGISTRY.register("nox_knight_armor_helmet", NoxKnightArmorItem.Helmet::new);
	public static final DeferredItem<Item> NOX_KNIGHT_ARMOR_CHESTPLATE = REGISTRY.register("nox_knight_armor_chestplate", NoxKnightArmorItem.Chestplate::new);
	public static final DeferredItem<Item> NOX_KNIGHT_ARMOR_LEGGINGS = REGISTRY.register("nox_knight_armor_leggings", NoxKnightArmorItem.Leggings::new);
	public static final DeferredItem<Item> NOX_KNIGHT_ARMOR_BOOTS = REGISTRY.register("nox_knight_armor_boots", NoxKnightArmorItem.Boots::new);
	public static final DeferredItem<Item> ERASE_CAPSEM = REGISTRY.register("erase_capsem", EraseCapsemItem::new);
	public static final DeferredItem<Item> DAMAGED_KNIGHT_INVOKER = REGISTRY.register("damaged_knight_invoker", DamagedKnightInvokerItem::new);
	public static final DeferredItem<Item> DAMAGED_ERASE_CAPSEM = REGISTRY.register("damaged_erase_capsem", DamagedEraseCapsemItem::new);
	public static final DeferredItem<Item> VOID_CAPSEM = REGISTRY.register("void_capsem", VoidCapsemItem::new);
	public static final DeferredItem<Item> BARRIER_BLOCKS = block(QuavaFenModBlocks.BARRIER_BLOCKS);
	public static final DeferredItem<Item> PLASMA_CAPSEM = REGISTRY.register("plasma_capsem", PlasmaCapsemItem::new);
	public static final DeferredItem<Item> BOOSTER_CAPSEM = REGISTRY.register("booster_capsem", BoosterCapsemItem::new);
	public static final DeferredItem<Item> BLANK_CAPSEM = REGISTRY.register("blank_capsem", BlankCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_AND_CODE_ZEROIDER_CAPSEM = REGISTRY.register("zeztz_and_code_zeroider_capsem", ZeztzAndCodeZeroiderCapsemItem::new);
	public static final DeferredItem<Item> BREAKAM_ZEZTZER_SWORD_MODE = REGISTRY.register("breakam_zeztzer_sword_mode", BreakamZeztzerSwordModeItem::new);
	public static final DeferredItem<Item> BREAKAM_ZEZTZER_GUN_MODE = REGISTRY.register("breakam_zeztzer_gun_mode", BreakamZeztzerGunModeItem::new);
	public static final DeferredItem<Item> BREAKAM_ZEZTZER_AX_MODE = REGISTRY.register("breakam_zeztzer_ax_mode", BreakamZeztzerAxModeItem::new);
	public static final DeferredItem<Item> BREAKAM_ZEZTZER_SCYTHE_MODE = REGISTRY.register("breakam_zeztzer_scythe_mode", BreakamZeztzerScytheModeItem::new);
	/**
	 * Like every block() entry, the block's id path must not equal any other id already registered
	 * on REGISTRY, or registration throws for the duplicate.
	 */
	public static final DeferredItem<Item> BRIEF_CASE = block(QuavaFenModBlocks.BRIEF_CASE);
	public static final DeferredItem<Item> BRIEF_CASE_PLAYER = block(QuavaFenModBlocks.BRIEF_CASE_PLAYER);
	public static final DeferredItem<Item> SHADOW_CAPSEM = REGISTRY.register("shadow_capsem", ShadowCapsemItem::new);
	public static final DeferredItem<Item> GUN_CAPSEM = REGISTRY.register("gun_capsem", GunCapsemItem::new);
	public static final DeferredItem<Item> WOLF_CAPSEM = REGISTRY.register("wolf_capsem", WolfCapsemItem::new);
	public static final DeferredItem<Item> BREAKAM_BUSTER = REGISTRY.register("breakam_buster", BreakamBusterItem::new);
	public static final DeferredItem<Item> BREKAM_BUSTER_LAUNCHER = REGISTRY.register("brekam_buster_launcher", BrekamBusterLauncherItem::new);
	public static final DeferredItem<Item> BREAKAM_BUSTER_DAMAGED = REGISTRY.register("breakam_buster_damaged", BreakamBusterDamagedItem::new);
	/**
	 * Driver items and armor sets appear as separate, unrelated entries. Nothing in this class
	 * links a driver to its armor, so any such pairing lives in the item classes themselves.
	 */
	public static final DeferredItem<Item> NOX_DRIVER = REGISTRY.register("nox_driver", NoxDriverItem::new);
	public static final DeferredItem<Item> NOX_ARMOR_HELMET = REGISTRY.register("nox_armor_helmet", NoxArmorItem.Helmet::new);
	public static final DeferredItem<Item> NOX_ARMOR_CHESTPLATE = REGISTRY.register("nox_armor_chestplate", NoxArmorItem.Chestplate::new);
	public static final DeferredItem<Item> NOX_ARMOR_LEGGINGS = REGISTRY.register("nox_armor_leggings", NoxArmorItem.Leggings::new);
	public static final DeferredItem<Item> NOX_ARMOR_BOOTS = REGISTRY.register("nox_armor_boots", NoxArmorItem.Boots::new);
	public static final DeferredItem<Item> CUSTOM_CAPSEM = REGISTRY.register("custom_capsem", CustomCapsemItem::new);
	public static final DeferredItem<Item> CODE_PHONE = REGISTRY.register("code_phone", CODEPhoneItem::new);
	public static final DeferredItem<Item> CLOSET = block(QuavaFenModBlocks.CLOSET);
	public static final DeferredItem<Item> ZEZTZ_HORSE_ARMOR = REGISTRY.register("zeztz_horse_armor", ZeztzHorseArmorItem::new);
	public static final DeferredItem<Item> KNIGHT_INVOKER_FACEPLATE = REGISTRY.register("knight_invoker_faceplate", KnightInvokerFaceplateItem::new);
	public static final DeferredItem<Item> CODE_ZERORIDER_MEMORY_UNIT = REGISTRY.register("code_zerorider_memory_unit", CODEZeroriderMemoryUnitItem::new);
	public static final DeferredItem<Item> INAZUMA_BLASTER = REGISTRY.register("inazuma_blaster", InazumaBlasterItem::new);
	public static final DeferredItem<Item> LORD_INVOKER = REGISTRY.register("lord_invoker", LordInvokerItem::new);
	public static final DeferredItem<Item> EXTRA_CAPSEM = REGISTRY.register("extra_capsem", ExtraCapsemItem::new);
	public static final DeferredItem<Item> LORD_ARMOR_HELMET = REGISTRY.register("lord_armor_helmet", LordArmorItem.Helmet::new);
	public static final DeferredItem<Item> LORD_ARMOR_CHESTPLATE = REGISTRY.register("lord_armor_chestplate", LordArmorItem.Chestplate::new);
	public static final DeferredItem<Item> LORD_ARMOR_LEGGINGS = REGISTRY.register("lord_armor_leggings", LordArmorItem.Leggings::new);
	public static final DeferredItem<Item> LORD_ARMOR_BOOTS = REGISTRY.register("lord_armor_boots", LordArmorItem.Boots::new);
	public static final DeferredItem<Item> SHOCK_CAPSEM = REGISTRY.register("shock_capsem", ShockCapsemItem::new);
	public static final DeferredItem<Item> PANIC_CAPSEM = REGISTRY.register("panic_capsem", PanicCapsemItem::new);
	public static final DeferredItem<Item> DUALMARE_CAPSEM = REGISTRY.register("dualmare_capsem", DualmareCapsemItem::new);
	public static final DeferredItem<Item> CHAOS_CAPSEM = REGISTRY.register("chaos_capsem", ChaosCapsemItem::new);
	public static final DeferredItem<Item> LADY_GAUNTLET = REGISTRY.register("lady_gauntlet", LadyGauntletItem::new);
	public static final DeferredItem<Item> CLEAR_CAPSEM = REGISTRY.register("clear_capsem", ClearCapsemItem::new);
	public static final DeferredItem<Item> BREAKAM_BREAKER_BLADE_MODE = REGISTRY.register("breakam_breaker_blade_mode", BreakamBreakerBladeModeItem::new);
	public static final DeferredItem<Item> BREAKAM_BREAKER_SHOOT_MODE = REGISTRY.register("breakam_breaker_shoot_mode", BreakamBreakerShootModeItem::new);
	public static final DeferredItem<Item> BREAKAM_BREAKER_KNUCKLE_MODE = REGISTRY.register("breakam_breaker_knuckle_mode", BreakamBreakerKnuckleModeItem::new);
	public static final DeferredItem<Item> BREAKAM_BREAKER_SICKLE_MODE = REGISTRY.register("breakam_breaker_sickle_mode", BreakamBreakerSickleModeItem::new);
	public static final DeferredItem<Item> ZEZTZ_DRIVER_GOLD = REGISTRY.register("zeztz_driver_gold", ZeztzDriverGoldItem::new);
	public static final DeferredItem<Item> BREAKAM_DAWN = REGISTRY.register("breakam_dawn", BreakamDawnItem::new);
	public static final DeferredItem<Item> DAWN_ARMOR_HELMET = REGISTRY.register("dawn_armor_helmet", DawnArmorItem.Helmet::new);
	public static final DeferredItem<Item> DAWN_ARMOR_CHESTPLATE = REGISTRY.register("dawn_armor_chestplate", DawnArmorItem.Chestplate::new);
	public static final DeferredItem<Item> DAWN_ARMOR_LEGGINGS = REGISTRY.register("dawn_armor_leggings", DawnArmorItem.Leggings::new);
	public static final DeferredItem<Item> DAWN_ARMOR_BOOTS = REGISTRY.register("dawn_armor_boots", DawnArmorItem.Boots::new);
	public static final DeferredItem<Item> BREAKAM_DAWN_SOUKEN_MODE_1 = REGISTRY.register("breakam_dawn_souken_mode_1", BreakamDawnSoukenMode1Item::new);
	public static final DeferredItem<Item> BREAKAM_DAWN_SOUKEN_MODE_2 = REGISTRY.register("breakam_dawn_souken_mode_2", BreakamDawnSoukenMode2Item::new);
	public static final DeferredItem<Item> PUNISH_CAPSEM = REGISTRY.register("punish_capsem", PunishCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_CAPSEM = REGISTRY.register("zeztz_capsem", ZeztzCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_CATASTROM_CAPSEM = REGISTRY.register("zeztz_catastrom_capsem", ZeztzCatastromCapsemItem::new);
	public static final DeferredItem<Item> CODE_SOLDIER_HELMET = REGISTRY.register("code_soldier_helmet", CODESoldierItem.Helmet::new);
	public static final DeferredItem<Item> CODE_SOLDIER_CHESTPLATE = REGISTRY.register("code_soldier_chestplate", CODESoldierItem.Chestplate::new);
	public static final DeferredItem<Item> CODE_SOLDIER_LEGGINGS = REGISTRY.register("code_soldier_leggings", CODESoldierItem.Leggings::new);
	public static final DeferredItem<Item> CODE_SOLDIER_BOOTS = REGISTRY.register("code_soldier_boots", CODESoldierItem.Boots::new);
	/**
	 * The spawn egg is built inline rather than from an item class. DeferredSpawnEggItem takes the
	 * entity holder itself, not its value, and resolves the entity type later, so it does not
	 * matter whether the entity registry has run when this supplier is called. The two ints are
	 * ARGB colours for the egg's base and its spots; 0xFF in the top byte is full alpha, giving
	 * black with grey spots here.
	 */
	public static final DeferredItem<Item> CODE_SOLDIERS_SPAWN_EGG = REGISTRY.register("code_soldiers_spawn_egg", () -> new DeferredSpawnEggItem(QuavaFenModEntities.CODE_SOLDIERS, 0xFF000000, 0xFF666666, new Item.Properties()));
	public static final DeferredItem<Item> CODE_RIFLE = REGISTRY.register("code_rifle", CODERifleItem::new);
	/**
	 * As with the other block() entries, the item depends on the block holder field. Removing that
	 * block from QuavaFenModBlocks breaks compilation here, not at runtime.
	 */
	public static final DeferredItem<Item> THREE_PLACEHOLDER = block(QuavaFenModBlocks.THREE_PLACEHOLDER);
	public static final DeferredItem<Item> CODE_LOGO = block(QuavaFenModBlocks.CODE_LOGO);
	/**
	 * This is the holder that registerCapabilities resolves, so renaming or removing the field
	 * means updating that method too. The inventory binding is keyed to the item object returned
	 * by get(), not to the id string.
	 */
	public static final DeferredItem<Item> CAPSEM_CYLINDER = REGISTRY.register("capsem_cylinder", CapsemCylinderItem::new);
	public static final DeferredItem<Item> DREAM_CATCHER = block(QuavaFenModBlocks.DREAM_CATCHER);
	public static final DeferredItem<Item> TRANSFORM_ZEZTZ_CAPSEM = REGISTRY.register("transform_zeztz_capsem", TransformZeztzCapsemItem::new);
	public static final DeferredItem<Item> WING_ZEZTZ_CAPSEM = REGISTRY.register("wing_zeztz_capsem", WingZeztzCapsemItem::new);
	public static final DeferredItem<Item> STREAM_ZEZTZ_CAPSEM = REGISTRY.register("stream_zeztz_capsem", StreamZeztzCapsemItem::new);
	public static final DeferredItem<Item> MACHINERY_ZEZTZ_CAPSEM = REGISTRY.register("machinery_zeztz_capsem", MachineryZeztzCapsemItem::new);
	public static final DeferredItem<Item> PROJECTION_ZEZTZ_CAPSEM = REGISTRY.register("projection_zeztz_capsem", ProjectionZeztzCapsemItem::new);
	public static final DeferredItem<Item> RECOVERY_ZEZTZ_CAPSEM = REGISTRY.register("recovery_zeztz_capsem", RecoveryZeztzCapsemItem::new);
	public static final DeferredItem<Item> BARRIER_ZEZTZ_CAPSEM = REGISTRY.register("barrier_zeztz_capsem", BarrierZeztzCapsemItem::new);
	public static final DeferredItem<Item> WONDER_ZEZTZ_CAPSEM = REGISTRY.register("wonder_zeztz_capsem", WonderZeztzCapsemItem::new);
	public static final DeferredItem<Item> GRAVITY_ZEZTZ_CAPSEM = REGISTRY.register("gravity_zeztz_capsem", GravityZeztzCapsemItem::new);
	public static final DeferredItem<Item> PLASMA_ZEZTZ_CAPSEM = REGISTRY.register("plasma_zeztz_capsem", PlasmaZeztzCapsemItem::new);
	public static final DeferredItem<Item> BOOSTER_ZEZTZ_CAPSEM = REGISTRY.register("booster_zeztz_capsem", BoosterZeztzCapsemItem::new);
	public static final DeferredItem<Item> DARKNESS_CAPSEM = REGISTRY.register("darkness_capsem", DarknessCapsemItem::new);
	public static final DeferredItem<Item> LORD_BOOSTER = REGISTRY.register("lord_booster", LordBoosterItem::new);
	public static final DeferredItem<Item> DAMAGE_ZEZTZ_DRIVER = REGISTRY.register("damage_zeztz_driver", DamageZeztzDriverItem::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_DRIVER = REGISTRY.register("zeztz_exdream_driver", ZeztzExdreamDriverItem::new);
	public static final DeferredItem<Item> EXDREAMRISE_CAPSEM = REGISTRY.register("exdreamrise_capsem", ExdreamriseCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_ARMOR_HELMET = REGISTRY.register("zeztz_exdream_armor_helmet", ZeztzExdreamArmorItem.Helmet::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_ARMOR_CHESTPLATE = REGISTRY.register("zeztz_exdream_armor_chestplate", ZeztzExdreamArmorItem.Chestplate::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_ARMOR_LEGGINGS = REGISTRY.register("zeztz_exdream_armor_leggings", ZeztzExdreamArmorItem.Leggings::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_ARMOR_BOOTS = REGISTRY.register("zeztz_exdream_armor_boots", ZeztzExdreamArmorItem.Boots::new);
	public static final DeferredItem<Item> SCREWDRIVER = REGISTRY.register("screwdriver", ScrewdriverItem::new);
	public static final DeferredItem<Item> CHARGE_CAPSEM = REGISTRY.register("charge_capsem", ChargeCapsemItem::new);
	public static final DeferredItem<Item> PHANTOM_CAPSEM = REGISTRY.register("phantom_capsem", PhantomCapsemItem::new);
	/**
	 * Second item with an attached inventory; its binding lives in registerCapabilities next to
	 * the capsem cylinder's.
	 */
	public static final DeferredItem<Item> TRIPLE_ZEZTZER = REGISTRY.register("triple_zeztzer", TripleZeztzerItem::new);
	public static final DeferredItem<Item> NIGHTMARE_ARMOR_HELMET = REGISTRY.register("nightmare_armor_helmet", NightmareArmorItem.Helmet::new);
	public static final DeferredItem<Item> NIGHTMARE_ARMOR_CHESTPLATE = REGISTRY.register("nightmare_armor_chestplate", NightmareArmorItem.Chestplate::new);
	public static final DeferredItem<Item> NIGHTMARE_ARMOR_LEGGINGS = REGISTRY.register("nightmare_armor_leggings", NightmareArmorItem.Leggings::new);
	public static final DeferredItem<Item> NIGHTMARE_ARMOR_BOOTS = REGISTRY.register("nightmare_armor_boots", NightmareArmorItem.Boots::new);
	public static final DeferredItem<Item> CODE_SOMNIA_CAPSEM = REGISTRY.register("code_somnia_capsem", CodeSomniaCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_EXDREAM_DRIVER_FACEPLATE = REGISTRY.register("zeztz_exdream_driver_faceplate", ZeztzExdreamDriverFaceplateItem::new);
	public static final DeferredItem<Item> PANIC_CAPSEM_AMB = REGISTRY.register("panic_capsem_amb", PanicCapsemAmbItem::new);
	/**
	 * Same inline spawn egg pattern, pointing at the phantom vine entity holder with opaque green
	 * base and spot colours.
	 */
	public static final DeferredItem<Item> PHANTOM_VINE_SPAWN_EGG = REGISTRY.register("phantom_vine_spawn_egg", () -> new DeferredSpawnEggItem(QuavaFenModEntities.PHANTOM_VINE, 0xFF33FF33, 0xFF339900, new Item.Properties()));
	public static final DeferredItem<Item> MIDNIGHT_SHADOW_CAPSEM = REGISTRY.register("midnight_shadow_capsem", MidnightShadowCapsemItem::new);
	public static final DeferredItem<Item> MIDNIGHT_SHADOW_CAPSEM_BLUE = REGISTRY.register("midnight_shadow_capsem_blue", MidnightShadowCapsemBlueItem::new);
	public static final DeferredItem<Item> MIDNIGHT_SHADOW_CAPSEM_ORANGE = REGISTRY.register("midnight_shadow_capsem_orange", MidnightShadowCapsemOrangeItem::new);
	public static final DeferredItem<Item> BRIEF_CAFE_SILVER_INVOKER = block(QuavaFenModBlocks.BRIEF_CAFE_SILVER_INVOKER);
	public static final DeferredItem<Item> PROTOTYPE_LORD_INVOKER = REGISTRY.register("prototype_lord_invoker", PrototypeLordInvokerItem::new);
	public static final DeferredItem<Item> CHARRED_KNIGHT_INVOKER = REGISTRY.register("charred_knight_invoker", CharredKnightInvokerItem::new);
	public static final DeferredItem<Item> SHADOW_SWORD = REGISTRY.register("shadow_sword", ShadowSwordItem::new);
	public static final DeferredItem<Item> DAYDREAM_CAPSEM = REGISTRY.register("daydream_capsem", DaydreamCapsemItem::new);
	public static final DeferredItem<Item> AGENT_CAPSEM = REGISTRY.register("agent_capsem", AgentCapsemItem::new);
	public static final DeferredItem<Item> CAPSEM_ROLL_PLUS_ONE_DEBUG = REGISTRY.register("capsem_roll_plus_one_debug", CapsemRollPlusOneDebugItem::new);
	public static final DeferredItem<Item> ZEROIDER = REGISTRY.register("zeroider", ZeroiderItem::new);
	public static final DeferredItem<Item> BREAK_CODE_DOWN_CAPSEM = REGISTRY.register("break_code_down_capsem", BreakCODEDownCapsemItem::new);
	public static final DeferredItem<Item> ZEZTZ_AGENDREAM_DRIVER = REGISTRY.register("zeztz_agendream_driver", ZeztzAgendreamDriverItem::new);
	public static final DeferredItem<Item> ZEZTZ_AGENDREAM_ARMOR_HELMET = REGISTRY.register("zeztz_agendream_armor_helmet", ZeztzAgendreamArmorItem.Helmet::new);
	public static final DeferredItem<Item> ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE = REGISTRY.register("zeztz_agendream_armor_chestplate", ZeztzAgendreamArmorItem.Chestplate::new);
	public static final DeferredItem<Item> ZEZTZ_AGENDREAM_ARMOR_LEGGINGS = REGISTRY.register("zeztz_agendream_armor_leggings", ZeztzAgendreamArmorItem.Leggings::new);
	public static final DeferredItem<Item> ZEZTZ_AGENDREAM_ARMOR_BOOTS = REGISTRY.register("zeztz_agendream_armor_boots", ZeztzAgendreamArmorItem.Boots::new);
	public static final DeferredItem<Item> MUGEN_DRIVER = REGISTRY.register("mugen_driver", MugenDriverItem::new);
	public static final DeferredItem<Item> KAMEN_RIDER_MUGEN_ARMOR_HELMET = REGISTRY.register("kamen_rider_mugen_armor_helmet", KamenRiderMugenArmorItem.Helmet::new);
	public static final DeferredItem<Item> KAMEN_RIDER_MUGEN_ARMOR_CHESTPLATE = REGISTRY.register("kamen_rider_mugen_armor_chestplate", KamenRiderMugenArmorItem.Chestplate::new);
	public static final DeferredItem<Item> KAMEN_RIDER_MUGEN_ARMOR_LEGGINGS = REGISTRY.register("kamen_rider_mugen_armor_leggings", KamenRiderMugenArmorItem.Leggings::new);
	public static final DeferredItem<Item> KAMEN_RIDER_MUGEN_ARMOR_BOOTS = REGISTRY.register("kamen_rider_mugen_armor_boots", KamenRiderMugenArmorItem.Boots::new);
	public static final DeferredItem<Item> NOX_DRIVER_LOCK = REGISTRY.register("nox_driver_lock", NoxDriverLockItem::new);
	public static final DeferredItem<Item> MUGEN_KATANA = REGISTRY.register("mugen_katana", MugenKatanaItem::new);
	public static final DeferredItem<Item> LIGHT_BLOCK = block(QuavaFenModBlocks.LIGHT_BLOCK);
	/**
	 * Last entry in the list. DeferredRegister creates entries in the order they were added, so
	 * this supplier runs after all those above it.
	 */
	public static final DeferredItem<Item> HEART_OF_IMPACT = REGISTRY.register("heart_of_impact", HeartOfImpactItem::new);

	/**
	 * Registers a plain BlockItem under the block holder's id path. getId() is read immediately,
	 * which works before registration because a holder knows its id from creation. block.get()
	 * stays inside the supplier because the block does not exist until the block registry event,
	 * and calling it eagerly would throw. Blocks register before items, so by the time this
	 * supplier runs the block is available.
	 */
	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
		// Default properties give a stack limit of 64 and no durability. An item that needs other
		// properties has to be registered with its own supplier rather than through this helper.
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
	}

	/**
	 * Same as block(), but wraps the block in DoubleHighBlockItem. The item itself only clears the
	 * cell above and places the given state at the clicked position; filling the upper cell is
	 * left to the block's own logic.
	 */
	private static DeferredItem<Item> doubleBlock(DeferredHolder<Block, Block> block) {
		// As with block(), the returned holder is typed as DeferredItem<Item>, so callers that
		// need DoubleHighBlockItem methods must cast the result of get().
		return REGISTRY.register(block.getId().getPath(), () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
	}
}

/*
 * Defines two creative tabs for the mod's equipment and capsem items, and adds further items and
 * blocks to vanilla tabs. The custom tabs are produced by suppliers that are run when the register
 * is processed. The item holders inside the icon and displayItems lambdas are read only later,
 * when the game draws or fills the tab. Vanilla tabs are instead filled through a separate
 * contents event, which is raised once per tab.
 */
package quavafen.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModTabs {
	/**
	 * Tabs get ids in the same namespace as the mod's other registers, for example
	 * kamen_rider_zeztz:zeztz_equipment.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "kamen_rider_zeztz");
	/**
	 * The icon is a supplier, so the driver item is looked up only when the tab is drawn. The
	 * translatable title shows its raw key unless a language file defines it.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZEZTZ_EQUIPMENT = REGISTRY.register("zeztz_equipment",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.kamen_rider_zeztz.zeztz_equipment")).icon(() -> new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER.get())).displayItems((parameters, tabData) -> {
				// Items appear in the tab in the order they are accepted. Vanilla tab building
				// rejects an item accepted twice in the same tab, so each entry must stay unique
				// within this list.
				tabData.accept(QuavaFenModItems.ZEZTZ_DRIVER.get());
				tabData.accept(QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_AGENDREAM_DRIVER.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_PHONE.get());
				tabData.accept(QuavaFenModItems.CAPSEM_CYLINDER.get());
				tabData.accept(QuavaFenModItems.KNIGHT_INVOKER.get());
				tabData.accept(QuavaFenModItems.DAMAGED_KNIGHT_INVOKER.get());
				tabData.accept(QuavaFenModItems.CHARRED_KNIGHT_INVOKER.get());
				tabData.accept(QuavaFenModItems.BREAKAM_BUSTER.get());
				tabData.accept(QuavaFenModItems.BREAKAM_BUSTER_DAMAGED.get());
				tabData.accept(QuavaFenModItems.NOX_DRIVER.get());
				tabData.accept(QuavaFenModItems.NOX_DRIVER_LOCK.get());
				tabData.accept(QuavaFenModItems.LADY_GAUNTLET.get());
				tabData.accept(QuavaFenModItems.LORD_INVOKER.get());
				tabData.accept(QuavaFenModItems.PROTOTYPE_LORD_INVOKER.get());
				tabData.accept(QuavaFenModItems.CODE_PHONE.get());
				tabData.accept(QuavaFenModItems.BREAKAM_DAWN.get());
				tabData.accept(QuavaFenModItems.MUGEN_DRIVER.get());
				tabData.accept(QuavaFenModItems.MUGEN_KATANA.get());
				// Blocks are added through their item form with asItem(). A block that has no item
				// form would give air here rather than the block.
				tabData.accept(QuavaFenModBlocks.BRIEF_CASE_PLAYER.get().asItem());
				tabData.accept(QuavaFenModBlocks.BRIEF_CAFE_SILVER_INVOKER.get().asItem());
			}).build());
	/**
	 * The closing withTabsBefore call, given the equipment tab's id, orders this tab after that
	 * one in the creative screen. That id is fixed as soon as ZEZTZ_EQUIPMENT is created, so it
	 * can be read before the tab itself is built.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CAPSEM = REGISTRY.register("capsem",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.kamen_rider_zeztz.capsem")).icon(() -> new ItemStack(QuavaFenModItems.IMPACT_CAPSEM.get())).displayItems((parameters, tabData) -> {
				tabData.accept(QuavaFenModItems.IMPACT_CAPSEM.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.TRANSFORM_CAPSEM.get());
				tabData.accept(QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.WING_CAPSEM.get());
				tabData.accept(QuavaFenModItems.WING_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.STREAM_CAPSEM.get());
				tabData.accept(QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.MACHINERY_CAPSEM.get());
				tabData.accept(QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PROJECTION_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PROJECTION_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.RECOVERY_CAPSEM.get());
				tabData.accept(QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BARRIER_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.WONDER_CAPSEM.get());
				tabData.accept(QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.GRAVITY_CAPSEM.get());
				tabData.accept(QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PUNISH_CAPSEM.get());
				tabData.accept(QuavaFenModItems.DARKNESS_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PLASMA_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PLASMA_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BOOSTER_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get());
				tabData.accept(QuavaFenModItems.DUALMARE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get());
				tabData.accept(QuavaFenModItems.EXDREAMRISE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.HEART_OF_IMPACT.get());
				tabData.accept(QuavaFenModItems.AGENT_CAPSEM.get());
				tabData.accept(QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get());
				tabData.accept(QuavaFenModItems.CHARGE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.SHADOW_CAPSEM.get());
				tabData.accept(QuavaFenModItems.GUN_CAPSEM.get());
				tabData.accept(QuavaFenModItems.WOLF_CAPSEM.get());
				tabData.accept(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get());
				tabData.accept(QuavaFenModItems.CHAOS_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PHANTOM_CAPSEM.get());
				tabData.accept(QuavaFenModItems.DAYDREAM_CAPSEM.get());
				tabData.accept(QuavaFenModItems.ERASE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.DAMAGED_ERASE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.EXTRA_CAPSEM.get());
				tabData.accept(QuavaFenModItems.SHOCK_CAPSEM.get());
				tabData.accept(QuavaFenModItems.PANIC_CAPSEM.get());
				tabData.accept(QuavaFenModItems.CODE_CAPSEM.get());
				tabData.accept(QuavaFenModItems.CLEAR_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BREAK_CODE_DOWN_CAPSEM.get());
				tabData.accept(QuavaFenModItems.LORD_BOOSTER.get());
				tabData.accept(QuavaFenModItems.CODE_SOMNIA_CAPSEM.get());
				tabData.accept(QuavaFenModItems.GOCHIZO_CAPSEM.get());
				tabData.accept(QuavaFenModItems.VOID_CAPSEM.get());
				tabData.accept(QuavaFenModItems.BLANK_CAPSEM.get());
				tabData.accept(QuavaFenModItems.CUSTOM_CAPSEM.get());
			}).withTabsBefore(ZEZTZ_EQUIPMENT.getId()).build());

	/**
	 * Called for every creative tab, vanilla and modded, each time tab contents are rebuilt. Tabs
	 * that match no branch get nothing, including this mod's own two, whose contents come from
	 * displayItems instead.
	 */
	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Tab keys are compared by identity, which works because ResourceKey instances are
		// interned and the same key is always the same object.
		if (tabData.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
			tabData.accept(QuavaFenModBlocks.CAPSEM_DROPPER.get().asItem());
		} else if (tabData.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
			tabData.accept(QuavaFenModBlocks.CLOSET.get().asItem());
			tabData.accept(QuavaFenModBlocks.DREAM_CATCHER.get().asItem());
		} else if (tabData.getTabKey() == CreativeModeTabs.COMBAT) {
			// BREAKAM_DAWN is also listed in the equipment tab. Showing one item in two different
			// tabs is allowed, because the duplicate rule applies within a single tab only.
			tabData.accept(QuavaFenModItems.BREAKAM_DAWN.get());
			tabData.accept(QuavaFenModItems.CODE_SOLDIER_HELMET.get());
			tabData.accept(QuavaFenModItems.CODE_SOLDIER_CHESTPLATE.get());
			tabData.accept(QuavaFenModItems.CODE_SOLDIER_LEGGINGS.get());
			tabData.accept(QuavaFenModItems.CODE_SOLDIER_BOOTS.get());
			tabData.accept(QuavaFenModItems.CODE_RIFLE.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
			tabData.accept(QuavaFenModItems.CODE_SOLDIERS_SPAWN_EGG.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			tabData.accept(QuavaFenModItems.ZEROIDER.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			tabData.accept(QuavaFenModItems.KNIGHT_INVOKER_FACEPLATE.get());
			tabData.accept(QuavaFenModItems.ZEZTZ_EXDREAM_DRIVER_FACEPLATE.get());
			tabData.accept(QuavaFenModItems.ZEZTZ_HORSE_ARMOR.get());
			tabData.accept(QuavaFenModItems.SCREWDRIVER.get());
		}
	}
}

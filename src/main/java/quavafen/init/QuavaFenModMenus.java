/*
 * Registers six menu types in the kamen_rider_zeztz namespace through a deferred register. Each
 * holder resolves to its menu type only after REGISTRY has been attached to the mod event bus and
 * the menu registry has been filled. Calling get() before then fails.
 */
package quavafen.init;

import quavafen.world.inventory.BriefCaseGuiMenu;
import quavafen.world.inventory.BriefCaseGuiSilverInvokerGuiMenu;
import quavafen.world.inventory.CapsemCylinderGuiMenu;
import quavafen.world.inventory.ChaosGuiSelectMenu;
import quavafen.world.inventory.ClosetGuiMenu;
import quavafen.world.inventory.TripleZeztzerGuiMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class QuavaFenModMenus {
	/**
	 * Each register path joins this namespace to form the id, for example brief_case_gui becomes
	 * kamen_rider_zeztz:brief_case_gui.
	 */
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(Registries.MENU, "kamen_rider_zeztz");
	/**
	 * IMenuTypeExtension.create takes a factory that also receives a buffer of extra data, so the
	 * server can send extra values when it opens the menu on the client.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<BriefCaseGuiMenu>> BRIEF_CASE_GUI = REGISTRY.register("brief_case_gui", () -> IMenuTypeExtension.create(BriefCaseGuiMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ClosetGuiMenu>> CLOSET_GUI = REGISTRY.register("closet_gui", () -> IMenuTypeExtension.create(ClosetGuiMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ChaosGuiSelectMenu>> CHAOS_GUI_SELECT = REGISTRY.register("chaos_gui_select", () -> IMenuTypeExtension.create(ChaosGuiSelectMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CapsemCylinderGuiMenu>> CAPSEM_CYLINDER_GUI = REGISTRY.register("capsem_cylinder_gui", () -> IMenuTypeExtension.create(CapsemCylinderGuiMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TripleZeztzerGuiMenu>> TRIPLE_ZEZTZER_GUI = REGISTRY.register("triple_zeztzer_gui", () -> IMenuTypeExtension.create(TripleZeztzerGuiMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BriefCaseGuiSilverInvokerGuiMenu>> BRIEF_CASE_GUI_SILVER_INVOKER_GUI = REGISTRY.register("brief_case_gui_silver_invoker_gui", () -> IMenuTypeExtension.create(BriefCaseGuiSilverInvokerGuiMenu::new));
}

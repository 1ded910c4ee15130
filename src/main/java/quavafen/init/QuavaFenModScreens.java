/*
 * Client-only handler on the mod bus that tells the game which screen to open for each of six menu
 * types. When one of these menus is opened, the client builds the paired screen through its
 * constructor reference.
 */
package quavafen.init;

import quavafen.client.gui.BriefCaseGuiScreen;
import quavafen.client.gui.BriefCaseGuiSilverInvokerGuiScreen;
import quavafen.client.gui.CapsemCylinderGuiScreen;
import quavafen.client.gui.ChaosGuiSelectScreen;
import quavafen.client.gui.ClosetGuiScreen;
import quavafen.client.gui.TripleZeztzerGuiScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class QuavaFenModScreens {
	@SubscribeEvent
	public static void clientLoad(RegisterMenuScreensEvent event) {
		event.register(QuavaFenModMenus.BRIEF_CASE_GUI.get(), BriefCaseGuiScreen::new);
		event.register(QuavaFenModMenus.CLOSET_GUI.get(), ClosetGuiScreen::new);
		event.register(QuavaFenModMenus.CHAOS_GUI_SELECT.get(), ChaosGuiSelectScreen::new);
		event.register(QuavaFenModMenus.CAPSEM_CYLINDER_GUI.get(), CapsemCylinderGuiScreen::new);
		event.register(QuavaFenModMenus.TRIPLE_ZEZTZER_GUI.get(), TripleZeztzerGuiScreen::new);
		event.register(QuavaFenModMenus.BRIEF_CASE_GUI_SILVER_INVOKER_GUI.get(), BriefCaseGuiSilverInvokerGuiScreen::new);
	}
}

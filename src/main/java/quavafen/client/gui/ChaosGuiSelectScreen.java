package quavafen.client.gui;

import java.text.DecimalFormat;

import quavafen.network.ChaosGuiSelectButtonMessage;
import quavafen.network.QuavaFenModVariables;
import quavafen.world.inventory.ChaosGuiSelectMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Screen of the Chaos select GUI. It shows the nightmare the Lady Gauntlet's "slot" points at in
 * the Chaos capsem, and its two buttons ask the server to move that slot on (next) or back
 * (previous).
 */
public class ChaosGuiSelectScreen extends AbstractContainerScreen<ChaosGuiSelectMenu> {
	private final int x, y, z;
	Button button_previous;
	Button button_next;

	public ChaosGuiSelectScreen(ChaosGuiSelectMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.imageWidth = 176;
		this.imageHeight = 80;
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
		this.renderTooltip(guiGraphics, mouseX, mouseY);
	}

	/**
	 * A plain grey panel; the screen uses no texture.
	 */
	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xFFC6C6C6);
	}

	/**
	 * The title, then the selected nightmare, read the same way NextNightmareProcedure reads it:
	 * "nightmareslot" + the gauntlet's slot, in the Chaos capsem's custom data.
	 */
	@Override
	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
		QuavaFenModVariables.PlayerVariables vars = this.menu.entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		double slot = vars.gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("slot");
		String nightmare = vars.capsem_in_gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("nightmareslot" + new DecimalFormat("##").format(slot));
		guiGraphics.drawString(this.font, Component.literal(nightmare.isEmpty() ? "-" : nightmare), 8, 24, 0xFF404040, false);
	}

	@Override
	public void init() {
		super.init();
		// Only the payload runs the procedures, on the server, so each press moves the slot once.
		button_previous = Button.builder(Component.literal("Previous"), e -> {
			PacketDistributor.sendToServer(new ChaosGuiSelectButtonMessage(1, x, y, z));
		}).bounds(this.leftPos + 8, this.topPos + 48, 70, 20).build();
		this.addRenderableWidget(button_previous);
		button_next = Button.builder(Component.literal("Next"), e -> {
			PacketDistributor.sendToServer(new ChaosGuiSelectButtonMessage(0, x, y, z));
		}).bounds(this.leftPos + 98, this.topPos + 48, 70, 20).build();
		this.addRenderableWidget(button_next);
	}
}

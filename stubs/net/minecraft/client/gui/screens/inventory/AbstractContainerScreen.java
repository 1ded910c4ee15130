// Stand-in for the host: a screen for a container menu (layout fields, background/labels hooks), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
	public static final net.minecraft.resources.ResourceLocation INVENTORY_LOCATION = net.minecraft.resources.ResourceLocation
			.withDefaultNamespace("textures/gui/container/inventory.png");
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int titleLabelX;
	protected int titleLabelY;
	protected int inventoryLabelX;
	protected int inventoryLabelY;
	protected final T menu;
	protected final Component playerInventoryTitle;
	protected Slot hoveredSlot;
	protected int leftPos;
	protected int topPos;

	public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
		super(title);
		this.menu = menu;
		this.playerInventoryTitle = playerInventory.getDisplayName();
		this.titleLabelX = 8;
		this.titleLabelY = 6;
		this.inventoryLabelX = 8;
		this.inventoryLabelY = this.imageHeight - 94;
	}

	@Override
	protected void init() {
		this.leftPos = (this.width - this.imageWidth) / 2;
		this.topPos = (this.height - this.imageHeight) / 2;
	}

	/**
	 * Only the labels are drawn over the background, with no slots, items or carried stack, and
	 * hoveredSlot is cleared each frame, so renderTooltip never draws, unlike the real screen.
	 */
	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.render(guiGraphics, mouseX, mouseY, partialTick);
		guiGraphics.pose().pushPose();
		guiGraphics.pose().translate((float) this.leftPos, (float) this.topPos, 0.0F);
		this.hoveredSlot = null;
		this.renderLabels(guiGraphics, mouseX, mouseY);
		guiGraphics.pose().popPose();
	}

	@Override
	public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		this.renderTransparentBackground(guiGraphics);
		this.renderBg(guiGraphics, partialTick, mouseX, mouseY);
	}

	protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
		if (this.hoveredSlot != null && this.hoveredSlot.hasItem())
			guiGraphics.renderTooltip(this.font, this.hoveredSlot.getItem(), x, y);
	}

	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 4210752, false);
		guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 4210752, false);
	}

	protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

	/**
	 * No hotbar-number swaps or slot drop keys are handled, unlike the real screen, and mouse
	 * clicks never reach slots either.
	 */
	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (super.keyPressed(keyCode, scanCode, modifiers))
			return true;
		if (this.minecraft != null && this.minecraft.options != null && this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
			this.onClose();
			return true;
		}
		return false;
	}

	@Override
	public final void tick() {
		super.tick();
		if (this.minecraft == null || this.minecraft.player == null)
			return;
		if (this.minecraft.player.isAlive() && !this.minecraft.player.isRemoved())
			this.containerTick();
		else
			this.minecraft.player.closeContainer();
	}

	protected void containerTick() {
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		if (this.minecraft != null && this.minecraft.player != null)
			this.minecraft.player.closeContainer();
		super.onClose();
	}

	@Override
	public T getMenu() {
		return this.menu;
	}

	public int getGuiLeft() {
		return leftPos;
	}

	public int getXSize() {
		return imageWidth;
	}
}

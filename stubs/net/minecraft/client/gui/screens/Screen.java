// Stand-in for the host: a GUI screen (widgets, input, modifier keys; Alt read through host.ClientInput and the mod's mixin), written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
	protected final Component title;
	private final List<GuiEventListener> children = new ArrayList<>();
	private final List<NarratableEntry> narratables = new ArrayList<>();
	public final List<Renderable> renderables = new ArrayList<>();
	protected Minecraft minecraft;
	private boolean initialized;
	public int width;
	public int height;
	protected Font font;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return this.title;
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
		for (Renderable renderable : new ArrayList<>(this.renderables))
			renderable.render(guiGraphics, mouseX, mouseY, partialTick);
	}

	/**
	 * Only Escape is handled before the focused child gets the key; the real screen also moves
	 * focus with Tab and the arrow keys.
	 */
	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && this.shouldCloseOnEsc()) {
			this.onClose();
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		if (this.minecraft != null)
			this.minecraft.setScreen(null);
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
		this.renderables.add(widget);
		return this.addWidget(widget);
	}

	protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
		this.children.add(listener);
		this.narratables.add(listener);
		return listener;
	}

	protected void clearWidgets() {
		this.renderables.clear();
		this.children.clear();
		this.narratables.clear();
	}

	@Override
	public List<? extends GuiEventListener> children() {
		return this.children;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		if (!this.initialized) {
			this.init();
		} else {
			this.rebuildWidgets();
		}
		this.initialized = true;
	}

	protected void rebuildWidgets() {
		this.clearWidgets();
		this.setFocused(null);
		this.init();
	}

	protected void init() {
	}

	public void tick() {
	}

	public void removed() {
	}

	public void added() {
	}

	public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		if (this.minecraft == null || this.minecraft.level == null) {
			this.renderPanorama(guiGraphics, partialTick);
		}
		this.renderBlurredBackground(partialTick);
		this.renderMenuBackground(guiGraphics);
	}

	/**
	 * This and the next two draw nothing here, so the background stays empty; the real screen
	 * draws the panorama, blur and menu texture.
	 */
	protected void renderBlurredBackground(float partialTick) {
	}

	protected void renderPanorama(GuiGraphics guiGraphics, float partialTick) {
	}

	protected void renderMenuBackground(GuiGraphics guiGraphics) {
	}

	public void renderTransparentBackground(GuiGraphics guiGraphics) {
		guiGraphics.fillGradient(0, 0, this.width, this.height, -1072689136, -804253680);
	}

	public boolean isPauseScreen() {
		return true;
	}

	public static boolean hasAltDown() {
		CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("hasAltDown", true);
		host.Mixins.apply(Screen.class, "hasAltDown", "HEAD", null, cir);
		if (cir.isCancelled())
			return cir.getReturnValue();
		boolean result = host.ClientInput.isAltDown();
		CallbackInfoReturnable<Boolean> ret = new CallbackInfoReturnable<>("hasAltDown", true, Boolean.valueOf(result));
		host.Mixins.apply(Screen.class, "hasAltDown", "RETURN", null, ret);
		if (ret.isCancelled())
			return ret.getReturnValue();
		return result;
	}
}

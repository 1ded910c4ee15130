// Stand-in for the host: a GUI element holding child elements, written from the mod's calls.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

public interface ContainerEventHandler extends GuiEventListener {
	List<? extends GuiEventListener> children();

	default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
		for (GuiEventListener l : this.children())
			if (l.isMouseOver(mouseX, mouseY))
				return Optional.of(l);
		return Optional.empty();
	}

	@Override
	default boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (GuiEventListener l : this.children()) {
			if (l.mouseClicked(mouseX, mouseY, button)) {
				this.setFocused(l);
				if (button == 0)
					this.setDragging(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Here any button ends dragging and the focused child is skipped; real Minecraft does neither
	 * and also forwards drags, scrolls and key releases.
	 */
	@Override
	default boolean mouseReleased(double mouseX, double mouseY, int button) {
		this.setDragging(false);
		return this.getChildAt(mouseX, mouseY).filter(l -> l.mouseReleased(mouseX, mouseY, button)).isPresent();
	}

	@Override
	default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		return this.getFocused() != null && this.getFocused().keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	default boolean charTyped(char codePoint, int modifiers) {
		return this.getFocused() != null && this.getFocused().charTyped(codePoint, modifiers);
	}

	boolean isDragging();

	void setDragging(boolean dragging);

	GuiEventListener getFocused();

	void setFocused(GuiEventListener listener);
}

// Stand-in for the host: a text field keeping its value, written from the mod's calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;
	private Component hint;
	private boolean editable = true;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public EditBox(Font font, int x, int y, int width, int height, EditBox editBox, Component message) {
		this(font, x, y, width, height, message);
		if (editBox != null)
			this.setValue(editBox.getValue());
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setValue(String text) {
		this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null)
			responder.accept(this.value);
	}

	public String getValue() {
		return this.value;
	}

	public void insertText(String text) {
		setValue(this.value + text);
	}

	public void setMaxLength(int length) {
		this.maxLength = length;
		if (value.length() > length)
			setValue(value.substring(0, length));
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setEditable(boolean enabled) {
		this.editable = enabled;
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		if (!editable || !isFocused())
			return false;
		insertText(Character.toString(codePoint));
		return true;
	}

	@Override
	protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.calls.add("editbox " + value + " " + getX() + " " + getY());
	}
}

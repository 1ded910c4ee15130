// Stand-in for the host: click action of a text style, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
	private final ClickEvent.Action action;
	private final String value;

	public ClickEvent(ClickEvent.Action action, String value) {
		this.action = action;
		this.value = value;
	}

	public ClickEvent.Action getAction() {
		return action;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ClickEvent c && action == c.action && Objects.equals(value, c.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(action, value);
	}

	@Override
	public String toString() {
		return "ClickEvent{action=" + action + ", value='" + value + "'}";
	}

	public enum Action {
		OPEN_URL("open_url", true),
		OPEN_FILE("open_file", false),
		RUN_COMMAND("run_command", true),
		SUGGEST_COMMAND("suggest_command", true),
		CHANGE_PAGE("change_page", true),
		COPY_TO_CLIPBOARD("copy_to_clipboard", true);

		private final boolean allowFromServer;
		private final String name;

		Action(String name, boolean allowFromServer) {
			this.name = name;
			this.allowFromServer = allowFromServer;
		}

		public String getSerializedName() {
			return name;
		}
	}
}

// Stand-in for the host: screen constructors by menu type (filled by RegisterMenuScreensEvent) and the screen a menu the server opens shows, written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MenuScreens {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

	/** Host-internal (real: private, called by RegisterMenuScreensEvent). */
	public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
			ScreenConstructor<M, U> factory) {
		ScreenConstructor<?, ?> old = SCREENS.put(type, factory);
		if (old != null)
			throw new IllegalStateException("Duplicate registration for " + type);
	}

	@SuppressWarnings("unchecked")
	public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getScreenFactory(MenuType<T> type) {
		return (ScreenConstructor<T, ?>) SCREENS.get(type);
	}

	/**
	 * The client's handling of a menu the server opened (host-internal form, with NeoForge's extra data): the menu type's
	 * factory makes the client-side menu from the extra data, the registered constructor its screen, which is shown.
	 */
	public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft mc, int windowId, Component title, @Nullable RegistryFriendlyByteBuf extraData) {
		ScreenConstructor<T, ?> constructor = getScreenFactory(type);
		if (constructor == null) {
			LOGGER.warn("Failed to create screen for menu type: {}", BuiltInRegistries.MENU.getKey(type));
			return;
		}
		Inventory inventory = mc.player.getInventory();
		T menu = extraData != null ? type.create(windowId, inventory, extraData) : type.create(windowId, inventory);
		mc.setScreen(constructor.create(menu, inventory, title));
	}

	public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
		default void fromPacket(Component title, MenuType<T> type, Minecraft mc, int windowId) {
		}

		U create(T menu, Inventory inventory, Component title);
	}
}

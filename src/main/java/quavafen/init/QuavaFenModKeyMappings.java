/*
 * Registers six client key bindings under the mod's own controls category and turns their presses
 * into packets for the server on each client tick. The mod-bus handler registers the mappings
 * once. The nested listener, on the game bus, polls them at the end of every client tick, so the
 * server decides what each action does.
 */
package quavafen.init;

import quavafen.network.ZeztzRiderWeaponSummonMessage;
import quavafen.network.RemoveZeztzDriverMessage;
import quavafen.network.RemoveCapsemMessage;
import quavafen.network.LadyGauntletAbilityMessage;
import quavafen.network.FormAbilityMessage;
import quavafen.network.DetransformMessage;

import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.api.distmarker.Dist;

import net.minecraft.client.Minecraft;
import net.minecraft.client.KeyMapping;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class QuavaFenModKeyMappings {
	// Default keys are GLFW key codes: X, C, V, R, G, B.
	public static final KeyMapping DETRANSFORM = new KeyMapping("key.kamen_rider_zeztz.detransform", 88, "key.categories.kamen_rider_zeztz");
	public static final KeyMapping REMOVE_CAPSEM = new KeyMapping("key.kamen_rider_zeztz.remove_capsem", 67, "key.categories.kamen_rider_zeztz");
	public static final KeyMapping REMOVE_ZEZTZ_DRIVER = new KeyMapping("key.kamen_rider_zeztz.remove_zeztz_driver", 86, "key.categories.kamen_rider_zeztz");
	public static final KeyMapping WEAPON_SUMMON = new KeyMapping("key.kamen_rider_zeztz.weapon_summon", 82, "key.categories.kamen_rider_zeztz");
	public static final KeyMapping LADY_GAUNTLET_ABILITY = new KeyMapping("key.kamen_rider_zeztz.lady_gauntlet_ability", 71, "key.categories.kamen_rider_zeztz");
	public static final KeyMapping FORM_ABILITY = new KeyMapping("key.kamen_rider_zeztz.form_ability", 66, "key.categories.kamen_rider_zeztz");

	@SubscribeEvent
	public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(DETRANSFORM);
		event.register(REMOVE_CAPSEM);
		event.register(REMOVE_ZEZTZ_DRIVER);
		event.register(WEAPON_SUMMON);
		event.register(LADY_GAUNTLET_ABILITY);
		event.register(FORM_ABILITY);
	}

	// No bus is given, so it listens on the game bus, where ClientTickEvent is posted; the outer
	// class's mod bus does not carry tick events.
	@EventBusSubscriber({Dist.CLIENT})
	public static class KeyEventListener {
		@SubscribeEvent
		public static void onClientTick(ClientTickEvent.Post event) {
			// While any screen is open, no press is consumed and no packet is sent.
			if (Minecraft.getInstance().screen != null)
				return;
			// consumeClick returns true once per press counted since it was last drained, so two
			// quick presses in one tick send two packets, not one.
			while (DETRANSFORM.consumeClick())
				PacketDistributor.sendToServer(new DetransformMessage(0, 0));
			while (REMOVE_CAPSEM.consumeClick())
				PacketDistributor.sendToServer(new RemoveCapsemMessage(0, 0));
			while (REMOVE_ZEZTZ_DRIVER.consumeClick())
				PacketDistributor.sendToServer(new RemoveZeztzDriverMessage(0, 0));
			while (WEAPON_SUMMON.consumeClick())
				PacketDistributor.sendToServer(new ZeztzRiderWeaponSummonMessage(0, 0));
			while (LADY_GAUNTLET_ABILITY.consumeClick())
				PacketDistributor.sendToServer(new LadyGauntletAbilityMessage(0, 0));
			while (FORM_ABILITY.consumeClick())
				PacketDistributor.sendToServer(new FormAbilityMessage(0, 0));
		}
	}
}

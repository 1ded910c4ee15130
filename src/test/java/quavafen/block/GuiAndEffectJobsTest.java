/*
 * Opens the item menus through item use and then drives them with menu clicks or button messages,
 * checking what ends up in the item's own handler or custom data. It also applies the Shock and
 * Panic effects and checks their results: pinned movement, cancelled attacks, and the sound played
 * when Panic ends. The hotbar helper fills hotbar slots from 1 upward, because slot 0 holds the
 * item in use, so the SWAP button numbers in the tests map directly onto those slots. Tests reset
 * the variables, menus and entities they changed before they end.
 */
package quavafen.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import quavafen.TestGame;
import quavafen.init.QuavaFenModEntities;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.network.ChaosGuiSelectButtonMessage;
import quavafen.network.QuavaFenModVariables;
import quavafen.world.inventory.CapsemCylinderGuiMenu;
import quavafen.world.inventory.ChaosGuiSelectMenu;
import quavafen.world.inventory.TripleZeztzerGuiMenu;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The item GUIs (capsem cylinder, Triple Zeztzer, Chaos select) and the Shock and Panic effects,
 * as a player meets them.
 */
class GuiAndEffectJobsTest {
	private final StandInHost host = TestGame.host();

	@Test
	void twoEqualCapsemsMergeInTheOpenCylinder() {
		ServerPlayer player = TestGame.newPlayer();
		// The cylinder goes into the hand, which is hotbar slot 0, and the returned stack is the
		// one whose handler is read later.
		ItemStack cylinder = TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.CAPSEM_CYLINDER.get());
		// The hotbar helper puts impact, impact, wing and impact into hotbar slots 1 to 4.
		hotbar(player, QuavaFenModItems.IMPACT_CAPSEM.get(), QuavaFenModItems.IMPACT_CAPSEM.get(), QuavaFenModItems.WING_CAPSEM.get(), QuavaFenModItems.IMPACT_CAPSEM.get());
		host.useItem(player, InteractionHand.MAIN_HAND);
		CapsemCylinderGuiMenu menu = assertInstanceOf(CapsemCylinderGuiMenu.class, player.containerMenu);
		// Number keys 1, 2, 4 and 5 over slots 0, 1, 3 and 4.
		host.onServer(() -> {
			// For SWAP the button value is the hotbar index, so menu slots 0, 1, 3 and 4 receive
			// hotbar slots 1, 2, 3 and 4.
			menu.clicked(0, 1, ClickType.SWAP, player);
			menu.clicked(1, 2, ClickType.SWAP, player);
			menu.clicked(3, 3, ClickType.SWAP, player);
			menu.clicked(4, 4, ClickType.SWAP, player);
		});
		// Several ticks pass on purpose, so a merge repeated on every tick would push capsemtotal
		// above 1.
		TestGame.tick(3);

		IItemHandler slots = cylinder.getCapability(Capabilities.ItemHandler.ITEM);
		assertSame(QuavaFenModItems.IMPACT_CAPSEM.get(), slots.getStackInSlot(0).getItem());
		assertEquals(1.0, data(slots.getStackInSlot(0)).getDouble("capsemtotal"), "merged once, not every tick");
		// After the merge, the right-hand capsem of the pair has become a void capsem.
		assertSame(QuavaFenModItems.VOID_CAPSEM.get(), slots.getStackInSlot(1).getItem(), "the right one is spent");
		// Different capsems side by side stay as they are.
		assertSame(QuavaFenModItems.WING_CAPSEM.get(), slots.getStackInSlot(3).getItem());
		assertSame(QuavaFenModItems.IMPACT_CAPSEM.get(), slots.getStackInSlot(4).getItem());
		// getDouble returns 0 for a missing key, so 0.0 means no merge total was written to the
		// wing capsem.
		assertEquals(0.0, data(slots.getStackInSlot(3)).getDouble("capsemtotal"));
		host.onServer(player::closeContainer);
	}

	@Test
	void tripleZeztzerMenuHoldsThreeCapsems() {
		ServerPlayer player = TestGame.newPlayer();
		// As the weapon summon leaves it: a transformed player whose Triple Zeztzer is out (the
		// once-a-second check deletes one held while not transformed).
		QuavaFenModVariables.PlayerVariables vars = player.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		host.onServer(() -> {
			vars.zeztz_transform = true;
			vars.TripleZeztzer = true;
		});
		ItemStack zeztzer = TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.TRIPLE_ZEZTZER.get());
		hotbar(player, QuavaFenModItems.IMPACT_CAPSEM.get(), QuavaFenModItems.STREAM_CAPSEM.get(), QuavaFenModItems.WING_CAPSEM.get(), Items.STICK);
		// Sneaking opens the slots; a plain use fires it.
		host.onServer(() -> player.setShiftKeyDown(true));
		host.useItem(player, InteractionHand.MAIN_HAND);
		TripleZeztzerGuiMenu menu = assertInstanceOf(TripleZeztzerGuiMenu.class, player.containerMenu);
		host.onServer(() -> {
			// Hotbar slot 4 holds a stick. The assert after closing expects it to be refused and
			// to stay in the hotbar.
			menu.clicked(0, 4, ClickType.SWAP, player);
			// Menu slot k swaps with hotbar slot k + 1, which puts impact, stream and wing into
			// slots 0, 1 and 2. The stick is swapped over slot 0 first, then replaced by the
			// impact capsem.
			for (int slot = 0; slot < 3; slot++)
				menu.clicked(slot, slot + 1, ClickType.SWAP, player);
			player.closeContainer();
		});
		TestGame.tick(2);
		assertSame(Items.STICK, player.getInventory().getItem(4).getItem(), "a stick is no capsem");

		// The same stack object is still in the hand, which is the check the menu's stillValid
		// makes against the hand the menu was opened with.
		assertSame(zeztzer, player.getMainHandItem());
		IItemHandler slots = zeztzer.getCapability(Capabilities.ItemHandler.ITEM);
		assertSame(QuavaFenModItems.IMPACT_CAPSEM.get(), slots.getStackInSlot(0).getItem());
		assertSame(QuavaFenModItems.STREAM_CAPSEM.get(), slots.getStackInSlot(1).getItem());
		assertSame(QuavaFenModItems.WING_CAPSEM.get(), slots.getStackInSlot(2).getItem());
		// Opened again, the menu shows them.
		host.useItem(player, InteractionHand.MAIN_HAND);
		TripleZeztzerGuiMenu again = assertInstanceOf(TripleZeztzerGuiMenu.class, player.containerMenu);
		assertSame(QuavaFenModItems.STREAM_CAPSEM.get(), again.getSlot(1).getItem().getItem());
		host.onServer(() -> {
			player.closeContainer();
			player.setShiftKeyDown(false);
			// The transformed flag is cleared so that later checks do not act on this player as
			// transformed.
			vars.zeztz_transform = false;
		});
	}

	@Test
	void chaosSelectButtonsCycleTheGauntletsNightmareSlot() {
		ServerPlayer player = TestGame.newPlayer();
		TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.LADY_GAUNTLET.get());
		// Using the gauntlet puts it into the player's gauntlet variable.
		host.useItem(player, InteractionHand.MAIN_HAND);
		QuavaFenModVariables.PlayerVariables vars = player.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		assertSame(QuavaFenModItems.LADY_GAUNTLET.get(), vars.gauntlet.getItem(), "the gauntlet is worn");
		// A crafted Chaos capsem (shadow, wolf, gun) in the gauntlet.
		host.onServer(() -> {
			ItemStack chaos = new ItemStack(QuavaFenModItems.CHAOS_CAPSEM.get());
			// Crafting the capsem through onCraftedBy gives it the data a crafted one would have.
			chaos.onCraftedBy(player.level(), player, 1);
			vars.capsem_in_gauntlet = chaos;
		});
		TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.CHAOS_CAPSEM.get());
		host.useItem(player, InteractionHand.MAIN_HAND);
		ChaosGuiSelectMenu menu = assertInstanceOf(ChaosGuiSelectMenu.class, player.containerMenu);

		// Button 0 moves to the next slot and button 1 to the previous one.
		int next = 0, previous = 1;
		int[] presses = { next, next, next, previous, previous };
		// Starting from slot 0, next, next, next gives 1, 2, 0, wrapping after 2. Previous,
		// previous then gives 2, 1, wrapping the other way.
		double[] slots = { 1, 2, 0, 2, 1 };
		for (int i = 0; i < presses.length; i++) {
			// Each message carries the menu's position, as the client button does, and the
			// gauntlet is read back after every press.
			host.sendToServer(player, new ChaosGuiSelectButtonMessage(presses[i], menu.x, menu.y, menu.z));
			assertEquals(slots[i], data(vars.gauntlet).getDouble("slot"), "after press " + (i + 1));
		}
		host.onServer(player::closeContainer);
	}

	@Test
	void shockPinsItsTargetAndStopsItsAttacks() {
		ServerPlayer player = TestGame.newPlayer();
		ServerLevel level = (ServerLevel) player.level();
		LivingEntity clone = host.onServer(() -> {
			LivingEntity e = QuavaFenModEntities.PROJECTION_CLONE.get().create(level);
			e.moveTo(player.getX() + 2, player.getY(), player.getZ());
			level.addFreshEntity(e);
			// Both get 40 ticks of Shock, so they are still shocked after the following few ticks.
			player.addEffect(new MobEffectInstance(QuavaFenModMobEffects.SHOCK, 40));
			e.addEffect(new MobEffectInstance(QuavaFenModMobEffects.SHOCK, 40));
			return e;
		});
		TestGame.tick(1);
		Vec3 pinned = player.position();
		double cloneX = clone.getX();
		// The player's client walks off; the clone is knocked away.
		host.onServer(() -> {
			// The teleport stands in for the client moving the player. Shock must put the player
			// back on the pinned X and Z.
			player.teleportTo(pinned.x + 3, pinned.y, pinned.z + 3);
			clone.setDeltaMovement(1, 0, 0);
		});
		TestGame.tick(1);
		assertEquals(pinned.x, player.getX(), 1e-6);
		assertEquals(pinned.z, player.getZ(), 1e-6);
		assertEquals(cloneX, clone.getX(), 1e-6, "the shocked clone does not slide");

		float health = clone.getHealth();
		// The attack leaves the clone's health unchanged while the player is shocked.
		host.attack(player, clone);
		assertEquals(health, clone.getHealth(), "a shocked player cannot hit");

		// 40 more ticks bring the total past the 40-tick duration, so the effect has expired.
		TestGame.tick(40);
		assertFalse(player.hasEffect(QuavaFenModMobEffects.SHOCK));
		host.attack(player, clone);
		assertTrue(clone.getHealth() < health, "free again, the hit lands");
		host.onServer(() -> player.teleportTo(pinned.x + 3, pinned.y, pinned.z));
		TestGame.tick(1);
		assertEquals(pinned.x + 3, player.getX(), 1e-6, "free again, the player moves");
		host.onServer(clone::discard);
	}

	@Test
	void panicEndingRunsItsProcedure() {
		ServerPlayer player = TestGame.newPlayer();
		Level level = player.level();
		int before = panicSounds(level);
		// A 2-tick Panic has run out after 4 ticks, and its ending plays one panic sound.
		host.onServer(() -> player.addEffect(new MobEffectInstance(QuavaFenModMobEffects.PANIC, 2)));
		TestGame.tick(4);
		assertFalse(player.hasEffect(QuavaFenModMobEffects.PANIC));
		assertEquals(before + 1, panicSounds(level), "expiry plays the panic sound");

		// Cured early (milk, a command): the same end.
		host.onServer(() -> {
			player.addEffect(new MobEffectInstance(QuavaFenModMobEffects.PANIC, 200));
			// Removing the effect before it runs out must play the sound again, raising the count
			// by 2 from the start.
			player.removeEffect(QuavaFenModMobEffects.PANIC);
		});
		assertEquals(before + 2, panicSounds(level));
	}

	// ------------------------------------------------------------------ helpers

	/** Puts the items in hotbar slots 1, 2, ... (slot 0 is the hand in use). */
	private void hotbar(ServerPlayer player, Item... items) {
		host.onServer(() -> {
			Inventory inventory = player.getInventory();
			for (int i = 0; i < items.length; i++)
				inventory.setItem(i + 1, new ItemStack(items[i]));
		});
	}

	/**
	 * Stacks with no custom data read as an empty tag, whose getDouble gives 0.
	 */
	private static net.minecraft.nbt.CompoundTag data(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	/**
	 * Counts panic sounds anywhere in the level, with no position filter, so only the change from
	 * the earlier count is compared.
	 */
	private static int panicSounds(Level level) {
		return (int) new java.util.ArrayList<>(level.playedSounds).stream().filter(s -> s.sound().getLocation().toString().equals("kamen_rider_zeztz:panic")).count();
	}
}

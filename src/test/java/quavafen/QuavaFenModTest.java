/*
 * Checks mod state that has to outlive the player object: player variables across logout and
 * login, and across death and respawn with and without a bed, plus the delayed work queue of
 * QuavaFenMod. Each test takes the shared host from TestGame and its own player, who joins far
 * from the others, so tests do not disturb one another. State is changed inside host.onServer, and
 * the test thread reads it back after the host has run.
 */
package quavafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.StandInHost;

import java.util.ArrayList;
import java.util.List;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The player variables are kept while the player is away and over death and respawn; queueServerWork. */
class QuavaFenModTest {
	/**
	 * Sets several kinds of variable, then logs the player out and back in. The player object
	 * returned by login is a new one, so the values read below must have been saved and loaded.
	 */
	@Test
	void playerVariablesSurviveLeavingAndJoiningAgain() {
		StandInHost host = TestGame.host();
		ServerPlayer player = TestGame.newPlayer();
		host.onServer(() -> {
			QuavaFenModVariables.PlayerVariables vars = player.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			ItemStack driver = new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER.get());
			// A flag in the stack's custom data checks that the stored driver keeps its
			// components, not just its item type.
			CustomData.update(DataComponents.CUSTOM_DATA, driver, tag -> tag.putBoolean("firsttime", true));
			vars.zeztz_driver = driver;
			vars.zeztz_transform = true;
			vars.zeztz_name = "Blaze";
			vars.capsem_rolls = 3.0;
		});
		host.logout(player);
		ServerPlayer back = host.login(player.getGameProfile().getName());
		QuavaFenModVariables.PlayerVariables vars = back.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		assertEquals(QuavaFenModItems.ZEZTZ_DRIVER.get(), vars.zeztz_driver.getItem());
		assertTrue(vars.zeztz_driver.get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("firsttime"));
		assertTrue(vars.zeztz_transform);
		assertEquals("Blaze", vars.zeztz_name);
		assertEquals(3.0, vars.capsem_rolls);
		// capsem_in_driver was never set, so an empty stack after login shows that untouched
		// fields keep their default.
		assertTrue(vars.capsem_in_driver.isEmpty());
	}

	@Test
	void aRiderWhoDiesUnderKeepInventoryRespawnsAtTheBedStillWearingTheDriver() {
		StandInHost host = TestGame.host();
		ServerPlayer player = TestGame.newPlayer();
		BlockPos bed = player.blockPosition().east(2);
		// Only the head half of the bed is placed. Flag 3 makes the change reach clients and
		// neighbours.
		host.onServer(() -> host.overworld().setBlock(bed, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD), 3));
		// Using the bed is what is expected to make it the respawn point checked below.
		host.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(bed), Direction.UP, bed, false));
		TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.ZEZTZ_DRIVER.get());
		host.useItem(player, InteractionHand.MAIN_HAND);
		TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.STREAM_CAPSEM.get());
		host.onServer(() -> player.setShiftKeyDown(true));
		// A sneaking use of the capsem while the driver is worn leads to the transformed state and
		// armour asserted after respawn.
		host.useItem(player, InteractionHand.MAIN_HAND);
		// Game rules apply to the whole world, and every test shares one host, so the finally
		// block turns the rule back off even when an assert fails.
		host.command(player, "/gamerule keepInventory true");
		try {
			host.onServer(player::kill);
			ServerPlayer back = host.respawn(player);

			// respawn hands back a new ServerPlayer, and it must be the one the player list now
			// holds for the same UUID.
			assertSame(back, host.getServer().getPlayerList().getPlayer(player.getUUID()));
			assertEquals(bed, back.blockPosition());
			assertEquals(back.getMaxHealth(), back.getHealth());
			QuavaFenModVariables.PlayerVariables vars = back.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			assertEquals(QuavaFenModItems.ZEZTZ_DRIVER.get(), vars.zeztz_driver.getItem());
			assertTrue(vars.zeztz_transform);
			assertEquals(QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get(), back.getItemBySlot(EquipmentSlot.HEAD).getItem());
		} finally {
			host.command(player, "/gamerule keepInventory false");
		}
	}

	@Test
	void aPlayerWithNoBedAndNothingOfTheModRespawnsAtTheWorldSpawnAsNew() {
		StandInHost host = TestGame.host();
		ServerPlayer player = TestGame.newPlayer();
		host.onServer(player::kill);
		ServerPlayer back = host.respawn(player);

		BlockPos spawn = host.overworld().getSharedSpawnPos();
		assertEquals(Level.OVERWORLD, back.level().dimension());
		// Only X and Z are compared with the shared spawn. Y is not checked.
		assertEquals(spawn.getX(), back.blockPosition().getX());
		assertEquals(spawn.getZ(), back.blockPosition().getZ());
		assertTrue(back.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.isEmpty());
	}

	/**
	 * Traced from start, the tick count when the work is queued. "two" is due at 2 and "five" at
	 * 5, so they run by due time and not by the order they were queued. "28" runs at 28 and queues
	 * "3", which is due at 31. "3" then queues "10", which is due at 41.
	 */
	@Test
	void queuedWorkRunsAfterItsDelayInOrderAndChainsFromInsideWork() {
		StandInHost host = TestGame.host();
		List<String> log = new ArrayList<>();
		host.onServer(() -> {
			int start = host.getServer().getTickCount();
			QuavaFenMod.queueServerWork(5, () -> log.add("five@" + (host.getServer().getTickCount() - start)));
			QuavaFenMod.queueServerWork(2, () -> log.add("two@" + (host.getServer().getTickCount() - start)));
			QuavaFenMod.queueServerWork(28, () -> {
				log.add("28@" + (host.getServer().getTickCount() - start));
				QuavaFenMod.queueServerWork(3, () -> {
					log.add("3@" + (host.getServer().getTickCount() - start));
					QuavaFenMod.queueServerWork(10, () -> log.add("10@" + (host.getServer().getTickCount() - start)));
				});
			});
		});
		// not on the server thread (as from the client): ignored
		QuavaFenMod.queueServerWork(1, () -> log.add("client"));
		// After one tick nothing is due yet, because the earliest delay is 2.
		TestGame.tick(1);
		assertEquals(List.of(), log);
		TestGame.tick(1);
		assertEquals(List.of("two@2"), log);
		// 38 more ticks reach 40. That runs everything due up to 31, and "10" is still one tick
		// short.
		TestGame.tick(38);
		assertEquals(List.of("two@2", "five@5", "28@28", "3@31"), log);
		TestGame.tick(1);
		assertEquals(List.of("two@2", "five@5", "28@28", "3@31", "10@41"), log);
		TestGame.tick(20);
		// Twenty further ticks add nothing. The work queued from the test thread has never run, so
		// the log stays at five entries.
		assertEquals(5, log.size());
	}
}

/*
 * Drives the mod's blocks through the same actions a player would take, using the host's
 * useItemOn, menu clicks and ticks, then reads the results from player variables, the inventory,
 * block entity persistent data, block states and the sounds the level has played. The helpers at
 * the bottom place a block item on the ground east of a player, right-click a block's top face,
 * and count items or sounds. Each test uses a fresh player far from the others. Tests that leave
 * shared state behind, such as a lockdown flag, a placed block or an entity, undo it at the end.
 */
package quavafen.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import quavafen.TestGame;
import quavafen.client.gui.BriefCaseGuiScreen;
import quavafen.init.QuavaFenModBlocks;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.BarriercalProcedure;
import quavafen.world.inventory.BriefCaseGuiMenu;
import quavafen.world.inventory.ClosetGuiMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The mod's blocks as a player meets them: the capsem dropper, the brief cases, the closet and the
 * barrier blocks.
 */
class BlockJobsTest {
	/**
	 * TestGame.host starts the host only once, so every test instance gets the same running game.
	 */
	private final StandInHost host = TestGame.host();

	@Test
	void capsemDropperSpendsEveryRollOnCapsemsUnlessTheCentreIsLocked() {
		ServerPlayer player = TestGame.newPlayer();
		BlockPos pos = place(player, QuavaFenModItems.CAPSEM_DROPPER.get(), 2);
		host.onServer(() -> vars(player).capsem_rolls = 3);
		// The level's played sounds are counted before the click and compared after it, because
		// the list also holds earlier sounds.
		int soundsBefore = sounds(player.level(), pos, "kamen_rider_zeztz:capsem_dropper_active");

		click(player, pos);

		assertEquals(0, vars(player).capsem_rolls);
		List<ItemStack> got = inventory(player);
		// Three rolls were set, so the test expects three non-empty inventory slots: the dropper
		// item used for placing is gone, and one capsem comes from each roll.
		assertEquals(3, got.size(), "one capsem a roll: " + got);
		for (ItemStack stack : got)
			assertTrue(stack.is(tag("forge:rollable_capsem")) || stack.is(tag("forge:special_rollable_capsem")) || stack.is(QuavaFenModItems.HEART_OF_IMPACT.get()), stack + " is no rollable capsem");
		// One activation sound for each roll, counted only at the dropper's position.
		assertEquals(soundsBefore + 3, sounds(player.level(), pos, "kamen_rider_zeztz:capsem_dropper_active"));

		// While the command centre is locked down the rolls are kept.
		host.onServer(() -> {
			vars(player).Command_Center_Lock = true;
			vars(player).capsem_rolls = 2;
		});
		click(player, pos);
		// With the lock on, the click spends no rolls and gives no items, so the inventory stays
		// at the three stacks from before.
		assertEquals(2, vars(player).capsem_rolls);
		assertEquals(3, inventory(player).size());
	}

	@Test
	void briefCasesGiveTheirLoadoutOnlyOnTheFirstOpen() {
		// Both case items run the same checks, each with its own new player and case.
		for (Item caseItem : List.of(QuavaFenModItems.BRIEF_CASE.get(), QuavaFenModItems.BRIEF_CASE_PLAYER.get())) {
			ServerPlayer player = TestGame.newPlayer();
			BlockPos pos = place(player, caseItem, 2);

			click(player, pos);
			BriefCaseGuiMenu menu = assertInstanceOf(BriefCaseGuiMenu.class, player.containerMenu, caseItem + " opens its GUI");
			// The case's contents are read through its block item handler with no side. The same
			// handler is checked again after the case is reopened.
			IItemHandler contents = host.onServer(() -> player.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null));
			assertFalse(contents.getStackInSlot(0).isEmpty(), caseItem + ": a driver or invoker");
			assertFalse(contents.getStackInSlot(1).isEmpty(), caseItem + ": a capsem");
			// Saved with the world and loaded again, the case keeps its loadout and its flag.
			BlockEntity reloaded = host.onServer(() -> {
				BlockEntity be = player.level().getBlockEntity(pos);
				// Saving with full metadata and loading through loadStatic stands in for the world
				// being saved and loaded, and gives a separate block entity.
				return BlockEntity.loadStatic(pos, be.getBlockState(), be.saveWithFullMetadata(player.level().registryAccess()), player.level().registryAccess());
			});
			assertTrue(reloaded.getPersistentData().getBoolean("setup"));
			// The reloaded entity is read as a Container, and its first slot must hold the same
			// item type that the live handler shows.
			assertSame(contents.getStackInSlot(0).getItem(), ((net.minecraft.world.Container) reloaded).getItem(0).getItem());

			// The player takes everything out, closes the case and opens it again: nothing new.
			host.onServer(() -> {
				// A quick move on menu slots 0 to 2 treats those as the case's slots and moves
				// what they hold to the player.
				for (int slot = 0; slot < 3; slot++)
					menu.clicked(slot, 0, ClickType.QUICK_MOVE, player);
				player.closeContainer();
			});
			// At least two stacks arrive, because only slots 0 and 1 were asserted to be filled.
			assertTrue(inventory(player).size() >= 2, "the loadout went to the player");
			click(player, pos);
			assertInstanceOf(BriefCaseGuiMenu.class, player.containerMenu);
			// The reopen must not refill the case. Every slot, including 2, stays empty.
			for (int slot = 0; slot < 3; slot++)
				assertTrue(contents.getStackInSlot(slot).isEmpty(), caseItem + ": slot " + slot + " rolled again");
			assertTrue(blockEntity(player, pos).getPersistentData().getBoolean("open"));
		}
	}

	@Test
	void aBlocksMenuOpensItsScreenOnTheLocalClientAndClosingClearsIt() {
		Minecraft mc = Minecraft.getInstance();
		// If the local client's player is itself a ServerPlayer, that player is used so the screen
		// appears on this client. Otherwise a new player is made.
		ServerPlayer player = mc.player instanceof ServerPlayer local ? local : TestGame.newPlayer();
		// The player is moved to negative X, away from the positive X places where newPlayer puts
		// players.
		host.onServer(() -> player.teleportTo(host.overworld(), -2000.5, -60, 0.5, 0, 0));
		BlockPos pos = place(player, QuavaFenModItems.BRIEF_CASE.get(), 2);
		click(player, pos);
		// The tick lets the client receive the open-screen packet before mc.screen is read.
		TestGame.tick(1);
		BriefCaseGuiScreen screen = assertInstanceOf(BriefCaseGuiScreen.class, mc.screen);
		// the client's own menu, made from the block position sent along; init placed the panel
		assertNotSame(player.containerMenu, screen.getMenu());
		assertEquals(pos, new BlockPos(screen.getMenu().x, screen.getMenu().y, screen.getMenu().z));
		// The panel is centred, for example a screen 480 wide with a panel 176 wide gives a left
		// edge of (480 - 176) / 2 = 152.
		assertEquals((screen.width - screen.getXSize()) / 2, screen.getGuiLeft());
		host.onServer(player::closeContainer);
		TestGame.tick(1);
		// Closing on the server must also clear the client screen after one tick.
		assertNull(mc.screen);
	}

	@Test
	void closetBelongsToItsPlacerAndOpensOnlyForThem() {
		ServerPlayer owner = TestGame.newPlayer();
		BlockPos pos = place(owner, QuavaFenModItems.CLOSET.get(), 2);
		// Placing the closet records the placer's UUID string in its persistent data.
		assertEquals(owner.getStringUUID(), blockEntity(owner, pos).getPersistentData().getString("owneruuid"));

		ServerPlayer stranger = host.login("ClosetStranger");
		// The stranger is logged in directly and placed 2 blocks along Z from the owner, within
		// reach of the closet.
		host.onServer(() -> stranger.teleportTo((ServerLevel) owner.level(), owner.getX(), owner.getY(), owner.getZ() + 2, 0, 0));
		click(stranger, pos);
		// Still having the inventory menu as the open container means the click opened nothing.
		assertSame(stranger.inventoryMenu, stranger.containerMenu, "a stranger cannot open it");

		// The owner's lockdown reaches the closet on its next update, and the door shows it open.
		host.onServer(() -> vars(owner).Command_Center_Lock = true);
		click(owner, pos);
		assertInstanceOf(ClosetGuiMenu.class, owner.containerMenu);
		// The test waits 21 ticks before reading the flag, expecting the closet's update to have
		// run by then.
		TestGame.tick(21);
		assertTrue(blockEntity(owner, pos).getPersistentData().getBoolean("baselockdown"));
		// BLOCKSTATE is 1 while the owner has the closet open and 0 after it is closed.
		assertEquals(1, owner.level().getBlockState(pos).getValue(ClosetBlock.BLOCKSTATE));

		host.onServer(owner::closeContainer);
		TestGame.tick(21);
		assertEquals(0, owner.level().getBlockState(pos).getValue(ClosetBlock.BLOCKSTATE));
		// The lockdown flag is cleared and the closet removed, so nothing is left for later tests.
		host.onServer(() -> {
			vars(owner).Command_Center_Lock = false;
			owner.level().removeBlock(pos, false);
		});
	}

	@Test
	void barrierBlocksTurnToAirOnTheirTick() {
		ServerPlayer player = TestGame.newPlayer();
		ServerLevel level = (ServerLevel) player.level();
		BlockPos wall = player.blockPosition().offset(5, 0, 5);
		host.onServer(() -> {
			level.setBlock(wall, QuavaFenModBlocks.BARRIER_BLOCKS.get().defaultBlockState(), 3);
			// The tick is scheduled 10 ticks ahead. After 9 ticks the block must still be there,
			// and after 11 it must be gone.
			level.scheduleTick(wall, QuavaFenModBlocks.BARRIER_BLOCKS.get(), 10);
		});
		TestGame.tick(9);
		assertSame(QuavaFenModBlocks.BARRIER_BLOCKS.get(), level.getBlockState(wall).getBlock());
		TestGame.tick(2);
		assertTrue(level.getBlockState(wall).isAir(), "gone after its tick");

		// The barrier spell walls in the entity the caster looks at; the wall goes after 80 ticks
		// and the ground it could not replace stays.
		Entity target = host.onServer(() -> {
			Entity clone = quavafen.init.QuavaFenModEntities.PROJECTION_CLONE.get().create(level);
			// The clone stands 8 blocks along +Z. Yaw 0 and pitch 0 make the player look level
			// toward +Z, straight at it.
			clone.moveTo(player.getX(), player.getY(), player.getZ() + 8);
			level.addFreshEntity(clone);
			player.setYRot(0);
			player.setXRot(0);
			BarriercalProcedure.execute(level, player);
			return clone;
		});
		BlockPos centre = target.blockPosition();
		// The wall is checked at a side 3 blocks out along X and at the top 4 blocks above the
		// target's block.
		assertSame(QuavaFenModBlocks.BARRIER_BLOCKS.get(), level.getBlockState(centre.offset(-3, 0, 0)).getBlock());
		assertSame(QuavaFenModBlocks.BARRIER_BLOCKS.get(), level.getBlockState(centre.offset(0, 4, 0)).getBlock());
		assertTrue(level.getBlockState(centre.offset(0, 1, 0)).isAir(), "the inside stays free");
		assertNotSame(QuavaFenModBlocks.BARRIER_BLOCKS.get(), level.getBlockState(centre.below()).getBlock(), "the ground is kept");
		// 81 ticks is just past the 80-tick life of the wall.
		TestGame.tick(81);
		// betweenClosed includes both corners, so 6 × 6 × 6 = 216 positions around the target are
		// checked for leftover barrier blocks.
		for (BlockPos p : BlockPos.betweenClosed(centre.offset(-3, -1, -3), centre.offset(2, 4, 2)))
			assertNotSame(QuavaFenModBlocks.BARRIER_BLOCKS.get(), level.getBlockState(p).getBlock(), "barrier left at " + p);
		host.onServer(target::discard);
	}

	// ------------------------------------------------------------------ helpers

	/** Places the block item as the player would: on top of the ground dx blocks east of them. */
	private BlockPos place(ServerPlayer player, Item item, int dx) {
		// dx blocks east of the player, at the same height as the player's feet.
		BlockPos pos = player.blockPosition().offset(dx, 0, 0);
		TestGame.hold(player, InteractionHand.MAIN_HAND, item);
		// The hit is on the top face of the block below pos, at the height of that face, so the
		// placed block lands at pos.
		host.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()).add(0, 0.5, 0), Direction.UP, pos.below(), false));
		// Comparing the placed block's item with the held item confirms the placement happened.
		assertSame(item, player.level().getBlockState(pos).getBlock().asItem(), item + " was placed");
		return pos;
	}

	/** Right-clicks the top of the block (not sneaking, so whatever is in hand, the block is used). */
	private void click(ServerPlayer player, BlockPos pos) {
		// Aims at the centre of the block's top face.
		host.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
	}

	private static QuavaFenModVariables.PlayerVariables vars(ServerPlayer player) {
		return player.getData(QuavaFenModVariables.PLAYER_VARIABLES);
	}

	private BlockEntity blockEntity(ServerPlayer player, BlockPos pos) {
		return host.onServer(() -> player.level().getBlockEntity(pos));
	}

	/**
	 * getContainerSize covers the whole player inventory, including armour and offhand slots, and
	 * only non-empty slots are kept.
	 */
	private static List<ItemStack> inventory(ServerPlayer player) {
		List<ItemStack> stacks = new ArrayList<>();
		for (int i = 0; i < player.getInventory().getContainerSize(); i++)
			if (!player.getInventory().getItem(i).isEmpty())
				stacks.add(player.getInventory().getItem(i));
		return stacks;
	}

	private static net.minecraft.tags.TagKey<Item> tag(String id) {
		return ItemTags.create(ResourceLocation.parse(id));
	}

	/**
	 * The played-sound list is copied before streaming. Sound positions are floored to a block
	 * with containing, so only sounds played in the block at pos are counted.
	 */
	private static int sounds(Level level, BlockPos pos, String id) {
		return (int) new ArrayList<>(level.playedSounds).stream()
				.filter(s -> s.sound().getLocation().toString().equals(id) && BlockPos.containing(s.x(), s.y(), s.z()).equals(pos)).count();
	}
}

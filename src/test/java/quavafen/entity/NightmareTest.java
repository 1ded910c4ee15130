package quavafen.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import quavafen.TestGame;
import quavafen.client.NightmareEffectManager;
import quavafen.init.QuavaFenModEntities;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;

/** Nightmares from spawn to capture or death, and the butterfly they leave behind. */
class NightmareTest {
	private static final Set<String> FORMS = Set.of("gun", "catastrophe", "punish", "phantom", "oblivion", "daydream", "midnight_shadow");

	private final StandInHost host = TestGame.host();

	private <T extends Entity> List<T> near(ServerPlayer player, Class<T> type) {
		return host.onServer(() -> player.level().getEntitiesOfClass(type, new AABB(player.blockPosition()).inflate(40)));
	}

	private QuavaFenModVariables.PlayerVariables vars(ServerPlayer player) {
		return host.onServer(() -> player.getData(QuavaFenModVariables.PLAYER_VARIABLES));
	}

	/** Spawns a nightmare as the dream spawner does (NATURAL, finalizeSpawn), then lets one tick apply its form. */
	private NightmareEntity spawnNaturally(ServerPlayer player) {
		NightmareEntity nightmare = host.onServer(() -> QuavaFenModEntities.NIGHTMARE.get().spawn(host.overworld(), null, null,
				player.blockPosition().offset(10, 0, 0), MobSpawnType.NATURAL, false, false));
		TestGame.tick(1);
		return nightmare;
	}

	private NightmareEntity spawnByCommand(ServerPlayer player, String form) {
		host.command(player, "/nightmarespawn " + form);
		TestGame.tick(1);
		List<NightmareEntity> found = near(player, NightmareEntity.class);
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	void nightmareSpawnsWithAFormAndThatFormsStats() {
		ServerPlayer player = TestGame.newPlayer();
		NightmareEntity nightmare = spawnNaturally(player);

		String form = nightmare.getEntityData().get(NightmareEntity.DATA_nightmare);
		assertTrue(FORMS.contains(form), form);
		assertEquals(form.replace('_', ' ') + " nightmare", nightmare.getCustomName().getString());
		// "gun" has data (hp 60, attack 5, armor 4); the rare forms without data keep the defaults.
		boolean gun = form.equals("gun");
		assertEquals(gun ? 60 : 40, nightmare.getMaxHealth());
		assertEquals(nightmare.getMaxHealth(), nightmare.getHealth());
		assertEquals(gun ? 4 : 0, nightmare.getAttributeValue(Attributes.ARMOR));
		assertEquals(gun ? 5 : 3, nightmare.getAttributeValue(Attributes.ATTACK_DAMAGE));
		// it hunts the nearest player and was moved at most 32 blocks
		assertEquals(nightmare.getStringUUID(), vars(player).nightmare_target);
		assertTrue(Math.abs(nightmare.getX() - (player.blockPosition().getX() + 10.5)) <= 32.5);

		// /nightmarespawn gives exactly the named form, with its stats
		NightmareEntity byId = spawnByCommand(TestGame.newPlayer(), "gun");
		assertEquals(60, byId.getMaxHealth());
	}

	@Test
	void hittingWithTheCaptureCapsemConvertsIt() {
		ServerPlayer player = TestGame.newPlayer();
		NightmareEntity nightmare = spawnByCommand(player, "gun");

		// a bare hand only hurts it
		host.attack(player, nightmare);
		assertTrue(nightmare.isAlive());
		assertTrue(nightmare.getHealth() < 60);

		ItemStack blanks = new ItemStack(QuavaFenModItems.BLANK_CAPSEM.get(), 2);
		host.onServer(() -> player.setItemInHand(InteractionHand.MAIN_HAND, blanks));
		TestGame.tick(11);
		double rollsBefore = vars(player).capsem_rolls;
		host.attack(player, nightmare);
		TestGame.tick(1);

		assertEquals(1, blanks.getCount());
		assertTrue(player.getInventory().contains(new ItemStack(QuavaFenModItems.GUN_CAPSEM.get())));
		assertTrue(nightmare.isRemoved());
		// a capture is no kill: no butterfly, no rolls
		assertTrue(near(player, ButterflyEntity.class).isEmpty());
		assertEquals(rollsBefore, vars(player).capsem_rolls);

		// a conversion whose data names an item that does not exist takes no capsem
		NightmareEntity stray = spawnByCommand(player, "stray");
		NightmareEffectManager.CAPSEM_TO_CONVERT_MAP.put("stray|kamen_rider_zeztz:blank_capsem", "kamen_rider_zeztz:no_such_capsem");
		try {
			TestGame.tick(11);
			host.attack(player, stray);
		} finally {
			NightmareEffectManager.CAPSEM_TO_CONVERT_MAP.remove("stray|kamen_rider_zeztz:blank_capsem");
		}
		assertEquals(1, blanks.getCount());
	}

	@Test
	void killingItSpawnsAButterflyWithItsEssenceAndGivesRolls() {
		ServerPlayer player = TestGame.newPlayer();
		NightmareEntity nightmare = spawnNaturally(player);
		String form = nightmare.getEntityData().get(NightmareEntity.DATA_nightmare);
		double rollsBefore = vars(player).capsem_rolls;
		host.onServer(() -> {
			nightmare.moveTo(player.getX() + 1, player.getY(), player.getZ());
			nightmare.setHealth(0.5F);
		});
		host.attack(player, nightmare);
		// its target gets 1..5 rolls and the mission ends (read before the next tick, on which a
		// dying "phantom", 1 spawn in 100, summons a midnight shadow that targets the player anew)
		double gained = vars(player).capsem_rolls - rollsBefore;
		assertTrue(gained >= 1 && gained <= 5, "gained " + gained);
		assertEquals("", vars(player).nightmare_target);
		TestGame.tick(1);

		assertFalse(nightmare.isAlive());
		List<ButterflyEntity> butterflies = near(player, ButterflyEntity.class);
		assertEquals(1, butterflies.size());
		assertEquals(form, butterflies.get(0).getEntityData().get(ButterflyEntity.DATA_nightmare_essence));

		// a nightmare that targets nobody rewards its killer instead
		ServerPlayer killer = TestGame.newPlayer();
		NightmareEntity untargeted = spawnByCommand(killer, "gun");
		double killerBefore = vars(killer).capsem_rolls;
		host.onServer(() -> untargeted.setHealth(0.5F));
		host.attack(killer, untargeted);
		TestGame.tick(1);
		double killerGained = vars(killer).capsem_rolls - killerBefore;
		assertTrue(killerGained >= 1 && killerGained <= 5, "gained " + killerGained);
	}

	@Test
	void aBlankCapsemOnTheButterflyBecomesItsCustomCapsem() {
		ServerPlayer player = TestGame.newPlayer();
		// capsem/fire.json names nightmare "gun" and takes a blank capsem
		host.command(player, "/butterflyspawn gun");
		TestGame.tick(1);
		ButterflyEntity butterfly = near(player, ButterflyEntity.class).get(0);

		// the wrong capsem does nothing
		ItemStack voidCapsem = TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.VOID_CAPSEM.get());
		host.interact(player, butterfly, InteractionHand.MAIN_HAND);
		assertTrue(player.getMainHandItem() == voidCapsem && butterfly.isAlive());

		host.onServer(() -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(QuavaFenModItems.BLANK_CAPSEM.get(), 3)));
		host.interact(player, butterfly, InteractionHand.MAIN_HAND);

		ItemStack custom = player.getMainHandItem();
		assertEquals(QuavaFenModItems.CUSTOM_CAPSEM.get(), custom.getItem());
		assertEquals(1, custom.getCount());
		assertEquals("Fire Capsem", custom.get(DataComponents.CUSTOM_NAME).getString());
		CompoundTag data = custom.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		assertEquals("fire", data.getString("id"));
		assertEquals("fire", data.getString("form"));
		assertEquals("gun", data.getString("nightmare"));
		assertTrue(data.getBoolean("zeztz"));
		assertTrue(butterfly.isRemoved());

		// an essence no capsem file names leaves the blank capsem as it is
		host.command(player, "/butterflyspawn no_such_nightmare");
		TestGame.tick(1);
		ButterflyEntity stray = near(player, ButterflyEntity.class).get(0);
		ItemStack blank = TestGame.hold(player, InteractionHand.MAIN_HAND, QuavaFenModItems.BLANK_CAPSEM.get());
		host.interact(player, stray, InteractionHand.MAIN_HAND);
		assertTrue(player.getMainHandItem() == blank && stray.isAlive());
	}
}

/*
 * Creates eight custom game rules during common setup and keeps their keys in static fields. Other
 * code passes these keys to a level's GameRules to read the current values. Each key is null until
 * registerGameRules has run, so reads must happen after common setup.
 */
package quavafen.init;

import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModGameRules {
	/**
	 * The keys are public and non-final because they can only be assigned when setup runs; each
	 * one is set once, in registerGameRules.
	 */
	public static GameRules.Key<GameRules.IntegerValue> CAPSEM_COMBINE_LIMIT;
	public static GameRules.Key<GameRules.BooleanValue> BOOSTER_CAN_TRANSFORM;
	public static GameRules.Key<GameRules.BooleanValue> NIGHTMARECANSPAWN;
	public static GameRules.Key<GameRules.BooleanValue> CUSTOM_LORDS;
	public static GameRules.Key<GameRules.BooleanValue> LORD_BOOSTER_CAN_BOOST;
	public static GameRules.Key<GameRules.IntegerValue> WING_FLIGHT_SPEED;
	public static GameRules.Key<GameRules.BooleanValue> NIGHTMARE_CAN_ONLY_BE_DAMAGE_BY_SPECIAL_EQUIPMENT;
	public static GameRules.Key<GameRules.IntegerValue> RIDER_KICK_COOLDOWN;
	
	@SubscribeEvent
	public static void registerGameRules(FMLCommonSetupEvent event) {
		// The string is the rule name used with /gamerule, and the category groups the rule in the
		// world-creation rule screen; for example capsemCombineLimit starts at 25 unless changed.
		CAPSEM_COMBINE_LIMIT = GameRules.register("capsemCombineLimit", GameRules.Category.PLAYER, GameRules.IntegerValue.create(25));
		BOOSTER_CAN_TRANSFORM = GameRules.register("boosterCanTransform", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
		// This is the only rule placed in the SPAWNING category; the rest are PLAYER rules.
		NIGHTMARECANSPAWN = GameRules.register("nightmarecanspawn", GameRules.Category.SPAWNING, GameRules.BooleanValue.create(true));
		CUSTOM_LORDS = GameRules.register("customLords", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
		LORD_BOOSTER_CAN_BOOST = GameRules.register("lordBoosterCanBoost", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
		WING_FLIGHT_SPEED = GameRules.register("wingFlightSpeed", GameRules.Category.PLAYER, GameRules.IntegerValue.create(1));
		NIGHTMARE_CAN_ONLY_BE_DAMAGE_BY_SPECIAL_EQUIPMENT = GameRules.register("nightmareCanOnlyBeDamageBySpecialEquipment", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
		// The default of 120 is stored as a plain integer; the code that reads this key decides
		// what unit it means.
		RIDER_KICK_COOLDOWN = GameRules.register("riderKickCooldown", GameRules.Category.PLAYER, GameRules.IntegerValue.create(120));
	}
}

/*
 * A JEI plugin that attaches translated information pages to mod items and one block, so players
 * can look them up in JEI's info view. Every addIngredientInfo call takes a list of stacks, the
 * item-stack ingredient type and a translation key, and shows that one text on every stack in the
 * list. Several items sit in more than one list and so get more than one info page. The text
 * itself comes from the language file entries under the jei.kamen_rider_zeztz keys.
 */
package quavafen.init;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The annotation lets JEI find and create this class on its own, using the implicit no-argument
 * constructor.
 */
@JeiPlugin
public class QuavaFenModJeiInformation implements IModPlugin {
	@Override
	public ResourceLocation getPluginUid() {
		// parse splits at the colon into namespace kamen_rider_zeztz and path information, which
		// keeps this UID apart from the other plugin's jei_plugin UID so JEI loads both.
		return ResourceLocation.parse("kamen_rider_zeztz:information");
	}

	/**
	 * JEI calls this while it builds its runtime, so the item holders are already bound when get()
	 * is called.
	 */
	@Override
	public void registerRecipes(IRecipeRegistration registration) {
		// Component.translatable stores only the key; a key missing from the language file is
		// shown as the raw key text.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.LADY_GAUNTLET.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.lady_gauntlet_jei"));
		// These capsems share one creation page; PHANTOM_CAPSEM is left out here but gets its
		// creation page from the nox list below.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.IMPACT_CAPSEM.get()), new ItemStack(QuavaFenModItems.TRANSFORM_CAPSEM.get()), new ItemStack(QuavaFenModItems.WING_CAPSEM.get()), new ItemStack(QuavaFenModItems.STREAM_CAPSEM.get()), new ItemStack(QuavaFenModItems.MACHINERY_CAPSEM.get()), new ItemStack(QuavaFenModItems.PROJECTION_CAPSEM.get()), new ItemStack(QuavaFenModItems.RECOVERY_CAPSEM.get()), new ItemStack(QuavaFenModItems.BARRIER_CAPSEM.get()), new ItemStack(QuavaFenModItems.WONDER_CAPSEM.get()), new ItemStack(QuavaFenModItems.GRAVITY_CAPSEM.get()), new ItemStack(QuavaFenModItems.ERASE_CAPSEM.get()), new ItemStack(QuavaFenModItems.EXTRA_CAPSEM.get()), new ItemStack(QuavaFenModItems.SHOCK_CAPSEM.get()), new ItemStack(QuavaFenModItems.PANIC_CAPSEM.get()), new ItemStack(QuavaFenModItems.CLEAR_CAPSEM.get()), new ItemStack(QuavaFenModItems.DUALMARE_CAPSEM.get()), new ItemStack(QuavaFenModItems.PUNISH_CAPSEM.get()), new ItemStack(QuavaFenModItems.DARKNESS_CAPSEM.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.capsem_creation_normal"));
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.SHADOW_CAPSEM.get()), new ItemStack(QuavaFenModItems.GUN_CAPSEM.get()), new ItemStack(QuavaFenModItems.WOLF_CAPSEM.get()), new ItemStack(QuavaFenModItems.PHANTOM_CAPSEM.get()), new ItemStack(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get()), new ItemStack(QuavaFenModItems.DAYDREAM_CAPSEM.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.capsem_creation_nox"));
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER_GOLD.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.gold_zeztz_driver_joke"));
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.LORD_BOOSTER.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.capsem_creation_boost"));
		// The dropper is a block, so the stack is built from the block's item form.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModBlocks.CAPSEM_DROPPER.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.capsem_dropper_odds"));
		// PHANTOM_CAPSEM also appears in the nox creation list and the combine list, so it ends up
		// with three pages, this extra one among them.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.PHANTOM_CAPSEM.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.phantom_capsem_extra_info"));
		// This is the widest list: any capsem shown here also gets the combine page, in addition
		// to any creation page from the lists above, for example IMPACT_CAPSEM shows both the
		// normal creation page and this one.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.IMPACT_CAPSEM.get()), new ItemStack(QuavaFenModItems.TRANSFORM_CAPSEM.get()), new ItemStack(QuavaFenModItems.WING_CAPSEM.get()), new ItemStack(QuavaFenModItems.GOCHIZO_CAPSEM.get()), new ItemStack(QuavaFenModItems.CODE_CAPSEM.get()), new ItemStack(QuavaFenModItems.STREAM_CAPSEM.get()), new ItemStack(QuavaFenModItems.MACHINERY_CAPSEM.get()), new ItemStack(QuavaFenModItems.PROJECTION_CAPSEM.get()), new ItemStack(QuavaFenModItems.RECOVERY_CAPSEM.get()), new ItemStack(QuavaFenModItems.BARRIER_CAPSEM.get()), new ItemStack(QuavaFenModItems.WONDER_CAPSEM.get()), new ItemStack(QuavaFenModItems.GRAVITY_CAPSEM.get()), new ItemStack(QuavaFenModItems.ERASE_CAPSEM.get()), new ItemStack(QuavaFenModItems.PLASMA_CAPSEM.get()), new ItemStack(QuavaFenModItems.BOOSTER_CAPSEM.get()), new ItemStack(QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()), new ItemStack(QuavaFenModItems.SHADOW_CAPSEM.get()), new ItemStack(QuavaFenModItems.GUN_CAPSEM.get()), new ItemStack(QuavaFenModItems.WOLF_CAPSEM.get()), new ItemStack(QuavaFenModItems.CUSTOM_CAPSEM.get()), new ItemStack(QuavaFenModItems.EXTRA_CAPSEM.get()), new ItemStack(QuavaFenModItems.SHOCK_CAPSEM.get()), new ItemStack(QuavaFenModItems.PANIC_CAPSEM.get()), new ItemStack(QuavaFenModItems.CLEAR_CAPSEM.get()), new ItemStack(QuavaFenModItems.PUNISH_CAPSEM.get()), new ItemStack(QuavaFenModItems.ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get()), new ItemStack(QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.WING_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.PROJECTION_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.PLASMA_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get()), new ItemStack(QuavaFenModItems.DARKNESS_CAPSEM.get()), new ItemStack(QuavaFenModItems.CHARGE_CAPSEM.get()), new ItemStack(QuavaFenModItems.PHANTOM_CAPSEM.get()), new ItemStack(QuavaFenModItems.DAYDREAM_CAPSEM.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.capsem_combine_boost_power"));
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.CODE_SOMNIA_CAPSEM.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.code_somnia"));
		// The three broken drivers share a single page, so their text has to cover all three
		// items.
		registration.addIngredientInfo(List.of(new ItemStack(QuavaFenModItems.DAMAGED_KNIGHT_INVOKER.get()), new ItemStack(QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get()), new ItemStack(QuavaFenModItems.CHARRED_KNIGHT_INVOKER.get())), VanillaTypes.ITEM_STACK, Component.translatable("jei.kamen_rider_zeztz.broken_drivers"));
	}
}

/*
 * Handles right-clicking with a Break Code Down Capsem. It builds the "<form>_break" name from the
 * stack's form, and it proceeds only when the matching texture exists. It then hands off to either
 * the full Lord transform or the quick transform, depending on keys and config. Holding Alt on the
 * client or sneaking always picks the quick transform. Otherwise the QUICK_TRANSFORM config
 * decides.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class BreakCODEDownCapsemRightclickedProcedure {
	/**
	 * Transforms only when the main hand holds a Break Code Down Capsem and
	 * "textures/entities/lord/<form>_break.png" exists. The texture check uses the client resource
	 * manager, which a dedicated server has not, so there it never transforms.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		boolean breakvarientexist = false;
		// The same "<form>_break" string built here is passed on as the form name to whichever
		// transform runs.
		String textureName = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break";
		ResourceLocation textureLocation = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/lord/" + textureName + ".png");
		// Short-circuits on a dedicated server, so the client-only resource manager is never
		// touched there.
		breakvarientexist = FMLEnvironment.dist.isClient() && Minecraft.getInstance().getResourceManager().getResource(textureLocation).isPresent();
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.BREAK_CODE_DOWN_CAPSEM.get()) && breakvarientexist) {
			// Alt is checked first and overrides both sneaking and the config.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break");
			} else {
				if (!entity.isShiftKeyDown()) {
					// Only this path passes the capsem stack itself on to the full transform; the
					// quick transform gets just the form name.
					if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
						LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break");
					} else {
						LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break");
					}
				} else if (entity.isShiftKeyDown()) {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break");
				} else {
					LordQuickTransformProcedure.execute(world, x, y, z, entity, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form") + "_break");
				}
			}
		}
	}
}

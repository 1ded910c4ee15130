/*
 * Gives an unclaimed Break Code Down Capsem a "form" while it sits in an inventory, and never
 * changes one that already has a form. If the holder's stored driver is a Lord Invoker, the form
 * comes from the driver's "rider" value. That value is tried first against a fixed number table,
 * then against the lordname of loaded "lord/" form configs, and last the driver's own "form" entry
 * is used. With any other driver, a client picks a random form from the lord break textures. When
 * nothing is found the stack stays without a form and the next call tries again.
 */
package quavafen.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.FMLEnvironment;

public class BreakCODEDownCapsemItemInInventoryTickProcedure {

	/**
	 * Only textures listed under this path and NAMESPACE are candidates for the random pick.
	 */
	private static final String LORD_TEXTURE_PATH = "textures/entities/lord";
	private static final String NAMESPACE = "kamen_rider_zeztz";
	/**
	 * Form config keys carry this prefix; it is both the filter and the part stripped to get the
	 * form name.
	 */
	private static final String FORM_DATA_PREFIX = "lord/";
	private static final Random RANDOM = new Random();

	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;

		// An existing form is never overwritten, so after one successful call the later ticks do
		// nothing.
		if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("")) {
			ItemStack driver = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver;

			if (driver.getItem() == QuavaFenModItems.LORD_INVOKER.get()) {
				String riderNumber = driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("rider");
				String form = riderNumberToForm(riderNumber);

			    if (form.isEmpty()) {
			        form = findFormByLordname(riderNumber);
			    }
				
				if (form.isEmpty()) {
					form = driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form");
				}
				if (!form.isEmpty())
					ItemDataHelper.putString(itemstack, "form", form);
			} else if (FMLEnvironment.dist.isClient()) {
				// Otherwise a random form is picked from the textures. This reads the client's
				// resource manager, which a dedicated server has not, so there the stack keeps no
				// form.
				String randomForm = pickRandomBreakForm();
				if (!randomForm.isEmpty())
					ItemDataHelper.putString(itemstack, "form", randomForm);
			}
		}
	}

	/**
	 * A fixed table, for example rider "3" gives "extra" and "13" gives "clear"; any other value
	 * gives "" so the caller falls through to the next lookup.
	 */
	private static String riderNumberToForm(String riderNumber) {
		if (riderNumber == null || riderNumber.isEmpty())
			return "";
		return switch (riderNumber) {
			case "0" -> "lord_0";
			case "1" -> "punish";
			case "2" -> "lord_2";
			case "3" -> "extra";
			case "4" -> "erase";
			case "5" -> "shock";
			case "6" -> "panic";
			case "7" -> "impact";
			case "13" -> "clear";
			case "17" -> "charge";
			default -> "";
		};
	}

    /**
     * Returns the first matching config in map iteration order, for example a key "lord/shock"
     * whose lordname equals the rider value ignoring case gives "shock".
     */
    private static String findFormByLordname(String riderNumber) {
        if (riderNumber == null || riderNumber.isEmpty()) return "";

        for (Map.Entry<String, HelmetFormLoader.FormConfig> entry : HelmetFormLoader.FORM_DATA.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(FORM_DATA_PREFIX)) continue;

            HelmetFormLoader.FormConfig config = entry.getValue();
            String lordname = config.lordname();

            if (lordname != null && lordname.equalsIgnoreCase(riderNumber)) {
                return key.substring(FORM_DATA_PREFIX.length());
            }
        }
        return "";
    }

	private static String pickRandomBreakForm() {
		List<String> validForms = new ArrayList<>();

		Map<ResourceLocation, Resource> resources = Minecraft.getInstance().getResourceManager()
				.listResources(LORD_TEXTURE_PATH, path -> path.getPath().endsWith("_break.png"));

		for (ResourceLocation location : resources.keySet()) {
			if (!location.getNamespace().equals(NAMESPACE))
				continue;

			// The path after the last slash is the file name, for example
			// "textures/entities/lord/impact_break.png" gives "impact_break.png" and then the base
			// name "impact".
			String fileName = location.getPath().substring(location.getPath().lastIndexOf('/') + 1);
			String baseName = fileName.substring(0, fileName.length() - "_break.png".length());
			validForms.add(baseName);
		}

		// With no matching textures the empty result leaves the stack unchanged.
		if (validForms.isEmpty())
			return "";

		return validForms.get(RANDOM.nextInt(validForms.size()));
	}

}

/*
 * Writes three entries into an item stack's custom data, keys nightmareslot0 to nightmareslot2
 * holding shadow, wolf and gun. The chaos tooltip reads these keys back as its slot list.
 */
package quavafen.procedures;

import java.text.DecimalFormat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ChaosCapsemItemIsCraftedsmeltedProcedure {
	public static void execute(ItemStack itemstack) {
		double number = 0;
		boolean isNull = false;
		number = 0;
		{
			// DecimalFormat("##") prints the whole number without a decimal point, so 0 gives the
			// key nightmareslot0. That matches the keys the tooltip builds from an int counter.
			// Each update adds one key and keeps the keys already stored.
			final String _tagName = "nightmareslot" + new DecimalFormat("##").format(number);
			final String _tagValue = "shadow";
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
		}

		number = 1;
		{
			final String _tagName = "nightmareslot" + new DecimalFormat("##").format(number);
			final String _tagValue = "wolf";
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
		}

		number = 2;
		{
			final String _tagName = "nightmareslot" + new DecimalFormat("##").format(number);
			final String _tagValue = "gun";
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
		}
	}
}

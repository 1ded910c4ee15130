/*
 * The holding entity's UUID is written under owner in the stack's custom data on the first
 * inventory tick where none is set, and the checker reads this later.
 */
package quavafen.procedures;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BreakamZeztzerSwordModeToolInInventoryTickProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;

		// ① データをコンポーネントから取得
		CustomData data = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		
		// ② オーナー情報が空（""）なら書き込む
		if (data.copyTag().getString("owner").equals("")) {
			String ownerName = "owner";
			// Because this only runs when owner is empty, the first holder stays the owner and
			// later holders never overwrite it.
			String ownerUUID = entity.getStringUUID();
			
			// ③ CustomData にオーナーのUUIDを書き込む
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
				tag.putString(ownerName, ownerUUID);
			});
		}
	}
}

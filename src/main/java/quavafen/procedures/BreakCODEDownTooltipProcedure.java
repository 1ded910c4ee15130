/*
 * Adds a "Mode" line to the tooltip of a Break Code Down Capsem, or a grey italic unclaimed line
 * when the stack has no form. It is subscribed on the client event bus and can also be called
 * directly with a stack and tooltip list. The display name is found by trying, in order, the
 * built-in form table, two exclusive names, and the lordname of the form's "lord/" config. Failing
 * those, the form is simply capitalized. The colour comes from that config's color entry, with
 * white as the default. "rainbow" colours each character by its own hue.
 */
package quavafen.procedures;

import java.awt.Color;
import java.util.List;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(Dist.CLIENT)
public class BreakCODEDownTooltipProcedure {
	// ── Event entry point ─────────────────────────────────────────────────────
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		// The event's tooltip list is changed in place; nothing is returned.
		execute(event, event.getItemStack(), event.getToolTip());
	}

	/**
	 * Entry for callers without an event; the event argument is not read by the core logic.
	 */
	public static void execute(ItemStack itemstack, List<Component> tooltip) {
		execute(null, itemstack, tooltip);
	}

	// ── Core logic ────────────────────────────────────────────────────────────
	private static void execute(@Nullable Event event, ItemStack itemstack, List<Component> tooltip) {
		if (tooltip == null)
			return;

		// Other items pass through with the tooltip untouched.
		if (itemstack.getItem() == QuavaFenModItems.BREAK_CODE_DOWN_CAPSEM.get()) {
			String form = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form");
			if (!form.isEmpty()) {
				String displayName = resolveDisplayName(form);
				String hexColor = resolveColor(form);
				tooltip.add(colouredLine("Mode: " + displayName, hexColor));
			} else {
				tooltip.add(Component.literal("§kUnclaimed Break Code Down Capsem").withStyle(s -> s.withColor(ChatFormatting.GRAY).withItalic(true)));
			}
		}
	}

	// ── Display name ──────────────────────────────────────────────────────────
	private static String resolveDisplayName(String form) {
		// Built-in forms are capitalized directly, for example "lord_0" becomes "Lord 0" and
		// "punish" becomes "Punish".
		if (!formToRiderNumber(form).isEmpty())
			return capitalize(form);

		String exclusiveName = exclusiveFormName(form);
		if (!exclusiveName.isEmpty())
			return exclusiveName;

		String key = "lord/" + form;
		if (HelmetFormLoader.FORM_DATA.containsKey(key)) {
			HelmetFormLoader.FormConfig config = HelmetFormLoader.FORM_DATA.get(key);
			String lordname = config.lordname();

			if (lordname != null && !lordname.isEmpty()) {
				// A purely numeric lordname is mapped through the rider table, for example "5"
				// gives "shock", which is shown as "Shock". A number missing from the table is
				// shown as the raw digits.
				if (lordname.matches("\\d+")) {
					String mappedForm = riderNumberToForm(lordname);
					if (!mappedForm.isEmpty()) {
						return capitalize(mappedForm);
					}
					return lordname;
				} else {
					return lordname;
				}
			}
		}

		return capitalize(form);
	}

	// ── Color resolution ─────────────────────────────────────────────────────
	private static String resolveColor(String form) {
		String key = "lord/" + form;
		if (HelmetFormLoader.FORM_DATA.containsKey(key)) {
			HelmetFormLoader.FormConfig config = HelmetFormLoader.FORM_DATA.get(key);
			if (config.color() != null && !config.color().isEmpty())
				return config.color();
		}
		// Used when the form has no config or the config has no color, so every mode line gets
		// some colour.
		return "#FFFFFF";
	}

	// ── Helpers ───────────────────────────────────────────────────────────────

	private static String capitalize(String text) {
		// Replaces underscores with spaces and sets each word to an upper-case first letter and
		// lower-case rest, for example "plasma_booster" becomes "Plasma Booster".
		if (text == null || text.isEmpty())
			return text;
		text = text.replace("_", " ");
		String[] words = text.split(" ");
		StringBuilder capitalizedText = new StringBuilder();
		for (int i = 0; i < words.length; i++) {
			// Empty words from doubled underscores are skipped, so no double spaces are added
			// between the words that are present.
			if (!words[i].isEmpty()) {
				capitalizedText.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1).toLowerCase());
				if (i < words.length - 1) {
					capitalizedText.append(" ");
				}
			}
		}
		return capitalizedText.toString();
	}

	private static String exclusiveFormName(String form) {
		return switch (form) {
			case "lord_0" -> "Lord 0";
			case "lord_2" -> "Lord 2";
			default -> "";
		};
	}

	private static String formToRiderNumber(String form) {
		return switch (form) {
			case "lord_0" -> "0";
			case "punish" -> "1";
			case "lord_2" -> "2";
			case "extra" -> "3";
			case "erase" -> "4";
			case "shock" -> "5";
			case "panic" -> "6";
			case "impact" -> "7";
			case "clear" -> "13";
			case "charge" -> "17";
			default -> "";
		};
	}

	/**
	 * Unlike the inventory table, "0" and "2" map straight to display text, which capitalize keeps
	 * as "Lord 0" and "Lord 2".
	 */
	private static String riderNumberToForm(String riderNumber) {
		return switch (riderNumber) {
			case "0" -> "Lord 0";
			case "1" -> "punish";
			case "2" -> "Lord 2";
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

	// ── Colour helper ─────────────────────────────────────────────────────────
	private static Component colouredLine(String text, String colourTag) {
		if (text == null || text.isEmpty())
			return Component.literal("");

		String colour = (colourTag != null && !colourTag.isEmpty()) ? colourTag : "#FFFFFF";

		// The match ignores case, so "Rainbow" also gives the per-character hues.
		if (colour.equalsIgnoreCase("rainbow")) {
			MutableComponent rainbowText = Component.empty();
			for (int i = 0; i < text.length(); i++) {
				// Hue runs from 0 towards 1 across the text, for example the 5th of 10 characters
				// (index 5) gets hue 0.5.
				float hue = (float) i / text.length();
				int rgb = Color.HSBtoRGB(hue, 0.8f, 1.0f);
				// The mask drops the alpha byte that HSBtoRGB sets, leaving a plain 24-bit colour.
				rainbowText.append(Component.literal(String.valueOf(text.charAt(i))).withStyle(s -> s.withColor(TextColor.fromRgb(rgb & 0xFFFFFF))));
			}
			return rainbowText;
		}

		try {
			// An unparsable colour string gives an empty result, and orElse(null) then leaves the
			// text uncoloured instead of failing.
			return Component.literal(text).withStyle(s -> s.withColor(TextColor.parseColor(colour).result().orElse(null)));
		} catch (Exception e) {
			return Component.literal(text);
		}
	}
}

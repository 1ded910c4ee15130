// Stand-in for the host: translatable contents (key, optional fallback, arguments), written from the mod's calls.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
	private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String key;
	private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public String getFallback() {
		return fallback;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String resolve() {
		String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
		StringBuilder out = new StringBuilder();
		Matcher m = FORMAT_PATTERN.matcher(pattern);
		int last = 0, implicit = 0;
		while (m.find()) {
			out.append(pattern, last, m.start());
			last = m.end();
			String type = m.group(2);
			if ("%".equals(type)) {
				out.append('%');
				continue;
			}
			// Here a type other than s is kept as written, and an out-of-range index adds nothing;
			// in the game either case is a format error, and the whole pattern shows unformatted.
			if (!"s".equals(type)) {
				out.append(m.group());
				continue;
			}
			int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : implicit++;
			if (index >= 0 && index < args.length) {
				Object a = args[index];
				out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
			}
		}
		out.append(pattern.substring(last));
		return out.toString();
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
	}

	@Override
	public String toString() {
		return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
	}
}

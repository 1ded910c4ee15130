// Stand-in for the host: SNBT text parser (the text form written by Tag.toString()), written from the mod's calls.
package net.minecraft.nbt;

public class TagParser {
	private final String s;
	private int i;

	public TagParser(String s) {
		this.s = s;
	}

	public static CompoundTag parseTag(String text) {
		TagParser p = new TagParser(text);
		Tag t = p.readValue();
		p.ws();
		if (p.i != p.s.length())
			throw new IllegalArgumentException("Unexpected trailing data at " + p.i + ": " + text);
		if (t instanceof CompoundTag c)
			return c;
		throw new IllegalArgumentException("Expected compound tag: " + text);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private void expect(char c) {
		ws();
		if (i >= s.length() || s.charAt(i) != c)
			throw new IllegalArgumentException("Expected '" + c + "' at " + i + ": " + s);
		i++;
	}

	private boolean peek(char c) {
		ws();
		return i < s.length() && s.charAt(i) == c;
	}

	private String readString() {
		ws();
		char c = s.charAt(i);
		if (c == '"' || c == '\'') {
			i++;
			StringBuilder b = new StringBuilder();
			while (s.charAt(i) != c) {
				if (s.charAt(i) == '\\')
					i++;
				b.append(s.charAt(i++));
			}
			i++;
			return b.toString();
		}
		int st = i;
		while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0))
			i++;
		return s.substring(st, i);
	}

	Tag readValue() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			CompoundTag t = new CompoundTag();
			if (!peek('}')) {
				do {
					String k = readString();
					expect(':');
					t.put(k, readValue());
				} while (peek(',') && ++i > 0);
			}
			expect('}');
			return t;
		}
		if (c == '[') {
			i++;
			if (i + 1 < s.length() && s.charAt(i + 1) == ';' && "BIL".indexOf(s.charAt(i)) >= 0) {
				char kind = s.charAt(i);
				i += 2;
				java.util.List<Tag> vals = new java.util.ArrayList<>();
				if (!peek(']')) {
					do {
						vals.add(readValue());
					} while (peek(',') && ++i > 0);
				}
				expect(']');
				if (kind == 'B') {
					byte[] a = new byte[vals.size()];
					for (int j = 0; j < a.length; j++)
						a[j] = ((NumericTag) vals.get(j)).getAsByte();
					return new ByteArrayTag(a);
				}
				if (kind == 'I')
					return new IntArrayTag(vals.stream().mapToInt(v -> ((NumericTag) v).getAsInt()).toArray());
				return new LongArrayTag(vals.stream().mapToLong(v -> ((NumericTag) v).getAsLong()).toArray());
			}
			ListTag l = new ListTag();
			if (!peek(']')) {
				do {
					l.add(readValue());
				} while (peek(',') && ++i > 0);
			}
			expect(']');
			return l;
		}
		boolean quoted = c == '"' || c == '\'';
		String str = readString();
		if (quoted)
			return StringTag.valueOf(str);
		return typed(str);
	}

	private static Tag typed(String v) {
		try {
			if (v.matches("[-+]?(?:0|[1-9][0-9]*)[bB]"))
				return ByteTag.valueOf(Byte.parseByte(v.substring(0, v.length() - 1)));
			if (v.matches("[-+]?(?:0|[1-9][0-9]*)[sS]"))
				return ShortTag.valueOf(Short.parseShort(v.substring(0, v.length() - 1)));
			if (v.matches("[-+]?(?:0|[1-9][0-9]*)[lL]"))
				return LongTag.valueOf(Long.parseLong(v.substring(0, v.length() - 1)));
			if (v.matches("[-+]?(?:0|[1-9][0-9]*)"))
				return IntTag.valueOf(Integer.parseInt(v));
			if (v.matches("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fF]"))
				return FloatTag.valueOf(Float.parseFloat(v.substring(0, v.length() - 1)));
			if (v.matches("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[dD]?"))
				return DoubleTag.valueOf(Double.parseDouble(v.replaceAll("[dD]$", "")));
		} catch (NumberFormatException ignored) {
		}
		if ("true".equalsIgnoreCase(v))
			return ByteTag.ONE;
		if ("false".equalsIgnoreCase(v))
			return ByteTag.ZERO;
		return StringTag.valueOf(v);
	}
}

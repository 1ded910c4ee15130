// Stand-in for the host: DFU JsonOps over gson JsonElement, written from the mod's calls.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

/**
 * JSON adapter over gson elements with a single uncompressed instance; DFU also offers a
 * compressed variant, which this stub lacks.
 */
public class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	protected JsonOps() {
	}

	@Override
	public JsonElement empty() {
		return JsonNull.INSTANCE;
	}

	@Override
	public JsonElement createNumeric(Number value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createString(String value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createBoolean(boolean value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createList(Stream<JsonElement> input) {
		JsonArray a = new JsonArray();
		input.forEach(a::add);
		return a;
	}

	@Override
	public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
		JsonObject o = new JsonObject();
		map.forEach(p -> o.add(p.getFirst().getAsString(), p.getSecond()));
		return o;
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		if (input != null && input.isJsonPrimitive()) {
			JsonPrimitive p = input.getAsJsonPrimitive();
			if (p.isNumber())
				return DataResult.success(p.getAsNumber());
			if (p.isBoolean())
				return DataResult.success(p.getAsBoolean() ? 1 : 0);
		}
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(JsonElement input) {
		if (input != null && input.isJsonPrimitive()) {
			JsonPrimitive p = input.getAsJsonPrimitive();
			if (p.isBoolean())
				return DataResult.success(p.getAsBoolean());
			if (p.isNumber())
				return DataResult.success(p.getAsNumber().byteValue() != 0);
		}
		return DataResult.error(() -> "Not a boolean: " + input);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		if (input != null && input.isJsonPrimitive() && (input.getAsJsonPrimitive().isString() || input.getAsJsonPrimitive().isNumber()))
			return DataResult.success(input.getAsString());
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
		if (input != null && input.isJsonArray()) {
			java.util.List<JsonElement> l = input.getAsJsonArray().asList();
			return DataResult.success(l.stream().map(e -> e.isJsonNull() ? null : e));
		}
		return DataResult.error(() -> "Not a json array: " + input);
	}

	@Override
	public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
		if (input != null && input.isJsonObject())
			return DataResult.success(input.getAsJsonObject().entrySet().stream()
					.map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue() instanceof JsonNull ? null : e.getValue())));
		return DataResult.error(() -> "Not a JSON object: " + input);
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
		if (outOps instanceof JsonOps)
			return (U) input;
		if (input == null || input.isJsonNull())
			return outOps.empty();
		if (input.isJsonObject())
			return convertMap(outOps, input);
		if (input.isJsonArray())
			return convertList(outOps, input);
		JsonPrimitive p = input.getAsJsonPrimitive();
		if (p.isString())
			return outOps.createString(p.getAsString());
		if (p.isBoolean())
			return outOps.createBoolean(p.getAsBoolean());
		// Integral values become int or long and all others double; DFU's JsonOps also narrows to
		// byte or short, and to float when the double is exact as a float.
		java.math.BigDecimal d = p.getAsBigDecimal();
		try {
			long l = d.longValueExact();
			if ((int) l == l)
				return outOps.createInt((int) l);
			return outOps.createLong(l);
		} catch (ArithmeticException e) {
			return outOps.createDouble(d.doubleValue());
		}
	}

	@Override
	public String toString() {
		return "JSON";
	}
}

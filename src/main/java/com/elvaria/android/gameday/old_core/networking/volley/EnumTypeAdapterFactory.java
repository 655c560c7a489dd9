/*
 * Reads and writes enum values for Gson. create builds one lookup map per enum type: each
 * constant's name, and its @SerializedName value where one exists, are lowercased and mapped to
 * the constant. The returned adapter reads through that map and writes the constant name. Both
 * rely on that map, which is built once per requested type.
 */
package com.elvaria.android.gameday.old_core.networking.volley;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads enum values whatever their case (by constant name or @SerializedName); a value that names
 * no constant becomes null instead of failing the whole feed. Writes the constant's name.
 */
public class EnumTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Returning null makes Gson ask the next factory, so non-enum types go elsewhere. The bare
        // Enum class is excluded because it has no constants of its own.
        if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
            return null;
        }
        // A constant with its own body is an instance of an anonymous subclass, which is not an
        // enum class itself. Its superclass is the declaring enum, which is needed for
        // getEnumConstants and getField to work.
        if (!rawType.isEnum()) {
            rawType = rawType.getSuperclass();
        }

        final Map<String, Object> constants = new HashMap<>();
        for (Object constant : rawType.getEnumConstants()) {
            String name = ((Enum) constant).name();
            // Locale.US keeps the lowercasing independent of the device language. If two constants
            // lowercase to the same key, the later one replaces the earlier.
            constants.put(name.toLowerCase(Locale.US), constant);
            try {
                SerializedName serializedName = rawType.getField(name).getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    constants.put(serializedName.value().toLowerCase(Locale.US), constant);
                }
            } catch (NoSuchFieldException e) {
                // every constant is a field of its enum
            }
        }

        return (TypeAdapter<T>) new TypeAdapter<Object>() {
            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                // The name is written rather than the @SerializedName value; both read back, since
                // both are keys in the map.
                out.value(value == null ? null : ((Enum) value).name());
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // A string that matches no key misses the map, so the result is null rather than
                // an exception.
                return constants.get(in.nextString().toLowerCase(Locale.US));
            }
        };
    }
}

/*
 * One shared pretty-printing Gson writes and reads the preferences file in UTF-8 and parses server
 * JSON into any given type. LocalDateTime values are written as their ISO text and read back with
 * LocalDateTime.parse.
 */
package pulse.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;

/**
 * Reads and writes JSON: the preferences file and the server's answers. Dates are ISO-8601 local
 * date-times.
 */
public class JsonUtils {
    /**
     * The serializer and deserializer pair registered for the same type keeps both directions in
     * the ISO text form.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(LocalDateTime.class,
                    (JsonSerializer<LocalDateTime>) (value, type, context) -> new JsonPrimitive(value.toString()))
            .registerTypeAdapter(LocalDateTime.class,
                    (JsonDeserializer<LocalDateTime>) (json, type, context) -> LocalDateTime.parse(json.getAsString()))
            .create();

    public static void serialize(Object object, File file) throws IOException {
        // The absolute form gives a bare relative name a parent folder, where getParentFile on the
        // relative file would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(object, writer);
        }
    }

    public static <T> T deserialize(File file, Class<T> type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file rather than an empty object.
            return GSON.fromJson(reader, type);
        }
    }

    /**
     * Taking a Type lets callers parse parameterised types such as a TypeToken of ResultSet of
     * PulseAsset.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return GSON.fromJson(json, type);
    }
}

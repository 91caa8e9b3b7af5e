// Part of the backend stand-in (StandInBackend): the library's picture-book albums, their books
// with the student's progress, a book's reader address and the exercise results its page reports.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: library_books (the albums), library_book_units (the books: book_id,
 * position, reader_url, exercise_ids, free) and library_book_results (user_id, unit_id,
 * exercise_id, correct). A book opens when it is free or the student has a visa.
 */
final class LibraryBookRoutes {

    private final StandInBackend backend;
    /** The book each student last opened in each album, by "user/album". */
    private final Map<String, String> lastEntered = new ConcurrentHashMap<>();

    LibraryBookRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/library_books", true, this::albums);
        backend.route("GET", "api/v1/library_books/{bookId}/units", true, this::units);
        backend.route("GET", "api/v1/library_books/{entityId}/url", true, this::url);
        backend.route("POST", "api/v1/library_books/exercise_results", true, this::exerciseResult);
    }

    /** Every album, in order: a bare list. */
    private Reply albums(Call call) {
        List<JsonObject> rows = backend.rows("library_books", row -> true);
        rows.sort(Comparator.comparingInt(row -> row.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject album = new JsonObject();
            album.addProperty("id", str(row, "id"));
            album.addProperty("name", str(row, "name"));
            album.addProperty("cover", str(row, "cover"));
            list.add(album);
        }
        return StandInBackend.ok(list);
    }

    /** The album's books in order with the student's finish rate; meta "lastEnteredUnitId". */
    private Reply units(Call call) {
        String bookId = call.param("bookId");
        if (backend.find("library_books", "id", bookId) == null) {
            return StandInBackend.error(404, "library_book.not_found", "No such album");
        }
        List<JsonObject> rows = backend.rows("library_book_units", row -> bookId.equals(str(row, "book_id")));
        rows.sort(Comparator.comparingInt(row -> row.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", str(row, "id"));
            unit.addProperty("name", str(row, "name"));
            unit.addProperty("cover", str(row, "cover"));
            unit.addProperty("finishRate", finishRate(row, call.userId));
            list.add(unit);
        }
        JsonObject meta = new JsonObject();
        String last = lastEntered.get(call.userId + "/" + bookId);
        if (last != null) {
            meta.addProperty("lastEnteredUnitId", Long.parseLong(last));
        }
        return StandInBackend.ok(StandInBackend.wrap(list, meta));
    }

    /** The book's reader address as meta "url", for a free book or a student with a visa. */
    private Reply url(Call call) {
        JsonObject unit = backend.find("library_book_units", "id", call.param("entityId"));
        if (unit == null) {
            return StandInBackend.error(404, "library_book.not_found", "No such book");
        }
        if (!bool(unit, "free") && !backend.hasVisa(call.userId)) {
            return StandInBackend.error(403, "library_book.no_accessible_visa", "No visa for this book");
        }
        lastEntered.put(call.userId + "/" + str(unit, "book_id"), str(unit, "id"));
        JsonObject meta = new JsonObject();
        meta.addProperty("url", str(unit, "reader_url"));
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /**
     * Records the answer to one of the book's exercises; a first correct answer earns one gold
     * (meta "gold"), added to the student's.
     */
    private Reply exerciseResult(Call call) {
        String unitId = call.param("unitId");
        String exerciseId = call.param("exerciseId");
        JsonObject unit = backend.find("library_book_units", "id", unitId);
        if (unit == null || exerciseId == null || !unit.getAsJsonArray("exercise_ids").contains(new JsonPrimitive(exerciseId))) {
            return StandInBackend.error(404, "library_book.exercise_not_found", "No such exercise");
        }
        boolean correct = "true".equalsIgnoreCase(call.param("correct"));
        boolean earned = correct && backend.rows("library_book_results", r -> call.userId.equals(str(r, "user_id"))
                && exerciseId.equals(str(r, "exercise_id")) && bool(r, "correct")).isEmpty();
        JsonObject result = new JsonObject();
        result.addProperty("user_id", call.userId);
        result.addProperty("unit_id", unitId);
        result.addProperty("exercise_id", exerciseId);
        result.addProperty("correct", correct);
        if (call.param("sourceType") != null) {
            result.addProperty("source_type", call.param("sourceType"));
            result.addProperty("source_id", call.param("sourceId"));
        }
        backend.table("library_book_results").add(result);
        JsonObject user = backend.find("users", "id", call.userId);
        if (earned) {
            user.addProperty("gold", (user.has("gold") ? user.get("gold").getAsInt() : 0) + 1);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("gold", earned ? 1 : 0);
        return StandInBackend.ok(StandInBackend.wrap(null, meta));
    }

    /** The share of the book's exercises the student has answered, 0 to 100. */
    private int finishRate(JsonObject unit, String userId) {
        JsonArray exercises = unit.getAsJsonArray("exercise_ids");
        if (exercises.size() == 0) {
            return 0;
        }
        int done = 0;
        for (JsonElement exercise : exercises) {
            String id = exercise.getAsString();
            if (!backend.rows("library_book_results", r -> userId.equals(str(r, "user_id"))
                    && id.equals(str(r, "exercise_id"))).isEmpty()) {
                done++;
            }
        }
        return 100 * done / exercises.size();
    }
}

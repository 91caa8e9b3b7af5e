/*
 * Decodes one broadcast room command from JSON into its header fields plus a payload object.
 * fromJson reads each header field only when it is present as a primitive. It then asks
 * payloadClass for the bean that matches the command name and has Gson fill it. Commands with no
 * mapped class keep the raw Gson JsonElement. Input that is not a JSON object, and a payload that
 * cannot be parsed or mapped, give an event holding whatever fields were read and a null payload.
 */
package com.alvivel.android.aoc.vm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** A room command: name, version, room, source and the payload typed by the command name. */
public class EventPayload {
    private String commandName;
    private int commandVersion;
    private String roomId;
    private String source;
    /**
     * Holds an instance of the class payloadClass returns, a raw JsonElement for unmapped command
     * names, or null.
     */
    private Object commandPayload;

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public int getCommandVersion() {
        return commandVersion;
    }

    public void setCommandVersion(int commandVersion) {
        this.commandVersion = commandVersion;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Object getCommandPayload() {
        return commandPayload;
    }

    public void setCommandPayload(Object commandPayload) {
        this.commandPayload = commandPayload;
    }

    /** The payload class of a command, or null for commands without a typed payload. */
    static Class<?> payloadClass(String commandName) {
        // Switching on a null String throws NullPointerException, so a missing name returns null
        // here and fromJson keeps the payload untyped.
        if (commandName == null) {
            return null;
        }
        switch (commandName) {
            case "star":
                return StarPayload.class;
            case "instruction":
                return InstructionPayload.class;
            case "mute":
                return MutePayload.class;
            case "teacherAvatarChange":
                return TeacherAvatarChange.class;
            case "coursewareShareType":
                return CourseWareShareType.class;
            case "reward":
                return RewardPayload.class;
            case "answer":
                return AnswerPayload.class;
            case "hostChanged":
                return HostChangedPayload.class;
            case "aocDataCollection":
                return AocDataCollectionPayload.class;
            case "roomUserDetail":
                return UserDetailPayload.class;
            case "raiseHand":
                return RaiseHandPayload.class;
            // Matching is exact and case sensitive, so for example "Star" is not "star" and maps
            // to no class.
            default:
                return null;
        }
    }

    /** Parses a broadcast command; a payload sent as a JSON string is parsed too. */
    public static EventPayload fromJson(String json) {
        // The event is created first so that every early return hands back a non-null object, with
        // null fields and version 0.
        EventPayload event = new EventPayload();
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            // Text that Gson cannot parse yields the empty event instead of an exception.
            return event;
        }
        // A top-level array or primitive is not a command; only objects are read.
        if (root == null || !root.isJsonObject()) {
            return event;
        }
        JsonObject object = root.getAsJsonObject();
        // A nested object or a JSON null here leaves the default in place, and a number is taken
        // in its string form.
        if (object.has("commandName") && object.get("commandName").isJsonPrimitive()) {
            event.commandName = object.get("commandName").getAsString();
        }
        if (object.has("commandVersion") && object.get("commandVersion").isJsonPrimitive()) {
            event.commandVersion = object.get("commandVersion").getAsInt();
        }
        if (object.has("roomId") && object.get("roomId").isJsonPrimitive()) {
            event.roomId = object.get("roomId").getAsString();
        }
        if (object.has("source") && object.get("source").isJsonPrimitive()) {
            event.source = object.get("source").getAsString();
        }
        JsonElement payload = object.get("commandPayload");
        // A payload sent as a string that holds JSON, e.g. "{\"state\":\"2\"}", is parsed a second
        // time so it can be mapped like an inline object; a string Gson cannot parse makes the
        // payload null.
        if (payload != null && payload.isJsonPrimitive() && payload.getAsJsonPrimitive().isString()) {
            try {
                payload = JsonParser.parseString(payload.getAsString());
            } catch (RuntimeException e) {
                payload = null;
            }
        }
        Class<?> type = payloadClass(event.commandName);
        // A missing or JSON null payload leaves commandPayload null.
        if (payload != null && !payload.isJsonNull()) {
            try {
                // Mapped commands get a fresh Gson bean, e.g. "mute" with {"state":"2"} becomes a
                // MutePayload whose getState() is "2"; other names keep the JsonElement as it is.
                event.commandPayload = type != null ? new Gson().fromJson(payload, type) : payload;
            } catch (RuntimeException e) {
                // A payload whose shape does not fit the class, such as an array where a bean is
                // expected, is dropped, and the header fields read above still stand.
                event.commandPayload = null;
            }
        }
        return event;
    }
}

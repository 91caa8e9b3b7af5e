package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;
import java.util.Map;

/**
 * The action a QR code stands for ("router", "unit.listeningAudio", ...), the entities it refers
 * to as {"type", "id"} maps and extra values in meta (e.g. "pathAll" for a router code).
 */
public class QrcodePayload extends BaseJsonModel {

    private static final long serialVersionUID = 3080957417446040316L;

    private String action;
    private List<Map<String, String>> entities;
    private Map<String, Object> meta;

    public String getAction() {
        return action;
    }

    public List<Map<String, String>> getEntities() {
        return entities;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }
}

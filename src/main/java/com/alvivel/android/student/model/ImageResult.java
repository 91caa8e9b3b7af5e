package com.alvivel.android.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result handed back by the image picker: the target the images are for, the image paths and a
 * status code (1 for picked).
 */
public class ImageResult implements Serializable {

    private static final long serialVersionUID = 6391815003066233167L;

    public String target;
    public List<String> data;
    public int statusCode;
}

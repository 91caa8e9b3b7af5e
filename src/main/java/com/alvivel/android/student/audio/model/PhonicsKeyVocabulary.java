package com.alvivel.android.student.audio.model;

/**
 * One key word row of a phonics track, parsed from the track's JSON extra: the word text, in
 * which the letters to stress are wrapped in '*', and a picture of it.
 */
public class PhonicsKeyVocabulary {

    private String words;
    private String pic;

    public PhonicsKeyVocabulary() {
    }

    public PhonicsKeyVocabulary(String words, String pic) {
        this.words = words;
        this.pic = pic;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

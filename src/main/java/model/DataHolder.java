/*
 * Plain holder of seven string values, set and read through matching setters and getters with no
 * checks or derived state. Each field stays null until its setter runs, and each getter returns
 * exactly the reference last stored.
 */
package model;

public class DataHolder {

    /**
     * The fields are declared in a different order from the accessors; only the names tie each
     * getter and setter to its field.
     */
    private String seventh;
    private String fifth;
    private String third;
    private String fourth;
    private String sixth;
    private String second;
    private String first;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public String getSixth() {
        return sixth;
    }

    public String getSeventh() {
        return seventh;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public void setSixth(String sixth) {
        this.sixth = sixth;
    }

    public void setSeventh(String seventh) {
        this.seventh = seventh;
    }
}

/*
 * Collects three public string values through chained setters that return this, starting from
 * create(); second and third are always set together.
 */
package app.player.event;

public final class ParamsBuilder {

    public String first;
    public String second;
    public String third;


    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    public ParamsBuilder setFirst(String first) {
        this.first = first;
        return this;
    }

    public ParamsBuilder setSecondAndThird(String second, String third) {
        this.second = second;
        this.third = third;
        return this;
    }
}

/*
 * A Gson bean for the reward command that adds an animation name and two star lists to the
 * inherited targets.
 */
package com.alvivel.android.aoc.vm;

import java.util.List;

/** The "reward" command: star totals and increases, parallel to the target ids. */
public class RewardPayload extends TargetPayload {
    private String animation = "";
    /**
     * Matched to targets by position, e.g. ids [a, b] with totals [5, 7] give b a total of 7;
     * either list is null when the JSON leaves it out.
     */
    private List<Integer> totalAmountOfStar;
    private List<Integer> amountOfStarIncrease;

    public String getAnimation() {
        // A null animation, e.g. from a JSON null, reads as an empty string.
        return animation == null ? "" : animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public List<Integer> getTotalAmountOfStar() {
        return totalAmountOfStar;
    }

    public void setTotalAmountOfStar(List<Integer> totalAmountOfStar) {
        this.totalAmountOfStar = totalAmountOfStar;
    }

    public List<Integer> getAmountOfStarIncrease() {
        return amountOfStarIncrease;
    }

    public void setAmountOfStarIncrease(List<Integer> amountOfStarIncrease) {
        this.amountOfStarIncrease = amountOfStarIncrease;
    }
}

package app.sorting

/**
 * A comparator that imposes a natural order on [Comparable] objects.
 */
internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)

    /**
     * Returns the paired singleton, so reversing twice gives back this object.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}

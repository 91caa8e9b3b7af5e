package app.sorting

/**
 * A comparator that imposes a reversed natural order on [Comparable] objects.
 */
internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    /**
     * Arguments swapped: compare(1, 2) is positive, so larger values sort first.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}

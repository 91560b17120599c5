/*
 * Iterates an Int progression from first toward last by step, and the last value it yields is last
 * itself; whether any element exists is decided once from the sign of step.
 */
package kotlin.ranges

import java.util.NoSuchElementException

/**
 * 等差数列的迭代器
 *
 * @property step 等差
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    // 是否还有下一个
    private var hasNextElement = when {
        step > 0 -> first <= last
        else -> first >= last
    }
    // 下一个
    private var next = when {
        hasNextElement -> first
        else -> last
    }
    // 最终一个元素
    private val finalElement: Int = last

    override fun hasNext(): Boolean = hasNextElement

    public override fun nextInt(): Int {
        val value = next
        // Stops only on an exact match with last, so last must be reachable by step; for example,
        // 1 to 7 by 3 yields 1, 4 and 7, then clears hasNextElement.
        if (value == finalElement) {
            // next到最后一个元素以后，没有下一个了
            if (!hasNextElement) throw NoSuchElementException()
            hasNextElement = false
        } else {
            next += step
        }
        return value
    }
}

/*
 * Gives static Int and Long helpers that build progressions and clamp values into bounds.
 */
package kotlin.ranges

/** 数字范围的工具方法 */
public object RangeBase   {

    /** 逆向序列 */
    @JvmStatic
    public fun downTo(start:Int, end:Int): IntProgression {
        // Step -1 counts downward, so downTo(5, 2) covers 5, 4, 3 and 2.
        return IntProgression.fromClosedRange(start, end,-1)
    }

    @JvmStatic
    public fun until(start:Int, endExclusive: Int): IntRange {
        // Without this check, subtracting 1 from Int.MIN_VALUE would wrap around to Int.MAX_VALUE
        // and yield a huge range.
        if (endExclusive <= Int.MIN_VALUE)
            return IntRange.EMPTY
        // end往前走一步
        val endInclusive = endExclusive - 1
        return IntRange(start, endInclusive)
    }

    /**
     * 值 限制在某一范围内
     */
    @JvmStatic
    public fun coerceIn(value: Int, min: Int, max:Int): Int {
        // Rejects an inverted range instead of picking one bound; for example, coerceIn(15, 0, 10)
        // gives 10 and coerceIn(-3, 0, 10) gives 0.
        if (min > max) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
         val result = when {
            value < min -> min
            value > max -> max
            else -> value
        }
        return result
    }

    /** 值的 下限 */
    @JvmStatic
    public fun coerceAtLeast(value:Long,minimumValue:Long): Long = if (value < minimumValue) minimumValue else value

    /** 值的 上限 */
    @JvmStatic
    public  fun coerceAtMost(value: Long, maximumValue: Long): Long = if (value > maximumValue) maximumValue else value

    /** 值的 下限 */
    @JvmStatic
    public fun coerceAtLeast(value: Int, minimumValue:Int): Int = if (value < minimumValue) minimumValue else value

    /** 值的 上限 */
    @JvmStatic
    public fun coerceAtMost(value: Int, maximumValue: Int): Int = if (value > maximumValue) maximumValue else value
}

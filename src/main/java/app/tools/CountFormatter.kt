package app.tools

/** Counts and countdowns as the lists and timers show them. */
object CountFormatter {

    /** A count as shown under a video or post: below 10000 as it is, above in units of ten thousand ("1.2w"). */
    @JvmStatic
    fun format(count: String?): String {
        val n = count?.trim()?.toDoubleOrNull() ?: return count ?: "0"
        return if (n < 10000) n.toLong().toString() else String.format("%.1fw", n / 10000)
    }

    /** One part of a span of seconds: "day" as a plain number, "hour", "min" and "sec" with two digits. */
    @JvmStatic
    fun format(seconds: Int, unit: String): String = when (unit) {
        "day" -> (seconds / 86400).toString()
        "hour" -> String.format("%02d", seconds % 86400 / 3600)
        "min" -> String.format("%02d", seconds % 3600 / 60)
        else -> String.format("%02d", seconds % 60)
    }

    /** Seconds left as hh:mm:ss (hours past a day keep counting). */
    @JvmStatic
    fun timeCountDown(seconds: Int): String =
        String.format("%02d:%s:%s", seconds / 3600, format(seconds, "min"), format(seconds, "sec"))
}

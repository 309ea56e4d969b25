package rating

/**
 * Everything the rating prompt reports: the star dialog's outcomes and the in-app review's.
 */
enum class RatingAction {
    DIALOG_VIEW,
    DIALOG_CANCEL,
    DIALOG_5_STARS,
    DIALOG_FEEDBACK,
    IAR_REQUESTED,
    IAR_ERROR,
    IAR_SUCCEED,
    IAR_SKIP,
}

fun interface RatingActionListener {
    fun onAction(action: RatingAction)
}

package app.video

/** A step of the video output's work, run on the thread it is handed to (app.tasks2.MultiActionTask kind 5). */
fun interface VideoTask {
    fun execute()
}

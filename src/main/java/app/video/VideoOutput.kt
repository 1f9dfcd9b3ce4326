package app.video

/** Where a player draws its video; its [Listener] is told when the output is ready or released. */
interface VideoOutput {

    fun interface Listener {
        fun onVideoOutputChanged(output: VideoOutput?)
    }
}

package com.symerex.client.connect.mobile.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loginalert.ErrorListener
import app.movie.MovieDetailsViewModel
import app.navigation.ContentNavigator
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import moviedetails.MovieDetailsPresenter
import rows.SectionRow
import rows.SectionsAdapter
import sections.Section

/**
 * The phone's movie details screen, opened by a title's module path ("<base URL>/vod?id=<id>",
 * ModulePathResolver.getContentPath): the movie that the movie details view model loads by that
 * ref, its title and description, and a play control that plays it through the playback flow.
 * A title asked to play (the flow's "should_start_playback") plays in the content screen's player
 * ([ContentDetailsActivity]). Closed when its parental PIN prompt is dismissed unanswered.
 */
open class MovieDetailsActivity : BaseActivity() {

    /** The rows of sections shown below the movie's details (such as its related content), in order. */
    @JvmField
    val sections = ArrayList<SectionRow<*, *>>()

    /** Shows [sections]; told through notifyChanged when rows are added. */
    @JvmField
    val sectionsAdapter = SectionsAdapter(sections)

    /** Where a pick of an item of one of the sections goes; set by the screen's presenter, null until then. */
    @JvmField
    var contentClickListener: Section.ItemClickListener? = null

    /** Whether the screen is waiting for content it loads (its related content). */
    var isLoadingContent = false
        private set

    /** The list that shows [sections]; made on the first refresh of the sections. */
    private var sectionsView: RecyclerView? = null

    /** The movie shown; null until it is loaded. */
    @JvmField
    var movie: ContentData? = null

    /** Fills the screen; made with it. */
    lateinit var presenter: MovieDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (play(intent)) {
            finish()
            return
        }
        setContentView(R.layout.activity_movie_details)
        findViewById<View>(R.id.movie_play).setOnClickListener { movie?.let { ContentNavigator.openContent(this, it, null) } }
        presenter = MovieDetailsPresenter(this)
        val uri = intent.data
        val args = Bundle()
        args.putString("refid", if (uri != null && uri.isHierarchical) uri.getQueryParameter("id") else null)
        args.putString("reftype", uri?.lastPathSegment)
        val viewModel = ViewModelProvider(this).get(MovieDetailsViewModel::class.java)
        viewModel.details.observe(this) { result -> result?.data?.let { showMovie(it) } }
        setLoading(true)
        viewModel.loadMovieDetails(args)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        play(intent)
    }

    /** Hands a [request] to play its title to the content screen, whose player plays it; false for none. */
    private fun play(request: Intent): Boolean {
        if (!request.getBooleanExtra("should_start_playback", false)) return false
        startActivity(Intent(request).setClass(this, ContentDetailsActivity::class.java))
        return true
    }

    /** Shows the loaded [movie]: its title and description. */
    fun showMovie(movie: ContentData) {
        this.movie = movie
        setLoading(false)
        findViewById<TextView>(R.id.movie_title).text = movie.displayTitle
        findViewById<TextView>(R.id.movie_description).text = movie.description
    }

    override fun getScreenName() = "Movie Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The details are loaded once per screen; a refresh broadcast changes nothing here.
    }

    /** Marks the screen as loading (or done loading) the content it shows. */
    fun setLoading(loading: Boolean) {
        isLoadingContent = loading
    }

    /** Shows the list of sections, hidden while there are none. */
    fun refreshSections() {
        val list = sectionsView ?: RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = sectionsAdapter
            addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            sectionsView = it
        }
        list.visibility = if (sections.isEmpty()) View.GONE else View.VISIBLE
    }
}

package app.tv.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.R

/**
 * The TV app's legal documents screen, opened from the legal screen's documents button: a page
 * with its title (the code names no documents to list on it).
 */
class DocumentsFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewInflated = true
        return inflater.inflate(R.layout.tv_documents_fragment, container, false)
    }
}

/*
 * Shows the short codes from ShortCodesViewModel and returns the tapped code to the caller. The
 * observer maps each resource's status onto three views: the progress bar while loading, the list
 * items, and an empty text that shows the resource's message on error. Tapping a row sets
 * RESULT_OK with the code and finishes. Up navigation finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.beldavio.android_app.ui.short_codes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.Status2
import app.inject.presenter.ShortCodeAdapter
import app.inject.presenter.ShortCodesViewModel
import app.inject.presenter.ShortCodesViewModelFactory
import com.beldavio.android_app.R
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Lists the active user's short codes; a click returns the chosen code in EXTRA_SHORT_CODE.
 */
internal class ShortCodesActivity : DaggerAppCompatActivity(), ShortCodeAdapter.ShortCodeClickListener {

    /**
     * Dagger injects this before onCreate's body runs; it builds the ShortCodesViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ShortCodesViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_codes)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val adapter = ShortCodeAdapter(this, this)
        // The !! calls fail at once if the layout lacks one of these views.
        val list = findViewById<RecyclerView>(R.id.short_codes_list)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val progress = findViewById<ProgressBar>(R.id.progress)!!
        val empty = findViewById<TextView>(R.id.empty_text)!!

        val viewModel = ViewModelProvider(this, viewModelFactory).get(ShortCodesViewModel::class.java)
        viewModel.shortCodes.observe(this) { resource ->
            progress.visibility = if (resource.source == Status2.LOADING) View.VISIBLE else View.GONE
            // The list is rebound on every emission, including loading ones, so any data a loading
            // resource carries shows under the progress bar.
            adapter.items = resource.data
            adapter.notifyDataSetChanged()
            // Worked cases: LOADING hides the text; a success with null or empty data shows it;
            // ERROR with data hides it.
            empty.visibility = if (resource.source != Status2.LOADING && resource.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The string resource is used when the error carries no message.
            if (resource.source == Status2.ERROR) empty.text = resource.message ?: getString(R.string.short_codes_error)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onItemClick(view: View, index: Int, shortCode: String) {
        // The code goes back in the result Intent under EXTRA_SHORT_CODE.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SHORT_CODE, shortCode))
        finish()
    }

    companion object {
        /**
         * The extra key the caller reads the chosen code from.
         */
        const val EXTRA_SHORT_CODE = "com.beldavio.extra.SHORT_CODE"
    }
}

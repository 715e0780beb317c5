/*
 * Shows the stored history using the favourites layout and adapter, with per-row delete,
 * delete-all and a detail view. onCreate starts getHistoryData. Every change to historyLiveData
 * reruns updateVisibility, which switches between the list and the empty view and either creates
 * the adapter once or gives it new rows. Deletions go through deleteAndReload, which reloads after
 * the deletion flow emits, so the observer redraws the list.
 */
package com.seltelix.spt.core.ui.activity

import adapter.FavoriteAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltelix.spt.core.ui.activity.viewmodel.HistoryViewModel
import com.seltelix.translatorfr.R
import databinding.ActivityFavoriteBinding
import entity.FavoriteEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The history list, on the favourites screen's layout and row adapter.
 */
class HistoryActivity : HistoryBaseActivity() {

    /**
     * Refers to the activity inside the anonymous listener objects, where this would mean the
     * listener.
     */
    private val self = this
    private val mViewModel: HistoryViewModel by viewModels()
    private lateinit var binding: ActivityFavoriteBinding
    private var adapter: FavoriteAdapter? = null

    private fun updateVisibility() {
        // Does nothing until the first load has set a value.
        val list = mViewModel.historyLiveData.value ?: return
        binding.recyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // An empty list leaves the adapter holding its last rows; they stay hidden behind the
        // empty view until the next load that has rows.
        if (list.isEmpty()) return

        // The adapter shows rows of the favourites' shape.
        val rows = list.map { FavoriteEntity(it.id, it.requestText, it.responseText, it.source, it.target, it.date) }
        // updateList returns Unit, never null, so the elvis branch runs only while no adapter
        // exists: the first load with rows builds and attaches it, and later loads only swap rows.
        adapter?.updateList(rows) ?: FavoriteAdapter(self, rows).also {
            it.setOnDeleteListener(object : FavoriteAdapter.OnDeleteListener {
                override fun onClick(id: Long) = deleteAndReload { mViewModel.deleteHistoryData(id) }
            })
            it.setOnItemClickListener(object : FavoriteAdapter.OnItemClickListener {
                override fun onItemClick(favoriteData: FavoriteEntity) = openDetail(favoriteData)
            })
            adapter = it
            binding.recyclerView.adapter = it
            binding.recyclerView.layoutManager = LinearLayoutManager(self)
        }
    }

    private fun openDetail(item: FavoriteEntity) {
        val intent = Intent(self, DetailActivity::class.java)
        // If a DetailActivity is already in the task, the activities above it are closed instead
        // of a second copy being stacked on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("DETAIL_TITLE", getString(R.string.history_title))
        intent.putExtra("DETAIL_REQUEST_TEXT", item.requestText)
        intent.putExtra("DETAIL_RESPONSE_TEXT", item.responseText)
        intent.putExtra("DETAIL_SOURCE", item.source)
        intent.putExtra("DETAIL_TARGET", item.target)
        startActivity(intent)
    }

    private fun deleteAndReload(deletion: suspend () -> Flow<Boolean>) {
        lifecycleScope.launch {
            // Every value the deletion emits, true or false, triggers a reload, so the list
            // refreshes even when nothing was removed.
            deletion().collect { mViewModel.getHistoryData() }
        }
    }

    private fun showDeleteAllDialog() {
        val name = getString(R.string.history_title)
        AlertDialog.Builder(self)
            .setTitle(String.format(getString(R.string.dialog_list_all_delete_title), name))
            .setMessage(String.format(getString(R.string.dialog_list_all_delete_desc), name))
            .setNegativeButton(getString(R.string.dialog_cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> deleteAndReload { mViewModel.deleteAllHistoryData() } }
            .create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite)

        binding.header.apply {
            titleText.text = getString(R.string.history_title)
            deleteAllButton.visibility = View.VISIBLE
            backButton.setOnClickListener { finish() }
            deleteAllButton.setOnClickListener { showDeleteAllDialog() }
        }
        mViewModel.historyLiveData.observe(this) { updateVisibility() }
        lifecycleScope.launch { mViewModel.getHistoryData() }
    }
}

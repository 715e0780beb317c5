/*
 * Shows the saved favorites in a list and switches between the list and an empty view as the view
 * model's favorite LiveData changes. onCreate sets the layout, starts observing the list, asks the
 * view model to load it and binds the header. Each new list value goes through updateVisibility,
 * which builds the adapter on the first non-empty list and after that only passes it the new list.
 * Deleting one entry or all entries collects the view model's delete flow and reloads on each
 * emission, and the observer then redraws the screen. onResume adds a banner ad when ads are
 * enabled.
 */
package com.seltelix.spt.core.ui.activity

import adapter.FavoriteAdapter
import ads.AdSettings
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltelix.spt.core.ui.activity.viewmodel.FavoriteViewModel
import com.seltelix.spt.core.util.CommonUtils
import com.seltelix.translatorfr.R
import databinding.ActivityFavoriteBinding
import entity.FavoriteEntity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FavoriteActivity : FavoriteBaseActivity() {

    private val self = this
    private val mViewModel: FavoriteViewModel by viewModels()
    private lateinit var binding: ActivityFavoriteBinding
    /**
     * Stays null until the first non-empty list arrives, and bindAdapter uses that to choose
     * between building the adapter and updating it.
     */
    private var adapter: FavoriteAdapter? = null

    /****************** View ******************/
    private fun bindHeader() {
        binding.header.apply {
            titleText.text = getString(R.string.fav_title)
            deleteAllButton.visibility = View.VISIBLE

            setListener()
        }
    }

    private fun bindAdapter() {
        if (adapter == null) {
            // The !! depends on bindAdapter being called only from updateVisibility after it has
            // seen a non-empty, and so non-null, list.
            adapter = FavoriteAdapter(self, mViewModel.favoriteList.value!!)
            adapter?.setOnDeleteListener(object : FavoriteAdapter.OnDeleteListener {
                override fun onClick(id: Long) {
                    lifecycleScope.launch {
                        // Each value the delete flow emits starts a reload, and the reloaded list
                        // reaches updateVisibility through the observer.
                        mViewModel.deleteFavoriteData(id).collect {
                            mViewModel.loadFavoriteData()
                        }
                    }
                }
            })
            adapter?.setOnItemClickListener(object : FavoriteAdapter.OnItemClickListener {
                override fun onItemClick(favoriteData: FavoriteEntity) {
                    val intent = Intent(self, DetailActivity::class.java)
                    // If a DetailActivity is already in the task, the activities above it are
                    // closed, so repeated taps do not stack detail screens.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("DETAIL_TITLE", getString(R.string.fav_title))
                    intent.putExtra("DETAIL_REQUEST_TEXT", favoriteData.requestText)
                    intent.putExtra("DETAIL_RESPONSE_TEXT", favoriteData.responseText)
                    intent.putExtra("DETAIL_SOURCE", favoriteData.source)
                    intent.putExtra("DETAIL_TARGET", favoriteData.target)
                    startActivity(intent)
                }
            })

            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(self)
            binding.recyclerView.setHasFixedSize(true)
        } else {
            // The existing adapter and RecyclerView setup are kept, and only the data is replaced.
            adapter?.updateList(mViewModel.favoriteList.value!!)
        }
    }

    private fun updateVisibility() {
        if (mViewModel.favoriteList.value?.isNotEmpty() == true) {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE

            bindAdapter()
        } else if (mViewModel.favoriteList.value?.isEmpty() == true) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    /****************** Event ******************/
    private fun setListener() {
        binding.header.apply {
            backButton.setOnClickListener {
                onBackPressed()
            }
            deleteAllButton.setOnClickListener {
                showDeleteAllDialog()
            }
        }
    }

    private fun showDeleteAllDialog() {
        // The favorites title fills the placeholder in both the title and the message format
        // strings.
        val title = String.format(getString(R.string.dialog_list_all_delete_title), getString(R.string.fav_title))
        val message = String.format(getString(R.string.dialog_list_all_delete_desc), getString(R.string.fav_title))

        AlertDialog.Builder(self).apply {
            setTitle(title)
            setMessage(message)
            setNegativeButton(getString(R.string.dialog_cancel)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->
                confirmDeleteAll()
            }
        }.create().show()
    }

    private fun confirmDeleteAll() {
        lifecycleScope.launch {
            mViewModel.deleteAllFavoriteData().collect {
                mViewModel.loadFavoriteData()
            }
        }
    }

    /****************** LifeCycle ******************/
    private fun observeFavorites() {
        mViewModel.favoriteList.observe(this) {
            updateVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite)

        // These steps run once the lifecycle reaches CREATED, and the load and header binding run
        // in child coroutines of this block.
        lifecycleScope.launchWhenCreated {
            observeFavorites()
            launch { mViewModel.loadFavoriteData() }
            launch { bindHeader() }
        }
    }

    override fun onResume() {
        super.onResume()
        if (AdSettings.isAdsEnabled) {
            // A banner is requested only while the container is not visible, so a resume with the
            // container already showing loads nothing new.
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                val adView = createAdView()
                val adUnitId = AdSettings.adUnitId
                val adSize = CommonUtils.getAdaptiveAdSize(self, windowManager, binding.adViewContainer)
                CommonUtils.loadBannerAd(this, adView, adUnitId, adSize, lifecycle, binding.adViewContainer)
            }
        }
    }
}

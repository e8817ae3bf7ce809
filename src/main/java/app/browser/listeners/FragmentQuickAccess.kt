package app.browser.listeners

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.browser.DatabaseHelper
import app.browser.QuickAccess
import app.browser.tab.FocusChangeListener
import app.browser.tab.ToolbarClickListener
import app.browser.tab.UrlLoader
import app.quickaccess.ui.QuickAccessAdapter2
import com.belderia.browser.R
import com.belderia.browser.database.AppDatabase
import com.belderia.browser.databinding.FragmentQuickAccessBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor

/**
 * Coroutines launched here run under `job`, so cancelling it in onDestroy stops any pending work.
 */
class FragmentQuickAccess : Fragment(), CoroutineScope,
    QuickAccessAdapter2.QuickAccessListener {

    companion object {
        const val RESTORE_LIST_MODE = 0
    }

    lateinit var dbHelper: DatabaseHelper
    lateinit var adapter: QuickAccessAdapter2
    lateinit var quickAccessList: List<QuickAccess>
    lateinit var job: Job

    var quickAccessListener: QuickAccessAdapter2.QuickAccessListener? = null

    var urlLoader: UrlLoader? = null

    /**
     * Launched blocks resume on the main thread, so they may touch views after switching back from
     * IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var binding: FragmentQuickAccessBinding? = null

    var recyclerView: View? = null

    /**
     * Layout for the quick access fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment using View Binding
        binding = FragmentQuickAccessBinding.inflate(
            inflater, container,
            false
        )
        // Root view returned by this fragment
        val quickAccessRootView: View = binding!!.root
        // Get screen width
        val displayMetrics = requireContext().resources.displayMetrics

        // Calculate span count, one column per 70dp, at most 8
        val spanCount = floor(displayMetrics.widthPixels / displayMetrics.density / 70).toInt()

        // Create a GridLayoutManager
        val gridLayoutManager = GridLayoutManager(
            requireContext(),
            if (spanCount > 8) 8 else spanCount
        )
        // The coroutine helpers read `dbHelper`, so they need onCreateView to have run first.
        dbHelper = DatabaseHelper(AppDatabase.getInstance(requireContext()))
        adapter = QuickAccessAdapter2(requireContext(), this)
        // Load the quick access entries on the IO dispatcher
        launch {
            quickAccessList = withContext(Dispatchers.IO) {
                dbHelper.appDatabase.quickAccessDao().getAll()
            }
            // Update UI on Main thread
            adapter.submitList(quickAccessList)
            // The grid and adapter are attached only after the first load completes.
            binding!!.rvQuickAccess.layoutManager = gridLayoutManager
            binding!!.rvQuickAccess.adapter = adapter
        }

        // Copy text button
        binding!!.imgCopyText.setOnClickListener(ToolbarClickListener(this))

        // Refresh button
        binding!!.imgRefresh.setOnClickListener(
            ModeClickListener(
                this, RESTORE_LIST_MODE
            )
        )

        // Editor action on the address bar
        binding!!.addressBar.setOnEditorActionListener(EditorActionListener(this))

        // Click on the address bar
        binding!!.addressBar.setOnClickListener(
            ModeClickListener(
                this,
                1
            )
        )

        // Focus changes of the address bar
        binding!!.addressBar.onFocusChangeListener = FocusChangeListener(this)
        // If item in suggestion is clicked
        binding!!.addressBar.onItemClickListener = ItemClickListener(this)
        return quickAccessRootView
    }

    override fun onDestroy() {
        // Cancels only on destroy, not on destroyView, so a load can outlive the view it updates.
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any later `binding!!` access throws until the next onCreateView.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the references to the host activity taken in onAttach.
        quickAccessListener = null
        urlLoader = null // Set the listener to null when the fragment is detached
    }

    /**
     * Forwards the item to the listener, or asks for confirmation when [remove] is true
     */
    override fun onRemoveQuickAccess(item: QuickAccess, remove: Boolean) {
        // Without confirmation, the item goes straight to the host listener. With it, deletion
        // waits for the dialog's Yes button.
        if (!remove) {
            quickAccessListener?.onRemoveQuickAccess(item, false)
        } else {
            // No dialog is shown when the fragment is not attached.
            context?.let { context ->
                AlertDialog.Builder(context).apply {
                    setMessage(
                        context.getString(R.string.remove_quick_access)
                    )
                    // A null listener just dismisses the dialog.
                    setNegativeButton(context.getString(R.string.action_no), null)
                    setPositiveButton(
                        context.getString(R.string.action_yes),
                        QuickAccessRemoveListener(this@FragmentQuickAccess, item, context)
                    )
                    show()
                }

            }
        }
    }

    /**
     * A tapped entry is handed on to the host activity, which loads it.
     */
    override fun onEntryToggled(entry: QuickAccess, functionLater: Boolean) {
        quickAccessListener?.onEntryToggled(entry, functionLater)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement both interfaces, or these casts throw
        // ClassCastException.
        quickAccessListener = context as QuickAccessAdapter2.QuickAccessListener
        urlLoader = context as UrlLoader
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before onCreateView, which launches on it. A recreated fragment gets a fresh
        // job.
        job = Job()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same view as `binding.rvQuickAccess`.
        recyclerView = view.findViewById(R.id.rv_quick_access)
    }
}
